/*
 * Keeps the application's local state in a SQLite database file named ReStore inside a per-user
 * application folder. Its tables record migrated message IDs, EML file-to-destination settings,
 * destination paths per file type, and the latest file name recorded for share drive, contact and
 * calendar data. Each method opens its own connection through getConnection and closes it itself,
 * so no connection or transaction is shared between calls. The create-table methods use IF NOT
 * EXISTS and must run before the matching inserts and selects; the share drive, contact and
 * calendar inserts call their own create method first. Many keys have '@' and '.' stripped before
 * they are stored and before they are looked up, so stored values and lookup arguments must go
 * through the same stripping to match.
 */
package NEWLY;

import email.code.All_Data;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SQLitePstToOffice365 {

	public static HashSet<String> dataMappingSet = new HashSet<>();

	/**
	 * This method get Connection from url.
	 * 
	 * @return Connection
	 * @throws SQLException
	 */
	public static Connection getConnection() throws SQLException {
		// Resolves the folder that holds the database; every other method reaches the same file
		// through this method.
		File file;
		// Any OS whose name does not contain "windows", Linux included, takes the
		// Library/Application Support layout under the user's home folder.
		if (System.getProperty("os.name").toLowerCase().contains("windows")) {
			file = new File(System.getenv("APPDATA") + File.separator + All_Data.messageboxtitle);
		} else {
			file = new File(System.getProperty("user.home") + File.separator + "Library" + File.separator
					+ "Application Support" + File.separator + All_Data.messageboxtitle);
		}

		// SQLite creates a missing database file on first connect but not its parent folders, so
		// the folder is made here first.
		if (!file.exists()) {
			file.mkdirs();
		}
		// Builds a JDBC URL such as jdbc:sqlite:<folder>/ReStore. The SQLite JDBC driver must be
		// on the classpath for DriverManager to resolve it.
		String url = "jdbc:sqlite:" + file.getAbsoluteFile() + File.separator + "ReStore";

		return DriverManager.getConnection(url);
	}

	/**
	 * This method is for create table database.
	 * 
	 * @throws SQLException
	 */
	public static void createTableForUsersAndFolders() throws SQLException {
		Connection con = getConnection();
		String TableName = "TableToStoreEmlMessage";
		// Strips any character outside letters, digits and underscore and prefixes "T_" when the
		// name starts with a digit; the constant "TableToStoreEmlMessage" passes through
		// unchanged.
		TableName = TableName.replaceAll("[^a-zA-Z0-9_]", "").trim();
		if (Character.isDigit(TableName.charAt(0))) {
			TableName = "T_" + TableName;
		}

		String query = "CREATE TABLE IF NOT EXISTS " + TableName + " (MessageID varchar(2000));";
		Statement stmt = con.createStatement();
		stmt.execute(query);

		con.close();
	}

	/**
	 * Looks the name up in sqlite_master, so it returns true only when a table with exactly that
	 * name is present, and false on an empty result.
	 */
	public static boolean doesTableExist(String tableName) throws SQLException {
		Connection con = getConnection();
		String query = "SELECT name FROM sqlite_master WHERE type='table' AND name=?;";

		try (PreparedStatement stmt = con.prepareStatement(query)) {
			stmt.setString(1, tableName);
			ResultSet rs = stmt.executeQuery();

			boolean exists = rs.next();
			rs.close();
			return exists;

		} finally {
			con.close();
		}
	}

	public static void insertTableDataForUsersAndFolders(String MessageId) throws SQLException {
		Connection con = getConnection();
		String TableName = "TableToStoreEmlMessage";
		TableName = TableName.replaceAll("[^a-zA-Z0-9_]", "").trim();
		if (Character.isDigit(TableName.charAt(0))) {
			TableName = "T_" + TableName;
		}

		String insertQuery = "INSERT INTO " + TableName + "(MessageID) VALUES(?);";

		PreparedStatement statement = con.prepareStatement(insertQuery);
		statement.setString(1, MessageId.replaceAll("[@.]", "").replaceAll("[^a-zA-Z0-9\\s]", "")); 

		statement.executeUpdate();
		statement.close();
		con.close();
	}

	public static void createTableForEMLFile() throws SQLException {
		Connection con = getConnection();
		// EMLFile is the primary key, so USERS holds at most one row per stripped EML file name.
		String query = "CREATE TABLE IF NOT EXISTS USERS(EMLFile varchar(2000) PRIMARY KEY,destinationUserId varchar(2000), destinationPath varchar(2000),EMLRootName varchar(2000),MailBoxType varchar(2000),SelectedDestination varchar(2000));";
		Statement stmt = con.createStatement();
		stmt.execute(query);
		con.close();

	}

	public static void createTableForEMLFile1(String filetype) throws SQLException {
		Connection con = getConnection();
		// filetype is spliced into the SQL as the table name, so it must be a valid SQL
		// identifier; each file type gets its own one-column table.
		String query = "CREATE TABLE IF NOT EXISTS " + filetype + " (destinationPath VARCHAR(2000));";

		try (Statement stmt = con.createStatement()) {
			stmt.execute(query);
		} finally {
			con.close();
		}
	}

	public static void insertDestinationPath(String filetype, String destinationPath) throws SQLException {
		Connection con = getConnection();
		String insertQuery = "INSERT INTO " + filetype + " (destinationPath) VALUES (?)";
		try (PreparedStatement statement = con.prepareStatement(insertQuery)) {
			statement.setString(1, destinationPath);
			statement.executeUpdate();
		} finally {
			con.close();
		}
	}

	public static void updateDestinationPath(String filetype, String newDestinationPath) throws SQLException {
		Connection con = getConnection();
		// There is no WHERE clause, so every row in the file type's table receives the new path.
		String updateQuery = "UPDATE " + filetype + " SET destinationPath = ?";
		try (PreparedStatement statement = con.prepareStatement(updateQuery)) {
			statement.setString(1, newDestinationPath);
			statement.executeUpdate();
		} finally {
			con.close();
		}
	}

	public static String getLastInsertedDestinationPath(String filetype) throws SQLException {
		Connection con = getConnection();
		// The highest ROWID is normally the most recent insert. Returns null when the table is
		// empty or the stored value is null.
		String selectQuery = "SELECT destinationPath FROM " + filetype + " ORDER BY ROWID DESC LIMIT 1";
		try (Statement stmt = con.createStatement()) {
			try (ResultSet rs = stmt.executeQuery(selectQuery)) {
				if (rs.next()) {
					return rs.getString("destinationPath");
				}
			}
		} finally {
			con.close();
		}
		return null;
	}

	public static Set<String> getAllDestinationPaths(String filetype) throws SQLException {
		// Duplicate paths collapse into one entry, and an empty table yields an empty set rather
		// than null.
		Set<String> destinationPaths = new HashSet<>();
		Connection con = getConnection();
		String selectQuery = "SELECT destinationPath FROM " + filetype;
		try (Statement stmt = con.createStatement()) {
			try (ResultSet rs = stmt.executeQuery(selectQuery)) {
				while (rs.next()) {
					destinationPaths.add(rs.getString("destinationPath"));
				}
			}
		} finally {
			con.close();
		}
		return destinationPaths;
	}

	public static String fetchDestinationFilePathForUsers(String userId) throws SQLException {
		Connection con = getConnection();
		String query = "SELECT Path FROM USERS WHERE userId =  ?;";
		PreparedStatement stmt = con.prepareStatement(query);
		stmt.setString(1, userId.replaceAll("[@.]", ""));
		ResultSet resultSet = stmt.executeQuery();

		String pathForEMLFile = resultSet.getString(1);

		// Close resources
		stmt.close();
		con.close();
		resultSet.close();

		return pathForEMLFile;
	}

	public static void updateDestinationFilePathForUsers(String userId, String EMLPath) throws SQLException {

		Connection con = getConnection();
		String updateQuery = "UPDATE USERS SET Path = ? WHERE userId = ?;";
		PreparedStatement statement = con.prepareStatement(updateQuery);
		statement.setString(1, EMLPath);
		statement.setString(2, userId.replaceAll("[@.]", ""));

		statement.executeUpdate();

		statement.close();
		con.close();
	}

	public static String fetchDestinationPathForUsers(String userId) throws SQLException {
		Connection con = getConnection();
		String query = "SELECT Destination FROM USERS WHERE userId = ?";

		PreparedStatement stmt = con.prepareStatement(query);
		stmt.setString(1, userId.replaceAll("[@.]", ""));
		ResultSet resultSet = stmt.executeQuery();

		String root = resultSet.getString(1);

		stmt.close();
		con.close();
		resultSet.close();

		return root;
	}

	public static String fetchDestinationEMLPathForUsers(String userId) throws SQLException {
		Connection con = getConnection();

		String query = "SELECT Path FROM USERS WHERE userId = ?";

		PreparedStatement stmt = con.prepareStatement(query);
		stmt.setString(1, userId.replaceAll("[@.]", ""));

		ResultSet resultSet = stmt.executeQuery();
		String root = resultSet.getString(1);
		stmt.close();
		con.close();
		resultSet.close();

		return root;

	}

	public static Set<String> fetchAlreadyMigratedDataFromUserFolders() throws SQLException {

		Connection con = getConnection();
		String query = "SELECT MessageID FROM TableToStoreEmlMessage";

		PreparedStatement stmt = con.prepareStatement(query);

		ResultSet rs = stmt.executeQuery();

		// Wrapped so that single add and contains calls are synchronized when several threads
		// share the set; iterating it still requires synchronizing on the set itself.
		Set<String> migratedMessageIds = Collections.synchronizedSet(new HashSet<String>());
		while (rs.next()) {
			String messageId = rs.getString("MessageID");
			migratedMessageIds.add(messageId);
		}

		rs.close();
		stmt.close();
		con.close();
		return migratedMessageIds;
	}

	public static void createTableForUserName() throws SQLException {
		Connection con = getConnection();
		// Setting and creating Query
		String query = "CREATE TABLE IF NOT EXISTS USERNAME(Id integer PRIMARY KEY,Destination varchar(2000), Path varchar(2000));";
		Statement stmt = con.createStatement();
		stmt.execute(query);
		con.close();

	}

	public static void insertEMLFileAndDestinationDetails(String EMLFile, String destinationUserId,
			String destinationPath, String EMLRootName, String MailBoxType, String SelectedDestination)
			throws SQLException {
		Connection con = getConnection();

		String insertQuery = "INSERT INTO USERS(EMLFile, destinationUserId , destinationPath, EMLRootName, MailBoxType,SelectedDestination) VALUES(?,?,?,?,?,?);";

		PreparedStatement statement = con.prepareStatement(insertQuery);

		// A second insert for the same stripped EMLFile fails with a primary-key SQLException;
		// checkFileisExistOrNor and updateEMLFileAndDestinationDetails cover the existing-row
		// case.
		statement.setString(1, EMLFile.replaceAll("[@.]", ""));
		statement.setString(2, destinationUserId.replaceAll("[@.]", ""));
		// The destination path is stored unstripped because its dots and separators are part of
		// the path.
		statement.setString(3, destinationPath);
		statement.setString(4, EMLRootName.replaceAll("[@.]", ""));
		statement.setString(5, MailBoxType.replaceAll("[@.]", ""));
		statement.setString(6, SelectedDestination.replaceAll("[@.]", ""));

		statement.executeUpdate();
		statement.close();
		con.close();
	}

	public static void updateEMLFileAndDestinationDetails(String EMLFile, String destinationUserId,
			String destinationPath, String EMLRootName, String MailBoxType, String SelectedDestination)
			throws SQLException {
		Connection con = getConnection();

		// Prepare the update query
		String updateQuery = "UPDATE USERS SET " + "destinationUserId = ?, " + "destinationPath = ?, "
				+ "EMLRootName = ?, " + "MailBoxType = ? " + "," + "SelectedDestination = ? " + "WHERE EMLFile = ?;";

		PreparedStatement statement = con.prepareStatement(updateQuery);
		statement.setString(1, destinationUserId.replaceAll("[@.]", ""));
		statement.setString(2, destinationPath);
		statement.setString(3, EMLRootName.replaceAll("[@.]", ""));
		statement.setString(4, MailBoxType);
		statement.setString(5, SelectedDestination);
		// The key is stripped the same way the insert stripped it. An EMLFile with no stored row
		// updates zero rows without raising an error.
		statement.setString(6, EMLFile.replaceAll("[@.]", ""));

		statement.executeUpdate();
		statement.close();
		con.close();
	}

	public static String checkRootNameisExistOrNor(String EMLFile) throws SQLException {

		Connection con = getConnection();

		String query = "SELECT EMLRootName FROM USERS WHERE EMLFile = ?";
		PreparedStatement stmt = con.prepareStatement(query);
		stmt.setString(1, EMLFile.replaceAll("[@.]", ""));
		ResultSet rs = stmt.executeQuery();
		// Returns "" when no row matches, and null when the row exists but EMLRootName is null.
		// Because EMLFile is the primary key, the loop sees at most one row.
		String rootName = "";
		while (rs.next()) {
			rootName = rs.getString("EMLRootName");
		}

		con.close();

		return rootName;
	}

	public static String getRootName() throws SQLException {
		Connection con = getConnection();
		// LIMIT 1 without ORDER BY returns whichever row SQLite reads first, so with several EML
		// files stored, the root name returned is not tied to any particular file. Returns null on
		// an empty table.
		String query = "SELECT EMLRootName FROM USERS LIMIT 1";
		String rootName = null;

		try (Statement stmt = con.createStatement();
				ResultSet rs = stmt.executeQuery(query)) {

			if (rs.next()) {
				rootName = rs.getString("EMLRootName");
			}

		} finally {
			con.close();
		}

		return rootName;
	}

	public static boolean checkFileisExistOrNor(String EMLFile) throws SQLException {
		Connection con = getConnection();
		String query = "SELECT EMLFile FROM USERS WHERE EMLFile = ?";
		PreparedStatement stmt = con.prepareStatement(query);
		stmt.setString(1, EMLFile.replaceAll("[@.]", ""));
		ResultSet rs = stmt.executeQuery();

		boolean exists = false;
		// Any matching row sets the flag; since EMLFile is unique, this amounts to a presence
		// test.
		while (rs.next()) {
			exists = true;
		}
		con.close();

		return exists;
	}

	public static boolean findEachMessaseIfExist(String key, HashSet<String> setMessageId) {
		// Pure in-memory lookup with no database access; the key must already be in the form
		// stored in the set.
		return setMessageId.contains(key);
	}

	public static boolean findEachMessage(String key, String tableName) throws SQLException {

		Connection con = getConnection();

		// The table name is wrapped in backticks, which SQLite accepts as identifier quoting. The
		// table must have a Message_Id column.
		String sqlQuery = "SELECT Message_Id FROM `" + tableName + "` WHERE Message_Id = ?;";

		PreparedStatement stmt = con.prepareStatement(sqlQuery);
		stmt.setString(1, key);
		ResultSet resultSet = stmt.executeQuery();
		String insertedMessage = resultSet.getString(1);

		if (key.equals(insertedMessage)) {
			stmt.close();
			con.close();
			resultSet.close();
			return true;
		} else {
			stmt.close();
			con.close();
			resultSet.close();
			return false;
		}

	}

	public static String getfindMessageData(String key, String tableName) throws SQLException {

		Connection con = getConnection();

		String sqlQuery = "SELECT Message_Id FROM `" + tableName + "` WHERE Message_Id = ?;";

		PreparedStatement stmt = con.prepareStatement(sqlQuery);
		stmt.setString(1, key);
		ResultSet resultSet = stmt.executeQuery();
		String insertedMessage = resultSet.getString(1);

		stmt.close();
		con.close();
		resultSet.close();
		return insertedMessage;

	}

	public static void insertMessage(String messageId, String date, String tableName) throws SQLException {

		Connection con = getConnection();
		// The lookup runs on a second connection of its own while this one stays open.
		String existMessageid = getfindMessageData(messageId, tableName);

		// Inserts only when the lookup did not return the same id, so repeated calls with one
		// messageId add at most one row. The table needs both Message_Id and Date columns.
		if (!messageId.equals(existMessageid)) {
			String insertQuery = "INSERT INTO `" + tableName + "` (Message_Id , Date) VALUES (? , ?);";

			PreparedStatement statement = con.prepareStatement(insertQuery);

			statement.setString(1, messageId);
			statement.setString(2, date);

			statement.executeUpdate();
			statement.close();
		}
		con.close();
	}

	public static void clearRemainingMessages(String tableName) throws SQLException {
		Connection con = getConnection();
		String countQuery = "SELECT COUNT(*) FROM `" + tableName + "` ;";
		PreparedStatement statement = con.prepareStatement(countQuery);

		statement.executeUpdate();

	}

	public static void createTableForShareDrivesFilesUpdateted() throws SQLException {

		Connection con = getConnection();

		String query = "CREATE TABLE IF NOT EXISTS ShareDrivesFilesUpdated(Id integer PRIMARY KEY, FileName varchar(2000) );";
		Statement stmt = con.createStatement();
		stmt.execute(query);
		con.close();
		stmt.close();
	}

	public static void insertShareDriveDataUpdated(String fileName) throws SQLException {

		// Calling the create method first lets this insert run on a fresh database without
		// separate setup.
		createTableForShareDrivesFilesUpdateted();

		Connection con = getConnection();

		String insertQuery = "INSERT INTO ShareDrivesFilesUpdated(FileName) VALUES(?);";

		PreparedStatement statement = con.prepareStatement(insertQuery);

		statement.setString(1, fileName);

		statement.executeUpdate();
		con.close();
		statement.close();
	}

	public static String findShareDriveDataUpdated() throws SQLException {

		String fileName = null;
		Connection con = getConnection();

		Statement stmt = con.createStatement();

		// Id is the auto-assigned rowid alias, so the highest Id is the latest insert. Example:
		// inserting "a.xlsx" then "b.xlsx" gives Ids 1 and 2, and this returns "b.xlsx". Returns
		// null on an empty table; if the table has never been created, the query throws
		// SQLException.
		String fetchQuery = "SELECT * FROM ShareDrivesFilesUpdated ORDER BY Id DESC LIMIT 1 ;";
		ResultSet rs = stmt.executeQuery(fetchQuery);

		while (rs.next()) {
			fileName = rs.getString("FileName");
		}

		con.close();
		stmt.close();
		rs.close();
		return fileName;
	}

	// Contact data table.
	public static void createTableContactData() throws SQLException {

		Connection con = getConnection();

		String query = "CREATE TABLE IF NOT EXISTS ContactData(Id integer PRIMARY KEY, FileName varchar(2000) );";
		Statement stmt = con.createStatement();
		stmt.execute(query);
		con.close();
		stmt.close();
	}

	public static void insertContactData(String fileName) throws SQLException {

		// Same pattern as the share drive table: the insert guarantees that ContactData exists
		// before writing.
		createTableContactData();

		Connection con = getConnection();

		String insertQuery = "INSERT INTO ContactData(FileName) VALUES(?);";

		PreparedStatement statement = con.prepareStatement(insertQuery);

		statement.setString(1, fileName);

		statement.executeUpdate();
		con.close();
		statement.close();
	}

	public static String findContactData() throws SQLException {

		String fileName = null;
		Connection con = getConnection();

		Statement stmt = con.createStatement();

		// Returns the FileName with the highest Id, or null when no contact row has been stored.
		String fetchQuery = "SELECT * FROM ContactData ORDER BY Id DESC LIMIT 1 ;";
		ResultSet rs = stmt.executeQuery(fetchQuery);

		while (rs.next()) {
			fileName = rs.getString("FileName");
		}

		con.close();
		stmt.close();
		rs.close();
		return fileName;
	}

	// Calendar data table.
	public static void createTableCalendarData() throws SQLException {

		Connection con = getConnection();

		String query = "CREATE TABLE IF NOT EXISTS CalendarData(Id integer PRIMARY KEY, FileName varchar(2000) );";
		Statement stmt = con.createStatement();
		stmt.execute(query);
		con.close();
		stmt.close();
	}

	public static void insertCalendarData(String fileName) throws SQLException {

		// Creates CalendarData on demand so that the first insert cannot fail on a missing table.
		createTableCalendarData();

		Connection con = getConnection();

		String insertQuery = "INSERT INTO CalendarData(FileName) VALUES(?);";

		PreparedStatement statement = con.prepareStatement(insertQuery);

		statement.setString(1, fileName);

		statement.executeUpdate();
		con.close();
		statement.close();
	}

	public static String findCalendarData() throws SQLException {

		String fileName = null;
		Connection con = getConnection();

		Statement stmt = con.createStatement();

		// Returns the most recently inserted calendar file name, following the same highest-Id
		// rule as the contact and share drive lookups.
		String fetchQuery = "SELECT * FROM CalendarData ORDER BY Id DESC LIMIT 1 ;";
		ResultSet rs = stmt.executeQuery(fetchQuery);

		while (rs.next()) {
			fileName = rs.getString("FileName");
		}

		con.close();
		stmt.close();
		rs.close();
		return fileName;
	}

}
