package app.invoice.model;

import Control.db.DbQuery;

import app.model.IdItem;

import java.util.Calendar;

/** Ein Dokument (R_DOKUMENTE): Rechnung, Angebot, Lieferschein usw. */
public class Document extends IdItem {
    /** Die Namen der Typen, Index ist der Typ. */
    public static final String[] TYPE_NAMES = {"", "Rechnung", "Mahnung", "Angebot", "Auftragsbestätigung", "Lieferschein", "Gutschrift"};
    public static final String[] TYPE_PLURALS = {"", "Rechnungen", "Mahnungen", "Angebote", "Auftragsbestätigungen", "Lieferscheine", "Gutschriften"};
    public int type;
    public String number;
    public Calendar date;
    public int customerId;
    /** Der Name des Empfängers. */
    public String name;

    /** Das Dokument oder null. */
    public static Document load(int id) {
        DbQuery q = new DbQuery();
        q.execute("SELECT * FROM R_DOKUMENTE WHERE ID=?", id);
        if (!q.next()) return null;
        Document d = new Document();
        d.id = id;
        d.type = q.getInt("TYP");
        d.number = q.getString("NR");
        d.date = q.getCalendar("DATUM");
        d.customerId = q.getInt("ID_KONTAKT");
        d.name = q.getString("NAME");
        return d;
    }

    /** Der Name des Typs; "" für einen unbekannten Typ. */
    public static String typeNameOf(int type) {
        return type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "";
    }

    public String getTypeName() {
        return typeNameOf(type);
    }
}
