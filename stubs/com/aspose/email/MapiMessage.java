// Stand-in for Aspose.Email for Java, which no registry here serves: only what this project calls.
// The converted message keeps the loaded MIME message and saves it as .eml.
package com.aspose.email;

import jakarta.mail.MessagingException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MapiMessage
{
	private final MailMessage message;

	private MapiMessage(MailMessage message)
	{
		this.message = message;
	}

	public static MapiMessage fromMailMessage(MailMessage message, MapiConversionOptions options)
	{
		// Options are ignored here and in save; Aspose converts and saves according to them.
		return new MapiMessage(message);
	}

	public void save(String path, SaveOptions options)
	{
		try (OutputStream out = new FileOutputStream(path))
		{
			message.mime.writeTo(out);
		}
		catch (IOException | MessagingException e)
		{
			throw new IllegalStateException("Cannot save " + path + ": " + e.getMessage(), e);
		}
	}
}
