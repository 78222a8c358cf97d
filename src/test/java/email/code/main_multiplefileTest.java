/*
 * Runs main_multiplefile.extractFolder on small .eml files written into a temporary home, then
 * checks the CSV of addresses and the saved attachments. Options are set through ExtractEmail's
 * static fields, which keep their values from one test to the next, so the size filter is reset in
 * finally.
 */
package email.code;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class main_multiplefileTest
{
	@TempDir
	Path home;

	@BeforeEach
	void freshHome()
	{
		System.setProperty("user.home", home.toString());
	}

	@Test
	void emailIdsGoToOneCsvRowPerMessage() throws IOException
	{
		Path folder = Files.createDirectories(home.resolve("mails"));
		Files.writeString(folder.resolve("one.eml"), "From: a@x.com\r\nTo: t1@x.com, t2@x.com\r\nCc: c1@x.com, c2@x.com\r\nSubject: One\r\n\r\nHi\r\n");
		// A double quote in the file name checks CSV escaping: every field is quoted and an inner
		// quote is doubled.
		Path quoted = folder.resolve("say \"hi\".eml");
		Files.writeString(quoted, "From: b@y.com\r\nTo: d@y.com\r\nSubject: Two\r\n\r\nHi\r\n");

		ExtractEmail.comboBox.setSelectedItem("Email Id");
		main_multiplefile.filepath = folder.toString();
		main_multiplefile.extractFolder();

		List<String> csv = Files.readAllLines(home.resolve("Desktop/Extracted_Email Id/mails.csv"));
		assertEquals("From,To,CC,BCC,SourceFile", csv.get(0));
		// Rows are compared as a set because the folder listing has no set order. Several
		// addresses are joined with semicolons, and a missing header gives an empty field.
		assertEquals(Set.of(
				"\"a@x.com\",\"t1@x.com;t2@x.com\",\"c1@x.com;c2@x.com\",\"\",\"" + folder.resolve("one.eml") + "\"",
				"\"b@y.com\",\"d@y.com\",\"\",\"\",\"" + quoted.toString().replace("\"", "\"\"") + "\""),
				Set.copyOf(csv.subList(1, csv.size())));
		// Set.copyOf would hide a duplicate row, so this size check pins the file to a header plus
		// two rows.
		assertEquals(3, csv.size());
		assertEquals(2, main_multiplefile.count_destination);
		assertTrue(main_multiplefile.lbl_progressreport.getText().contains("2 rows"));
	}

	@Test
	void attachmentsAreSavedInsideTheMessageFolderAndFilteredBySize() throws IOException
	{
		Path folder = Files.createDirectories(home.resolve("mails"));
		Files.writeString(folder.resolve("mail.eml"), "From: a@x.com\r\nSubject: Files\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/mixed; boundary=\"b\"\r\n\r\n--b\r\nContent-Type: text/plain\r\n\r\nbody\r\n"
				+ part("small.txt", 100) + part("large.bin", 3000) + part("../escape.txt", 10) + "--b--\r\n");
		// Attachments go into a folder named after the .eml file without its extension.
		File saved = home.resolve("Desktop/Extracted_Attachment/mail").toFile();
		ExtractEmail.comboBox.setSelectedItem("Attachment");
		main_multiplefile.filepath = folder.toString();

		ExtractEmail.sizeFilterCheckBox.setSelected(false);
		main_multiplefile.extractFolder();
		assertEquals(Set.of("small.txt", "large.bin"), Set.of(saved.list()));
		assertEquals(3000, new File(saved, "large.bin").length());
		// The part named ../escape.txt is saved neither in the message folder nor one level above
		// it.
		assertFalse(home.resolve("Desktop/Extracted_Attachment/escape.txt").toFile().exists());

		ExtractEmail.sizeFilterCheckBox.setSelected(true);
		ExtractEmail.valueSpinner = 1;
		// 1 KB lies between 100 and 3000 bytes whether a kilobyte means 1000 or 1024 bytes, so Up
		// to keeps small.txt and More than keeps large.bin.
		ExtractEmail.sizeType = "KB";
		try
		{
			ExtractEmail.uptoRadioBtn.setSelected(true);
			assertEquals(Set.of("small.txt"), extractAgain(saved));
			ExtractEmail.moreThanRadio.setSelected(true);
			assertEquals(Set.of("large.bin"), extractAgain(saved));
		}
		finally
		{
			ExtractEmail.sizeFilterCheckBox.setSelected(false);
			ExtractEmail.uptoRadioBtn.setSelected(true);
		}
	}

	private static Set<String> extractAgain(File saved)
	{
		// Emptying the folder first makes the listing show only the files from this run.
		for (File file : saved.listFiles())
		{
			file.delete();
		}
		main_multiplefile.extractFolder();
		return Set.of(saved.list());
	}

	private static String part(String name, int size)
	{
		// Builds one base64 attachment part of size zero bytes; the MIME encoder wraps its output
		// in lines.
		return "--b\r\nContent-Type: application/octet-stream\r\nContent-Disposition: attachment; filename=\"" + name
				+ "\"\r\nContent-Transfer-Encoding: base64\r\n\r\n" + Base64.getMimeEncoder().encodeToString(new byte[size]) + "\r\n";
	}
}
