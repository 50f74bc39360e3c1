/*
 * Runs the invoicing product's exports end to end: documents printed from templates, documents
 * mailed as PDF to a local SMTP server from StubServers, batch printing with copies, a receipt,
 * and the article, document and receipt lists. Each test starts from a fresh install holding one
 * customer, a labour article, an invoice 2026-7 with two items and a delivery note L-1 linked to
 * it, and then opens the main window. A printed file is found through the last line of the file
 * named by the OPENED_LOG environment variable, and its text is read from content.xml inside the
 * ODT zip. The last test calls Document, InvoiceExport, ItemTotals and AppUtil directly to check
 * sums, tax rates and batches.
 */
package app.invoice.output;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Gui.answer;
import static support.Gui.eventually;
import static support.Gui.press;

import Control.Main;
import Control.db.DbQuery;
import Control.db.DbSettings;

import app.invoice.model.Document;
import app.invoice.model.TaxRate;
import app.util.AppUtil;

import gui.WindowOpener;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import modules.contacts.data.Customer;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.core.matcher.JButtonMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StubServers;

/** F1 to F4: documents, mails, prints and lists from the document editor and the invoicing stand-in. */
class InvoiceExportTest {
    @TempDir
    File dir;
    Robot robot;
    StubServers servers;
    JFrame main;
    int invoice;
    int labour;

    @BeforeEach
    void start() throws Exception {
        // Main.getDb() is used right after, so the install has to be started first.
        support.TestInstall.start(dir, "Faktura");
        // The SMTP port in use is read back with getSmtpPort() and stored in the mail account.
        servers = new StubServers(0, 0, 0);
        DbQuery q = Main.getDb();
        q.execute("INSERT INTO mail_account (NAME, MAIL, SMTP_HOST, SMTP_PORT) VALUES ('Faktura', 'info@firma.example', '127.0.0.1', ?)",
                servers.getSmtpPort());
        Customer c = new Customer();
        c.name = "Müller GmbH";
        c.number = 100;
        c.street = "Weg 1";
        c.zip = "12345";
        c.city = "Berlin";
        // Entry 4 holds the address that the mail question in f2 offers as its default.
        c.entries.put(4, "info@m.example");
        assertTrue(c.save());
        // LOHN 1 marks the article as labour; the printed labour costs in f1 count only this item,
        // not the book.
        labour = q.insert("INSERT INTO R_ARTIKEL (NR, BEZEICHNUNG, PREIS, LOHN, EINHEIT) VALUES ('L1', 'Arbeitszeit', 50, 1, 'Std.')");
        // Net prices, 2 % early-payment discount and 10 paid; the stored totals match the items:
        // 2.5 × (50 − 10 %) = 112.50 at 19 % and 20.00 at 7 % give net 132.50 and gross 132.50 +
        // 21.38 + 1.40 = 155.28.
        invoice = q.insert("INSERT INTO R_DOKUMENTE (TYP, NR, DATUM, ID_KONTAKT, NAME, NETTO_PREISE, SKONTO, SKONTO_DATUM, BEZAHLT, BETRAG, NETTO, BRUTTO)"
                + " VALUES (1, '2026-7', DATE '2026-12-01', ?, 'Müller GmbH', 1, 2, DATE '2026-12-10', 10, 155.28, 132.50, 155.28)", c.id);
        q.execute("INSERT INTO R_POSITIONEN (ID_DOKUMENT, ID_ARTIKEL, BEZEICHNUNG, MENGE, PREIS, MWST, RABATT) VALUES (?, ?, 'Montage', 2.5, 50, 19, 10)",
                invoice, labour);
        q.execute("INSERT INTO R_POSITIONEN (ID_DOKUMENT, BEZEICHNUNG, MENGE, PREIS, MWST) VALUES (?, 'Buch', 1, 20, 7)", invoice);
        // TYP 5 is opened as Lieferschein, and ID_ERZEUGER links the note to the invoice; it
        // repeats the book item.
        int note = q.insert("INSERT INTO R_DOKUMENTE (TYP, NR, DATUM, ID_KONTAKT, NAME, ID_ERZEUGER) VALUES (5, 'L-1', DATE '2026-12-03', ?, 'Müller GmbH', ?)",
                c.id, invoice);
        q.execute("INSERT INTO R_POSITIONEN (ID_DOKUMENT, BEZEICHNUNG, MENGE, PREIS, MWST) VALUES (?, 'Buch', 1, 20, 7)", note);
        robot = BasicRobot.robotWithNewAwtHierarchy();
        main = GuiActionRunner.execute(() -> (JFrame) WindowOpener.open(Main.getProgramInfo().productClass, true));
    }

    @AfterEach
    void stop() {
        // Resetting the copy folder keeps the folder set in f3 from reaching later tests.
        robot.cleanUp();
        servers.stop();
        InvoiceExport.setCopyDir(null);
        DbQuery.close();
    }

    /** Chooses the stand-in's entry and answers its question for the numbers. */
    void choose(String entry, String numbers) {
        // The numbers question takes document numbers; an empty answer selects all documents, two
        // here.
        support.Gui.menu(main, entry);
        support.Gui.input(robot, "Nummern", numbers);
        answer(robot, "Nummern", JOptionPaneFixture::okButton);
    }

    /**
     * Returns the path last appended to the OPENED_LOG file, or an empty string when the file
     * cannot be read.
     */
    static String opened() {
        try {
            String[] lines = Files.readString(new File(System.getenv("OPENED_LOG")).toPath()).trim().split("\n");
            return lines[lines.length - 1];
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The text of the document, its paragraphs and cells separated by |. */
    static String text(String odt) throws Exception {
        // Each tag becomes | and runs of | collapse; only &lt; is unescaped, so <p><span>Weg
        // 1</span></p> yields |Weg 1|.
        try (ZipFile z = new ZipFile(odt)) {
            return new String(z.getInputStream(z.getEntry("content.xml")).readAllBytes(), "UTF-8")
                    .replaceAll("<[^>]+>", "|").replaceAll("\\|+", "|").replace("&lt;", "<");
        }
    }

    /** Waits up to 60 s (LibreOffice starts slowly the first time). */
    static void slowly(Runnable assertion) {
        // Calls eventually up to twelve times; only the twelfth failure is rethrown.
        for (int i = 0; i < 12; i++) {
            try {
                eventually(assertion);
                return;
            } catch (AssertionError e) {
                if (i == 11) throw e;
            }
        }
    }

    @Test
    void f1DocumentFromItsTemplateAndTheTemplateMenu() throws Exception {
        choose("Dokument \u00f6ffnen", "2026-7");
        DialogFixture editor = support.Gui.dialog(robot, "Rechnung 2026-7");
        press(editor, "Drucken");
        eventually(() -> assertTrue(opened().endsWith("Rechnung 2026-7.odt")));
        String text = text(opened());
        assertTrue(text.contains("|Müller GmbH|Weg 1|12345 Berlin|"), text);
        // Unit price 50 less 10 % is 45.00 (53.55 gross); 2.5 × 45.00 = 112.50.
        assertTrue(text.contains("|1|L1  | |Montage    |2,5 Std.|45,00 (45,00/53,55, Liste 50,00/59,50, Rabatt 5,00 10 % 10 %)|19 %|112,50"), text);
        // Tax per rate: 7 % of 20.00 = 1.40, and 19 % of 112.50 = 21.375, rounded to 21.38.
        assertTrue(text.contains("|7 % MwSt|1,40 €|auf 20,00 €|19 % MwSt|21,38 €|auf 112,50 €|Summe netto: 132,50 €|Summe brutto: 155,28 €"), text);
        assertTrue(text.contains("|gezahlt|10,00 €|offen|145,28 €|"), text);
        // Only the labour item counts: 112.50 + 21.38 = 133.88.
        assertTrue(text.contains("Lohnkosten von 133,88 € (netto 112,50 €, MwSt. 21,38 €)"), text);
        // 2 % of the gross 155.28 is 3.11, leaving 152.17; the 10.00 already paid is not
        // subtracted in this sentence.
        assertTrue(text.contains("gewähren wir 2 % Skonto (3,11 €), zu zahlen: 152,17 €."), text);
        assertFalse(text.contains("St.-Nr.") || text.contains("<"), text);
        // Printing also stores a print date on the document.
        assertNotNull(Document.load(invoice).printDate);
        press(editor, "Schlie\u00dfen");

        choose("Dokument \u00f6ffnen", "L-1");
        DialogFixture note = support.Gui.dialog(robot, "Lieferschein L-1");
        press(note, "Drucken");
        // For the note, Drucken shows a menu of templates, and its Lieferschein entry is clicked
        // on the event thread.
        JMenuItem item = (JMenuItem) robot.finder().find(c -> c instanceof JMenuItem && "Lieferschein".equals(((JMenuItem) c).getText()) && c.isShowing());
        GuiActionRunner.execute(() -> item.doClick());
        eventually(() -> assertTrue(opened().endsWith("Lieferschein L-1.odt")));
        // Everything after the address line ending in Berlin: the header with number and date,
        // then the single item row.
        assertEquals("|Lieferschein Nr. L-1   Datum: 03.12.2026|Pos.|Bezeichnung|Menge|1|Buch|1|", text(opened()).split("Berlin")[1]);
    }

    @Test
    void f2MailOneDocumentAndSeveral() throws Exception {
        choose("Dokument \u00f6ffnen", "2026-7");
        press(support.Gui.dialog(robot, "Rechnung 2026-7"), "E-Mail");
        // The address is taken from customer entry 4.
        assertEquals("info@m.example", support.Gui.pane(robot, "E-Mail-Adresse").textBox().text());
        answer(robot, "E-Mail-Adresse", JOptionPaneFixture::okButton);
        slowly(() -> assertEquals(1, servers.getReceivedMails().length));
        MimeMessage mail = servers.getReceivedMails()[0];
        assertEquals("Rechnung", mail.getSubject());
        // The document travels as Rechnung 2026-7.pdf in the second body part.
        assertEquals("Rechnung 2026-7.pdf", ((MimeMultipart) mail.getContent()).getBodyPart(1).getFileName());
        // Sending also stores a mail date on the document.
        eventually(() -> assertNotNull(Document.load(invoice).mailDate));

        // With a second account present, the batch send shows a sender dialog, and index 1 there
        // selects this account.
        Main.getDb().execute("INSERT INTO mail_account (NAME, MAIL, SMTP_HOST, SMTP_PORT) VALUES ('Buchhaltung', 'buha@firma.example', '127.0.0.1', ?)",
                servers.getSmtpPort());
        choose("Dokumente per E-Mail", "");
        answer(robot, "2 Dokumente per E-Mail versenden?", JOptionPaneFixture::okButton);
        DialogFixture accounts = support.Gui.dialog(robot, "Absender-E-Mail-Konto wählen");
        javax.swing.JList<?> senders = accounts.list().target();
        GuiActionRunner.execute(() -> senders.setSelectedIndex(1));
        press(accounts, "OK");
        support.Gui.pane(robot, "2 Dokumente wurden versendet.");
        assertEquals(3, servers.getReceivedMails().length);
        assertEquals("Lieferschein", servers.getReceivedMails()[2].getSubject());
        assertTrue(servers.getReceivedMails()[2].getFrom()[0].toString().contains("buha@firma.example"));
    }

    @Test
    void f3PrintSeveralWithCopies() {
        File copies = new File(dir, "Ablage");
        copies.mkdirs();
        support.Gui.menu(main, "Ordner f\u00fcr Kopien");
        support.Gui.input(robot, "Ordner f\u00fcr Kopien", copies.getPath());
        answer(robot, "Ordner f\u00fcr Kopien", JOptionPaneFixture::okButton);
        // The chosen folder is saved as the DruckKopieRechnungswesen setting.
        eventually(() -> assertEquals(copies.getPath(), DbSettings.getString("DruckKopieRechnungswesen", true)));

        choose("Dokumente drucken", "");
        JOptionPaneFixture question = support.Gui.pane(robot, "2 Dokumente zum Drucken");
        javax.swing.JButton withCopy = question.button(JButtonMatcher.withText("Mit Kopie drucken")).target();
        GuiActionRunner.execute(() -> withCopy.doClick());
        // Copies go into a subfolder named after the current month as yyyy-MM, and each file name
        // starts with the program code.
        File month = new File(copies, new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()));
        slowly(() -> assertEquals(2, month.list() == null ? 0 : month.list().length));
        String[] names = month.list();
        Arrays.sort(names);
        String code = Main.getProgramInfo().code;
        assertEquals("[" + code + " Lieferschein L-1.odt, " + code + " Rechnung 2026-7.odt]", Arrays.toString(names));
        GuiActionRunner.execute(() -> true);
    }

    @Test
    void f4ReceiptAndTheLists() throws Exception {
        DbQuery q = Main.getDb();
        // 119 including 19 % gives net 100.00.
        q.execute("INSERT INTO R_QUITTUNGEN (NR, NAME, BETRAG, IN_WORTEN, DATUM, ZWECK, MWST) VALUES ('Q1', 'Meier', 119, 'einhundertneunzehn', DATE '2026-12-02', 'Reparatur', 19)");
        int variantOf = q.insert("INSERT INTO R_ARTIKEL (NR, BEZEICHNUNG, PREIS, BESTAND, EINKAUFSPREIS, EINHEIT) VALUES ('S1', 'Schraube', 2, 4, 0.5, 'Stk')");
        q.execute("INSERT INTO R_ARTIKEL_VARIANTEN (ID_ARTIKEL, BEZEICHNUNG, BESTAND, PREISABWEICHUNG) VALUES (?, 'verzinkt', 3, 0.5)", variantOf);

        choose("Quittung drucken", "Q1");
        eventually(() -> assertTrue(opened().endsWith("Quittung Q1.odt")));
        assertTrue(text(opened()).contains("Betrag: 119,00 € (inkl. 19 % MwSt., netto 100,00)"), text(opened()));

        choose("Artikelliste", "");
        eventually(() -> assertTrue(opened().endsWith("artikel.odt")));
        // Stock value 4 × 0.50 = 2.00; the variant costs 2.00 + 0.50 = 2.50, and its stock of 3 is
        // listed on its own row.
        assertTrue(text(opened()).contains("|S1|Schraube| |4|0,50|2,00|19|2,00|verzinkt| |3|2,50|Gesamtwert: 2,00|"), text(opened()));

        choose("Dokumentliste", "");
        eventually(() -> assertTrue(opened().endsWith("dokumente.odt")));
        // The tax column 22.78 = 1.40 + 21.38, then 10.00 paid and 145.28 open.
        assertTrue(text(opened()).contains("|01.12.2026|Rechnung|offen|2026-7|100|Müller GmbH|155,28|132,50|22,78|0,00|10,00|145,28|"), text(opened()));

        choose("Quittungsliste", "");
        eventually(() -> assertTrue(opened().endsWith("Liste Quittungen.odt")));
        assertTrue(text(opened()).contains("Quittungen 02.12.2026|"), text(opened()));
        assertTrue(text(opened()).contains("|Anzahl: 1, Gesamt: 119,00|"), text(opened()));
    }

    @Test
    void sumsTaxRatesPartsAndBatches() throws Exception {
        DbQuery q = Main.getDb();
        // POS_TYP 1 makes the item optional; its 999 must not enter any sum.
        q.execute("INSERT INTO R_POSITIONEN (ID_DOKUMENT, BEZEICHNUNG, MENGE, PREIS, MWST, POS_TYP) VALUES (?, 'optional', 1, 999, 19, 1)", invoice);
        int car = q.insert("INSERT INTO R_KFZ (HERSTELLER, MODELL, KENNZEICHEN, KM_STAND) VALUES ('VW', 'Golf', 'B-AB 1', 12000)");
        int category = q.insert("INSERT INTO R_KATEGORIEN (NAME) VALUES ('Reparatur')");
        q.execute("INSERT INTO R_POSITIONEN (ID_DOKUMENT, BEZEICHNUNG, MENGE, PREIS, MWST, ALTTEIL, ID_KFZ, ID_KATEGORIE) VALUES (?, 'Altteil', 1, 10, 19, 1, ?, ?)",
                invoice, car, category);
        Document doc = Document.load(invoice);
        // With gross prices the sums are built from item gross values; the old part item adds 10 +
        // 19 % = 11.90.
        doc.netPrices = false;
        doc.calculate();
        // gross basis: 2.5 x 53.55 = 133.88, 21.40 and 11.90; the optional item does not count
        assertEquals(new BigDecimal("167.18"), doc.getGrossSum());
        // The old part item gets its own tax line: 19 % of 10.00 = 1.90.
        TaxRate oldPart = doc.getOldPartTaxRates().get(0);
        assertEquals("19 10.00 1.90", oldPart.rate.stripTrailingZeros() + " " + oldPart.base + " " + oldPart.tax);
        // The main rates stay two, 7 % and 19 %.
        assertEquals(2, doc.getTaxRates().size());
        // Open amount: 167.18 − 10.00 paid = 157.18.
        assertEquals(new BigDecimal("157.18"), doc.getOpenAmount());

        int screw = q.insert("INSERT INTO R_ARTIKEL (NR, BEZEICHNUNG, PREIS, BRUTTO) VALUES ('S1', 'Schraubset', 10, 1)");
        // Schraubset contains 0.5 of the labour article, printed with its price because
        // TeilartikelDruckenInklPreis is set to 1.
        q.execute("INSERT INTO R_ARTIKEL_TEILE (ID_ARTIKEL, ID_TEIL, MENGE) VALUES (?, ?, 0.5)", screw, labour);
        q.execute("INSERT INTO R_POSITIONEN (ID_DOKUMENT, ID_ARTIKEL, BEZEICHNUNG, MENGE, PREIS, MWST) VALUES (?, ?, 'Schraubset', 1, 10, 19)", invoice, screw);
        // An empty TextSkonto removes the discount sentence from the print.
        DbSettings.setString("TextSkonto", "");
        DbSettings.setString("TeilartikelDruckenInklPreis", "1");
        Document again = Document.load(invoice);
        File odt = InvoiceExport.generate(again, InvoiceExport.getInvoiceTemplate(again), false);
        String text = text(odt.getPath());
        // The part line: 0.5 × 50.00 = 25.00 net, 29.75 gross.
        assertTrue(text.contains("|Arbeitszeit    |0,5 Std.| (50,00/59,50, Liste 50,00/59,50, Rabatt   )|19,00| (25,00/29,75, MwSt )|"), text);
        // Labour now includes that part: 112.50 + 25.00 = 137.50 net, and 133.88 + 29.75 = 163.63
        // gross.
        assertTrue(text.contains("Lohnkosten von 163,63 € (netto 137,50 €"), text);
        // The car linked to the old part item appears in the vehicle line, with the mileage
        // formatted as 12.000.
        assertTrue(text.contains("|Fahrzeug: VW Golf B-AB 1 Nr.  Fgst-Nr.  km 12.000 ") && text.contains("|VW Golf, B-AB 1|"), text);
        assertTrue(text.contains("|Reparatur    |") && text.contains("|3|   |Altteil    |"), text);
        assertFalse(text.contains("Skonto"), text);

        // Gross 119 at 19 % gives net 100 and tax 19; 107 at 7 % gives net 100 and tax 7; totals
        // 200.00, 26.00 and 226.00.
        ItemTotals totals = new ItemTotals();
        totals.add(new BigDecimal("119.00"), new BigDecimal("19"));
        totals.add(new BigDecimal("107.00"), new BigDecimal("7.00"));
        totals.calculateFromGross();
        assertEquals("200.00 26.00 226.00", totals.net + " " + totals.vat + " " + totals.gross);
        // Twelve items in batches of five leave a last batch of two.
        List<List<Integer>> batches = (List) AppUtil.split(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), 5);
        assertEquals("[[1, 2, 3, 4, 5], [6, 7, 8, 9, 10], [11, 12]]", batches.toString());
    }
}
