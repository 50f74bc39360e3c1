/*
 * Runs the administration program's main window through its tabs with a robot, against the
 * installation's database. It covers shop orders and offers, the member list and its filters,
 * editing, locking, extending and checking members, invoices, export, SEPA files, the invoice
 * template, and the renewal lists with statement reconciliation. Each test inserts rows with
 * insert and member, opens the window on one tab, and drives it through the helpers. Results are
 * read back from the database or the widgets. The robot is created in open, so open must come
 * before any helper that finds components. Tests that send mail start their own local servers.
 */
package app.update2;

import static org.assertj.swing.core.matcher.JButtonMatcher.withText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Gui.eventually;

import Control.Main;
import Control.db.DbQuery;

import app.serial.UpdateClubCustomer;
import app.util.AppUtil;

import gui.WindowOpener;

import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.data.TableCell;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.AbstractContainerFixture;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JButtonFixture;
import org.assertj.swing.fixture.JComboBoxFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.fixture.JTableFixture;
import org.assertj.swing.fixture.JTextComponentFixture;
import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StubServers;
import support.Gui;

/** The administration program as Control.Main starts it: its tabs and their jobs (A1 to A15). */
class AdminProgramTest {
    @TempDir
    File dir;
    Robot robot;
    FrameFixture window;

    @BeforeEach
    void start() throws Exception {
        // Sets up only the installation; the robot and window are created by open.
        support.TestInstall.start(dir, "Updateclub");
    }

    void open(String tab) {
        // The robot is created here, so every helper that finds components needs open to have been
        // called first.
        robot = BasicRobot.robotWithNewAwtHierarchy();
        // MainFrame opens on the event thread. The tab is then chosen by its exact title, HTML
        // included for the renewal tab.
        JFrame frame = GuiActionRunner.execute(() -> (JFrame) WindowOpener.open(MainFrame.class, true));
        window = new FrameFixture(robot, frame);
        javax.swing.JTabbedPane tabs = window.tabbedPane().target();
        GuiActionRunner.execute(() -> tabs.setSelectedIndex(tabs.indexOfTab(tab)));
    }

    @AfterEach
    void stop() {
        if (window != null) window.cleanUp();
        DbQuery.close();
    }

    /**
     * Runs the insert, then returns MAX(ID) of the table named by the SQL's third word. The
     * statement must therefore begin with INSERT INTO, the table name and a space. The result is
     * the newest row's id, not a value the insert reported.
     */
    static int insert(String sql, Object... params) {
        new DbQuery().execute(sql, params);
        DbQuery q = new DbQuery();
        q.execute("SELECT MAX(ID) AS ID FROM " + sql.split(" ")[2]);
        q.next();
        return q.getInt("ID");
    }

    /** A member paying by debit, registered a year ago, expiring in 30 days. */
    static int member(String company, String name, String serial) {
        Calendar registered = Calendar.getInstance();
        registered.add(Calendar.YEAR, -1);
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_MONTH, 30);
        // The mail address is made from the lower-cased name, and serial may be null. The amount
        // is 60, and NICHT_ABBUCHEN and GESPERRT both start at 0.
        return insert("INSERT INTO updateclub (FIRMA, NAME, VORNAME, STRASSE, PLZ, ORT, LAND, MAIL, IBAN, BIC, SERIAL, "
                + "DATUM_REGISTER, DATUM_ABLAUF, BETRAG, NICHT_ABBUCHEN, GESPERRT) VALUES (?, ?, 'Hans', 'Weg 1', '12345', "
                + "'Ort', 'Deutschland', ?, 'DE02120300000000202051', 'BYLADEM1001', ?, ?, ?, 60, 0, 0)",
                company, name, name.toLowerCase() + "@example.org", serial, registered, expiry);
    }

    static UpdateClubCustomer load(int id) {
        return UpdateClubCustomer.findById(id);
    }

    /** The text field that follows the label in its form. */
    JTextComponentFixture field(AbstractContainerFixture<?, ?, ?> in, String label) {
        // Only showing labels match (the true flag), so a label on a hidden tab is not found.
        JLabel l = robot.finder().find(in.target(), new GenericTypeMatcher<JLabel>(JLabel.class, true) {
            @Override
            protected boolean isMatching(JLabel c) {
                return label.equals(c.getText());
            }
        });
        Container parent = l.getParent();
        // The loop stops before the last child, so a label with nothing after it ends in
        // IllegalStateException.
        for (int i = 0; i < parent.getComponentCount() - 1; i++) {
            if (parent.getComponent(i) == l) return new JTextComponentFixture(robot, (JTextComponent) parent.getComponent(i + 1));
        }
        throw new IllegalStateException(label);
    }

    /** Sets a form field's text directly (dialogs under Xvfb do not always get the focus). */
    void fill(AbstractContainerFixture<?, ?, ?> in, String label, String text) {
        JTextComponent c = field(in, label).target();
        GuiActionRunner.execute(() -> c.setText(text));
    }

    /** Sets the filter field's text and presses Enter in it (its action, in the event thread). */
    void enter(String label, String text) {
        // postActionEvent fires the field's action listeners as Enter would, so the filter reruns
        // with this text.
        javax.swing.JTextField f = (javax.swing.JTextField) field(window, label).target();
        GuiActionRunner.execute(() -> {
            f.setText(text);
            f.postActionEvent();
        });
    }

    void select(int... rows) {
        // window.table() expects exactly one table in the frame, as on the Verwaltung tab.
        Gui.select(window.table().target(), rows);
    }

    /** Chooses the item in the combo box whose first item is given, in the event thread. */
    void choose(String firstItem, String item) {
        JComboBox box = combo(firstItem).target();
        // Set on the event thread. setSelectedItem fires the box's listeners as a user's choice
        // would.
        GuiActionRunner.execute(() -> box.setSelectedItem(item));
    }

    JTableFixture table(String firstColumn) {
        // Picks among several tables by the name of their first column, such as datum_register for
        // the orders and BEZEICHNUNG for their rows.
        return window.table(new GenericTypeMatcher<JXTable>(JXTable.class, true) {
            @Override
            protected boolean isMatching(JXTable t) {
                return t.getColumnCount() > 0 && t.getColumnName(0).equals(firstColumn);
            }
        });
    }

    JComboBoxFixture combo(String firstItem) {
        return window.comboBox(new GenericTypeMatcher<JComboBox>(JComboBox.class, true) {
            @Override
            protected boolean isMatching(JComboBox c) {
                return c.getItemCount() > 0 && c.getItemAt(0).equals(firstItem);
            }
        });
    }

    void click(String button) {
        Gui.press(window, button);
    }

    static void press(AbstractContainerFixture<?, ?, ?> in, String button) {
        Gui.press(in, button);
    }

    void choose(File file) {
        Gui.choose(robot, file);
    }

    void answer(String prefix, Function<JOptionPaneFixture, JButtonFixture> button) {
        Gui.answer(robot, prefix, button);
    }

    JOptionPaneFixture pane(String prefix) {
        return Gui.pane(robot, prefix);
    }

    DialogFixture dialog() {
        // Finds any showing dialog within five seconds, whatever its title. The editor tests check
        // the title themselves.
        return WindowFinder.findDialog(new GenericTypeMatcher<javax.swing.JDialog>(javax.swing.JDialog.class, true) {
            @Override
            protected boolean isMatching(javax.swing.JDialog d) {
                return d.isShowing();
            }
        }).withTimeout(5000).using(robot);
    }

    @Test
    void a1OrdersListTheirRowsAndACellIsEdited() {
        // insert returns each new order's id. The sub-rows are linked by it: one row to the first
        // order and two to the second.
        int first = insert("INSERT INTO shop_bestellung (FIRMA, NAME) VALUES ('Alpha', 'Meier')");
        int second = insert("INSERT INTO shop_bestellung (FIRMA, NAME) VALUES ('Beta', 'Schulz')");
        insert("INSERT INTO shop_angebote_sub (ID_ANGEBOT, BEZEICHNUNG, VERSION) VALUES (?, 'Update', '2.8')", first);
        insert("INSERT INTO shop_angebote_sub (ID_ANGEBOT, BEZEICHNUNG, VERSION) VALUES (?, 'Modul', '2.8.1')", second);
        insert("INSERT INTO shop_angebote_sub (ID_ANGEBOT, BEZEICHNUNG, VERSION) VALUES (?, 'Netzwerk', '2.8.1')", second);
        open("Shop-Bestellungen");
        JTableFixture orders = table("datum_register");
        orders.requireRowCount(2);
        // Selecting the second order lists its two rows. The version of the first of them, 2.8.1,
        // is in column 2.
        Gui.select(orders.target(), 1);
        JTableFixture rows = table("BEZEICHNUNG");
        rows.requireRowCount(2);
        rows.requireCellValue(TableCell.row(0).column(2), "2.8.1");
        // A double-click on a name cell asks for a new value.
        Gui.doubleClick(rows.target(), 1, 0);
        Gui.input(robot, "Wert ändern", "Netzwerk 4");
        answer("Wert ändern", JOptionPaneFixture::okButton);
        // The new text shows in the table and is written to the database for the second order's
        // row.
        eventually(() -> rows.requireCellValue(TableCell.row(1).column(0), "Netzwerk 4"));
        DbQuery q = new DbQuery();
        q.execute("SELECT COUNT(*) AS N FROM shop_angebote_sub WHERE BEZEICHNUNG='Netzwerk 4' AND ID_ANGEBOT=?", second);
        q.next();
        assertEquals(1, q.getInt("N"));
    }

    @Test
    void a2OffersListTheirRows() {
        int offer = insert("INSERT INTO shop_angebote (TITEL, BESCHREIBUNG) VALUES ('Paket', 'Faktura mit Modulen')");
        insert("INSERT INTO shop_angebote_sub (ID_ANGEBOT, BEZEICHNUNG, PREIS) VALUES (?, 'Faktura', 49.5)", offer);
        open("Shop-Angebote");
        Gui.select(table("TITEL").requireRowCount(1).target(), 0);
        JTableFixture rows = table("BEZEICHNUNG");
        rows.requireRowCount(1);
        // The price 49.5 is shown with a decimal comma and two places, as 49,50.
        rows.requireCellValue(TableCell.row(0).column(3), "49,50");
    }

    @Test
    void a3EveryFilterNarrowsTheMemberList() {
        int meier = member("Alpha GmbH", "Meier", "ABCD1234EFGH5678");
        member("Beta AG", "Schulz", "ZZZZ1234EFGH5678");
        int locked = member("Gamma", "Lehmann", null);
        // GESPERRT 1 locks this member, NICHT_ABBUCHEN 2 keeps it out of the Lastschrift choice,
        // and its invoice number Re7 is what the Re-Nr. filter finds.
        new DbQuery().execute("UPDATE updateclub SET GESPERRT=1, NICHT_ABBUCHEN=2, RECHNUNGSNR='Re7' WHERE ID=?", locked);
        open("Verwaltung");
        JLabel count = window.label(new GenericTypeMatcher<JLabel>(JLabel.class, true) {
            @Override
            protected boolean isMatching(JLabel l) {
                return l.getText().contains("Datens");
            }
        }).target();
        // The default filter leaves out the locked member, so two of the three rows show.
        assertEquals("2 Datensätze (0 ausgewählt)", count.getText());
        // The search ignores case, so alpha finds Alpha GmbH.
        enter("Suche", "alpha");
        window.table().requireRowCount(1);
        // fill clears a filter without running it. The next enter runs the list with both the
        // cleared field and the new value.
        fill(window, "Suche", "");
        // A serial prefix with a dash matches the stored serial, which has no dashes.
        enter("Serial", "ABCD-1234");
        window.table().requireRowCount(1);
        select(0);
        // The counter follows the selection: one row shown, one selected.
        assertEquals("1 Datensätze (1 ausgewählt)", count.getText());
        fill(window, "Serial", "");
        enter("ID", "" + meier);
        window.table().requireRowCount(1);
        fill(window, "ID", "");
        // Switching the state box (first item nur aktive) to locked members lets the Re-Nr. filter
        // find Gamma.
        choose("nur aktive", "nur gesperrte");
        enter("Re-Nr.", "Re7");
        window.table().requireRowCount(1).requireCellValue(TableCell.row(0).column(1), "Gamma");
        // Restricting the payment box (first item alle) to Lastschrift leaves no rows once the
        // list is refreshed, because Gamma's NICHT_ABBUCHEN is 2.
        choose("alle", "Lastschrift");
        click("Aktualisieren");
        eventually(() -> window.table().requireRowCount(0));
    }

    @Test
    void a4NewMemberIsSavedShownAndEdited() {
        open("Verwaltung");
        click("Neu");
        DialogFixture editor = dialog();
        assertEquals("Neues Mitglied", editor.target().getTitle());
        fill(editor, "Name", "Neumann");
        // With only a name filled in, saving is refused with a message.
        press(editor, "Speichern");
        answer("Die Daten können nicht gespeichert werden", JOptionPaneFixture::okButton);
        fill(editor, "Straße", "Weg 2");
        fill(editor, "PLZ", "10115");
        fill(editor, "Ort", "Berlin");
        fill(editor, "E-Mail", "neu@example.org");
        fill(editor, "IBAN", "DE02 1203 0000 0000 2020 51");
        fill(editor, "BIC", "BYLADEM1001");
        press(editor, "Speichern");
        // After saving, the new member is listed and selected.
        eventually(() -> window.table().requireRowCount(1).requireSelectedRows(0));
        // Id 1 is the first row in the fresh database. The registration date is set to today on
        // saving.
        UpdateClubCustomer saved = (UpdateClubCustomer) UpdateClubCustomer.loadByIds(new ArrayList<>(List.of(1))).get(0);
        assertEquals("Neumann", saved.name);
        assertTrue(AppUtil.sameDay(Calendar.getInstance(), saved.registrationDate));

        // A double-click on a row opens the same editor for that member.
        Gui.doubleClick(window.table().target(), 0, 2);
        DialogFixture edit = dialog();
        fill(edit, "Firma", "Neu GmbH");
        press(edit, "Speichern");
        eventually(() -> window.table().requireCellValue(TableCell.row(0).column(1), "Neu GmbH"));
    }

    @Test
    void a5DeleteAfterConfirmation() {
        int id = member("Alpha", "Meier", null);
        open("Verwaltung");
        select(0);
        click("Löschen");
        // The confirmation names company and member, and cancelling keeps the row.
        answer("Alpha / Meier", JOptionPaneFixture::cancelButton);
        eventually(() -> assertTrue(load(id) != null));
        click("Löschen");
        answer("Alpha / Meier", JOptionPaneFixture::okButton);
        eventually(() -> assertNull(load(id)));
        eventually(() -> window.table().requireRowCount(0));
    }

    static void senderAccount(StubServers servers) {
        // A sender account pointing at the local SMTP port, so mail sent by the program shows up
        // in servers.getReceivedMails().
        new DbQuery().execute("INSERT INTO mail_account (NAME, MAIL, SMTP_HOST, SMTP_PORT) VALUES ('Verwaltung', "
                + "'info@vendor.example', '127.0.0.1', ?)", servers.getSmtpPort());
    }

    /**
     * Reads one column of a member row as the driver returns it. The tests below compare it with
     * an Integer for flags and a BigDecimal for STEUERSATZ.
     */
    static Object value(String column, int id) {
        DbQuery q = new DbQuery();
        q.execute("SELECT " + column + " FROM updateclub WHERE ID=?", id);
        q.next();
        return q.getObject(column);
    }

    @Test
    void a6LockOneWithMailOrSeveralAtOnce() throws Exception {
        StubServers servers = new StubServers(0, 0, 0);
        try {
            senderAccount(servers);
            int one = member("Alpha", "Meier", null);
            int two = member("Beta", "Schulz", null);
            int three = member("Gamma", "Lehmann", null);
            open("Verwaltung");
            select(0);
            click("Sperren");
            // Three panes follow: confirm the member, decline locking at once, then agree to the
            // mail. The member is still locked, and one mail with this subject goes out.
            answer("Alpha / Meier", JOptionPaneFixture::okButton);
            answer("Soll der Kunde ab sofort gesperrt werden?", JOptionPaneFixture::cancelButton);
            answer("Mailbestätigung versenden?", JOptionPaneFixture::okButton);
            eventually(() -> assertEquals(1, value("GESPERRT", one)));
            eventually(() -> assertEquals(1, servers.getReceivedMails().length));
            assertEquals("Kuendigung Updateclub", servers.getReceivedMails()[0].getSubject());

            // The locked member drops out of the list, leaving the other two.
            window.table().requireRowCount(2);
            select(0, 1);
            click("Sperren");
            // Locking several members asks once for all of them, then shows a pane starting with
            // the UPDATE statement.
            answer("Wirklich 2 Kunden sperren?", JOptionPaneFixture::okButton);
            answer("UPDATE updateclub SET GESPERRT=1", JOptionPaneFixture::okButton);
            eventually(() -> assertEquals(1, value("GESPERRT", two)));
            eventually(() -> assertEquals(1, value("GESPERRT", three)));
        } finally {
            servers.stop();
        }
    }

    @Test
    void a7ExtendByOneYearRetroactivelyOrFromToday() {
        int soon = member("Alpha", "Meier", null);
        int expired = member("Beta", "Schulz", null);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -10);
        // Sets this member's expiry to ten days ago.
        new DbQuery().execute("UPDATE updateclub SET DATUM_ABLAUF=? WHERE ID=?", past, expired);
        Calendar soonExpiry = load(soon).expiryDate;
        open("Verwaltung");
        select(0);
        click("Verlängern");
        // For a member still inside the term, extending adds one year to the old expiry.
        answer("Alpha / Meier", JOptionPaneFixture::yesButton);
        eventually(() -> assertEquals(AppUtil.formatDate(Tools.date.DateUtils.add(soonExpiry, 1, Calendar.YEAR)), AppUtil.formatDate(load(soon).expiryDate)));
        select(1);
        click("Verlängern");
        // For the expired member, rückwirkend counts the year from the old expiry ten days back,
        // so the new expiry is that date plus one year. The extension date is set to today.
        answer("Beta / Schulz", p -> p.buttonWithText("rückwirkend"));
        eventually(() -> assertEquals(AppUtil.formatDate(Tools.date.DateUtils.add(past, 1, Calendar.YEAR)), AppUtil.formatDate(load(expired).expiryDate)));
        eventually(() -> assertTrue(AppUtil.sameDay(Calendar.getInstance(), load(expired).extensionDate)));
    }

    @Test
    void a8ToggleNoDebit() {
        int id = member("Alpha", "Meier", null);
        open("Verwaltung");
        select(0);
        click("Nicht abbuchen");
        answer("Alpha / Meier", JOptionPaneFixture::yesButton);
        // Each toggle asks first. The second pane, shown while the flag is 1, mentions the status
        // that would end.
        eventually(() -> assertEquals(1, value("NICHT_ABBUCHEN", id)));
        select(0);
        click("Nicht abbuchen");
        pane("Alpha / Meier").requireMessage(java.util.regex.Pattern.compile(".*Status 'nicht abbuchen'.*", java.util.regex.Pattern.DOTALL));
        answer("Alpha / Meier", JOptionPaneFixture::yesButton);
        eventually(() -> assertEquals(0, value("NICHT_ABBUCHEN", id)));
    }

    @Test
    void a9SumCountAndAverage() {
        member("Alpha", "Meier", null);
        int two = member("Beta", "Schulz", null);
        member("Gamma", "Lehmann", null);
        new DbQuery().execute("UPDATE updateclub SET BETRAG=40 WHERE ID=?", two);
        open("Verwaltung");
        click("Summe");
        // Worked: 60 + 40 + 60 = 160 over 3 members, an average of 53,33, all in German number
        // format.
        answer("Anzahl: 3\nSumme: 160,00\nDurchschnitt: 53,33", JOptionPaneFixture::okButton);
        select(0, 1);
        click("Summe");
        // With two rows selected, only those count: 60 + 40 = 100, an average of 50,00.
        answer("Anzahl: 2\nSumme: 100,00\nDurchschnitt: 50,00", JOptionPaneFixture::okButton);
        enter("Suche", "niemand");
        window.table().requireRowCount(0);
        click("Summe");
        // An empty list gives zeros for all three values without an error. The pane is only waited
        // for, not answered.
        pane("Anzahl: 0\nSumme: 0,00\nDurchschnitt: 0,00");
    }

    @Test
    void a10CheckShowsTheFaults() {
        int id = member("Alpha", "Meier", null);
        // A broken mail address and a too-short IBAN each give one fault line under the member's
        // heading.
        new DbQuery().execute("UPDATE updateclub SET MAIL='kaputt', IBAN='DE00' WHERE ID=?", id);
        open("Verwaltung");
        select(0);
        click("Prüfen");
        // The warning starts with company / name, first name, then lists the faults.
        String text = pane("Alpha / Meier").requireWarningMessage().target().getMessage().toString();
        assertTrue(text.startsWith("Alpha / Meier, Hans"), text);
        assertTrue(text.endsWith("E-Mail-Adresse ist fehlerhaft\nIBAN hat nicht das richtige Format"), text);
    }

    @Test
    void a11InvoicesAreGeneratedAndMailed() throws Exception {
        StubServers servers = new StubServers(0, 0, 0);
        try {
            senderAccount(servers);
            int id = member("Alpha", "Meier", "ABCD1234EFGH5678");
            open("Verwaltung");
            select(0);
            click("Generieren");
            // Generating sends the invoice by mail, then asks for the invoices to be uploaded.
            answer("Rechnungen sollten jetzt auf den Server hochgeladen werden.", JOptionPaneFixture::okButton);
            eventually(() -> assertEquals(1, servers.getReceivedMails().length));
            jakarta.mail.internet.MimeMultipart parts = (jakarta.mail.internet.MimeMultipart) servers.getReceivedMails()[0].getContent();
            // The attachment is named after the invoice number, the same value
            // DocumentNumber.format gives for Re1407### and 1 in MemberRulesTest. The text part
            // carries the member number.
            assertEquals("Re1407001.pdf", parts.getBodyPart(1).getFileName());
            assertTrue(parts.getBodyPart(0).getContent().toString().contains("Mitglieds-Nr.: " + id));
            // The member pays by debit, so the invoice status becomes SEPA pending, and a tax rate
            // of 19.00 is stored.
            eventually(() -> assertEquals(UpdateClubCustomer.statusSepaPending, value("RECHNUNG_STATUS", id)));
            assertEquals("Re1407001", value("RECHNUNGSNR", id));
            assertEquals(new java.math.BigDecimal("19.00"), value("STEUERSATZ", id));
        } finally {
            servers.stop();
        }
    }

    @Test
    void a12ExportWritesTheInvoices() throws Exception {
        int id = member("Alpha", "Meier", null);
        // Only this member has an invoice number, so of the two selected rows, one is exported.
        new DbQuery().execute("UPDATE updateclub SET RECHNUNGSNR='Re7', DATUM_RECHNUNG=DATE '2014-07-01', STEUERSATZ=19 WHERE ID=?", id);
        member("Beta", "Schulz", null);
        open("Verwaltung");
        select(0, 1);
        click("Export");
        File csv = new File(dir, "rechnungen.csv");
        choose(csv);
        answer("1 Rechnungen exportiert", JOptionPaneFixture::okButton);
        // Worked: the tax is contained in the 60,00, so 60 − 60 / 1.19 = 60 − 50.42 = 9,58.
        assertEquals(List.of("Rechnungsnr;Rechnungsdatum;Mitglieds-Nr;Name;Betrag;Steuersatz;MwSt;Zahlungsart;Status",
                "Re7;01.07.2014;" + id + ";Alpha / Meier, Hans;60,00;19;9,58;Lastschrift;OK"), java.nio.file.Files.readAllLines(csv.toPath()));
    }

    @Test
    void a13SepaFileForTheDebitMembers() throws Exception {
        int debit = member("Alpha", "Meier", null);
        int transfer = member("Beta", "Schulz", null);
        // NICHT_ABBUCHEN 1 keeps this member out of the debit file.
        new DbQuery().execute("UPDATE updateclub SET NICHT_ABBUCHEN=1 WHERE ID=?", transfer);
        open("Verwaltung");
        select(0, 1);
        javax.swing.JCheckBox makeSepa = window.checkBox().target();
        // The check box is ticked on the event thread before the file is made.
        GuiActionRunner.execute(() -> makeSepa.doClick());
        click("SEPA-Datei erstellen");
        File xml = new File(dir, "sepa.xml");
        choose(xml);
        // One debit of 60,00 € is reported, so the second member was left out.
        answer("1 Lastschriften über 60,00 €", JOptionPaneFixture::okButton);
        String text = java.nio.file.Files.readString(xml.toPath());
        assertTrue(text.contains("<NbOfTxs>1</NbOfTxs><CtrlSum>60.00</CtrlSum>"), text);
        // The mandate id is UC followed by the member id.
        assertTrue(text.contains("<InstdAmt Ccy=\"EUR\">60.00</InstdAmt><DrctDbtTx><MndtRltdInf><MndtId>UC" + debit), text);
        assertTrue(text.contains("<IBAN>DE02120300000000202051</IBAN>"), text);
        // A CSV is written next to the XML. The debit date is stored for the member in the file,
        // not for the one left out.
        assertTrue(new File(dir, "sepa.csv").isFile());
        assertTrue(value("ABBUCHUNG", debit) != null);
        assertNull(value("ABBUCHUNG", transfer));
    }

    @Test
    void a14EditTemplateOpensTheInvoiceTemplate() throws Exception {
        File log = new File(System.getenv("OPENED_LOG"));
        log.delete();
        open("Verwaltung");
        click("Edit Template");
        // Waits for a log entry ending with the template's path under admin.
        eventually(() -> assertTrue(log.isFile() && readLog(log).endsWith("admin/Rechnung Updateclub.odt")));
    }

    static String readLog(File log) {
        try {
            return java.nio.file.Files.readString(log.toPath()).trim();
        } catch (java.io.IOException e) {
            // An unreadable log reads as empty, so eventually keeps polling instead of failing.
            return "";
        }
    }

    @Test
    void a15RenewalListsExtendLockAndReconcile() throws Exception {
        // Epsilon gets no debit date below and stays off the renewal list.
        int[] ids = {member("Alpha", "A", null), member("Beta", "B", null), member("Gamma", "C", null), member("Delta", "D", null)};
        member("Epsilon", "E", null);
        // Member i gets today's debit date, IBAN DE0i and BIC BICi, so Beta has DE01/BIC1 and
        // Gamma has DE02/BIC2.
        for (int i = 0; i < ids.length; i++) {
            new DbQuery().execute("UPDATE updateclub SET ABBUCHUNG=CURRENT_DATE, IBAN=?, BIC=? WHERE ID=?", "DE0" + i, "BIC" + i, ids[i]);
        }
        Calendar expiry = load(ids[0]).expiryDate;
        // The renewal tab's title is HTML with a line break and must be given exactly.
        open("<html>Mitgliedschaft<br>verlängern</html>");
        click("Aktualisieren");
        // The left list is the one holding the four debited members. The right list is any other
        // list found.
        org.assertj.swing.fixture.JListFixture left = window.list(new GenericTypeMatcher<javax.swing.JList>(javax.swing.JList.class, true) {
            @Override
            protected boolean isMatching(javax.swing.JList l) {
                return l.getModel().getSize() == 4;
            }
        });
        javax.swing.JList right = robot.finder().find(new GenericTypeMatcher<javax.swing.JList>(javax.swing.JList.class, true) {
            @Override
            protected boolean isMatching(javax.swing.JList l) {
                return l != left.target();
            }
        });
        // A double-click adds Alpha to the right list.
        Gui.doubleClick(left.target(), 0, 0);
        eventually(() -> assertEquals(1, right.getModel().getSize()));
        click("Verlängern");
        // Extending the one member in the right list adds a year to its expiry and clears its
        // debit date.
        answer("Es befinden sich 1 Kunden", JOptionPaneFixture::okButton);
        answer("Es wurden 1 Kunden bearbeitet.", JOptionPaneFixture::okButton);
        eventually(() -> assertEquals(AppUtil.formatDate(Tools.date.DateUtils.add(expiry, 1, Calendar.YEAR)), AppUtil.formatDate(load(ids[0]).expiryDate)));
        assertNull(value("ABBUCHUNG", ids[0]));

        // Locking from the list: confirm, decline locking at once, send no mail. Delta is locked
        // all the same.
        Gui.select(left, "Delta / D, Hans");
        click("Sperren");
        answer("Delta / D", JOptionPaneFixture::okButton);
        answer("Soll der Kunde ab sofort gesperrt werden?", JOptionPaneFixture::cancelButton);
        answer("Mailbestätigung versenden?", JOptionPaneFixture::cancelButton);
        eventually(() -> assertEquals(1, value("GESPERRT", ids[3])));

        File csv = new File(dir, "auszug.csv");
        // The statement is written as ISO-8859-1 with ; separators. It holds a credit of 60,00 on
        // B's IBAN and BIC and a return debit of −63,00 on C's.
        java.nio.file.Files.writeString(csv.toPath(), "Tag;Valuta;Art;Name;Zweck;Konto;IBAN;BIC;Betrag\n"
                + "01.08.;01.08.;Gutschrift;B;Updateclub;1;DE01;BIC1;60,00\n"
                + "02.08.;02.08.;Ruecklastschrift;C;Updateclub;2;DE02;BIC2;-63,00\n", java.nio.charset.StandardCharsets.ISO_8859_1);
        click("Kontoauszug abgleichen");
        choose(csv);
        // The return debit asks about Gamma, then locks it, marks its invoice SEPA failed, and
        // appends the amount and purpose to its remarks.
        answer("Gamma / C", JOptionPaneFixture::okButton);
        eventually(() -> assertEquals(1, value("GESPERRT", ids[2])));
        assertEquals(UpdateClubCustomer.statusSepaFailed, value("RECHNUNG_STATUS", ids[2]));
        assertTrue(load(ids[2]).remarks.endsWith("Rueckbuchung: -63,00 Updateclub"), load(ids[2]).remarks);
        // The credit clears Beta's debit date and extends its expiry past the old date.
        assertNull(value("ABBUCHUNG", ids[1]));
        assertTrue(load(ids[1]).expiryDate.after(expiry));
        // All four have left the list: Alpha extended, Delta locked, Beta paid and Gamma locked.
        eventually(() -> assertEquals(0, left.target().getModel().getSize()));
    }
}
