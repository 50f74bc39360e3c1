package modules.contacts.data;

import Control.db.DbQuery;

import app.model.IdItem;

import java.util.ArrayList;

/** Ein Eintrag der Kontaktdaten (KONTAKT_KONTAKT): Art (4 = E-Mail-Adresse) und Wert. */
public class EmailAddressList extends IdItem {
    public int type;
    /** Der Name der Kontaktart. */
    public String typeName;
    public String value;

    /** Die E-Mail-Adressen (Art 4) des Kontaktes. */
    public static ArrayList<EmailAddressList> load(int contactId) {
        return load(contactId, 4);
    }

    /** Die Einträge des Kontaktes von der Art type (0: aller Arten). */
    public static ArrayList<EmailAddressList> load(int contactId, int type) {
        return query("k.ID_KONTAKT=? AND (k.TYP=? OR ?=0)", contactId, type, type);
    }

    /** Die Einträge aller Kontakte von der Art type. */
    public static ArrayList<EmailAddressList> loadAll(int type) {
        return query("k.TYP=?", type);
    }

    private static ArrayList<EmailAddressList> query(String condition, Object... params) {
        ArrayList<EmailAddressList> list = new ArrayList<>();
        DbQuery q = new DbQuery();
        q.execute("SELECT k.*, c.VAL FROM KONTAKT_KONTAKT k LEFT JOIN KONTAKT_COMBOS c ON c.ID=k.TYP WHERE " + condition
                + " ORDER BY k.ID_KONTAKT, k.TYP, k.ID", params);
        while (q.next()) {
            EmailAddressList entry = new EmailAddressList();
            entry.id = q.getInt("ID");
            entry.type = q.getInt("TYP");
            entry.typeName = q.getString("VAL");
            entry.value = q.getString("WERT");
            list.add(entry);
        }
        return list;
    }

    @Override
    public String toString() {
        return value;
    }
}
