package Control.db;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Einstellungen in der Tabelle settings (ID, USERID, NAME, VAL) der geöffneten Datenbank. */
public final class DbSettings {
    /** Format, in dem ein Datum gespeichert wird (DateUtils.parseCalendar liest es). */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DbSettings() {
    }

    /**
     * Der gespeicherte Wert oder null.
     * @param nullIfBlank bei true wird ein leerer Wert als null geliefert
     */
    public static String getString(String name, boolean nullIfBlank) {
        DbQuery q = new DbQuery();
        q.execute("SELECT VAL FROM settings WHERE USERID=0 AND NAME=?", name);
        String value = q.next() ? q.getString("VAL") : null;
        q.next();
        return nullIfBlank && value != null && value.isBlank() ? null : value;
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name, true);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim()) || value.trim().equals("1");
    }

    /** Speichert einen Wert; ein Calendar wird im DATE_FORMAT gespeichert, null löscht. */
    public static void setString(String name, Object value) {
        if (value == null) {
            remove(name);
            return;
        }
        String text = value instanceof Calendar
                ? new SimpleDateFormat(DATE_FORMAT).format(((Calendar) value).getTime()) : value.toString();
        DbQuery q = new DbQuery();
        q.execute("UPDATE settings SET VAL=? WHERE USERID=0 AND NAME=?", text, name);
        if (q.getUpdateCount() == 0) {
            q.execute("INSERT INTO settings (USERID, NAME, VAL) VALUES (0, ?, ?)", name, text);
        }
    }

    /** Speichert den absoluten Pfad einer Datei. */
    public static void putFile(String name, File file) {
        setString(name, file == null ? null : file.getAbsolutePath());
    }

    public static void remove(String name) {
        new DbQuery().execute("DELETE FROM settings WHERE USERID=0 AND NAME=?", name);
    }
}
