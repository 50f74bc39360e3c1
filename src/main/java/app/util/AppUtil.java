package app.util;

import Control.AppPaths;
import Control.Main;
import Control.db.DbQuery;
import Control.db.DbSettings;

import Tools.util.FileDialogs;
import Tools.util.StringUtil;

import Tools.DatabaseQuery;
import Tools.dialogs.DialogRunner;
import Tools.dialogs.MessageDialogs;
import Tools.dialogs.TextDialog;
import Tools.table.model.TableRow;

import app.articles.model.Article;
import app.invoice.model.Document;
import app.model.ComboItem;
import app.service.model.ServiceCategory;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.table.DefaultTableModel;

import modules.contacts.data.Customer;
import modules.contacts.data.CustomerCompany;
import modules.contacts.data.EmailAddressList;

/** Allgemeine Hilfen des Programms. */
public final class AppUtil {
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private AppUtil() {
    }

    /** Eine neue Abfrage auf der geöffneten Datenbank. */
    public static DbQuery getDb() {
        return new DbQuery();
    }

    /** Die gespeicherte Serien-Nummer des Programms oder null. */
    public static String currentSerial() {
        return DbSettings.getString("Serial", true);
    }

    /**
     * Speichert die Serien-Nummer des Programms über die Abfrage db.
     * @param note ein Vermerk dazu (z.B. wer sie eingegeben hat) oder null
     */
    public static void storeSerial(DbQuery db, String serial, String note) {
        for (String[] entry : new String[][] {{"Serial", serial}, {"SerialVermerk", note}}) {
            db.execute("DELETE FROM settings WHERE USERID=0 AND NAME=?", entry[0]);
            if (entry[1] != null) db.execute("INSERT INTO settings (USERID, NAME, VAL) VALUES (0, ?, ?)", entry[0], entry[1]);
        }
    }

    /** Ist die Edition eine Vollversion (keine Demo-Version)? */
    public static boolean isFullVersion(int edition) {
        return edition > 0;
    }

    /** Der Name der Datenbank-Datei des laufenden Produkts (ohne .FDB). */
    private static String databaseFile() {
        return Main.getProgramInfo().getDatabaseFile().replaceFirst("(?i)\\.FDB$", "");
    }

    /** Schreibt den Namen einer Datenbank in die db.txt ihres Ordners. */
    public static boolean renameDatabase(File folder, String name) {
        if (folder == null || StringUtil.isBlank(name)) return false;
        try {
            java.nio.file.Files.writeString(new File(folder, "db.txt").toPath(), "db-name=" + name.trim() + "\n");
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Legt eine neue Datenbank an: einen Ordner mit db.txt und den Tabellen des Produkts. */
    public static boolean createDatabase(String name) {
        File root = AppPaths.getDatabaseRoot();
        String base = name.trim().replaceAll("[^\\p{L}\\p{N}_-]", "_");
        File folder = new File(root, base);
        for (int i = 2; folder.exists(); i++) folder = new File(root, base + "_" + i);
        if (!folder.mkdirs() || !renameDatabase(folder, name)) return false;
        File current = DbQuery.getFolder();
        try {
            DbQuery.open(folder, databaseFile());
            return true;
        } catch (IllegalStateException e) {
            return false;
        } finally {
            if (current != null) DbQuery.open(current, databaseFile());
        }
    }

    /** Wechselt zur Datenbank im Ordner und liest die offenen Fenster neu. */
    public static void switchDatabase(File folder) {
        DbQuery.open(folder, databaseFile());
        Main.update();
    }

    /** Datum als dd.MM.yyyy; null ergibt einen leeren Text. */
    public static String formatDate(Calendar date) {
        return date == null ? "" : new SimpleDateFormat("dd.MM.yyyy").format(date.getTime());
    }

    /** Datum als yyyy-MM-dd (Schreibweise der Datenbank); null ergibt null. */
    public static String formatDbDate(Calendar date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
    }

    /** Liest dd.MM.yyyy (auch d.M.yy) oder yyyy-MM-dd; null, wenn der Text kein Datum ist. */
    public static Calendar parseDate(String text) {
        if (text == null) return null;
        String t = text.trim();
        String pattern = t.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*") ? "yyyy-MM-dd"
                : t.matches("\\d{1,2}\\.\\d{1,2}\\.\\d{2}") ? "dd.MM.yy" : "dd.MM.yyyy";
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(t));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Datum ohne Uhrzeit; month zählt wie bei Calendar ab 0. */
    public static Calendar makeDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c;
    }

    /** Setzt die Uhrzeit auf 0:00:00.000. */
    public static void resetTime(Calendar date) {
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
    }

    public static boolean sameDay(Calendar a, Calendar b) {
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Verbindet die Einträge mit separator; bei skipEmpty entfallen leere Einträge. */
    public static String join(Collection items, String separator, boolean skipEmpty) {
        StringBuilder sb = new StringBuilder();
        if (items == null) return "";
        for (Object o : items) {
            String s = o == null ? "" : o.toString();
            if (skipEmpty && s.isBlank()) continue;
            if (sb.length() > 0) sb.append(separator);
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Liest eine CSV-Datei in ein Tabellenmodell.
     * @param header die erste gelesene Zeile enthält die Spaltennamen
     * @param skipLines Zeilen am Anfang, die übergangen werden
     * @param maxRows höchstens so viele Zeilen (0: alle)
     * @param charset Zeichensatz oder null (ISO-8859-1, wie Banken ihre Auszüge schreiben)
     * @return das Modell oder null, wenn die Datei nicht gelesen werden kann
     */
    public static DefaultTableModel readCsv(File file, boolean header, int skipLines, int maxRows, char separator,
            char quote, String charset) {
        try (CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(file),
                Charset.forName(charset != null ? charset : "ISO-8859-1")), separator, quote, skipLines)) {
            List<String[]> lines = reader.readAll();
            DefaultTableModel model = new DefaultTableModel();
            int width = 0;
            for (String[] line : lines) width = Math.max(width, line.length);
            Vector<String> names = new Vector<>();
            for (int i = 0; i < width; i++) {
                names.add(header && !lines.isEmpty() && i < lines.get(0).length ? lines.get(0)[i] : String.valueOf(i));
            }
            model.setColumnIdentifiers(names);
            for (int i = header ? 1 : 0; i < lines.size() && (maxRows <= 0 || model.getRowCount() < maxRows); i++) {
                model.addRow(lines.get(i));
            }
            return model;
        } catch (Exception e) {
            System.err.println("CSV-Datei kann nicht gelesen werden: " + file + " (" + e + ")");
            return null;
        }
    }

    /**
     * Wandelt ein Dokument mit LibreOffice in PDF.
     * @param outDir Zielordner; name der Dateiname ohne Endung; show die PDF danach öffnen
     * @return die PDF-Datei oder null
     */
    public static File convertToPdf(File document, String outDir, String name, boolean show) {
        try {
            File dir = new File(outDir);
            dir.mkdirs();
            Process p = new ProcessBuilder("soffice", "--headless", "--convert-to", "pdf", "--outdir",
                    dir.getAbsolutePath(), document.getAbsolutePath()).redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            p.waitFor();
            String base = document.getName().replaceFirst("\\.[^.]*$", "");
            File pdf = new File(dir, base + ".pdf");
            File target = new File(dir, name + ".pdf");
            if (!pdf.isFile() || !pdf.equals(target) && !pdf.renameTo(target)) return null;
            if (show) FileDialogs.open(target);
            return target;
        } catch (Exception e) {
            System.err.println("PDF kann nicht erstellt werden: " + document + " (" + e + ")");
            return null;
        }
    }

    /** Der im Bruttobetrag enthaltene Steueranteil (ratePercent in Prozent), auf 2 Stellen. */
    public static BigDecimal calcTax(BigDecimal gross, BigDecimal ratePercent) {
        if (gross == null) return BigDecimal.ZERO;
        return gross.subtract(netFromGross(gross, ratePercent));
    }

    /** Nettobetrag zum Bruttobetrag (ratePercent in Prozent), auf 2 Stellen. */
    public static BigDecimal netFromGross(BigDecimal gross, BigDecimal ratePercent) {
        if (ratePercent == null || ratePercent.signum() == 0) return gross.setScale(2, RoundingMode.HALF_UP);
        return gross.multiply(HUNDRED).divide(HUNDRED.add(ratePercent), 2, RoundingMode.HALF_UP);
    }

    /** Füllt die Liste mit den Kontaktarten, davor den Eintrag all (ID 0). */
    public static void fillContactTypes(JComboBox box, String all) {
        ComboItem.loadIntoComboBox("KONTAKT_COMBOS", "Kontaktart", all, box, "val");
    }

    /** Der Kontakt mit Person, Anschrift, Firmendaten und Kontaktdaten; null, wenn es ihn nicht gibt. */
    public static Customer loadCustomer(int id) {
        DbQuery q = new DbQuery();
        q.execute("SELECT h.*, p.VORNAME, p.NAME AS PERSON, a.STRASSE, a.PLZ, a.ORT, f.ID AS FIRMA, f.BRANCHE, f.HRN"
                + " FROM KONTAKT_HAUPT h LEFT JOIN KONTAKT_PERSON p ON p.ID_KONTAKT=h.ID"
                + " LEFT JOIN KONTAKT_ADRESSEN a ON a.ID_KONTAKT=h.ID LEFT JOIN KONTAKT_FIRMA f ON f.ID_KONTAKT=h.ID"
                + " WHERE h.ID=? ORDER BY p.ID, a.ID", id);
        if (!q.next()) return null;
        Customer c = new Customer();
        c.id = id;
        c.number = q.getObject("NR") == null ? null : q.getInt("NR");
        c.name = q.getString("NAME");
        c.nickname = q.getString("NICKNAME");
        c.admissionDate = q.getCalendar("AUFNAHMEDATUM");
        c.taxNumber = q.getString("STEUERNUMMER");
        c.vatId = q.getString("USTID");
        c.firstName = q.getString("VORNAME");
        c.lastName = q.getString("PERSON");
        c.street = q.getString("STRASSE");
        c.zip = q.getString("PLZ");
        c.city = q.getString("ORT");
        if (q.getObject("FIRMA") != null) {
            c.setCompany(new CustomerCompany());
            c.getCompany().industry = q.getString("BRANCHE");
            c.getCompany().registerNumber = q.getString("HRN");
        }
        for (EmailAddressList entry : EmailAddressList.load(id, 0)) c.entries.putIfAbsent(entry.type, entry.value);
        return c;
    }

    /**
     * Sucht Kontakte gleichen Namens (ohne Rücksicht auf Groß-/Kleinschreibung) unter den Kontakten
     * mit den IDs ids (null: unter allen) und zeigt sie.
     * @return true, wenn es solche gibt
     */
    public static boolean checkDuplicates(ArrayList ids) {
        DatabaseQuery query = new DatabaseQuery("KONTAKT_HAUPT");
        if (ids != null) query.addIn("ID", ids, false);
        DbQuery q = new DbQuery();
        q.execute(query.selectColumn("MIN(NAME) AS NAME, COUNT(*) AS N") + " GROUP BY UPPER(TRIM(NAME)) HAVING COUNT(*) > 1 ORDER BY 1");
        StringBuilder text = new StringBuilder();
        while (q.next()) text.append(q.getString("NAME")).append(": ").append(q.getInt("N")).append(" Kontakte\n");
        if (text.length() == 0) return false;
        DialogRunner.show(new TextDialog("Mehrfach vorkommende Kontakte", text.toString(), null, null));
        return true;
    }

    /** Schreibt die Zeilen mit ihren Spaltenköpfen als CSV-Datei (Semikolon, UTF-8) und meldet das Ergebnis. */
    public static boolean exportContacts(List<TableRow> rows, File file) {
        try (CSVWriter csv = new CSVWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8), ';')) {
            for (int r = 0; r < rows.size(); r++) {
                String[] names = rows.get(r).getColumnNames();
                if (r == 0) csv.writeNext(names);
                String[] line = new String[names.length];
                for (int i = 0; i < line.length; i++) line[i] = String.valueOf(rows.get(r).getValueAt(i));
                csv.writeNext(line);
            }
        } catch (IOException e) {
            MessageDialogs.showError("Liste konnte nicht exportiert werden:\n" + e.getMessage());
            return false;
        }
        MessageDialogs.showInfo("Liste wurde exportiert:\n" + file.getAbsolutePath() + "\n" + rows.size() + " Einträge");
        return true;
    }

    /** Die Namen der Dokument-Typen (in der Mehrzahl oder Einzahl) je Typ. */
    public static Map<Integer, String> getTypeLabels(boolean plural) {
        Map<Integer, String> labels = new LinkedHashMap<>();
        for (int type = 1; type < Document.TYPE_NAMES.length; type++) {
            labels.put(type, plural ? Document.TYPE_PLURALS[type] : Document.TYPE_NAMES[type]);
        }
        return labels;
    }

    /** Die Kategorie categoryId (R_KATEGORIEN) als Eintrag einer Auswahlliste; leer ohne Kategorie. */
    public static ArrayList<ComboItem> getCategoryItems(int categoryId) {
        ArrayList<ComboItem> items = new ArrayList<>();
        ServiceCategory category = ServiceCategory.load(categoryId);
        if (category != null) items.add(new ComboItem(categoryId, category.getName()));
        return items;
    }

    /** Der Steuersatz (Prozent) der Steuerklasse (R_STEUERKLASSEN); 0 für eine unbekannte. */
    public static BigDecimal getVatRate(int taxClass) {
        DbQuery q = new DbQuery();
        q.execute("SELECT SATZ FROM R_STEUERKLASSEN WHERE ID=?", taxClass);
        return q.next() ? q.getBigDecimal("SATZ") : BigDecimal.ZERO;
    }

    /** Bruttobetrag zum Nettobetrag (ratePercent in Prozent), auf 2 Stellen. */
    public static BigDecimal toGross(BigDecimal net, BigDecimal ratePercent) {
        BigDecimal rate = ratePercent == null ? BigDecimal.ZERO : ratePercent;
        return net.multiply(HUNDRED.add(rate)).divide(HUNDRED, 2, RoundingMode.HALF_UP);
    }

    private static final String[] PAYMENT_TYPES = {"", "Überweisung", "Barzahlung", "Lastschrift", "Kreditkarte", "PayPal"};

    /** Der Name der Zahlungsart der Dokumente; "" für eine unbekannte. */
    public static String getPaymentTypeName(int paymentType) {
        return paymentType > 0 && paymentType < PAYMENT_TYPES.length ? PAYMENT_TYPES[paymentType] : "";
    }

    /** Die Teile des Artikels (Stückliste R_ARTIKEL_TEILE) mit ihren Mengen. */
    public static Hashtable<Article, BigDecimal> loadAssemblyParts(int articleId) {
        Hashtable<Article, BigDecimal> parts = new Hashtable<>();
        DbQuery q = new DbQuery();
        q.execute("SELECT ID_TEIL, MENGE FROM R_ARTIKEL_TEILE WHERE ID_ARTIKEL=?", articleId);
        Map<Integer, BigDecimal> quantities = new LinkedHashMap<>();
        while (q.next()) quantities.merge(q.getInt("ID_TEIL"), q.getBigDecimal("MENGE"), BigDecimal::add);
        for (Article part : Article.loadAll(quantities.keySet())) parts.put(part, quantities.get(part.id));
        return parts;
    }

    /** Die eigene Anschrift (Einstellung "Absender") für die Dokumente; "" ohne sie. */
    public static String getSenderText() {
        String text = DbSettings.getString("Absender", true);
        return text == null ? "" : text;
    }

    /** Teilt die Liste in Listen von höchstens size Einträgen. */
    public static ArrayList<ArrayList> split(List list, int size) {
        ArrayList<ArrayList> parts = new ArrayList<>();
        for (int i = 0; i < list.size(); i += size) parts.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + size))));
        return parts;
    }

    /** Die Werte der ersten Spalte der Abfrage. */
    public static ArrayList queryList(String sql) {
        ArrayList<Object> values = new ArrayList<>();
        DbQuery q = new DbQuery();
        q.execute(sql);
        while (q.next()) values.add(q.getObject(1));
        return values;
    }
}
