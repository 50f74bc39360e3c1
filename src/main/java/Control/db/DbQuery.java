/*
 * Wraps one H2 database connection that every instance shares, while each instance owns its own
 * current statement and rows. The static open must run first: it replaces any earlier database and
 * runs schema.sql. Instances then run SQL through execute or insert, walk rows with next and read
 * columns through the typed getters. The getters convert loosely and return null or 0 instead of
 * throwing. Reaching the last row, or a failed read, closes the instance's statement, so a query
 * read to its end needs no explicit close.
 */
package Control.db;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Eine Abfrage auf der geöffneten Datenbank (H2, eine Datei je Datenbank-Ordner und Produkt).
 * Alle Abfragen teilen sich die eine Verbindung; jede hält ihr eigenes Ergebnis.
 */
public final class DbQuery {
    /**
     * Static, so one open database serves every instance; it is null until open succeeds and null
     * again after close.
     */
    private static Connection connection;
    private static File databaseFolder;

    private String sql;
    private Statement statement;
    /**
     * Set only when the last execute produced rows; closing statement also closes it.
     */
    private ResultSet result;

    /** Öffnet die Datenbank name im Ordner folder (legt sie an) und führt schema.sql aus. */
    public static synchronized void open(File folder, String name) {
        // Closing first releases the previous database, so opening another folder never keeps two
        // connections.
        close();
        folder.mkdirs();
        try {
            String url = "jdbc:h2:" + new File(folder, name).getAbsolutePath()
                    + ";MODE=LEGACY;DATABASE_TO_UPPER=TRUE;IGNORECASE=TRUE";
            connection = DriverManager.getConnection(url, "sa", "");
            databaseFolder = folder;
            try (InputStream in = DbQuery.class.getResourceAsStream("/schema.sql");
                 Statement st = connection.createStatement()) {
                // Statements are split where a semicolon ends a line, so each statement in
                // schema.sql must end that way; blank fragments are skipped. A missing resource
                // gives a null stream, which fails here and ends in the IllegalStateException
                // below.
                for (String part : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";\\s*\n")) {
                    if (!part.isBlank()) st.execute(part);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Datenbank kann nicht geöffnet werden: " + folder, e);
        }
    }

    /** Schließt die geöffnete Datenbank. */
    public static synchronized void close() {
        if (connection == null) return;
        try {
            connection.close();
        } catch (SQLException e) {
            System.err.println(e);
        }
        // Reset even when close failed, so later queries report that no database is open.
        connection = null;
        databaseFolder = null;
    }

    /** Der Ordner der geöffneten Datenbank oder null. */
    public static File getFolder() {
        return databaseFolder;
    }

    /** Verdoppelt Hochkommas, damit ein Text in einem SQL-Literal stehen kann. */
    public static String escape(String s) {
        // Null becomes an empty string; O'Hara becomes O''Hara.
        return s == null ? "" : s.replace("'", "''");
    }

    public void setQuery(String sql) {
        this.sql = sql;
    }

    public void open() {
        execute(sql);
    }

    /** Führt SQL aus, mit Werten für die Parameter (?); eine Abfrage liefert danach ihre Zeilen mit next(). */
    public boolean execute(String sql, Object... params) {
        // Releases this instance's earlier statement and rows before new ones replace them.
        closeResult();
        this.sql = sql;
        try {
            PreparedStatement ps = connection().prepareStatement(sql);
            statement = ps;
            bind(ps, params);
            // PreparedStatement.execute returns true only for rows; for a change the count stays
            // readable through getUpdateCount. True here means the SQL ran, not that rows were
            // found or changed.
            if (ps.execute()) result = ps.getResultSet();
            return true;
        } catch (SQLException e) {
            System.err.println("SQL-Fehler: " + e.getMessage() + "\n" + sql);
            return false;
        }
    }

    /** Führt ein INSERT aus und liefert die erzeugte ID (oder 0). */
    public int insert(String sql, Object... params) {
        // The insert statement lives only inside the try, so after insert statement is null and
        // getUpdateCount returns 0.
        closeResult();
        // Asks the driver for the generated ID column; without a generated key the result is 0,
        // which DbRecord.save treats as a failure.
        try (PreparedStatement ps = connection().prepareStatement(sql, new String[] {"ID"})) {
            bind(ps, params);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                return keys.next() ? keys.getInt(1) : 0;
            }
        } catch (SQLException e) {
            System.err.println("SQL-Fehler: " + e.getMessage() + "\n" + sql);
            return 0;
        }
    }

    /** Anzahl der von der letzten Änderung betroffenen Zeilen. */
    public int getUpdateCount() {
        try {
            // JDBC gives -1 when the last execution returned rows; DbSettings.setString inserts
            // only when this is 0.
            return statement == null ? 0 : statement.getUpdateCount();
        } catch (SQLException e) {
            return 0;
        }
    }

    public boolean next() {
        try {
            if (result != null && result.next()) return true;
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        // End of rows or a read error releases the statement, so a loop over next cleans up by
        // itself. A further call returns false, which DbSettings.getString uses to release a query
        // it read only once.
        closeResult();
        return false;
    }

    public Object getObject(String column) {
        try {
            // An unknown column name makes the driver throw, and null is returned instead.
            return result.getObject(column);
        } catch (SQLException e) {
            return null;
        }
    }

    /** Der Wert der Spalte mit der Nummer column (ab 1). */
    public Object getObject(int column) {
        try {
            return result.getObject(column);
        } catch (SQLException e) {
            return null;
        }
    }

    public String getString(String column) {
        Object o = getObject(column);
        return o == null ? null : o.toString();
    }

    /** Text der Spalte valueColumn, falls angegeben, sonst der Spalte column. */
    public String getText(String column, String valueColumn) {
        return getString(valueColumn != null ? valueColumn : column);
    }

    public int getInt(String column) {
        Object o = getObject(column);
        // Numbers are truncated, so 2.9 gives 2; Booleans give 1 or 0; text is parsed after
        // trimming, so " 42 " gives 42, while "4.5" or empty text gives 0.
        if (o instanceof Number) return ((Number) o).intValue();
        if (o instanceof Boolean) return ((Boolean) o) ? 1 : 0;
        try {
            return o == null ? 0 : Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getDouble(String column) {
        // Goes through BigDecimal so numeric text converts as well; null and unparsable values
        // give 0.
        BigDecimal d = getBigDecimal(column);
        return d == null ? 0 : d.doubleValue();
    }

    public BigDecimal getBigDecimal(String column) {
        Object o = getObject(column);
        if (o == null) return null;
        if (o instanceof BigDecimal) return (BigDecimal) o;
        try {
            // Other values go through their text form, so a Double 0.1 becomes exactly 0.1 rather
            // than its binary expansion.
            return new BigDecimal(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean getBoolean(String column) {
        Object o = getObject(column);
        if (o instanceof Boolean) return (Boolean) o;
        // Anything else is true when getInt is non-zero: 1 or "1" is true, "yes" is false.
        return getInt(column) != 0;
    }

    public Calendar getCalendar(String column) {
        Object o = getObject(column);
        // A value that is not a date, such as text, is fetched again as a timestamp;
        // java.sql.Timestamp is a java.util.Date, so the cast below holds on both paths.
        if (!(o instanceof java.util.Date)) {
            try {
                o = o == null ? null : result.getTimestamp(column);
            } catch (SQLException e) {
                o = null;
            }
        }
        if (o == null) return null;
        Calendar c = Calendar.getInstance();
        c.setTime((java.util.Date) o);
        return c;
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        // JDBC parameters count from 1, so params[0] fills the first ?.
        for (int i = 0; i < params.length; i++) ps.setObject(i + 1, toJdbc(params[i]));
    }

    /** Wandelt Werte für JDBC: Calendar wird Zeitstempel, Boolean wird 0/1. */
    static Object toJdbc(Object value) {
        if (value instanceof Calendar) return new Timestamp(((Calendar) value).getTimeInMillis());
        // Stored as 0/1, the form that getInt and getBoolean read back and DatabaseQuery.literal
        // writes.
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        return value;
    }

    private static Connection connection() throws SQLException {
        // Turns a missing database into an SQLException, so callers get their usual false or 0
        // result.
        if (connection == null) throw new SQLException("Keine Datenbank geöffnet");
        return connection;
    }

    private void closeResult() {
        try {
            // Under JDBC rules, closing the statement also closes its ResultSet.
            if (statement != null) statement.close();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        statement = null;
        result = null;
    }
}
