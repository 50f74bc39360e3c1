package modules.contacts.data;

import Control.db.DbQuery;

/** Eine Abteilung eines Kontaktes (KONTAKT_ABTEILUNG). */
public class Department {
    public String name;

    /** Die Abteilung mit der ID oder null. */
    public static Department load(int id) {
        return load(id, "ID");
    }

    /** Die erste Abteilung, deren Spalte column den Wert id hat, oder null. */
    static Department load(int id, String column) {
        DbQuery q = new DbQuery();
        q.execute("SELECT NAME FROM KONTAKT_ABTEILUNG WHERE " + column + "=? ORDER BY ID", id);
        if (!q.next()) return null;
        Department d = new Department();
        d.name = q.getString("NAME");
        return d;
    }
}
