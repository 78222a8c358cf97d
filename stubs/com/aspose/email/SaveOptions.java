// Stand-in for Aspose.Email for Java, which no registry here serves: only what this project calls.
package com.aspose.email;

public class SaveOptions
{
	/** Saving as MIME (.eml), the only format the stand-in writes. */
	public static SaveOptions getDefaultEml()
	{
		return new SaveOptions();
	}
}
