/*
 * Runs test.main end to end against a local ExchangeServer. It checks that both .eml files in the
 * input folder arrive in the mailbox root with their subjects intact, and that each was reported
 * with the expected property.
 */
package email.activation;

import static org.junit.jupiter.api.Assertions.*;

import com.aspose.email.MailMessage;
import com.sun.net.httpserver.HttpServer;

import exchange.ExchangeServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class testTest
{
	@TempDir
	Path temp;

	@Test
	void uploadsEachEmlFileAsReadMessageIntoMailboxRoot() throws Exception
	{
		// test.main reads this folder relative to the working directory, target/ under Surefire.
		File folder = new File("C:\\Users\\user\\Downloads\\100EML");
		folder.mkdirs();
		// The folder is not temporary, so files left by earlier runs are deleted first to make the
		// expected count exactly two.
		for (File old : folder.listFiles())
		{
			old.delete();
		}
		Files.writeString(new File(folder, "one.eml").toPath(), "From: a@x.com\r\nTo: b@y.com\r\nSubject: First\r\n\r\nHello\r\n");
		Files.writeString(new File(folder, "two.eml").toPath(), "From: a@x.com\r\nTo: b@y.com\r\nSubject: Second\r\n\r\nBye\r\n");

		File mailbox = temp.resolve("mailbox").toFile();
		// Port 0 takes any free port; the chosen port is read back to build ews.url.
		HttpServer server = ExchangeServer.start(0, mailbox);
		PrintStream stdout = System.out;
		String tmpdir = System.getProperty("java.io.tmpdir");
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try
		{
			// ews.url is the setting EWSOffice.loginEWS reads for the server address.
			// java.io.tmpdir and standard output are swapped as well, and all three are restored
			// in finally.
			System.setProperty("ews.url", "http://localhost:" + server.getAddress().getPort() + "/EWS/Exchange.asmx");
			System.setProperty("java.io.tmpdir", temp + File.separator);
			// The server prints its Stored lines to this JVM's standard output, so they are
			// captured here.
			System.setOut(new PrintStream(printed, true));
			test.main(new String[0]);
		}
		finally
		{
			System.setOut(stdout);
			System.setProperty("java.io.tmpdir", tmpdir);
			server.stop(0);
		}

		File[] stored = new File(mailbox, "user@mailbox.example/msgfolderroot").listFiles();
		assertEquals(2, stored.length);
		Set<String> subjects = Arrays.stream(stored).map(f -> MailMessage.load(f.getPath()).getSubject()).collect(Collectors.toSet());
		assertEquals(Set.of("First", "Second"), subjects);
		// Each of the two Stored lines has to end with property tag 3591 set to 1.
		assertEquals(2, printed.toString().lines().filter(line -> line.startsWith("Stored ") && line.endsWith(" 3591=1")).count());
	}
}
