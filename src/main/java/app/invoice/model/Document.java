package app.invoice.model;

import Control.db.DbQuery;
import Control.db.DbRecord;

import Tools.util.IntParser;

import app.model.IdItem;
import app.util.AppUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import modules.contacts.data.Customer;

/**
 * Ein Dokument (R_DOKUMENTE): Rechnung, Angebot, Lieferschein usw. calculate rechnet die Summen und
 * Steuersätze aus den Positionen.
 */
public class Document extends IdItem {
    /** Die Namen der Typen, Index ist der Typ. Typ 2 druckt die Positionen des erzeugenden Dokuments. */
    public static final String[] TYPE_NAMES = {"", "Rechnung", "Abschlagsrechnung", "Angebot", "Auftragsbestätigung",
        "Lieferschein", "Gutschrift", "Mahnung"};
    public static final String[] TYPE_PLURALS = {"", "Rechnungen", "Abschlagsrechnungen", "Angebote", "Auftragsbestätigungen",
        "Lieferscheine", "Gutschriften", "Mahnungen"};
    static final int TYPE_DELIVERY_NOTE = 5;
    public int type;
    public String number;
    public Calendar date;
    public int customerId;
    /** Der Name des Empfängers. */
    public String name;
    public String greeting;
    public String text1;
    public String text2;
    public String text;
    public String sign;
    public String serviceText;
    /** Das Dokument, aus dem dieses erzeugt wurde (z.B. der Auftrag einer Abschlagsrechnung). */
    public int generatorId;
    public int deliveryCustomerId;
    public int deliveryAddressIndex;
    public String deliveryName;
    public boolean deliveryNoteDate;
    public int departmentId;
    public int userId;
    public int paymentType;
    public Calendar dueDate;
    public Calendar paymentDate;
    public Calendar shippingDate;
    public Calendar printDate;
    public Calendar mailDate;
    public String tracking;
    public boolean netPrices;
    /** Der Betrag: die Bruttosumme, bei einer Abschlagsrechnung der Abschlag. */
    public BigDecimal amount = BigDecimal.ZERO;
    public BigDecimal net = BigDecimal.ZERO;
    public BigDecimal gross = BigDecimal.ZERO;
    public BigDecimal paid = BigDecimal.ZERO;
    public BigDecimal shippingNet = BigDecimal.ZERO;
    public BigDecimal shippingGross = BigDecimal.ZERO;
    public BigDecimal shippingVatRate = BigDecimal.ZERO;
    public BigDecimal dunningFee = BigDecimal.ZERO;
    /** Skonto in Prozent bis zum Datum discountDate. */
    public BigDecimal discountPercent;
    public Calendar discountDate;
    public BigDecimal weight;
    private final ArrayList<TaxRate> taxRates = new ArrayList<>();
    private final ArrayList<TaxRate> oldPartTaxRates = new ArrayList<>();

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
        d.greeting = q.getString("ANREDE");
        d.text1 = q.getString("TEXT1");
        d.text2 = q.getString("TEXT2");
        d.text = q.getString("TEXT");
        d.sign = q.getString("ZEICHEN");
        d.serviceText = q.getString("LEISTUNG");
        d.generatorId = q.getInt("ID_ERZEUGER");
        d.deliveryCustomerId = q.getInt("ID_LIEFERKONTAKT");
        d.deliveryAddressIndex = q.getInt("LIEFERADRESSE");
        d.deliveryName = q.getString("LIEFERNAME");
        d.deliveryNoteDate = q.getBoolean("LIEFERSCHEINDATUM");
        d.departmentId = q.getInt("ID_ABTEILUNG");
        d.userId = q.getInt("ID_BEARBEITER");
        d.paymentType = q.getInt("ZAHLUNGSART");
        d.dueDate = q.getCalendar("FAELLIG");
        d.paymentDate = q.getCalendar("ZAHLUNGSDATUM");
        d.shippingDate = q.getCalendar("VERSAND_DATUM");
        d.printDate = q.getCalendar("DRUCK_DATUM");
        d.mailDate = q.getCalendar("MAIL_DATUM");
        d.tracking = q.getString("TRACKING");
        d.netPrices = q.getBoolean("NETTO_PREISE");
        d.amount = IntParser.parse(q.getBigDecimal("BETRAG"), 2, false);
        d.net = IntParser.parse(q.getBigDecimal("NETTO"), 2, false);
        d.gross = IntParser.parse(q.getBigDecimal("BRUTTO"), 2, false);
        d.paid = IntParser.parse(q.getBigDecimal("BEZAHLT"), 2, false);
        d.shippingNet = IntParser.parse(q.getBigDecimal("VERSAND_NETTO"), 2, false);
        d.shippingVatRate = IntParser.parse(q.getBigDecimal("VERSAND_MWST"), 2, false);
        d.shippingGross = AppUtil.toGross(d.shippingNet, d.shippingVatRate);
        d.dunningFee = IntParser.parse(q.getBigDecimal("MAHNGEBUEHR"), 2, false);
        d.discountPercent = q.getBigDecimal("SKONTO");
        d.discountDate = q.getCalendar("SKONTO_DATUM");
        d.weight = q.getBigDecimal("GEWICHT");
        return d;
    }

    /** Speichert die Daten, die beim Drucken und Versenden entstehen. */
    public boolean save() {
        DbRecord record = new DbRecord(id, "R_DOKUMENTE");
        record.set("DRUCK_DATUM", printDate);
        record.set("MAIL_DATUM", mailDate);
        return record.save() > 0;
    }

    /** Der Name des Typs; "" für einen unbekannten Typ. */
    public static String typeNameOf(int type) {
        return type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "";
    }

    public String getTypeName() {
        return typeNameOf(type);
    }

    /** Werden die Preise netto gezeigt (und die Summen aus Nettopreisen gerechnet)? */
    public boolean isNet() {
        return netPrices;
    }

    /**
     * Rechnet aus den Positionen (ohne optionale) mit Versand und Mahngebühr die Netto- und die
     * Bruttosumme und die Steuer je Satz; der Betrag wird die Bruttosumme, außer bei einem Abschlag.
     */
    public void calculate() {
        Map<BigDecimal, TaxRate> rates = new TreeMap<>();
        Map<BigDecimal, TaxRate> oldPartRates = new TreeMap<>();
        net = shippingNet.add(dunningFee);
        gross = shippingGross.add(dunningFee);
        if (shippingNet.signum() != 0) add(rates, shippingVatRate, shippingNet, shippingGross);
        for (InvoiceItem item : InvoiceItem.loadAll(id, false, isNet())) {
            if (item.positionType == InvoiceItem.OPTIONAL) continue;
            net = net.add(item.totalNet);
            gross = gross.add(item.totalGross);
            add(item.oldPart ? oldPartRates : rates, item.vatRate, item.totalNet, item.totalGross);
        }
        taxRates.clear();
        taxRates.addAll(rates.values());
        oldPartTaxRates.clear();
        oldPartTaxRates.addAll(oldPartRates.values());
        if (type != 2) amount = gross;
    }

    private static void add(Map<BigDecimal, TaxRate> rates, BigDecimal rate, BigDecimal base, BigDecimal gross) {
        TaxRate r = rates.computeIfAbsent(rate.stripTrailingZeros(), k -> new TaxRate(rate));
        r.base = r.base.add(base);
        r.tax = r.tax.add(gross.subtract(base));
    }

    /** Steuer je Satz (nach calculate). */
    public ArrayList<TaxRate> getTaxRates() {
        return taxRates;
    }

    /** Steuer je Satz der Altteile (nach calculate). */
    public ArrayList<TaxRate> getOldPartTaxRates() {
        return oldPartTaxRates;
    }

    public BigDecimal getGrossSum() {
        return gross;
    }

    public BigDecimal getNetSum() {
        return net;
    }

    /** Der noch offene Betrag. */
    public BigDecimal getOpenAmount() {
        return amount.subtract(paid);
    }

    /** Der Skonto-Betrag von der Bruttosumme; 0 ohne Skonto. */
    public BigDecimal getDiscountAmount() {
        if (discountPercent == null) return BigDecimal.ZERO.setScale(2);
        return gross.multiply(discountPercent).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
    }

    public boolean hasDunningFee() {
        return dunningFee.signum() > 0;
    }

    /** Wird das Datum des ersten Lieferscheins statt des Dokument-Datums gedruckt? */
    public boolean usesDeliveryNoteDate() {
        return deliveryNoteDate;
    }

    /** Die Anschrift des Empfängers (des Kontaktes), sonst sein Name. */
    public String getRecipient() {
        Customer customer = AppUtil.loadCustomer(customerId);
        return customer != null ? customer.getAddress(0, name) : name;
    }

    public String getName() {
        return name;
    }

    /** Die Kunden-Nr. des Empfängers oder "". */
    public String getCustomerNumber() {
        Customer customer = AppUtil.loadCustomer(customerId);
        return customer == null || customer.number == null ? "" : customer.number.toString();
    }

    /** Der Leistungszeitraum oder das Leistungsdatum. */
    public String getServiceText() {
        return serviceText;
    }

    public String getGreeting() {
        return greeting;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getShippingText() {
        return "Versandkosten";
    }

    /** bezahlt, per E-Mail versendet, gedruckt oder offen. */
    public String getStatus() {
        if (amount.signum() > 0 && getOpenAmount().signum() <= 0) return "bezahlt";
        if (mailDate != null) return "per E-Mail versendet";
        return printDate != null ? "gedruckt" : "offen";
    }
}
