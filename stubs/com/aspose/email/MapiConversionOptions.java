// Stand-in for Aspose.Email for Java, which no registry here serves: only what this project calls.
package com.aspose.email;

public class MapiConversionOptions
{
	// The stand-in keeps the message as MIME, so the string format of MAPI properties plays no part.
	public static MapiConversionOptions getASCIIFormat()
	{
		return new MapiConversionOptions();
	}
}
