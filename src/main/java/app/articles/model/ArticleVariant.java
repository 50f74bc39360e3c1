/*
 * Loads and stores article variants in R_ARTIKEL_VARIANTEN. findById and loadForArticle run the
 * query and map each row with read, and save writes the fields back through DbRecord.
 */
package app.articles.model;

import Control.db.DbQuery;
import Control.db.DbRecord;

import app.model.IdItem;

import java.math.BigDecimal;
import java.util.ArrayList;

/** Eine Variante eines Artikels (R_ARTIKEL_VARIANTEN); ihr Preis ist der des Artikels plus priceDeviation. */
public class ArticleVariant extends IdItem {
    public int articleId;
    public String name;
    public BigDecimal priceDeviation;
    public BigDecimal stock;
    public BigDecimal warningStock;

    /** Die Variante oder null. */
    public static ArticleVariant findById(int id) {
        DbQuery q = new DbQuery();
        q.execute("SELECT * FROM R_ARTIKEL_VARIANTEN WHERE ID=?", id);
        // Only the first row is read; no row gives null.
        return q.next() ? read(q) : null;
    }

    /** Die Varianten des Artikels. */
    public static ArrayList<ArticleVariant> loadForArticle(int articleId) {
        ArrayList<ArticleVariant> list = new ArrayList<>();
        DbQuery q = new DbQuery();
        q.execute("SELECT * FROM R_ARTIKEL_VARIANTEN WHERE ID_ARTIKEL=? ORDER BY BEZEICHNUNG", articleId);
        while (q.next()) list.add(read(q));
        return list;
    }

    /**
     * Maps the current result row, so the caller must first move the query onto a row with next.
     */
    private static ArticleVariant read(DbQuery q) {
        ArticleVariant v = new ArticleVariant();
        v.id = q.getInt("ID");
        v.articleId = q.getInt("ID_ARTIKEL");
        v.name = q.getString("BEZEICHNUNG");
        v.priceDeviation = q.getBigDecimal("PREISABWEICHUNG");
        v.stock = q.getBigDecimal("BESTAND");
        v.warningStock = q.getBigDecimal("WARNBESTAND");
        return v;
    }

    /** Schreibt die Variante (neu, wenn id 0 ist). */
    public boolean save() {
        DbRecord record = new DbRecord(id, "R_ARTIKEL_VARIANTEN");
        record.set("ID_ARTIKEL", articleId);
        record.set("BEZEICHNUNG", name);
        record.set("PREISABWEICHUNG", priceDeviation);
        record.set("BESTAND", stock);
        record.set("WARNBESTAND", warningStock);
        // The result of DbRecord.save becomes the id, so a new variant (id 0) keeps its new id for
        // later saves; a result of 0 or less reports failure.
        return (id = record.save()) > 0;
    }
}
