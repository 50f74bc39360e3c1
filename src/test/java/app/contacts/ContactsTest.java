/*
 * Tests the contacts window on three stored contacts that differ in number, company data, entries,
 * admission date, nickname, group and placeholder value, so that each filter keeps a different
 * subset. start stores them, opens the main frame and reaches the window through its "Kontakte"
 * menu, then keeps both the fixture and the window. shown, search and select read and drive the
 * contact table on the event thread. Further tests cover editing, the clipboard, groups, previews,
 * exports, mail and label transfer, duplicate checks and help. Files the program opens are checked
 * through the log named by OPENED_LOG.
 */
package app.contacts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Gui.answer;
import static support.Gui.eventually;
import static support.Gui.menu;
import static support.Gui.press;

import Control.Main;
import Control.db.DbQuery;

import Tools.ClipboardHelper;
import Tools.placeholder.PlaceholderUtil;
import Tools.table.model.TableRow;

import app.util.AppUtil;

import gui.WindowOpener;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JFrame;

import modules.contacts.data.ContactInfoList;
import modules.contacts.data.Customer;
import modules.contacts.data.CustomerCompany;
import modules.contacts.data.EmailAddressList;
import modules.labels.ui.LabelWindow;
import modules.mail.ui.MailWindow;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.core.matcher.JButtonMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pushingpixels.flamingo.api.common.JCommandButton;

/** D1 to D6: the contacts window, opened from the invoicing stand-in, on three contacts. */
class ContactsTest {
    @TempDir
    File dir;
    /**
     * The install root returned by TestInstall.start; d1 writes config.properties into it.
     */
    File install;
    Robot robot;
    FrameFixture frame;
    ContactsWindow window;
    /**
     * Ids of the three contacts created in start, used to select rows and reload contacts.
     */
    int mueller;
    int meier;
    int zeta;

    /**
     * A non-null industry makes the contact a company. zipCity is split at spaces into zip and
     * city, so "1 X" gives zip "1" and city "X", and a value without a space throws. The one entry
     * is stored under the given type, and the id comes from the save.
     */
    static int contact(String name, Integer number, String industry, String person, String zipCity, int type, String value, String date) {
        Customer c = new Customer();
        c.name = name;
        c.number = number;
        if (industry != null) c.setCompany(new CustomerCompany());
        if (industry != null) c.getCompany().industry = industry;
        c.lastName = person;
        c.street = "Weg 1";
        c.zip = zipCity.split(" ")[0];
        c.city = zipCity.split(" ")[1];
        c.entries.put(type, value);
        c.admissionDate = AppUtil.parseDate(date);
        assertTrue(c.save());
        return c.id;
    }

    @BeforeEach
    void start() throws Exception {
        install = support.TestInstall.start(dir, "Faktura");
        mueller = contact("Müller GmbH", 100, "Bau", "Schmidt", "12345 Berlin", 4, "info@mueller.example", "10.01.2020");
        meier = contact("Anna Meier", null, null, null, "54321 Hamburg", 1, "0301234", "05.05.2024");
        zeta = contact("Zeta AG", 205, "Handel", null, "80331 München", 4, "post@zeta.example", "03.03.2022");
        DbQuery q = Main.getDb();
        // contact() has no nickname parameter, so the nickname is set by SQL; the name search and
        // the detail text both use it.
        q.execute("UPDATE KONTAKT_HAUPT SET NICKNAME='Anni' WHERE ID=?", meier);
        // The only group; it is linked to mueller alone, so the group filter and the group dialog
        // can tell the contacts apart.
        int group = q.insert("INSERT INTO KONTAKT_COMBOS (COMBONAME, VAL) VALUES ('Gruppe', 'Stammkunden')");
        q.execute("INSERT INTO KONTAKT_GRUPPEN (ID_KONTAKT, ID_GRUPPE) VALUES (?, ?)", mueller, group);
        // Object id 0 holds the field definition with an empty default, and mueller has its own
        // value "blau", which the extra filter and the preview show.
        q.execute("INSERT INTO placeholders (TYP, ID_OBJEKT, NAME, WERT) VALUES ('Kontakte', 0, 'Farbe', ''), ('Kontakte', ?, 'Farbe', 'blau')", mueller);
        robot = BasicRobot.robotWithNewAwtHierarchy();
        JFrame main = GuiActionRunner.execute(() -> (JFrame) WindowOpener.open(Main.getProgramInfo().productClass, true));
        menu(main, "Kontakte");
        // The window opens after the menu action returns, so it is looked up by class with a
        // timeout of 10000 ms.
        frame = WindowFinder.findFrame(ContactsWindow.class).withTimeout(10000).using(robot);
        window = (ContactsWindow) frame.target();
    }

    @AfterEach
    void stop() {
        robot.cleanUp();
        DbQuery.close();
    }

    /** The names in the list, sorted. */
    String shown() {
        // The TreeSet sorts the names and folds duplicates, so the result does not depend on the
        // table's row order; nothing matching gives "[]".
        return GuiActionRunner.execute(() -> {
            TreeSet<String> names = new TreeSet<>();
            for (TableRow row : window.contactTableModel.getRows()) names.add(String.valueOf(row.getValueAt(1)));
            return names.toString();
        });
    }

    /** Sets the search fields and presses "Aktualisieren"; the names found. */
    String search(Runnable fields) {
        JButton refresh = frame.button(JButtonMatcher.withText("Aktualisieren")).target();
        GuiActionRunner.execute(() -> {
            // Clearing first keeps criteria from the previous call from adding up. The whole
            // sequence runs as one task on the event thread.
            frame.button(JButtonMatcher.withText("Suche leeren")).target().doClick();
            fields.run();
            refresh.doClick();
        });
        return shown();
    }

    void select(int... ids) {
        GuiActionRunner.execute(() -> {
            window.contactsTable.clearSelection();
            for (int id : ids) {
                // allIds is in model order, so each index is converted to the view row because the
                // table's sorter can reorder rows. Each id is added to the selection, so several
                // ids select several rows.
                int row = window.contactsTable.convertRowIndexToView(window.contactTableModel.allIds().indexOf(id));
                window.contactsTable.addRowSelectionInterval(row, row);
            }
        });
    }

    DialogFixture dialog(String title) {
        return support.Gui.dialog(robot, title);
    }


    static String log() {
        // d4 and d6 treat the last line of this file as the file just opened. A missing file reads
        // as "", and an I/O error fails the test.
        File log = new File(System.getenv("OPENED_LOG"));
        try {
            return log.isFile() ? Files.readString(log.toPath()).trim() : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void d1EveryFilterAndItsGrouping() throws Exception {
        assertEquals("[Anna Meier, Müller GmbH, Zeta AG]", shown());
        // "10" matches only the customer number 100.
        assertEquals("[Müller GmbH]", search(() -> this.<javax.swing.JTextField>field("customerNrField").setText("10")));
        // The name field also matches the contact person's last name and the nickname, regardless
        // of case.
        assertEquals("[Müller GmbH]", search(() -> window.nameField.setText("schmidt")));
        assertEquals("[Anna Meier]", search(() -> window.nameField.setText("anni")));
        // The customers-only box drops the contact stored in meier, which has no number; on its
        // own the box keeps the two numbered contacts.
        assertEquals("[]", search(() -> {
            window.nameField.setText("anni");
            window.customersOnlyBox.setSelected(true);
        }));
        // The zip/city field matches part of either the zip or the city, ignoring case.
        assertEquals("[Anna Meier]", search(() -> window.zipCityField.setText("543")));
        assertEquals("[Müller GmbH]", search(() -> window.zipCityField.setText("berl")));
        // The type "E-Mail" with "example" keeps the two contacts whose entry has type 4. Index 0
        // with "0301" then finds only meier's entry.
        assertEquals("[Müller GmbH, Zeta AG]", search(() -> {
            javax.swing.JComboBox<?> types = field("contactTypeComboBox");
            for (int i = 0; i < types.getItemCount(); i++) {
                if (types.getItemAt(i).toString().equals("E-Mail")) types.setSelectedIndex(i);
            }
            window.valueField.setText("example");
        }));
        assertEquals("[Anna Meier]", search(() -> {
            this.<javax.swing.JComboBox<?>>field("contactTypeComboBox").setSelectedIndex(0);
            window.valueField.setText("0301");
        }));
        // Index 1 is the one stored group, and only mueller belongs to it.
        assertEquals("[Müller GmbH]", search(() -> window.groupComboBox.setSelectedIndex(1)));
        assertEquals("[Müller GmbH, Zeta AG]", search(() -> window.customersOnlyBox.setSelected(true)));
        assertEquals("[Zeta AG]", search(() -> window.branchComboBox.setSelectedItem("Handel")));
        // The picker at index 2 keeps the two contacts admitted later, and the picker at index 4
        // keeps the one admitted earliest.
        assertEquals("[Anna Meier, Zeta AG]", search(() -> setDate(2, "01.01.2021")));
        assertEquals("[Müller GmbH]", search(() -> setDate(4, "31.12.2021")));
        // Component 1 of the extra filter panel filters by placeholder value. "bl" matches
        // mueller's "blau"; contacts with only the empty default never match.
        assertEquals("[Müller GmbH]", search(() -> ((javax.swing.JTextField) window.extraFilterPanel.getComponent(1)).setText("bl")));
        assertEquals("[]", search(() -> ((javax.swing.JTextField) window.extraFilterPanel.getComponent(1)).setText("rot")));
        assertEquals("[Anna Meier, Müller GmbH, Zeta AG]", search(() -> { }));

        // Enter searches; other keys only with the instant search option
        GuiActionRunner.execute(() -> window.nameField.setText("zeta"));
        // Without the option, a letter key starts no search, so all three rows stay.
        key(KeyEvent.VK_A);
        assertEquals(3, window.contactTableModel.getRowCount());
        key(KeyEvent.VK_ENTER);
        assertEquals("[Zeta AG]", shown());
        // The option is written into the install's config.properties and takes effect for the next
        // key without reopening the window.
        Files.writeString(new File(install, "config.properties").toPath(), "instantSearch=true\n");
        GuiActionRunner.execute(() -> window.nameField.setText("meier"));
        key(KeyEvent.VK_R);
        assertEquals("[Anna Meier]", shown());
    }

    @SuppressWarnings("unchecked")
    <T> T field(String name) {
        try {
            java.lang.reflect.Field f = ContactsWindow.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(window);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Components 2 and 4 of the date filter are the date pickers; it is called inside search's
     * task on the event thread.
     */
    void setDate(int index, String date) {
        ((Tools.components.DatePicker) window.dateFilter.getComponent(index)).setDate(AppUtil.parseDate(date));
    }

    void key(int code) {
        // The event goes straight to the name field's listeners, without a prior key press.
        GuiActionRunner.execute(() -> window.nameField.dispatchEvent(
                new KeyEvent(window.nameField, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    void d2NewEditAndDelete() {
        press(frame, "Neuer Kontakt");
        // Creation has two steps. The first dialog asks for name and company flag; after OK, a
        // dialog with the same title shows a ContactDialog, which is why the test waits with
        // eventually.
        DialogFixture ask = dialog("Neuer Kontakt");
        NewContactDialog newDialog = support.Gui.content(ask);
        GuiActionRunner.execute(() -> {
            newDialog.nameField.setText("Neu KG");
            newDialog.companyBox.setSelected(true);
        });
        press(ask, "OK");
        DialogFixture edit = dialog("Neuer Kontakt");
        eventually(() -> assertTrue(support.Gui.content(edit) instanceof ContactDialog));
        ContactDialog editor = support.Gui.content(edit);
        GuiActionRunner.execute(() -> {
            editor.numberField.setText("300");
            editor.cityField.setText("Köln");
            editor.industryField.setText("Druck");
            // entryFields is keyed by entry type; type 4 gets the address checked after saving.
            editor.entryFields.get(4).setText("neu@kg.example");
            editor.fieldsTab.fields.get("Farbe").setText("grün");
        });
        press(edit, "Speichern");
        // After saving, the list reloads and selects the new contact, which getSelectedId reads.
        eventually(() -> assertEquals("[Anna Meier, Müller GmbH, Neu KG, Zeta AG]", shown()));
        int id = window.contactTableModel.getSelectedId();
        Customer saved = AppUtil.loadCustomer(id);
        assertEquals("Neu KG", saved.name);
        assertEquals(300, saved.number);
        assertEquals("Druck", saved.getCompany().industry);
        assertEquals("neu@kg.example", saved.entries.get(4));
        assertEquals("grün", PlaceholderUtil.load("Kontakte", id).get(0).value);
        // The industry "Druck" saved through the dialog adds a fourth item to the branch combo at
        // once.
        assertTrue(GuiActionRunner.execute(() -> window.branchComboBox.getItemCount()) == 4);

        select(meier);
        support.Gui.doubleClick(window.contactsTable, window.contactsTable.getSelectedRow(), 1);
        DialogFixture change = dialog("Kontakt Anna Meier");
        ContactDialog meierEditor = support.Gui.content(change);
        // A number that is not numeric is refused with a message and the dialog stays open; "7" is
        // then saved.
        GuiActionRunner.execute(() -> meierEditor.numberField.setText("x"));
        press(change, "Speichern");
        answer(robot, "Bitte einen Namen", JOptionPaneFixture::okButton);
        GuiActionRunner.execute(() -> meierEditor.numberField.setText("7"));
        press(change, "Speichern");
        eventually(() -> assertEquals(7, AppUtil.loadCustomer(meier).number));

        select(zeta);
        press(frame, "Löschen");
        answer(robot, "1 Datens", JOptionPaneFixture::okButton);
        eventually(() -> assertEquals("[Anna Meier, Müller GmbH, Neu KG]", shown()));
        // Deleting the contact removes its entries as well, so no e-mail address remains under its
        // id.
        assertTrue(EmailAddressList.load(zeta, 0).isEmpty());
    }

    @Test
    void d2CopyPasteAndGroups() {
        select(mueller);
        GuiActionRunner.execute(() -> frame.button(JButtonMatcher.withText("Kopieren")).target().doClick());
        // Copying gives name, contact person, street and zip with city, one per line.
        assertEquals("Müller GmbH\nSchmidt\nWeg 1\n12345 Berlin", ClipboardHelper.paste());

        ClipboardHelper.copy("Beta GmbH\nFrau Eva Berg\nRing 5\n80331 München\neva@beta.example\nTel. 089 123456");
        press(frame, "Einfügen");
        DialogFixture paste = dialog("Kontakt aus Zwischenablage einfügen");
        // "Anlegen" already stores the contact, so cancelling the editor that follows keeps it;
        // the list has four rows and selects it.
        press(paste, "Anlegen");
        DialogFixture edit = dialog("Neuer Kontakt");
        press(edit, "Abbrechen");
        eventually(() -> assertEquals(4, (int) GuiActionRunner.execute(() -> window.contactTableModel.getRowCount())));
        Customer beta = AppUtil.loadCustomer(GuiActionRunner.execute(() -> window.contactTableModel.getSelectedId()));
        // The salutation is dropped from the address, and the e-mail and phone lines become
        // entries, the phone without its "Tel. " prefix.
        assertEquals("Beta GmbH\nEva Berg\nRing 5\n80331 München", beta.getAddress(0, 0));
        // The descending set fixes the order of the two entry values for the comparison.
        assertEquals("[eva@beta.example, 089 123456]", new TreeSet<>(beta.entries.values()).descendingSet().toString());

        select(meier, zeta);
        press(frame, "Gruppen");
        DialogFixture groups = dialog("Gruppen zuweisen");
        GroupAssignmentDialog assign = support.Gui.content(groups);
        GuiActionRunner.execute(() -> {
            assign.newGroupField.setText("Presse");
            // The typed name becomes a group when "Neue Gruppe" is pressed. On OK, both selected
            // contacts end up in both groups, and mueller, which is not selected, keeps only its
            // own.
            assign.boxes.keySet().iterator().next().setSelected(true);
        });
        press(groups, "Neue Gruppe");
        press(groups, "OK");
        eventually(() -> assertEquals("[Presse, Stammkunden]", ContactInfoList.loadGroups(zeta).toString()));
        assertEquals("[Presse, Stammkunden]", ContactInfoList.loadGroups(meier).toString());
        assertEquals("[Stammkunden]", ContactInfoList.loadGroups(mueller).toString());
    }

    @Test
    void d3PreviewAndDetails() {
        select(meier);
        // The detail text lists the address, then the entry, nickname and admission date, each on
        // its own line with its label.
        eventually(() -> assertEquals("Anna Meier\nWeg 1\n54321 Hamburg\n\nTelefon: 0301234\nSpitzname: Anni\nAufnahmedatum: 05.05.2024",
                window.contactDetailPanel.text.getText()));
        int row = GuiActionRunner.execute(() -> window.contactsTable.convertRowIndexToView(window.contactTableModel.allIds().indexOf(mueller)));
        java.awt.Rectangle cell = GuiActionRunner.execute(() -> window.contactsTable.getCellRect(row, 1, true));
        // Moving the mouse 2 pixels inside mueller's name cell shows the floating preview without
        // changing the selection.
        GuiActionRunner.execute(() -> window.contactsTable.dispatchEvent(new MouseEvent(window.contactsTable, MouseEvent.MOUSE_MOVED,
                System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 0, false)));
        assertTrue(window.contactPreview.isVisible());
        // The preview adds the type-4 entry, customer number, industry, groups and the placeholder
        // field with its value.
        assertTrue(window.contactPreview.panel.text.getText().contains("info@mueller.example\nKunden-Nr.: 100\nBranche: Bau\nGruppen: Stammkunden\nFarbe: blau"));
    }

    @Test
    void d4ExportAndPrint() throws Exception {
        // The export asks for a target file through a file chooser, then confirms with a message.
        menu(window, "Kontakte");
        File csv = new File(dir, "k.csv");
        support.Gui.choose(robot, csv);
        answer(robot, "Liste wurde exportiert", JOptionPaneFixture::okButton);
        List<String> lines = Files.readAllLines(csv.toPath());
        // Fields are quoted and separated by semicolons; a contact without a number gets "" in the
        // first column.
        assertEquals("\"Nr.\";\"NAME\";\"NICKNAME\";\"AUFNAHMEDATUM\"", lines.get(0));
        assertTrue(lines.contains("\"\";\"Anna Meier\";\"Anni\";\"05.05.2024\""), lines.toString());

        menu(window, "E-Mail-Adressen (alle)");
        File mails = new File(dir, "m.txt");
        support.Gui.choose(robot, mails);
        answer(robot, "Liste wurde exportiert", JOptionPaneFixture::okButton);
        // Only contacts with an e-mail address are written, one per line, with no trailing
        // newline.
        assertEquals("info@mueller.example\npost@zeta.example", Files.readString(mails.toPath()));

        // The first command button in the content pane prints: it writes the list as an ODT file
        // and opens it, which the log records.
        JCommandButton print = robot.finder().findByType(window.getContentPane(), JCommandButton.class);
        GuiActionRunner.execute(() -> print.doActionClick());
        eventually(() -> assertTrue(log().endsWith("Liste Kontakte.odt")));
        String[] opened = log().split("\n");
        // The ODT file is a zip whose text lies in content.xml. No "&lt;" means no escaped markup
        // ended up in the text.
        try (ZipFile odt = new ZipFile(opened[opened.length - 1])) {
            String text = new String(odt.getInputStream(odt.getEntry("content.xml")).readAllBytes(), "UTF-8");
            assertTrue(text.contains("Zeta AG") && text.contains("03.03.2022") && !text.contains("&lt;"), text);
        }

        // Entries are kept in KONTAKT_KONTAKT; once it is empty, the export shows a message
        // instead of the list.
        Main.getDb().execute("DELETE FROM KONTAKT_KONTAKT");
        menu(window, "E-Mail-Adressen (alle)");
        support.Gui.choose(robot, mails);
        answer(robot, "Keine E-Mail-Adressen vorhanden.", JOptionPaneFixture::okButton);
    }

    @Test
    void d5MailRecipientsAndLabels() {
        select(mueller, meier, zeta);
        menu(window, "neue Mail erstellen und ausgewählte Kontakte als Empfänger hinzufügen");
        eventually(() -> assertTrue(WindowOpener.get(MailWindow.class).isVisible()));
        MailWindow mail = (MailWindow) WindowOpener.get(MailWindow.class);
        // Each selected contact with an e-mail address adds one BCC line; meier has none and is
        // skipped.
        assertEquals("[BCC: Müller GmbH <info@mueller.example>, BCC: Zeta AG <post@zeta.example>]", mail.lines.toString());
        // The "CC" entry switches the mode, so the contact added next is appended as a CC line
        // after the existing two.
        menu(window, "CC");
        select(zeta);
        menu(window, "ausgewählte Kontakte zur aktuellen Mail hinzufügen");
        eventually(() -> assertEquals(3, mail.lines.size()));
        assertEquals("CC: Zeta AG <post@zeta.example>", mail.lines.get(2));

        select(meier, zeta);
        menu(window, "ausgewählte Kontakte an aktuelle Etiketten-Zusammenstellung senden");
        // The confirmation counts the two contacts. The label window then holds name, street and
        // zip with city for each, in selection order.
        answer(robot, "2 Kontakte an Etiketten", JOptionPaneFixture::okButton);
        LabelWindow labels = (LabelWindow) WindowOpener.get(LabelWindow.class);
        eventually(() -> assertTrue(labels.isVisible()));
        assertEquals("[Anna Meier, Weg 1, 54321 Hamburg, Zeta AG, Weg 1, 80331 München]", labels.lines.toString());
    }

    @Test
    void d6DuplicatesBranchesAndHelp() throws Exception {
        menu(window, "auf doppelte Einträge prüfen");
        answer(robot, "Es wurden keine mehrfach", JOptionPaneFixture::okButton);
        // A name in lower case with a trailing space counts as the same name, and the dialog
        // reports it under the first spelling with a count of 2.
        contact("müller gmbh ", null, null, null, "1 X", 1, "1", "01.01.2001");
        menu(window, "auf doppelte Einträge prüfen");
        DialogFixture found = dialog("Mehrfach vorkommende Kontakte");
        assertEquals("Müller GmbH: 2 Kontakte", found.textBox().text().trim());
        press(found, "Schließen");
        ArrayList<Integer> some = new ArrayList<>(List.of(mueller, meier));
        // checkDuplicates returns false for this list of mueller and meier.
        assertFalse(GuiActionRunner.execute(() -> AppUtil.checkDuplicates(some)));

        contact("Druckerei", null, "Druck", null, "1 X", 1, "1", "01.01.2001");
        // A contact saved outside the window leaves the branch combo at 3 items until "Liste
        // aktualisieren" reloads it and "Druck" appears at index 2.
        assertEquals(3, (int) GuiActionRunner.execute(() -> window.branchComboBox.getItemCount()));
        GuiActionRunner.execute(() -> frame.button(JButtonMatcher.withText("Liste aktualisieren")).target().doClick());
        assertEquals("Druck", GuiActionRunner.execute(() -> window.branchComboBox.getItemAt(2)));

        menu(window, "Öffnen");
        // "Öffnen" opens the help PDF from the install's help folder, as the log shows.
        eventually(() -> assertTrue(log().endsWith("help/Hilfe Kontakte.pdf")));
    }

    @Test
    void pasteRulesAndSaving() {
        // The salutation line yields a private person with first name "Max". The address drops the
        // salutation and the "D-" prefix of the zip, and with no street line the street stays
        // null.
        Customer person = PasteContactDialog.parse("Herr Max Muster\nD-01067 Dresden\n");
        assertFalse(person.isCompany());
        assertEquals("Max", person.firstName);
        assertEquals("Max Muster\n01067 Dresden", person.getAddress(0, 0));
        assertNull(person.street);
        // Text whose first line is an e-mail address and not a name gives no contact.
        assertNull(PasteContactDialog.parse("info@x.example\n12345 Ort"));

        Customer saved = AppUtil.loadCustomer(mueller);
        // Saving turns the empty last name into null, removes the company and drops the entry that
        // is only whitespace.
        saved.lastName = "";
        saved.setCompany(null);
        saved.entries.put(4, " ");
        assertTrue(saved.save());
        Customer again = AppUtil.loadCustomer(mueller);
        assertNull(again.lastName);
        assertFalse(again.isCompany());
        assertTrue(again.entries.isEmpty());
        // meier has no own value, so the load returns the field definition: name "Farbe" with the
        // empty default.
        assertEquals("Farbe", PlaceholderUtil.load("Kontakte", meier).get(0).name);
        assertEquals("", PlaceholderUtil.load("Kontakte", meier).get(0).value);
    }
}
