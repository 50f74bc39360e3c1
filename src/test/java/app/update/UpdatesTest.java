/*
 * Exercises the update dialog and the update check. The program's HTTP and HTTPS traffic is routed
 * through proxy settings to local servers, which answer version, registration, invoice and payment
 * requests. Before each test the installation is set up, the servers are started and the serial is
 * stored. After each test the windows, robot, servers and database are released. The tests run in
 * name order and cover the dialog's labels, its text dialogs, registration, switching serials, the
 * auto-check setting, downloading an update, fetching invoices, and the checker's public calls,
 * including version comparison and booking lines.
 */
package app.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Gui.answer;
import static support.Gui.eventually;
import static support.Gui.press;

import Control.Main;
import Control.db.DbQuery;
import Control.db.DbSettings;

import Tools.util.CheckResult;

import app.model.ModuleLicense;
import app.serial.UpdateClubCustomer;
import app.update2.UpdateDialog;
import app.util.AppUtil;

import core.finance.accounts.Booking;

import gui.WindowOpener;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import stubs.StubServers;

/** B1 to B8: the update dialog and the update check against the running update-server stand-in. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class UpdatesTest {
    /**
     * The serial stored before each test. The dialog shows it grouped as ABCD-1234-EFGH-5678, and
     * the local servers record registrations and payment under it.
     */
    static final String SERIAL = "ABCD1234EFGH5678";
    @TempDir
    File dir;
    File install;
    StubServers servers;
    Robot robot;
    FrameFixture window;

    @BeforeEach
    void start() throws Exception {
        install = support.TestInstall.start(dir, "Updateclub");
        servers = new StubServers(0, 0, 0);
        // Both proxies point at the local servers, so requests to a named host, as in b5, also
        // reach them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servers.getHttpPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(servers.getTlsPort()));
        // Stored in the database so that the dialog shows this serial and the update requests are
        // made for it.
        AppUtil.storeSerial(Main.getDb(), SERIAL, null);
        robot = BasicRobot.robotWithNewAwtHierarchy();
    }

    @AfterEach
    void stop() {
        if (window != null) window.cleanUp();
        robot.cleanUp();
        servers.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("https.proxyHost");
        DbQuery.close();
    }

    void open() {
        // The update dialog is opened on the event thread and is a JFrame, not a JDialog.
        JFrame frame = GuiActionRunner.execute(() -> (JFrame) WindowOpener.open(UpdateDialog.class, true));
        window = new FrameFixture(robot, frame);
    }

    /**
     * Returns the whole text of the showing label that starts with the prefix, so assertions can
     * check the part after it. Labels without text are skipped.
     */
    String label(String start) {
        return window.label(new GenericTypeMatcher<JLabel>(JLabel.class, true) {
            @Override
            protected boolean isMatching(JLabel l) {
                return l.getText() != null && l.getText().startsWith(start);
            }
        }).target().getText();
    }

    void register() {
        // Payment method 1 needs no bank data, so name, address and mail are enough for
        // registerUpdate to report no errors.
        UpdateClubCustomer c = new UpdateClubCustomer();
        c.name = "Meier";
        c.street = "Weg 1";
        c.zip = "12345";
        c.city = "Ort";
        c.email = "m@example.org";
        c.paymentMethod = 1;
        assertFalse(c.registerUpdate().hasErrors());
    }

    DialogFixture dialog(String title) {
        return support.Gui.dialog(robot, title);
    }

    @Test
    void b1StatusIsShownAndReread() {
        open();
        assertEquals("Eine neuere Version ist verf\u00fcgbar (2.3.7).", label("Eine neuere"));
        assertEquals("Nicht angemeldet", label("Nicht angemeldet"));
        assertEquals("ABCD-1234-EFGH-5678", label("ABCD-"));
        // The settings reset button exists but stays hidden here.
        assertFalse(window.button(org.assertj.swing.core.matcher.JButtonMatcher.withText("Delete Settings")).target().isVisible());
        // The registration shows in the dialog only after the status is checked again, and that
        // recheck first tells of the new invoice.
        register();
        press(window, "Status erneut pr\u00fcfen");
        answer(robot, "Es ist eine neue Rechnung", p -> p.buttonWithText("Sp\u00e4ter erinnern"));
        eventually(() -> assertTrue(label("Updateclub").startsWith("Updateclub aktiv bis ")));
        assertTrue(label("Letzte Rechnung").startsWith("Letzte Rechnung: UC-1 vom "));
        // With payment method 1 the invoice waits for incoming payment, and fetching the invoice
        // is enabled.
        assertEquals("Rechnungs-Status: Warten auf Zahlungseingang", label("Rechnungs-Status"));
        assertTrue(window.button(org.assertj.swing.core.matcher.JButtonMatcher.withText("Rechnung abrufen")).target().isEnabled());
    }

    @Test
    void b2ChangesAndTermsInATextDialog() {
        open();
        press(window, "Liste der \u00c4nderungen anzeigen");
        DialogFixture changes = dialog("Wesentliche \u00c4nderungen");
        // Each button opens its own text dialog. The change list is closed before the terms are
        // opened.
        assertTrue(changes.textBox().text().startsWith("Version 2.9.0"));
        press(changes, "Schlie\u00dfen");
        press(window, "Vertragsbedingungen einsehen");
        assertTrue(dialog("Bedingungen Updateclub").textBox().text().contains("betraegt 60,00 EUR"));
    }

    @Test
    void b3RegistrationFormRegistersTheMember() {
        open();
        press(window, "Zur Anmeldung");
        DialogFixture form = dialog("Anmeldung zum Updateclub");
        // Sending stays disabled until the form's check box is ticked.
        assertFalse(form.button(org.assertj.swing.core.matcher.JButtonMatcher.withText("Anmelden")).target().isEnabled());
        GuiActionRunner.execute(() -> form.checkBox().target().doClick());
        press(form, "Anmelden");
        // An empty form is refused with a pane before anything reaches the server.
        answer(robot, "Registrierungsdaten unvollst\u00e4ndig", JOptionPaneFixture::okButton);
        String[][] values = {{"Name", "Meier"}, {"Stra\u00dfe", "Weg 1"}, {"PLZ", "12345"}, {"Ort", "Ort"},
            {"E-Mail", "m@example.org"}, {"BLZ", "12030000"}, {"Konto-Nr.", "202051"}};
        for (String[] v : values) {
            GuiActionRunner.execute(() -> field(form, v[0]).setText(v[1]));
        }
        press(form, "IBAN/BIC ermitteln");
        // The BIC for bank code 12030000 is the same one that MemberFormat.bicFromBankCode returns
        // for it.
        eventually(() -> assertEquals("BYLADEM1001", field(form, "BIC").getText()));
        // After the first, refused attempt, the send button is pressed by this label.
        press(form, "Erneut senden");
        answer(robot, "Die Anmeldung zum Updateclub wurde \u00fcbermittelt.", JOptionPaneFixture::okButton);
        answer(robot, "Es ist eine neue Rechnung", p -> p.buttonWithText("Sp\u00e4ter erinnern"));
        // The server receives the IBAN built from bank code and account, the same value
        // MemberFormat.buildIban gives for them.
        eventually(() -> assertEquals("DE02120300000000202051", servers.getRegistrations().get(SERIAL).get("iban")));
        eventually(() -> assertTrue(label("Updateclub").startsWith("Updateclub aktiv bis ")));
    }

    /**
     * Finds the label by its exact text and returns the component right after it in the same
     * container, so the form must place each field directly after its label. IllegalStateException
     * means the label was not found among its parent's children.
     */
    javax.swing.JTextField field(DialogFixture in, String label) {
        JLabel l = robot.finder().find(in.target(), new GenericTypeMatcher<JLabel>(JLabel.class) {
            @Override
            protected boolean isMatching(JLabel c) {
                return label.equals(c.getText());
            }
        });
        java.awt.Container p = l.getParent();
        for (int i = 0; i < p.getComponentCount(); i++) {
            if (p.getComponent(i) == l) return (javax.swing.JTextField) p.getComponent(i + 1);
        }
        throw new IllegalStateException(label);
    }

    @Test
    void b4OtherSerialIsCheckedAndDebugSetsSerialAndVersion() {
        open();
        press(window, "andere Serien-Nr. verwenden");
        // A serial the server does not confirm is rejected, and the stored serial stays.
        support.Gui.input(robot, "Andere Serial eingeben", "ZZZZ-1111-2222-3333");
        answer(robot, "Andere Serial eingeben", JOptionPaneFixture::okButton);
        answer(robot, "G\u00fcltigkeit der Serien-Nr. konnte nicht best\u00e4tigt werden.", JOptionPaneFixture::okButton);
        assertEquals(SERIAL, AppUtil.currentSerial());
        press(window, "andere Serien-Nr. verwenden");
        // The word debug opens a second prompt prefilled with serial and version, which is 2.3.6
        // here.
        support.Gui.input(robot, "Andere Serial eingeben", "debug");
        answer(robot, "Andere Serial eingeben", JOptionPaneFixture::okButton);
        JOptionPaneFixture debug = support.Gui.pane(robot, "Serial / Versions-Nr. eingeben:");
        assertEquals(SERIAL + "/2.3.6", debug.textBox().text());
        // Serial and version are given together, separated by a slash. 2.3.7 matches the newer
        // version announced in b1, so the dialog then reports the latest version.
        support.Gui.input(robot, "Serial / Versions-Nr. eingeben:", "QQQQ1111222233334444/2.3.7");
        answer(robot, "Serial / Versions-Nr. eingeben:", JOptionPaneFixture::okButton);
        eventually(() -> assertEquals("QQQQ1111222233334444", AppUtil.currentSerial()));
        eventually(() -> assertEquals("Sie verwenden die aktuellste Version", label("Sie verwenden")));
    }

    @Test
    void b5AutoCheckIsStored() throws Exception {
        register();
        // the member has fetched the invoice: no notice of it
        new java.net.URL("http://update.vendor.example/dlDoc.php?serial=" + SERIAL).openStream().close();
        open();
        // The auto-check box starts ticked.
        assertTrue(window.checkBox().target().isSelected());
        GuiActionRunner.execute(() -> window.checkBox().target().doClick());
        // Reading with a default of true proves that the click stored a false; if nothing had been
        // stored, the default would come back.
        assertFalse(DbSettings.getBoolean("AutoCheckForUpdates", true));
    }

    @Test
    void b6PaidMemberDownloadsAndInstallsTheUpdate() {
        // A final array, so the anonymous security manager can record the exit.
        final boolean[] exited = {false};
        SecurityManager previous = System.getSecurityManager();
        String classPath = System.getProperty("java.class.path");
        // Allows every permission except exiting. System.exit then throws instead of ending the
        // JVM, and the flag records that the program tried to exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit");
            }
        });
        try {
            // Marked paid on the server, so the notice offers the download.
            servers.markPaid(SERIAL);
            // the program's main window shows; opening the update dialog checks for updates
            window = new FrameFixture(robot, GuiActionRunner.execute(() -> new JFrame("Programm")));
            window.show();
            // Queued on the event thread so that the test thread can find and answer the notice it
            // raises.
            javax.swing.SwingUtilities.invokeLater(() -> WindowOpener.open(UpdateDialog.class, true));
            DialogFixture notice = dialog("Eine neuere Programm-Version ist verf\u00fcgbar (2.9.0)");
            assertTrue(notice.textBox().text().contains("SEPA-Lastschriften"));
            press(notice, "Jetzt nicht laden");
            eventually(() -> assertFalse(notice.target().isShowing()));
            // After the notice was dismissed, a manual check raises it again.
            javax.swing.SwingUtilities.invokeLater(() -> UpdateChecker.checkForUpdates(false));
            DialogFixture again = dialog("Eine neuere Programm-Version ist verf\u00fcgbar (2.9.0)");
            javax.swing.JButton download = again.button(new GenericTypeMatcher<javax.swing.JButton>(javax.swing.JButton.class) {
                @Override
                protected boolean isMatching(javax.swing.JButton b) {
                    // Only the start of the button's HTML text is matched.
                    return b.getText().startsWith("<html>Download starten");
                }
            }).target();
            javax.swing.SwingUtilities.invokeLater(download::doClick);
            // Waits up to 100 times 100 ms, ten seconds in all, for the exit attempt.
            for (int i = 0; i < 100 && !exited[0]; i++) org.assertj.swing.timing.Pause.pause(100);
            assertTrue(exited[0]);
            // neu.txt in the installation folder shows that the downloaded update was put in
            // place.
            eventually(() -> assertTrue(new File(install, "neu.txt").isFile()));
            // started with a relative class path, the restart command names it absolute
            System.setProperty("java.class.path", "classes" + File.pathSeparator + "lib/x.jar");
            // Each relative class path entry is made absolute, the entries are joined with the
            // path separator, and the main class follows.
            assertTrue(Control.AppPaths.getUpdaterArgs().contains(" -cp " + new File("classes").getAbsolutePath()
                    + File.pathSeparator + new File("lib/x.jar").getAbsolutePath() + " Control.Main"));
        } finally {
            // Restored in finally, so later tests keep their class path and the previous security
            // manager.
            System.setProperty("java.class.path", classPath);
            System.setSecurityManager(previous);
        }
    }

    @Test
    void b7InvoiceIsDownloadedAndOffered() throws Exception {
        register();
        // The file named by OPENED_LOG is deleted first, so only a file written during this test
        // satisfies the check below.
        File log = new File(System.getenv("OPENED_LOG"));
        log.delete();
        // the check at the program's start, its main window showing, tells of the new invoice
        FrameFixture main = new FrameFixture(robot, GuiActionRunner.execute(() -> new JFrame("Programm")));
        main.show();
        // Run on the event thread so that the panes it raises can be answered from the test
        // thread.
        javax.swing.SwingUtilities.invokeLater(() -> UpdateChecker.checkForUpdates(true));
        answer(robot, "Es ist eine neue Rechnung", p -> p.buttonWithText("Rechnung abrufen"));
        File pdf = new File(dir, "rechnung.pdf");
        support.Gui.choose(robot, pdf);
        answer(robot, "Rechnung wurde abgerufen.", JOptionPaneFixture::okButton);
        // More than 500 bytes shows that a document was saved, not an empty or tiny file.
        assertTrue(pdf.length() > 500);
        eventually(() -> assertTrue(log.isFile()));
        // fetched: the next check tells of it no more; the update dialog's button fetches it again
        javax.swing.SwingUtilities.invokeLater(() -> UpdateChecker.checkForUpdates(false));
        eventually(() -> assertFalse(UpdateChecker.getInvoice().needsSave));
        open();
        press(window, "Rechnung abrufen");
        support.Gui.choose(robot, new File(dir, "wieder.pdf"));
        // Cancelling the closing pane still leaves the saved file in place.
        answer(robot, "Rechnung wurde abgerufen.", JOptionPaneFixture::cancelButton);
        assertTrue(new File(dir, "wieder.pdf").length() > 500);
    }

    @Test
    void b8PublicCallsAndTheIntervalRules() throws Exception {
        UpdateClubCustomer order = new UpdateClubCustomer();
        order.offerId = "7";
        // An order for offer 7 is sent to the local server and reported as done.
        assertTrue(order.sendShopOrder());
        ModuleLicense.loadModulesFromServer();
        // The server grants no modules to this serial, so every flag is clear and bookkeeping is
        // off.
        assertEquals(0, ModuleLicense.getModuleFlags());
        assertFalse(ModuleLicense.isBookkeepingEnabled());

        // The first check, with the member unpaid, returns true and stores today's date and a
        // notice text.
        assertTrue(UpdateChecker.checkForUpdates(true));
        assertEquals(AppUtil.formatDate(java.util.Calendar.getInstance()), DbSettings.getString("UpdateCheck", true));
        assertTrue(DbSettings.getString("UpdateHinweis", true) != null);
        servers.markPaid(SERIAL);
        // With the member paid and today's date already stored, the check returns false.
        assertFalse(UpdateChecker.checkForUpdates(true));
        DbSettings.setString("AutoCheckForUpdates", false);
        DbSettings.remove("UpdateCheck");
        // With auto-check off, a start check returns false even after the stored date is removed.
        assertFalse(UpdateChecker.checkForUpdates(true));
        // Parts compare as numbers, so 2.10.0 is newer (10 is more than 3), while the shorter 2.3
        // is not. null counts as not newer.
        assertTrue(UpdateChecker.isNewerVersion("2.10.0"));
        assertFalse(UpdateChecker.isNewerVersion("2.3"));
        assertFalse(UpdateChecker.isNewerVersion(null));

        // The accounts the booking examples below post to.
        new DbQuery().execute("INSERT INTO accounts (NR, NAME, KIND) VALUES (1200, 'Bank', 1), (8400, 'Erl\u00f6se', 4), "
                + "(1776, 'USt', 2), (800, 'Kapital', 5), (4970, 'Abgaben', 3)");
        UpdateChecker booking = new UpdateChecker();
        booking.amount = new BigDecimal("119.00");
        booking.debitAccountNo = 1200;
        booking.creditAccountNo = 8400;
        booking.taxRate = new BigDecimal(19);
        // A taxed booking needs a tax account, and without one validate reports it as missing.
        CheckResult missing = booking.validate();
        assertEquals("Steuer-Sammelkonto fehlt", missing.getText());
        booking.taxAccount = core.finance.accounts.Account.findById(1776, true);
        List<String> lines = new ArrayList<>();
        for (Object b : booking.getBookings()) lines.add(b.toString());
        // Worked: 119.00 at 19 % splits into 100.00 net (119.00 / 1.19), credited to revenue, and
        // 19.00 credited to the tax account. The bank is debited with the full 119.00.
        assertEquals(List.of("Soll 1200 119.00", "Haben 8400 100.00", "Haben 1776 19.00"), lines);
        // The list's toString matches the lines, so a second call returns the same bookings.
        assertEquals(lines.toString(), booking.getBookings().toString());
        // expense against asset: net to the expense, the tax to the tax account; no tax: no tax account needed
        UpdateChecker expense = new UpdateChecker();
        expense.amount = new BigDecimal("119.00");
        expense.debitAccountNo = 4970;
        expense.creditAccountNo = 1200;
        expense.taxRate = new BigDecimal(19);
        expense.taxAccount = booking.taxAccount;
        // For an expense, the net 100.00 and the tax 19.00 are both debited, and the bank is
        // credited with 119.00.
        assertEquals("[Soll 4970 100.00, Haben 1200 119.00, Soll 1776 19.00]", expense.getBookings().toString());
        UpdateChecker untaxed = new UpdateChecker();
        untaxed.amount = new BigDecimal("50");
        untaxed.debitAccountNo = 1200;
        untaxed.creditAccountNo = 8400;
        // Without a rate, the revenue side still gets the two-decimal net of 50.00, while the bank
        // keeps 50 as given.
        assertEquals("[Soll 1200 50, Haben 8400 50.00]", untaxed.getBookings().toString());
        UpdateChecker equity = new UpdateChecker();
        equity.amount = new BigDecimal("50");
        equity.debitAccountNo = 1200;
        equity.creditAccountNo = 800;
        // The capital account takes the amount unchanged, 50, with no net step.
        assertEquals("[Soll 1200 50, Haben 800 50]", equity.getBookings().toString());
        UpdateChecker same = new UpdateChecker();
        same.debitAccountNo = 1200;
        same.creditAccountNo = 1200;
        // Both faults are listed, one per line: no amount, and the same account on both sides.
        assertEquals("Betrag fehlt\nSoll- und Haben-Konto sind identisch", same.validate().getText());
        // An invalid booking yields no lines, on the second call as on the first.
        assertTrue(same.getBookings().isEmpty());
        assertTrue(same.getBookings().isEmpty());
    }
}
