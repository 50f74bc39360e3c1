/*
 * Starts each product through Main in a temporary install directory and checks its window title,
 * edition flags and database file. It drives the invoicing window's listeners, menus, about box
 * and exit button with AssertJ Swing. It also checks ComboItem, UserAccount and product lookups
 * against a small database. The app.dir property is set before each start, and close disposes
 * every window and closes the database after each test.
 */
package Control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Control.db.DbQuery;

import app.model.ComboItem;
import app.model.ProductInfo;
import app.model.UserAccount;

import gui.WindowOpener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.fixture.FrameFixture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** H1 and H2: the products start through Control.Main; the model helpers. */
class StartAndModelTest {
    /**
     * A fresh directory per test; it holds either the install tree or the test database.
     */
    @TempDir
    File dir;

    @AfterEach
    void close() {
        // Without this, WindowOpener.find would hand back a still displayable window of the same
        // class from an earlier test instead of building a new one.
        for (Window w : Window.getWindows()) GuiActionRunner.execute(w::dispose);
        DbQuery.close();
    }

    /**
     * Walks the component tree, including the entries of each JMenu, and records the simple class
     * names of key and mouse listeners. For buttons it also records action listeners. The set
     * merges duplicate names.
     */
    private static void collect(Component c, Set<String> relays) {
        EventListener[] listeners = c instanceof AbstractButton ? ((AbstractButton) c).getActionListeners() : new EventListener[0];
        for (EventListener l : c.getListeners(java.awt.event.KeyListener.class)) relays.add(l.getClass().getSimpleName());
        for (EventListener l : c.getListeners(java.awt.event.MouseListener.class)) relays.add(l.getClass().getSimpleName());
        for (EventListener l : listeners) relays.add(l.getClass().getSimpleName());
        if (c instanceof JMenu) for (Component item : ((JMenu) c).getMenuComponents()) collect(item, relays);
        if (c instanceof Container) for (Component child : ((Container) c).getComponents()) collect(child, relays);
    }

    @Test
    void h2EveryProductStartsItsWindow() {
        // Must be set before Main.start so the install and its database land under the temp
        // directory.
        System.setProperty("app.dir", new File(dir, "install").getPath());
        assertEquals(10, ProductInfo.products.size());
        assertNull(Main.findProduct("Unbekannt"));
        for (ProductInfo p : ProductInfo.products) {
            try {
                Main.start(p);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            JFrame w = GuiActionRunner.execute(() -> (JFrame) WindowOpener.open(p.productClass, true));
            // The Updateclub product is matched by its plain name, every other one by its display
            // name.
            assertTrue(w.getTitle().contains(p == Main.findProduct("Updateclub") ? "Updateclub" : p.getDisplayName()), w.getTitle());
            assertEquals(p.isLicensed(), Main.isDemo());
            assertEquals(p.isLicensed() ? 0 : 1, Main.getEdition());
            // After start, the product's database file, with .FDB replaced by .mv.db, must exist
            // under data/Standard.
            assertTrue(new File(dir, "install/data/Standard/" + p.getDatabaseFile().replace(".FDB", ".mv.db")).isFile());
            // Disposing here lets the next product's window be built fresh.
            GuiActionRunner.execute(w::dispose);
        }
        assertTrue(Main.isRelease());
    }

    /**
     * Looks up an entry by menu caption and item caption. Every menu bar entry is cast to JMenu
     * and every menu entry to JMenuItem. A missing entry throws IllegalArgumentException carrying
     * the item text.
     */
    static JMenuItem item(JFrame frame, String menu, String text) {
        for (Component m : frame.getJMenuBar().getComponents()) {
            if (!((JMenu) m).getText().equals(menu)) continue;
            for (Component i : ((JMenu) m).getMenuComponents()) {
                if (((JMenuItem) i).getText().equals(text)) return (JMenuItem) i;
            }
        }
        throw new IllegalArgumentException(text);
    }

    @Test
    void h2InvoicingStandInJoinsEveryRelay() throws Exception {
        System.setProperty("app.dir", new File(dir, "install").getPath());
        Main.start(Main.findProduct("Faktura"));
        Robot robot = BasicRobot.robotWithNewAwtHierarchy();
        JFrame frame = GuiActionRunner.execute(() -> (JFrame) WindowOpener.open(Main.getProgramInfo().productClass, true));
        FrameFixture window = new FrameFixture(robot, frame);
        try {
            Set<String> relays = new TreeSet<>();
            collect(frame, relays);
            for (Component m : frame.getJMenuBar().getComponents()) collect(m, relays);
            // Only listener classes whose names contain Relay take part in the comparison.
            relays.removeIf(n -> !n.contains("Relay"));
            Set<String> expected = new TreeSet<>();
            // The expected set is every source file in app/input whose name contains Relay, found
            // from the basedir property or the parent directory. That folder must exist, since
            // listFiles returns null otherwise.
            for (File f : new File(System.getProperty("basedir", ".."), "src/main/java/app/input").listFiles()) {
                if (f.getName().contains("Relay")) expected.add(f.getName().replace(".java", ""));
            }
            assertEquals(expected, relays);
            GuiActionRunner.execute(() -> item(frame, "Datei", "Neues Projekt").doClick());
            assertTrue(window.textBox().target().getText().contains("Neues Projekt"));
            // Queued with invokeLater rather than GuiActionRunner, so the test thread stays free
            // to find and close the message pane this click opens.
            javax.swing.SwingUtilities.invokeLater(() -> item(frame, "Hilfe", "\u00dcber").doClick());
            javax.swing.JButton ok = window.optionPane().requireMessage("FakturaManager\nVersion 2.8.4").okButton().target();
            GuiActionRunner.execute(() -> ok.doClick());
            javax.swing.JButton exit = window.button(org.assertj.swing.core.matcher.JButtonMatcher.withText("Beenden")).target();
            GuiActionRunner.execute(() -> exit.doClick());
            // Waits up to 5000 ms for the Beenden button to dispose the frame.
            org.assertj.swing.timing.Pause.pause(new org.assertj.swing.timing.Condition("closed") {
                @Override
                public boolean test() {
                    return !frame.isDisplayable();
                }
            }, 5000);
        } finally {
            // Releases the robot even when an assertion above fails.
            window.cleanUp();
        }
    }

    @Test
    void h1ComboItemsUserAccountsAndProducts() {
        DbQuery.open(dir, "MODEL");
        DbQuery q = new DbQuery();
        // The three rows get IDs 1 to 3 in insert order: rot, Blau, rund.
        q.execute("CREATE TABLE combo_test (ID INT AUTO_INCREMENT PRIMARY KEY, COMBONAME VARCHAR(20), VAL VARCHAR(20), KURZ VARCHAR(5))");
        q.execute("INSERT INTO combo_test (COMBONAME, VAL, KURZ) VALUES ('Farbe', 'rot', 'r'), ('Farbe', 'Blau', 'b'), ('Form', 'rund', 'o')");
        JComboBox combo = new JComboBox();
        ComboItem.loadIntoComboBox("combo_test", "Farbe", "(alle)", combo, null);
        assertEquals(3, combo.getItemCount());
        // The null entry comes first, then the Farbe rows by name; the Form row is left out.
        assertEquals("[(alle), Blau, rot]", Arrays.toString(new Object[] {combo.getItemAt(0), combo.getItemAt(1), combo.getItemAt(2)}));
        // The leading null entry counts as ID 0.
        assertEquals(0, ComboItem.selectedId(combo));
        ComboItem.selectItemById(1, combo);
        assertEquals("rot", combo.getSelectedItem().toString());
        assertEquals(1, ComboItem.selectedId(combo));
        combo.setModel(new javax.swing.DefaultComboBoxModel(new Object[] {"frei"}));
        // An entry that is not a ComboItem gives -1.
        assertEquals(-1, ComboItem.selectedId(combo));
        // A null list name loads all rows, named from KURZ and sorted by that name. The order is
        // therefore b (ID 2), o (ID 3), r (ID 1), which extractIds returns as 2, 3, 1.
        ArrayList items = ComboItem.loadItems("combo_test", null, "KURZ");
        assertEquals("[b, o, r]", items.toString());
        assertEquals("o", ComboItem.findNameById(items, 3, true));
        assertNull(ComboItem.findNameById(items, 9, true));
        assertEquals(Arrays.asList(2, 3, 1), ComboItem.extractIds(items));
        assertEquals("(keine Daten)", new ComboItem().toString());

        UserAccount user = new UserAccount();
        user.setAppellation("Verwaltung");
        assertTrue(user.save() > 0);
        UserAccount again = new UserAccount();
        again.setAppellation("Verwaltung");
        // A second account with an existing appellation is refused with 0.
        assertEquals(0, again.save());
        assertTrue(UserAccount.appellationExists("Verwaltung"));
        assertEquals("Verwaltung", UserAccount.findById(user.id).getAppellation());
        // An unknown ID yields an account whose id is -1, not null.
        assertEquals(-1, UserAccount.findById(99).id);

        // The product name is matched here regardless of case.
        ProductInfo faktura = Main.findProduct("faktura");
        assertEquals("app.input.InputController", faktura.productClass.getName());
        assertTrue(faktura.matchesInternalName("FAKTURA"));
        assertEquals(ProductInfo.TRAINER, Main.findProduct("Trainer"));
    }
}
