// Stand-in for Aspose.Email for Java, which no registry here serves: only what this project calls.
package com.aspose.email;

public class MailAddress
{
	private final String address;

	/**
	 * The constructor is package-private here, whereas Aspose's public MailAddress(String)
	 * constructor can be called from anywhere.
	 */
	MailAddress(String address)
	{
		this.address = address;
	}

	public String getAddress()
	{
		return address;
	}
}
