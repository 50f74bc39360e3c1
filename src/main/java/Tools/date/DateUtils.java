package Tools.date;

import Control.db.DbSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Rechnen mit Datumswerten; Feldcodes sind die Konstanten von Calendar. */
public final class DateUtils {
    private DateUtils() {
    }

    /** Eine Kopie von date, um amount Einheiten von field verschoben. */
    public static Calendar add(Calendar date, int amount, int field) {
        Calendar c = (Calendar) date.clone();
        c.add(field, amount);
        return c;
    }

    /** Anzahl der Kalendertage zwischen zwei Daten, ohne Vorzeichen. */
    public static int daysBetween(Calendar a, Calendar b) {
        return (int) (Math.abs(startOfDay(a) - startOfDay(b)) / 86_400_000L);
    }

    /** Liest ein Datum, wie DbSettings es speichert, oder im Format dd.MM.yyyy; sonst null. */
    public static Calendar parseCalendar(String text) {
        if (text == null) return null;
        for (String pattern : new String[] {DbSettings.DATE_FORMAT, "dd.MM.yyyy"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            try {
                Calendar c = Calendar.getInstance();
                c.setTime(f.parse(text.trim()));
                return c;
            } catch (ParseException e) {
                // nächstes Format
            }
        }
        return null;
    }

    private static long startOfDay(Calendar date) {
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Sommerzeit: auf volle Tage runden
        return c.getTimeInMillis() + c.get(Calendar.DST_OFFSET);
    }
}
