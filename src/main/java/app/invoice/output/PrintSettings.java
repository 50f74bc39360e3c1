package app.invoice.output;

import Control.db.DbSettings;

import java.io.File;

/** Einstellungen des Dokumenten-Drucks (Tabelle settings). */
public final class PrintSettings {
    static final String LABOUR_SHARE = "Im Rechnungsbetrag sind Lohnkosten von <<Brutto>> (netto <<Netto>>, MwSt. <<MwSt>>) enthalten.";
    static final String DISCOUNT = "Bei Zahlung bis zum <<Datum>> gewähren wir <<Prozentsatz>> % Skonto (<<Betrag>>), zu zahlen: <<Rest>>.";

    private PrintSettings() {
    }

    /** Mengen mit drei Nachkommastellen drucken. */
    public static boolean isLargeSize() {
        return DbSettings.getBoolean("DruckMengenGenau", false);
    }

    /** Die Gesamtpreise der Positionen aus den Netto-Einzelpreisen rechnen. */
    public static boolean isNetPrice() {
        return DbSettings.getBoolean("DruckNettopreise", true);
    }

    /** Für jedes Fahrzeug eine eigene Zeile in den Positionen. */
    public static boolean printVehicleRow() {
        return DbSettings.getBoolean("DruckKfzZeile", false);
    }

    /** Der Text zum Lohnanteil (mit <<Netto>>, <<MwSt>>, <<Brutto>>); null, wenn leer eingestellt. */
    public static String getLabourShareText() {
        return text("TextLohnanteil", LABOUR_SHARE);
    }

    /** Der Skonto-Text (mit <<Prozentsatz>>, <<Datum>>, <<Betrag>>, <<Rest>>); null, wenn leer eingestellt. */
    public static String getDiscountText() {
        return text("TextSkonto", DISCOUNT);
    }

    private static String text(String name, String standard) {
        String text = DbSettings.getString(name, false);
        return text == null ? standard : text.isBlank() ? null : text;
    }

    /** Der Ordner der Druckdateien (Vorgabe: der temporäre Ordner); null, wenn es ihn nicht gibt. */
    public static File getOutputDirectory() {
        String dir = DbSettings.getString("DruckAusgabeordner", true);
        File folder = new File(dir != null ? dir : System.getProperty("java.io.tmpdir"));
        return folder.isDirectory() ? folder : null;
    }
}
