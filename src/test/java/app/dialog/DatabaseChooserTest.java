/*
 * Drives the database chooser through the GUI, and the database helpers directly, with the install
 * directory redirected into a JUnit temporary folder through the app.dir property. The GUI test
 * prepares two database folders under AppPaths.getDatabaseRoot() and starts the Faktura product.
 * It then opens the main window and, from its menu, the chooser dialog, where it switches, tries
 * to create, renames and deletes, checking both the list and the folders on disk. The second test
 * calls AppUtil.createDatabase, switchDatabase and renameDatabase with no window. DbQuery.close()
 * after each test closes the database that Main.start opened.
 */
package app.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Gui.answer;
import static support.Gui.eventually;
import static support.Gui.press;

import Control.AppPaths;
import Control.Main;
import Control.db.DbQuery;

import Tools.util.FileDialogs;

import app.util.AppUtil;

import gui.WindowOpener;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JListFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** G1: the database chooser, opened from the invoicing stand-in. */
class DatabaseChooserTest {
    @TempDir
    File dir;
    FrameFixture window;

    @AfterEach
    void stop() {
        // window is set only once the frame is open, so a test that fails earlier leaves it null.
        if (window != null) window.cleanUp();
        DbQuery.close();
    }

    /**
     * Sorts the entries through a TreeSet so checks do not depend on display order; equal entries
     * would collapse into one.
     */
    static String names(JListFixture list) {
        return new java.util.TreeSet<>(java.util.Arrays.asList(list.contents())).toString();
    }

    @Test
    void g1ListSwitchRenameDeleteAndTheLicenceLimit() throws Exception {
        // Must be set before AppPaths and Main.start are used, so every database path lands inside
        // the temporary folder.
        System.setProperty("app.dir", new File(dir, "install").getPath());
        File first = new File(AppPaths.getDatabaseRoot(), "a");
        first.mkdirs();
        // Folder a gets a db.txt with a db-name; folder b gets none and therefore appears as (ohne
        // Name).
        Files.writeString(new File(first, "db.txt").toPath(), "db-name=Firma A\n");
        File second = new File(AppPaths.getDatabaseRoot(), "b");
        second.mkdirs();
        Main.start(Main.findProduct("Faktura"));
        // With both folders present, startup opens folder a.
        assertEquals(first, DbQuery.getFolder());
        Robot robot = BasicRobot.robotWithNewAwtHierarchy();
        JFrame frame = GuiActionRunner.execute(() -> (JFrame) WindowOpener.open(Main.getProgramInfo().productClass, true));
        window = new FrameFixture(robot, frame);
        support.Gui.menu(frame, "Datenbank w\u00e4hlen");
        DialogFixture chooser = WindowFinder.findDialog(javax.swing.JDialog.class).withTimeout(10000).using(robot);
        JListFixture list = chooser.list();
        assertEquals("[(ohne Name), Firma A]", names(list));

        // Double-clicking the unnamed entry switches to folder b, after a confirmation that has to
        // be answered.
        support.Gui.doubleClick(list.target(), java.util.Arrays.asList(list.contents()).indexOf("(ohne Name)"), 0);
        answer(robot, "Falls noch Drucke", JOptionPaneFixture::okButton);
        eventually(() -> assertEquals(second, DbQuery.getFolder()));
        // The switch creates the database file SFW.mv.db in the new folder.
        assertTrue(new File(second, "SFW.mv.db").isFile());

        press(chooser, "Anlegen");
        // With two databases already present, creating another is refused with the licence
        // message.
        answer(robot, "Die max. Anzahl an Datenbanken f\u00fcr Ihre Lizenz ist ersch\u00f6pft.", JOptionPaneFixture::okButton);

        support.Gui.select(list, "(ohne Name)");
        press(chooser, "Umbenennen");
        support.Gui.input(robot, "Neuer Name:", "Firma B");
        answer(robot, "Neuer Name:", JOptionPaneFixture::okButton);
        eventually(() -> assertEquals("[Firma A, Firma B]", names(list)));
        // The folder keeps its name b; the new name goes into the db-name key of its db.txt.
        assertEquals("Firma B", FileDialogs.readKeyValues(new File(second, "db.txt"), null).get("db-name"));

        support.Gui.select(list, "Firma A");
        press(chooser, "L\u00f6schen");
        answer(robot, "Wollen Sie die Datenbank Firma A wirklich l\u00f6schen?", JOptionPaneFixture::yesButton);
        // Deleting asks yes or no, then removes the whole folder a, leaving only Firma B in the
        // list.
        eventually(() -> assertFalse(first.exists()));
        assertEquals("[Firma B]", names(list));
    }

    @Test
    void newDatabasesGetAFolderTheirNameAndTheTables() throws Exception {
        System.setProperty("app.dir", new File(dir, "install").getPath());
        Main.start(Main.findProduct("Faktura"));
        File standard = DbQuery.getFolder();
        // Creating the same name twice succeeds both times and does not switch away from the
        // standard database.
        assertTrue(AppUtil.createDatabase("Firma/C"));
        assertTrue(AppUtil.createDatabase("Firma/C"));
        assertEquals(standard, DbQuery.getFolder());
        // The slash becomes an underscore in the folder name, and the second database with that
        // name gets the suffix _2, while db.txt keeps the name as entered.
        File made = new File(AppPaths.getDatabaseRoot(), "Firma_C_2");
        assertEquals("Firma/C", FileDialogs.readKeyValues(new File(made, "db.txt"), null).get("db-name"));
        AppUtil.switchDatabase(made);
        DbQuery q = new DbQuery();
        // After switching, a query on settings succeeds, so the new database already has its
        // tables.
        assertTrue(q.execute("SELECT COUNT(*) AS N FROM settings"));
        // A blank name is refused.
        assertFalse(AppUtil.renameDatabase(made, " "));
        // Deleting returns true, so the first database's folder Firma_C exists as well.
        assertTrue(FileDialogs.deleteRecursive(new File(AppPaths.getDatabaseRoot(), "Firma_C")));
    }
}
