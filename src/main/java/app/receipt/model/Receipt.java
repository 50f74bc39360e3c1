package app.receipt.model;

import Control.db.DbQuery;

import Tools.DatabaseQuery;

import app.model.IdItem;
import app.util.AppUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/** Eine Quittung (R_QUITTUNGEN): ein bar erhaltener Betrag mit enthaltener Steuer. */
public class Receipt extends IdItem {
    public String number;
    /** Von wem der Betrag erhalten wurde. */
    public String name;
    public BigDecimal amount;
    public String amountInWords;
    public Calendar date;
    public String purpose;
    public BigDecimal vatRate;

    /** Die Quittungen mit den IDs, nach Datum geordnet. */
    public static ArrayList<Receipt> loadAll(Collection ids) {
        DatabaseQuery query = new DatabaseQuery("R_QUITTUNGEN");
        query.addIn("ID", ids, false);
        query.setOrder("DATUM, ID");
        ArrayList<Receipt> list = new ArrayList<>();
        DbQuery q = new DbQuery();
        q.execute(query.toSql());
        while (q.next()) {
            Receipt r = new Receipt();
            r.id = q.getInt("ID");
            r.number = q.getString("NR");
            r.name = q.getString("NAME");
            r.amount = q.getBigDecimal("BETRAG");
            r.amountInWords = q.getString("IN_WORTEN");
            r.date = q.getCalendar("DATUM");
            r.purpose = q.getString("ZWECK");
            r.vatRate = q.getBigDecimal("MWST");
            list.add(r);
        }
        return list;
    }

    /** Der Nettobetrag (Betrag ohne die enthaltene Steuer). */
    public BigDecimal getNet() {
        return amount == null ? null : AppUtil.netFromGross(amount, vatRate);
    }
}
