/*
 * Tests the article editor and the document editor it leads to, on a fresh install per test. start
 * stores one category, one customer group and an article with a price, a document item that uses
 * it, and a placeholder field, and creates the robot last. open drives the article lookup from the
 * main frame and returns the editor dialog. The tests then work through its tabs (variants, usage,
 * discounts) and save, and the checks read the database back through the model classes or plain
 * queries. stop disposes the robot's windows before closing the shared database connection.
 */
package app.articles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Gui.answer;
import static support.Gui.eventually;
import static support.Gui.press;

import Control.Main;
import Control.db.DbQuery;

import Tools.placeholder.PlaceholderUtil;

import app.articles.model.Article;
import app.articles.model.ArticleVariant;
import app.documents.view.DocumentEditor;
import app.documents.view.DocumentItemsTab;

import gui.WindowOpener;

import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigDecimal;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** E1 and E2: the article editor, opened from the invoicing stand-in, and the document editor it opens. */
class ArticlesTest {
    /**
     * JUnit supplies a new temporary directory for each test, and start installs into it, so no
     * database or files carry over between tests.
     */
    @TempDir
    File dir;
    Robot robot;
    Article article;
    /**
     * Generated keys of the category and customer group rows inserted in start; the discount
     * checks look rows up by these ids.
     */
    int category;
    int group;

    @BeforeEach
    void start() throws Exception {
        support.TestInstall.start(dir, "Faktura");
        DbQuery q = Main.getDb();
        category = q.insert("INSERT INTO R_KATEGORIEN (NAME) VALUES ('Metall')");
        group = q.insert("INSERT INTO KONTAKT_COMBOS (COMBONAME, VAL) VALUES ('Gruppe', 'Stammkunden')");
        // The article's base price of 10.00 is what the variant dialog adds a deviation to, so
        // 2,50 shows as 12,50 in e1.
        article = new Article();
        article.number = "A1";
        article.name = "Schraube";
        article.price = new BigDecimal("10.00");
        article.categoryId = category;
        assertTrue(article.save());
        // A document of type 1 with one item pointing at the article gives the usage tab its row;
        // the quantity 2.5 is expected back in e2 rendered as "2,500".
        int doc = q.insert("INSERT INTO R_DOKUMENTE (TYP, NR, DATUM, NAME) VALUES (1, '2026-1', DATE '2026-12-01', 'Meier')");
        q.execute("INSERT INTO R_POSITIONEN (ID_DOKUMENT, ID_ARTIKEL, BEZEICHNUNG, MENGE, PREIS) VALUES (?, ?, 'Schraube M4', 2.5, 10)", doc, article.id);
        // A placeholder with object id 0 defines the field "Farbe" with a default value; the
        // article tab shows it as an input field that e1 fills.
        q.execute("INSERT INTO placeholders (TYP, ID_OBJEKT, NAME, WERT) VALUES ('Artikel', 0, 'Farbe', 'grau')");
        // The robot is created after the data, so that each window the tests open belongs to its
        // new AWT hierarchy, which stop disposes.
        robot = BasicRobot.robotWithNewAwtHierarchy();
    }

    @AfterEach
    void stop() {
        robot.cleanUp();
        DbQuery.close();
    }

    DialogFixture dialog(String title) {
        return support.Gui.dialog(robot, title);
    }


    /** Names the article in the stand-in's "Artikel" entry; the editor that opens. */
    ArticleEditor open(String name, String title) {
        // The main frame is opened on the event thread. Its menu entry "Artikel" asks for a number
        // or name in an input dialog, and the editor is then found by the exact title of its
        // dialog.
        JFrame main = GuiActionRunner.execute(() -> (JFrame) WindowOpener.open(Main.getProgramInfo().productClass, true));
        support.Gui.menu(main, "Artikel");
        support.Gui.input(robot, "Artikel (Nr.", name);
        answer(robot, "Artikel (Nr.", JOptionPaneFixture::okButton);
        return support.Gui.content(dialog(title));
    }

    /** The text the table shows in the cell. */
    static String cell(JTable table, int row, int column) {
        // Asks the renderer rather than the model, so the result is the formatted text: quantity
        // 2.5 comes back as "2,500". The cast needs a renderer based on JLabel.
        return GuiActionRunner.execute(() -> ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText());
    }

    /** Types the deviation of the variant dialog (its key listener follows). */
    static void type(VariantDialog dialog, String deviation) {
        // Component 11 is the field the deviation is typed into, and the tests read the resulting
        // sale price from component 13.
        javax.swing.JTextField field = (javax.swing.JTextField) dialog.getComponent(11);
        GuiActionRunner.execute(() -> {
            field.setText(deviation);
            // setText raises no key event, so a KEY_RELEASED is dispatched by hand to make the
            // dialog's listener recompute the sale price.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
        });
    }

    @Test
    void e1TabsVariantsDiscountsAndSaving() {
        ArticleEditor editor = open("A1", "Artikel A1 Schraube");
        DialogFixture window = dialog("Artikel A1 Schraube");
        // Four tabs: variants at index 1, usage at 2 and discounts at 3, as used below.
        assertEquals(4, (int) GuiActionRunner.execute(() -> editor.tabs.getTabCount()));
        GuiActionRunner.execute(() -> editor.articleTab.fields.get("Farbe").setText("blau"));

        VariantPanel variants = (VariantPanel) editor.tabs.getComponentAt(1);
        GuiActionRunner.execute(() -> editor.tabs.setSelectedIndex(1));
        press(window, "Hinzufügen");
        DialogFixture variantDialog = dialog("Artikel-Variante bearbeiten");
        VariantDialog variant = support.Gui.content(variantDialog);
        // The deviation is parsed with a decimal comma, so with base price 10.00 the label shows
        // 10.00 + 2.50 = "12,50".
        type(variant, "2,50");
        assertEquals("12,50", ((JLabel) variant.getComponent(13)).getText());
        press(variantDialog, "Speichern");
        eventually(() -> assertEquals(1, variants.dataForm.getRowCount()));
        ArticleVariant saved = ArticleVariant.findById((Integer) variants.dataForm.allIds().get(0));
        assertEquals(new BigDecimal("2.50"), saved.priceDeviation);
        // The field value typed on the article tab is already stored under the article's id once
        // the variant is saved, before the editor's own "Speichern".
        assertEquals("blau", PlaceholderUtil.load("Artikel", article.id).get(0).value);
        JTable variantTable = (JTable) robot.finder().find(variants, c -> c instanceof JTable);
        // Double-clicking the first row reopens the same variant; component 3 of its dialog is the
        // name field set to "rot".
        support.Gui.doubleClick(variantTable, 0, 0);
        VariantDialog edit = support.Gui.content(dialog("Artikel-Variante bearbeiten"));
        GuiActionRunner.execute(() -> ((javax.swing.JTextField) edit.getComponent(3)).setText("rot"));
        press(dialog("Artikel-Variante bearbeiten"), "Speichern");
        eventually(() -> assertEquals("rot", ArticleVariant.findById(saved.id).name));
        press(window, "Löschen");
        // With one row selected, the confirmation message starts with "1 Datens".
        answer(robot, "1 Datens", JOptionPaneFixture::okButton);
        eventually(() -> assertEquals(0, variants.dataForm.getRowCount()));

        GuiActionRunner.execute(() -> editor.tabs.setSelectedIndex(3));
        DiscountPanel discounts = (DiscountPanel) editor.tabs.getComponentAt(3);
        // Index 1 picks the inserted category. Row 1, column 1 of the global table is the discount
        // for the customer group, so typing "5" stores 5.00 under article id 0, the category and
        // the group, which discount reads back.
        GuiActionRunner.execute(() -> discounts.categoryCombo.setSelectedIndex(1));
        GuiActionRunner.execute(() -> discounts.globalTable.model.setValueAt("5", 1, 1));
        assertEquals(new BigDecimal("5.00"), discount(0, category, group));
        press(window, "Kunden-Gruppen bearbeiten");
        DialogFixture groups = dialog("Einträge bearbeiten: Gruppe");
        press(groups, "Hinzufügen");
        support.Gui.input(robot, "Neuer Eintrag:", "Presse");
        answer(robot, "Neuer Eintrag:", JOptionPaneFixture::okButton);
        press(groups, "Schließen");
        // Adding "Presse" in the group editor grows the table to 3 rows: the row before the groups
        // plus one row per group.
        eventually(() -> assertEquals(3, discounts.globalTable.model.getRowCount()));

        GuiActionRunner.execute(() -> editor.priceField.setText("12"));
        press(window, "Speichern");
        // The price is reloaded from the database, where 12 is kept with two decimals as 12.00.
        eventually(() -> assertEquals(new BigDecimal("12.00"), Article.loadAll(java.util.List.of(article.id)).get(0).price));
    }

    /**
     * Returns null when no row matches. Article id 0 is the key under which category-wide
     * discounts are stored, as e1 shows.
     */
    BigDecimal discount(int articleId, int categoryId, int groupId) {
        DbQuery q = Main.getDb();
        q.execute("SELECT RABATT FROM R_RABATTE WHERE ID_ARTIKEL=? AND ID_KATEGORIE=? AND ID_GRUPPE=?", articleId, categoryId, groupId);
        return q.next() ? q.getBigDecimal("RABATT") : null;
    }

    @Test
    void e2UsageDoubleClickOpensTheDocumentOnItsItems() {
        // The lookup finds article A1 from its name typed in lower case.
        ArticleEditor editor = open("schraube", "Artikel A1 Schraube");
        UsagePanel usage = (UsagePanel) editor.tabs.getComponentAt(2);
        GuiActionRunner.execute(() -> editor.tabs.setSelectedIndex(2));
        JTable table = (JTable) robot.finder().find(usage, c -> c instanceof JTable);
        // Column 0 shows the document type as text, and column 3 shows the name stored on the
        // document.
        assertEquals("Rechnung", cell(table, 0, 0));
        assertEquals("Meier", cell(table, 0, 3));
        support.Gui.doubleClick(table, 0, 0);
        DialogFixture document = dialog("Rechnung 2026-1");
        DocumentEditor documentEditor = support.Gui.content(document);
        // Component 1 of the document editor is its tab pane, and the tab selected after the
        // double-click is the items tab.
        assertTrue(documentEditor.getComponent(1) instanceof javax.swing.JTabbedPane);
        DocumentItemsTab items = (DocumentItemsTab) ((javax.swing.JTabbedPane) documentEditor.getComponent(1)).getSelectedComponent();
        JTable itemTable = (JTable) robot.finder().find(items, c -> c instanceof JTable);
        assertEquals("Schraube M4", cell(itemTable, 0, 0));
        assertEquals("2,500", cell(itemTable, 0, 1));
    }

    @Test
    void variantAndDiscountRules() {
        // An article without a price: a deviation of -1 gives "-1,00", so a missing base price
        // counts as zero.
        VariantDialog noPrice = GuiActionRunner.execute(() -> new VariantDialog(new Article(), null));
        GuiActionRunner.execute(() -> noPrice.loadData());
        GuiActionRunner.execute(() -> {
            ((javax.swing.JTextField) noPrice.getComponent(11)).setText("-1");
            noPrice.updateSalePrice();
        });
        assertEquals("-1,00", ((JLabel) noPrice.getComponent(13)).getText());
        // A name that no article has opens the editor for a new article, with its own title.
        ArticleEditor created = open("Mutter", "Neuer Artikel");
        DialogFixture window = dialog("Neuer Artikel");
        // "Holz" is not a stored category; saving still stores the article with a category of that
        // name, found here through the join.
        GuiActionRunner.execute(() -> created.categoryBox.setSelectedItem("Holz"));
        press(window, "Speichern");
        eventually(() -> {
            DbQuery q = Main.getDb();
            q.execute("SELECT k.NAME FROM R_ARTIKEL a JOIN R_KATEGORIEN k ON k.ID=a.ID_KATEGORIE WHERE a.BEZEICHNUNG='Mutter'");
            assertTrue(q.next() && q.getString("NAME").equals("Holz"));
        });

        ArticleVariant variant = new ArticleVariant();
        variant.articleId = article.id;
        variant.stock = new BigDecimal("3.5");
        assertTrue(variant.save());
        ArticleVariant read = ArticleVariant.findById(variant.id);
        // Stock comes back with three decimals, so 3.5 becomes 3.500; a warning level that was
        // never set stays null.
        assertEquals(new BigDecimal("3.500"), read.stock);
        assertNull(read.warningStock);

        // The table is not placed in any window. Loading it with the article's id and group 0
        // gives the rows for that article.
        DiscountTable table = new DiscountTable();
        GuiActionRunner.execute(() -> {
            table.load(article.id, 0);
            // Clearing the cell deletes the row that "10" wrote instead of storing zero, so the
            // first lookup finds nothing. "7,5" in row 1 is stored as 7.50 for the group under the
            // article's id only, not under article 0.
            table.model.setValueAt("10", 0, 1);
            table.model.setValueAt("", 0, 1);
            table.model.setValueAt("7,5", 1, 1);
        });
        assertNull(discount(article.id, 0, 0));
        assertEquals(new BigDecimal("7.50"), discount(article.id, 0, group));
        assertNull(discount(0, 0, group));
    }
}
