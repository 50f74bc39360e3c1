/*
 * Drives serial and licence handling against the test installation's database. It covers topping
 * up the stock of unused serials, looking serials up, reserving and activating them, syncing their
 * module licences, loading customer rows for the serial table, and printing licences through an
 * external reader program. Rows are put in with plain SQL and read back through the serial classes
 * or the count helper. Calls that show message panes run on the Swing event thread, so the test
 * thread stays free to answer them through the robot. Each test starts from a fresh installation
 * in its own temporary folder and closes the database connection afterwards.
 */
package app.serial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Gui.answer;
import static support.Gui.eventually;

import Control.LicenseUtil;
import Control.Main;
import Control.db.DbQuery;

import app.model.ModuleLicense;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** C1 to C3: serials and licences through the calls the administration makes. */
class SerialsTest {
    @TempDir
    File dir;
    File install;
    Robot robot;

    @BeforeEach
    void start() throws Exception {
        // Sets up the installation under the temporary folder. The folder it returns is where c3
        // writes config.properties.
        install = support.TestInstall.start(dir, "Updateclub");
        robot = BasicRobot.robotWithCurrentAwtHierarchy();
    }

    @AfterEach
    void stop() {
        robot.cleanUpWithoutDisposingWindows();
        DbQuery.close();
    }

    /**
     * Reads column N of the first row, so every query passed in must name its count AS N.
     */
    static int count(String sql) {
        DbQuery q = new DbQuery();
        q.execute(sql);
        q.next();
        return q.getInt("N");
    }

    void refill() {
        // Queued on the event thread because the refill asks and reports through modal panes. If
        // the test thread made the call itself, it would block on the first pane.
        SwingUtilities.invokeLater(Serial::refillSerials);
    }

    @Test
    void c1RefillTopsUpUnusedSerialsThatDecodeToTheirVersion() {
        // Version 2 starts with one unused serial, X. Y has status 2 and is not counted as unused.
        new DbQuery().execute("INSERT INTO serials (SERIAL, PROGRAM, VERSION, STATUS) VALUES ('X', 'Faktura', 2, 0), ('Y', 'Faktura', 2, 2)");
        refill();
        String question = support.Gui.pane(robot, "Serials erstellen:").target().getMessage().toString();
        // Worked through: one unused version 2 serial is found, so 9 more are offered to reach 10.
        // Version 2 is listed as Professional.
        assertTrue(question.matches("(?s).*\nFaktura - Professional: +9\n.*"), question);
        answer(robot, "Serials erstellen:", JOptionPaneFixture::okButton);
        answer(robot, "Erstellung neuer Serials abgeschlossen.", JOptionPaneFixture::okButton);
        // After confirming, version 1 holds 20 unused serials and version 2 holds 10 (X plus the 9
        // new ones). The total of 51 counts every row in the table and is checked again after the
        // second refill.
        assertEquals(20, count("SELECT COUNT(*) AS N FROM serials WHERE PROGRAM='Faktura' AND VERSION=1 AND STATUS=0"));
        assertEquals(10, count("SELECT COUNT(*) AS N FROM serials WHERE PROGRAM='Faktura' AND VERSION=2 AND STATUS=0"));
        assertEquals(51, count("SELECT COUNT(*) AS N FROM serials"));
        for (Object o : Serial.findAvailable(20, "Faktura", 1, null)) {
            Serial s = (Serial) o;
            // The version is read back from the serial text itself. Each serial has twelve
            // characters from a set without 0 and O, followed by four characters that are hex
            // digits or X.
            assertEquals(1, LicenseUtil.getVersion(s.serial));
            assertTrue(s.serial.matches("[1-9A-NP-Z]{12}[0-9A-FX]{4}"), s.serial);
        }
        refill();
        // With every stock full, a second refill only reports that nothing is needed, and the
        // total stays at 51.
        answer(robot, "Es müssen keine neuen Serials erstellt werden.", JOptionPaneFixture::okButton);
        assertEquals(51, count("SELECT COUNT(*) AS N FROM serials"));
    }

    @Test
    void c2SerialsAndModulesAreFoundActivatedAndSynced() {
        new DbQuery().execute("INSERT INTO serials (SERIAL, PROGRAM, VERSION, STATUS, USEDTIMES) VALUES "
                + "('AAAABBBBCCCCDDDD', 'Faktura', 1, 0, 0), ('EEEEFFFFGGGGHHHH', 'Faktura', 1, 0, 0), ('JJJJKKKKLLLLMMMM', 'Mailer', 1, 0, 0)");
        // Lookup accepts lower case, dashes and a trailing space, none of which are in the stored
        // form. The formatted form groups the serial in fours.
        Serial s = Serial.findBySerial("aaaa-bbbb-cccc-dddd ");
        assertEquals("AAAA-BBBB-CCCC-DDDD", s.getFormattedSerial());
        assertEquals("Faktura - Standard", s.toString());
        assertEquals("Standard", s.getLabel());
        assertNull(Serial.findBySerial("ZZZZ"));
        // Asking for zero serials yields null, not an empty list.
        assertNull(Serial.findAvailable(0, "Faktura", 1, null));
        // Only the two Faktura version 1 rows qualify, so a request for 5 returns 2. The Mailer
        // row is not offered.
        ArrayList two = Serial.findAvailable(5, "Faktura", 1, null);
        assertEquals(2, two.size());
        assertEquals(1, Serial.findAvailable(1, "Faktura", 1, null).size());
        // Ids given in the last argument are left out of the result.
        assertEquals(1, Serial.findAvailable(5, "Faktura", 1, new ArrayList<>(List.of(s.id))).size());
        // Activation sets status 2 and an assigned date, which takes the serial out of the
        // available set.
        Serial.activate(new ArrayList<>(List.of(s)));
        assertEquals(1, Serial.findAvailable(5, "Faktura", 1, null).size());
        Serial active = Serial.findBySerial(s.serial);
        assertEquals(2, active.status);
        assertTrue(active.assignedDate != null);
        active.name = "Muster GmbH";
        // When updating, save returns the row's existing id.
        assertEquals(active.id, active.save());
        assertEquals("Muster GmbH", Serial.findBySerial(s.serial).name);

        HashMap<ModuleLicense, Boolean> modules = new HashMap<>();
        for (Object o : ModuleLicense.listModules()) {
            ModuleLicense m = (ModuleLicense) o;
            m.serial = s.serial;
            // Only modules 1 and 11 are switched on, which gives two licence rows. The second sync
            // keeps 11 and removes 1.
            modules.put(m, m.moduleId == 1 || m.moduleId == 11);
        }
        assertEquals(11, modules.size());
        Serial.syncRecords(modules);
        assertEquals(2, Serial.findBySerial(s.serial).getModules().size());
        modules.replaceAll((m, on) -> m.moduleId == 11);
        Serial.syncRecords(modules);
        // Licences also load by the formatted serial, dashes included.
        assertEquals("[Buchhaltung]", ModuleLicense.loadLicensesBySerial("AAAA-BBBB-CCCC-DDDD").toString());
        ModuleLicense.deleteBySerial(s.serial);
        assertTrue(ModuleLicense.loadLicensesBySerial(s.serial).isEmpty());

        new DbQuery().execute("INSERT INTO updateclub (NAME, MAIL, SERIAL) VALUES (' Meier ', 'm@example.org', 'JJJJKKKKLLLLMMMM')");
        // The query supplies ID, PROGRAM, NAME, MAIL, SERIAL and USEDTIMES. The row trims the name
        // and shows the serial formatted.
        ArrayList rows = SerialTableModel.loadCustomers("SELECT u.ID, v.PROGRAM, u.NAME, u.MAIL, u.SERIAL, s.USEDTIMES FROM updateclub u "
                + "JOIN updateclub_view v ON v.ID = u.ID JOIN serials s ON s.SERIAL = u.SERIAL");
        SerialTableModel row = (SerialTableModel) rows.get(0);
        assertEquals("Meier", row.toString());
        assertEquals("Mailer", row.getValueAt(2));
        assertEquals("JJJJ-KKKK-LLLL-MMMM", row.getValueAt(3));
        assertEquals(List.of("Name", "e-Mail", "Programm", "Serial", "Aktivierung"), List.of(row.getColumnNames()));
    }

    @Test
    void c3LicencesArePrintedThroughTheConfiguredReader() throws Exception {
        new DbQuery().execute("INSERT INTO serials (SERIAL, PROGRAM, VERSION, STATUS) VALUES ('AAAABBBBCCCCDDDD', 'Faktura', 2, 2)");
        ArrayList serials = new ArrayList<>(List.of(Serial.findBySerial("AAAABBBBCCCCDDDD")));
        // Starts as true so that only the return value of printLicenses can turn it false.
        AtomicBoolean printed = new AtomicBoolean(true);
        // Run on the event thread because, with no reader path configured, printLicenses shows a
        // message pane before it returns false.
        SwingUtilities.invokeLater(() -> printed.set(Serial.printLicenses(serials, false, false)));
        answer(robot, "Adobe-Reader-Pfad unbekannt", JOptionPaneFixture::okButton);
        eventually(() -> assertFalse(printed.get()));

        File log = new File(dir, "print.log");
        File reader = new File(dir, "reader.sh");
        // A shell script that appends its arguments to print.log is configured as the reader, so
        // the command line the program builds can be inspected.
        Files.writeString(reader.toPath(), "#!/bin/sh\necho \"$@\" >> '" + log + "'\n");
        reader.setExecutable(true);
        // The config names the reader script and a printer whose name contains spaces and an
        // umlaut.
        Files.writeString(new File(install, "config.properties").toPath(), "AdobeReader=" + reader + "\nPDFdrucker=Büro Drucker 2\n");
        assertTrue(Serial.printLicenses(serials, false, true));
        eventually(() -> assertTrue(log.isFile()));
        String line = Files.readString(log.toPath()).trim();
        // The command starts with the /t switch and ends with the licence PDF, named after the
        // formatted serial, followed by the printer name.
        assertTrue(line.startsWith("/t ") && line.endsWith("/Lizenz AAAA-BBBB-CCCC-DDDD.pdf Büro Drucker 2"), line);
    }
}
