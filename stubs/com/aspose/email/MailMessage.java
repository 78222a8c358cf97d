// Stand-in for Aspose.Email for Java, which no registry here serves: only what this project calls,
// handing the MIME parsing on to Jakarta Mail.
package com.aspose.email;

import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Properties;

public class MailMessage
{
	final MimeMessage mime;
	private final String subject;
	private final MailAddressCollection from, to, cc, bcc;
	private final AttachmentCollection attachments = new AttachmentCollection();

	private MailMessage(MimeMessage mime) throws MessagingException, IOException
	{
		this.mime = mime;
		subject = Objects.toString(mime.getSubject(), "");
		from = addresses(mime, "From");
		to = addresses(mime, "To");
		cc = addresses(mime, "Cc");
		bcc = addresses(mime, "Bcc");
		collectAttachments(mime);
	}

	public static MailMessage load(String path)
	{
		try (InputStream in = new FileInputStream(path))
		{
			// This stub always parses the file as MIME, whereas Aspose's load also detects MSG
			// files.
			return new MailMessage(new MimeMessage(Session.getInstance(new Properties()), in));
		}
		catch (IOException | MessagingException e)
		{
			throw new IllegalArgumentException("Cannot load " + path + ": " + e.getMessage(), e);
		}
	}

	/** The first From address, or null when the message has none. */
	public MailAddress getFrom()
	{
		return from.isEmpty() ? null : from.get(0);
	}

	public MailAddressCollection getTo()
	{
		return to;
	}

	public MailAddressCollection getCC()
	{
		return cc;
	}

	public MailAddressCollection getBcc()
	{
		return bcc;
	}

	public String getSubject()
	{
		return subject;
	}

	public AttachmentCollection getAttachments()
	{
		return attachments;
	}

	private static MailAddressCollection addresses(MimeMessage mime, String header) throws MessagingException
	{
		MailAddressCollection collection = new MailAddressCollection();
		String value = mime.getHeader(header, ",");
		if (value != null)
		{
			for (InternetAddress address : InternetAddress.parseHeader(value, false))
			{
				collection.add(new MailAddress(address.getAddress()));
			}
		}
		return collection;
	}

	/** Every part with a file name or an attachment disposition, nested multiparts included. */
	private void collectAttachments(Part part) throws MessagingException, IOException
	{
		if (part.isMimeType("multipart/*"))
		{
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++)
			{
				collectAttachments(multipart.getBodyPart(i));
			}
		}
		else if (part.getFileName() != null || Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()))
		{
			try (InputStream content = part.getInputStream())
			{
				attachments.add(new Attachment(part.getFileName(), content.readAllBytes()));
			}
		}
	}
}
