/*
 * Turns one row of R_POSITIONEN into a line item and derives its prices from the stored net list
 * price, the discount percent and the VAT rate. findById and loadAll run the query and hand each
 * row to read, which sets all fields and computes unit and total prices once. The article is
 * loaded lazily on first use and then cached. The flags passed to loadAll decide how quantities
 * are shown and whether totals start from the net or the gross unit price.
 */
package app.invoice.model;

import Control.db.DbQuery;

import Tools.util.IntParser;

import app.articles.model.Article;
import app.model.IdItem;
import app.util.AppUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Eine Position eines Dokuments (R_POSITIONEN). Der gespeicherte Preis ist der Netto-Listenpreis je
 * Einheit; der Rabatt mindert ihn zum Einzelpreis.
 */
public class InvoiceItem extends IdItem {
    /** Positionsart einer optionalen Position (zählt nicht zur Summe). */
    public static final int OPTIONAL = 1;
    /**
     * Divisor that turns the discount percent into a factor on the list price.
     */
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    public int documentId;
    public int articleId;
    public int positionType;
    public int vehicleId;
    public int categoryId;
    public String name;
    public String additionalText;
    public BigDecimal quantity = BigDecimal.ZERO;
    public BigDecimal vatRate = BigDecimal.ZERO;
    public BigDecimal discountPercent;
    public boolean oldPart;
    public BigDecimal listNet;
    public BigDecimal listGross;
    public BigDecimal unitNet;
    public BigDecimal unitGross;
    public BigDecimal totalNet;
    public BigDecimal totalGross;
    /**
     * Set only by read; it is true only when loadAll was called with preciseQuantities.
     */
    private boolean preciseQuantity;
    private Article article;

    /** Die Position oder null. */
    public static InvoiceItem findById(int id) {
        DbQuery q = new DbQuery();
        q.execute("SELECT * FROM R_POSITIONEN WHERE ID=?", id);
        // Reads with both flags false, so totals come from the gross unit price.
        return q.next() ? read(q, false, false) : null;
    }

    /**
     * Die Positionen des Dokuments in ihrer Reihenfolge, mit ihren Preisen.
     * @param preciseQuantities die Mengen mit drei Nachkommastellen zeigen
     * @param fromNet die Gesamtpreise aus dem Netto-Einzelpreis rechnen, sonst aus dem Brutto-Einzelpreis
     */
    public static ArrayList<InvoiceItem> loadAll(int documentId, boolean preciseQuantities, boolean fromNet) {
        ArrayList<InvoiceItem> items = new ArrayList<>();
        DbQuery q = new DbQuery();
        // Ties in POS fall back to ID, which keeps the order stable.
        q.execute("SELECT * FROM R_POSITIONEN WHERE ID_DOKUMENT=? ORDER BY POS, ID", documentId);
        while (q.next()) items.add(read(q, preciseQuantities, fromNet));
        return items;
    }

    private static InvoiceItem read(DbQuery q, boolean preciseQuantities, boolean fromNet) {
        InvoiceItem item = new InvoiceItem();
        item.id = q.getInt("ID");
        item.documentId = q.getInt("ID_DOKUMENT");
        item.articleId = q.getInt("ID_ARTIKEL");
        item.positionType = q.getInt("POS_TYP");
        item.vehicleId = q.getInt("ID_KFZ");
        item.categoryId = q.getInt("ID_KATEGORIE");
        item.name = q.getString("BEZEICHNUNG");
        item.additionalText = q.getString("ZUSATZTEXT");
        item.quantity = IntParser.parse(q.getBigDecimal("MENGE"), 3, false);
        item.vatRate = IntParser.parse(q.getBigDecimal("MWST"), 2, false);
        item.discountPercent = q.getBigDecimal("RABATT");
        item.oldPart = q.getBoolean("ALTTEIL");
        item.preciseQuantity = preciseQuantities;
        item.listNet = IntParser.parse(q.getBigDecimal("PREIS"), 2, false);
        item.listGross = AppUtil.toGross(item.listNet, item.vatRate);
        // A null discount counts as 0, so unitNet equals listNet.
        BigDecimal discount = item.discountPercent == null ? BigDecimal.ZERO : item.discountPercent;
        // Example: list 9.99 with 15 % discount gives 9.99 × 85 = 849.15, then / 100 = 8.4915,
        // rounded HALF_UP to 8.49.
        item.unitNet = item.listNet.multiply(HUNDRED.subtract(discount)).divide(HUNDRED, 2, RoundingMode.HALF_UP);
        item.unitGross = AppUtil.toGross(item.unitNet, item.vatRate);
        // Only one side is multiplied and rounded; the other side is derived from it, so the two
        // modes can differ by a cent. Example: unitNet 8.49 × quantity 2.5 = 21.225, rounded to
        // 21.23 net, and gross is then derived from 21.23.
        if (fromNet) {
            item.totalNet = item.unitNet.multiply(item.quantity).setScale(2, RoundingMode.HALF_UP);
            item.totalGross = AppUtil.toGross(item.totalNet, item.vatRate);
        } else {
            item.totalGross = item.unitGross.multiply(item.quantity).setScale(2, RoundingMode.HALF_UP);
            item.totalNet = AppUtil.netFromGross(item.totalGross, item.vatRate);
        }
        return item;
    }

    /** Der Artikel der Position oder null. */
    public Article getArticle() {
        // An articleId of 0 or less never queries. If the article is not found, the field stays
        // null and each later call queries again.
        if (article == null && articleId > 0) {
            List<Article> found = Article.loadAll(List.of(articleId));
            article = found.isEmpty() ? null : found.get(0);
        }
        return article;
    }

    public String getArticleNumber() {
        // getArticle() has filled the article field by the time it is read here.
        return getArticle() == null ? null : article.number;
    }

    public String getName() {
        return name;
    }

    /** Die Menge mit der Einheit des Artikels, z.B. "2,5 Std.". */
    public String getQuantityText() {
        // Falls back to plain number formatting when no article exists, so no unit is shown.
        return getArticle() != null ? article.formatQuantity(quantity, preciseQuantity ? 3 : -1)
                : IntParser.format(quantity, preciseQuantity ? 3 : -1);
    }

    /**
     * @param unit der Einzelpreis, sonst der Gesamtpreis
     * @param net netto, sonst brutto
     */
    public BigDecimal getPrice(boolean unit, boolean net) {
        // Returns the values computed once in read; changing quantity or prices later does not
        // update them.
        return unit ? (net ? unitNet : unitGross) : (net ? totalNet : totalGross);
    }

    public BigDecimal getDiscountPercent() {
        return discountPercent;
    }
}
