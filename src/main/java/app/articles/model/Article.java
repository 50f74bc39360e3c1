package app.articles.model;

import Control.db.DbQuery;
import Control.db.DbRecord;

import Tools.DatabaseQuery;
import Tools.util.IntParser;
import Tools.util.StringUtil;

import app.model.IdItem;
import app.util.AppUtil;

import java.io.File;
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
    public String ean;
    public String manufacturer;
    public String shortDescription;
    public String description;
    public BigDecimal purchasePrice;
    /** Ist es eine Lohn-Leistung (zählt zum Lohnanteil)? */
    public boolean isLabour;
    /** Die Steuerklasse (R_STEUERKLASSEN). */
    public int taxClass;
    public BigDecimal stock;
    private String unit;
    private String image;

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
            a.ean = q.getString("EAN");
            a.manufacturer = q.getString("HERSTELLER");
            a.shortDescription = q.getString("KURZBESCHREIBUNG");
            a.description = q.getString("BESCHREIBUNG");
            a.purchasePrice = q.getBigDecimal("EINKAUFSPREIS");
            a.isLabour = q.getBoolean("LOHN");
            a.taxClass = q.getInt("ID_STEUERKLASSE");
            a.stock = q.getBigDecimal("BESTAND");
            a.unit = q.getString("EINHEIT");
            a.image = q.getString("BILD");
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

    /** Die Einheit (z.B. "Std."); ohne eigene Einheit bei withDefault "Stk.", sonst "". */
    public String getUnit(boolean withDefault) {
        return !StringUtil.isBlank(unit) ? unit : withDefault ? "Stk." : "";
    }

    /** Die Menge mit decimals Nachkommastellen (-1: so viele wie nötig) und der Einheit. */
    public String formatQuantity(BigDecimal quantity, int decimals) {
        return StringUtil.concat(IntParser.format(quantity, decimals), " ", getUnit(false), "");
    }

    /** Die Bezeichnung, mit der Variante dahinter. */
    public String getName(ArticleVariant variant) {
        return variant == null ? name : StringUtil.concat(name, " ", variant.name, "");
    }

    /** Der Preis (mit der Abweichung der Variante) netto oder brutto, umgerechnet mit dem Satz der Steuerklasse. */
    public BigDecimal getPrice(ArticleVariant variant, boolean net) {
        BigDecimal p = IntParser.parse(price, 2, false);
        if (variant != null && variant.priceDeviation != null) p = p.add(variant.priceDeviation);
        BigDecimal rate = AppUtil.getVatRate(taxClass);
        if (net == !isGrossPrice) return p;
        return net ? AppUtil.netFromGross(p, rate) : AppUtil.toGross(p, rate);
    }

    /** Das Bild des Artikels oder null. */
    public File getImage() {
        return image == null || !new File(image).isFile() ? null : new File(image);
    }

    @Override
    public String toString() {
        return StringUtil.concat(number, " ", name, "");
    }
}
