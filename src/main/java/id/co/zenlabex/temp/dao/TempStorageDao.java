/*
 * Keeps generated files as rows of an in-memory H2 table keyed by folder and name, through one
 * shared instance. Each method opens and closes its own JDBC connection. The table is created by
 * the URL's INIT clause the first time a connection is opened. Listings return only metadata, and
 * the bytes are fetched separately through getDatafile. All rows are lost when the JVM exits.
 */
package id.co.zenlabex.temp.dao;

import id.co.zenlabex.temp.model.TempStorage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/** Keeps the generated files in the temporary storage database (embedded H2), by folder and name. */
public class TempStorageDao {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after a connection closes. Without it,
	 * every method's closing connection would drop the whole table and its rows. INIT runs on
	 * every connect, and IF NOT EXISTS makes the repeats harmless.
	 */
	private static final String URL = "jdbc:h2:mem:tempstorage;DB_CLOSE_DELAY=-1;INIT=CREATE TABLE IF NOT EXISTS TEMP_STORAGE"
			+ " (FOLDER VARCHAR(200), NAME VARCHAR(200), DATAFILE BLOB, DATAFILE_LENGTH INT, DELETION_DATE TIMESTAMP,"
			+ " STATUS INT, CREATED TIMESTAMP, PRIMARY KEY (FOLDER, NAME))";

	private static final TempStorageDao INSTANCE = new TempStorageDao();

	public static TempStorageDao getInstance() {
		return INSTANCE;
	}

	public void save(TempStorage tempStorage) throws SQLException {
		saveOrUpdate(tempStorage);
	}

	/**
	 * MERGE with KEY (FOLDER, NAME) overwrites a row that has the same folder and name, and
	 * inserts one otherwise, so save behaves the same as saveOrUpdate. The seven values follow the
	 * table's column order.
	 */
	public void saveOrUpdate(TempStorage tempStorage) throws SQLException {
		try (Connection connection = DriverManager.getConnection(URL);
				PreparedStatement statement = connection.prepareStatement("MERGE INTO TEMP_STORAGE KEY (FOLDER, NAME) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
			statement.setString(1, tempStorage.getFolder());
			statement.setString(2, tempStorage.getName());
			// The driver reads getDatafileLength bytes from the stream, so the length must match
			// the data.
			statement.setBinaryStream(3, tempStorage.getDatafile(), tempStorage.getDatafileLength());
			statement.setInt(4, tempStorage.getDatafileLength());
			// A missing deletion date is stored as SQL NULL. The creation timestamp on the next
			// line is dereferenced unchecked, so it must be set.
			statement.setTimestamp(5, tempStorage.getDeletionDate() == null ? null : new Timestamp(tempStorage.getDeletionDate().getTime()));
			statement.setInt(6, tempStorage.getStatus());
			statement.setTimestamp(7, new Timestamp(tempStorage.getTimestamp().getTime()));
			statement.executeUpdate();
		}
	}

	public void deleteByFolderAndName(String folder, String name) throws SQLException {
		try (Connection connection = DriverManager.getConnection(URL);
				PreparedStatement statement = connection.prepareStatement("DELETE FROM TEMP_STORAGE WHERE FOLDER = ? AND NAME = ?")) {
			statement.setString(1, folder);
			statement.setString(2, name);
			statement.executeUpdate();
		}
	}

	/** The folder's files, newest first, without their bytes. */
	public List<TempStorage> queryByFolder(String folder) throws SQLException {
		return query("SELECT FOLDER, NAME, DATAFILE_LENGTH, DELETION_DATE, STATUS, CREATED FROM TEMP_STORAGE WHERE FOLDER = ? ORDER BY CREATED DESC", folder);
	}

	/** The file without its bytes, or null. */
	public TempStorage queryByFolderAndName(String folder, String name) throws SQLException {
		List<TempStorage> found = query("SELECT FOLDER, NAME, DATAFILE_LENGTH, DELETION_DATE, STATUS, CREATED FROM TEMP_STORAGE WHERE FOLDER = ? AND NAME = ?", folder, name);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The file's bytes, or null. */
	public InputStream getDatafile(String folder, String name) throws SQLException {
		try (Connection connection = DriverManager.getConnection(URL);
				PreparedStatement statement = connection.prepareStatement("SELECT DATAFILE FROM TEMP_STORAGE WHERE FOLDER = ? AND NAME = ?")) {
			statement.setString(1, folder);
			statement.setString(2, name);
			ResultSet rows = statement.executeQuery();
			// Reads the whole blob into memory. The result is null both when no row matches and
			// when the row's DATAFILE is NULL.
			return rows.next() && rows.getBytes(1) != null ? new ByteArrayInputStream(rows.getBytes(1)) : null;
		}
	}

	/**
	 * Binds each value as a string parameter in order, then maps the columns by position. Every
	 * select list passed here must therefore keep the order FOLDER, NAME, DATAFILE_LENGTH,
	 * DELETION_DATE, STATUS, CREATED. The datafile of each result stays null.
	 */
	private static List<TempStorage> query(String sql, String... values) throws SQLException {
		List<TempStorage> found = new ArrayList<TempStorage>();
		try (Connection connection = DriverManager.getConnection(URL); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setString(i + 1, values[i]);
			}
			ResultSet rows = statement.executeQuery();
			while (rows.next()) {
				TempStorage tempStorage = new TempStorage();
				tempStorage.setFolder(rows.getString(1));
				tempStorage.setName(rows.getString(2));
				// JDBC getInt returns 0 for a NULL length.
				tempStorage.setDatafileLength(rows.getInt(3));
				tempStorage.setDeletionDate(rows.getTimestamp(4));
				tempStorage.setStatus(rows.getInt(5));
				tempStorage.setTimestamp(rows.getTimestamp(6));
				found.add(tempStorage);
			}
		}
		return found;
	}
}
