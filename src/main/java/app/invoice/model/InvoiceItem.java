package app.invoice.model;

import Control.db.DbQuery;

import app.model.IdItem;

/** Eine Position eines Dokuments (R_POSITIONEN). */
public class InvoiceItem extends IdItem {
    public int documentId;

    /** Die Position oder null. */
    public static InvoiceItem findById(int id) {
        DbQuery q = new DbQuery();
        q.execute("SELECT * FROM R_POSITIONEN WHERE ID=?", id);
        if (!q.next()) return null;
        InvoiceItem item = new InvoiceItem();
        item.id = id;
        item.documentId = q.getInt("ID_DOKUMENT");
        return item;
    }
}
