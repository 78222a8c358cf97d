// Stand-in for the Office 365 Exchange Web Services server, which can't be had here: a small HTTP
// server on this machine that accepts any credentials and, for each SOAP CreateItem, stores every
// message it is sent as <mailbox folder>/<address>/<folder id>/<n>.eml. Any other request gets a
// SOAP fault. Arguments: the port and the mailbox folder.
package exchange;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExchangeServer
{
	private static final String MESSAGES = "http://schemas.microsoft.com/exchange/services/2006/messages";
	private static final String TYPES = "http://schemas.microsoft.com/exchange/services/2006/types";

	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Exchange stand-in at http://localhost:" + server.getAddress().getPort() + "/EWS/Exchange.asmx");
	}

	public static HttpServer start(int port, File mailboxFolder) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			int status = 200;
			String body;
			try (InputStream request = exchange.getRequestBody())
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				body = createItem(factory.newDocumentBuilder().parse(request), mailboxFolder);
			}
			catch (Exception e)
			{
				System.err.println("Exchange stand-in refused a request: " + e);
				status = 500;
				body = "<s:Fault><faultcode>s:Client</faultcode><faultstring>ErrorInvalidRequest</faultstring></s:Fault>";
			}
			byte[] response = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Header/><s:Body>"
					+ body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, response.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(response);
			}
		});
		server.start();
		return server;
	}

	private static synchronized String createItem(Document request, File mailboxFolder) throws IOException
	{
		// Serves only the first CreateItem and ignores its MessageDisposition, so messages are
		// stored and never sent, unlike EWS.
		Element create = (Element) request.getElementsByTagNameNS(MESSAGES, "CreateItem").item(0);
		if (create == null)
		{
			throw new IllegalArgumentException("only CreateItem is served");
		}
		String address = request.getElementsByTagNameNS(TYPES, "SmtpAddress").item(0).getTextContent();
		// Only a DistinguishedFolderId works here; a request naming a FolderId ends in a SOAP
		// fault, whereas EWS accepts either.
		Element folderId = (Element) create.getElementsByTagNameNS(TYPES, "DistinguishedFolderId").item(0);
		File folder = new File(new File(mailboxFolder, address), folderId.getAttribute("Id"));
		folder.mkdirs();

		StringBuilder responses = new StringBuilder();
		NodeList messages = create.getElementsByTagNameNS(TYPES, "Message");
		for (int i = 0; i < messages.getLength(); i++)
		{
			Element message = (Element) messages.item(i);
			int n = folder.list().length + 1;
			File stored = new File(folder, n + ".eml");
			String mime = message.getElementsByTagNameNS(TYPES, "MimeContent").item(0).getTextContent();
			Files.write(stored.toPath(), Base64.getMimeDecoder().decode(mime));

			StringBuilder report = new StringBuilder("Stored " + stored);
			NodeList properties = message.getElementsByTagNameNS(TYPES, "ExtendedProperty");
			for (int p = 0; p < properties.getLength(); p++)
			{
				Element property = (Element) properties.item(p);
				Element uri = (Element) property.getElementsByTagNameNS(TYPES, "ExtendedFieldURI").item(0);
				report.append(' ').append(uri.getAttribute("PropertyTag")).append('=')
						.append(property.getElementsByTagNameNS(TYPES, "Value").item(0).getTextContent());
			}
			// Prints one line per stored message to standard output, which EWS does not do;
			// testTest counts these lines.
			System.out.println(report);

			// Item ids are the file's number n and change keys are CK followed by n, not the
			// opaque ids EWS returns.
			responses.append("<m:CreateItemResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode><m:Items><t:Message><t:ItemId Id=\"")
					.append(n).append("\" ChangeKey=\"CK").append(n).append("\"/></t:Message></m:Items></m:CreateItemResponseMessage>");
		}
		return "<m:CreateItemResponse xmlns:m=\"" + MESSAGES + "\" xmlns:t=\"" + TYPES + "\"><m:ResponseMessages>" + responses
				+ "</m:ResponseMessages></m:CreateItemResponse>";
	}
}
