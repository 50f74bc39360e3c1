package app.articles.model;

import Control.db.DbQuery;
import Control.db.DbRecord;

import Tools.DatabaseQuery;
import Tools.util.StringUtil;

import app.model.IdItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

/** Ein Artikel oder eine Leistung (R_ARTIKEL). */
public class Article extends IdItem {
    public String number;
    public String name;
    /** Der Verkaufspreis, auch Grundpreis der Varianten; null ohne Preis. */
    public BigDecimal price;
    /** Ist der Preis ein Bruttopreis? */
    public boolean isGrossPrice;
    public int categoryId;

    /** Die Artikel mit den IDs, nach Bezeichnung geordnet. */
    public static ArrayList<Article> loadAll(Collection ids) {
        DatabaseQuery query = new DatabaseQuery("R_ARTIKEL");
        query.addIn("ID", ids, false);
        query.setOrder("BEZEICHNUNG");
        ArrayList<Article> list = new ArrayList<>();
        DbQuery q = new DbQuery();
        q.execute(query.toSql());
        while (q.next()) {
            Article a = new Article();
            a.id = q.getInt("ID");
            a.number = q.getString("NR");
            a.name = q.getString("BEZEICHNUNG");
            a.price = q.getBigDecimal("PREIS");
            a.isGrossPrice = q.getBoolean("BRUTTO");
            a.categoryId = q.getInt("ID_KATEGORIE");
            list.add(a);
        }
        return list;
    }

    /** Schreibt den Artikel (neu, wenn id 0 ist). */
    public boolean save() {
        DbRecord record = new DbRecord(id, "R_ARTIKEL");
        record.set("NR", number, true);
        record.set("BEZEICHNUNG", name);
        record.set("PREIS", price);
        record.set("BRUTTO", isGrossPrice);
        record.set("ID_KATEGORIE", categoryId);
        return (id = record.save()) > 0;
    }

    @Override
    public String toString() {
        return StringUtil.concat(number, " ", name, "");
    }
}
