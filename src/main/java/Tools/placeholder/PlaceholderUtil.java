package Tools.placeholder;

import Control.db.DbQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Liest und schreibt die freien Felder (Tabelle placeholders) eines Objekt-Typs wie "Kontakte". Die
 * Sätze mit der Objekt-ID 0 legen die Felder des Typs und ihre Vorgabewerte fest.
 */
public final class PlaceholderUtil {
    private PlaceholderUtil() {
    }

    /** Alle Felder des Typs mit den Werten des Objekts id (id 0: mit den Vorgabewerten). */
    public static ArrayList<Placeholder> load(String type, int id) {
        ArrayList<Placeholder> list = new ArrayList<>();
        DbQuery q = new DbQuery();
        q.execute("SELECT d.NAME, COALESCE(v.WERT, '') AS WERT FROM placeholders d LEFT JOIN placeholders v"
                + " ON v.TYP=d.TYP AND v.NAME=d.NAME AND v.ID_OBJEKT=? WHERE d.TYP=? AND d.ID_OBJEKT=0 ORDER BY d.ID", id, type);
        while (q.next()) list.add(new Placeholder(q.getString("NAME"), q.getString("WERT")));
        return list;
    }

    /** Nur die beim Objekt id gespeicherten Werte (ohne Vorgabewerte). */
    public static ArrayList<Placeholder> loadRowValues(String type, int id) {
        ArrayList<Placeholder> list = new ArrayList<>();
        DbQuery q = new DbQuery();
        q.execute("SELECT NAME, WERT FROM placeholders WHERE TYP=? AND ID_OBJEKT=? ORDER BY ID", type, id);
        while (q.next()) list.add(new Placeholder(q.getString("NAME"), q.getString("WERT")));
        return list;
    }

    /** Ersetzt die Werte des Objekts id (id 0: die Felder des Typs) durch die der Liste. */
    public static void save(String type, int id, List<Placeholder> values) {
        DbQuery q = new DbQuery();
        q.execute("DELETE FROM placeholders WHERE TYP=? AND ID_OBJEKT=?", type, id);
        for (Placeholder p : values) {
            q.execute("INSERT INTO placeholders (TYP, ID_OBJEKT, NAME, WERT) VALUES (?, ?, ?, ?)", type, id, p.name, p.value);
        }
    }
}
