/*
 * Exercises the SQLite store that tracks migration state: per-file destination records, ids of
 * migrated messages, destination paths per file type, per-folder message logs, and the newest
 * share drive, contact and calendar entries. Each test points user.home at its own temporary
 * folder, and the first test checks that the database file is created under it.
 */
package NEWLY;

import static org.junit.jupiter.api.Assertions.*;

import email.code.All_Data;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SQLitePstToOffice365Test
{
	@TempDir
	Path home;

	@BeforeEach
	void freshHome()
	{
		System.setProperty("user.home", home.toString());
	}

	@Test
	void emlFileRecords() throws SQLException
	{
		SQLitePstToOffice365.createTableForEMLFile();
		// The two root names show which characters storage keeps: the first loses its punctuation
		// and the second keeps its capital letter.
		SQLitePstToOffice365.insertEMLFileAndDestinationDetails("a.eml", "user@x.com", "/out/a", "root@a.b", "Office365", "Inbox");
		SQLitePstToOffice365.insertEMLFileAndDestinationDetails("b.eml", "user@x.com", "/out/b", "rootB", "Office365", "Inbox");

		assertTrue(SQLitePstToOffice365.checkFileisExistOrNor("a.eml"));
		assertTrue(SQLitePstToOffice365.checkFileisExistOrNor("b.eml"));
		assertFalse(SQLitePstToOffice365.checkFileisExistOrNor("c.eml"));
		// The stored root name comes back without its at sign and dot, as rootab. A file that was
		// never inserted gives an empty string, not null.
		assertEquals("rootab", SQLitePstToOffice365.checkRootNameisExistOrNor("a.eml"));
		assertEquals("", SQLitePstToOffice365.checkRootNameisExistOrNor("c.eml"));

		// An update by file name replaces that file's values and leaves other files' rows alone.
		SQLitePstToOffice365.updateEMLFileAndDestinationDetails("a.eml", "user@x.com", "/out/a2", "newRoot", "Office365", "Inbox");
		assertEquals("newRoot", SQLitePstToOffice365.checkRootNameisExistOrNor("a.eml"));
		assertEquals("rootB", SQLitePstToOffice365.checkRootNameisExistOrNor("b.eml"));

		// A second insert for a file name already present fails with SQLException instead of
		// replacing the row, so known files have to go through the update method.
		assertThrows(SQLException.class, () -> SQLitePstToOffice365.insertEMLFileAndDestinationDetails("a.eml", "u", "p", "r", "m", "s"));
		// The database is a file named ReStore in Library/Application Support/<program title>
		// under the home folder.
		assertTrue(home.resolve(Path.of("Library", "Application Support", All_Data.messageboxtitle, "ReStore")).toFile().isFile());
	}

	@Test
	void migratedMessageIds() throws SQLException
	{
		SQLitePstToOffice365.createTableForUsersAndFolders();
		assertTrue(SQLitePstToOffice365.doesTableExist("TableToStoreEmlMessage"));
		SQLitePstToOffice365.insertTableDataForUsersAndFolders("<a.b@c.com>");
		SQLitePstToOffice365.insertTableDataForUsersAndFolders("<x-1@y.org>");

		Set<String> migrated = SQLitePstToOffice365.fetchAlreadyMigratedDataFromUserFolders();
		// Message ids come back without their angle brackets, dots, at signs and hyphens, as the
		// two fetched values show.
		assertEquals(Set.of("abccom", "x1yorg"), migrated);
		HashSet<String> ids = new HashSet<>(migrated);
		assertTrue(SQLitePstToOffice365.findEachMessaseIfExist("abccom", ids));
		// The lookup does not strip its argument, so the raw bracketed id misses; callers have to
		// pass the stripped form.
		assertFalse(SQLitePstToOffice365.findEachMessaseIfExist("<a.b@c.com>", ids));
	}

	@Test
	void destinationPathPerFileType() throws SQLException
	{
		SQLitePstToOffice365.createTableForEMLFile1("EML");
		assertNull(SQLitePstToOffice365.getLastInsertedDestinationPath("EML"));
		SQLitePstToOffice365.insertDestinationPath("EML", "/first");
		SQLitePstToOffice365.insertDestinationPath("EML", "/second");
		assertEquals("/second", SQLitePstToOffice365.getLastInsertedDestinationPath("EML"));
		// The last-path query returns the newest insert, while the full set keeps every path
		// stored for the type.
		assertEquals(Set.of("/first", "/second"), SQLitePstToOffice365.getAllDestinationPaths("EML"));

		SQLitePstToOffice365.updateDestinationPath("EML", "/third");
		// After the update, /third is the only path the type reports, not merely its latest.
		assertEquals(Set.of("/third"), SQLitePstToOffice365.getAllDestinationPaths("EML"));
	}

	@Test
	void perTableMessageLog() throws SQLException
	{
		try (Connection con = SQLitePstToOffice365.getConnection())
		{
			// insertMessage writes into the table it is given by name, so the test first creates
			// one with Message_Id and Date columns.
			con.createStatement().execute("CREATE TABLE Inbox (Message_Id varchar(2000), Date varchar(100))");
		}
		SQLitePstToOffice365.insertMessage("id-1", "2026-01-01", "Inbox");
		SQLitePstToOffice365.insertMessage("id-1", "2026-01-02", "Inbox");
		SQLitePstToOffice365.insertMessage("id-2", "2026-01-03", "Inbox");

		assertTrue(SQLitePstToOffice365.findEachMessage("id-1", "Inbox"));
		assertTrue(SQLitePstToOffice365.findEachMessage("id-2", "Inbox"));
		assertFalse(SQLitePstToOffice365.findEachMessage("id-3", "Inbox"));
		try (Connection con = SQLitePstToOffice365.getConnection())
		{
			// Three inserts leave two rows: a repeated id adds no row, even with a different date.
			assertEquals(2, con.createStatement().executeQuery("SELECT COUNT(*) FROM Inbox").getInt(1));
		}
	}

	@Test
	void newestShareDriveContactAndCalendarFile() throws SQLException
	{
		SQLitePstToOffice365.insertShareDriveDataUpdated("drive1");
		SQLitePstToOffice365.insertShareDriveDataUpdated("drive2");
		// The share drive entry needs no create-table call in this test, and the newest insert is
		// the one returned.
		assertEquals("drive2", SQLitePstToOffice365.findShareDriveDataUpdated());

		SQLitePstToOffice365.createTableContactData();
		SQLitePstToOffice365.createTableCalendarData();
		assertNull(SQLitePstToOffice365.findContactData());
		// An empty contact or calendar table gives null; once rows exist, the newest insert is
		// returned.
		assertNull(SQLitePstToOffice365.findCalendarData());
		SQLitePstToOffice365.insertContactData("contacts1");
		SQLitePstToOffice365.insertContactData("contacts2");
		SQLitePstToOffice365.insertCalendarData("calendar1");
		SQLitePstToOffice365.insertCalendarData("calendar2");
		assertEquals("contacts2", SQLitePstToOffice365.findContactData());
		assertEquals("calendar2", SQLitePstToOffice365.findCalendarData());
	}
}
