// Stand-in for Aspose.Email for Java, which no registry here serves: only what this project calls.
package com.aspose.email;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Attachment
{
	private final String name;
	private final byte[] content;

	Attachment(String name, byte[] content)
	{
		this.name = name;
		this.content = content;
	}

	public String getName()
	{
		return name;
	}

	/** A fresh stream of the decoded content on each call; its available() is the full size. */
	public InputStream getContentStream()
	{
		return new ByteArrayInputStream(content);
	}
}
