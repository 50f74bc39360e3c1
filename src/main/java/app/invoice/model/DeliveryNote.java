package app.invoice.model;

import Control.db.DbQuery;

import java.util.Calendar;

/** Ein Lieferschein, der aus einem Dokument erzeugt wurde. */
public class DeliveryNote {
    public Calendar date;

    /** Der erste (früheste) Lieferschein des Dokuments oder null. */
    public static DeliveryNote loadFirst(int documentId) {
        DbQuery q = new DbQuery();
        q.execute("SELECT DATUM FROM R_DOKUMENTE WHERE TYP=? AND ID_ERZEUGER=? ORDER BY DATUM, ID", Document.TYPE_DELIVERY_NOTE, documentId);
        if (!q.next()) return null;
        DeliveryNote note = new DeliveryNote();
        note.date = q.getCalendar("DATUM");
        return note;
    }
}
