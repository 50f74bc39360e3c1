/*
 * Edits one article in a dialog: a form above for number, name, price, gross flag and category,
 * and the tabs below for further data of the same article object. loadData fills everything
 * through refreshView. saveData checks the name, then commitChanges copies the form into the
 * article, resolves or creates the category, saves the article and after that the fields of the
 * article tab.
 */
package app.articles;

import Control.db.DbQuery;

import Layouts.FormularLayout;

import Tools.dialogs.EditDialog;
import Tools.dialogs.MessageDialogs;
import Tools.gui.tabs.TabPanel;
import Tools.util.IntParser;

import app.articles.model.Article;
import app.model.ComboItem;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Der Editor eines Artikels: Nummer, Bezeichnung, Preis und Kategorie, darunter die Registerkarten
 * (weitere Daten, Varianten, Verwendung, Rabatte).
 */
public class ArticleEditor extends EditDialog {
    private final Article article;
    private final boolean isNew;
    final JTextField numberField = new JTextField(12);
    final JTextField nameField = new JTextField(24);
    final JTextField priceField = new JTextField(10);
    final JCheckBox grossBox = new JCheckBox("Bruttopreis");
    /** Die Kategorie; ein neu eingegebener Name legt beim Übernehmen eine Kategorie an. */
    final JComboBox<Object> categoryBox = new JComboBox<>();
    final JTabbedPane tabs = new JTabbedPane();
    /**
     * Kept apart from panels because commitChanges saves only this tab's fields, and only after
     * the article itself was saved.
     */
    final ArticleTab articleTab = new ArticleTab();
    private final TabPanel[] panels = {articleTab, new VariantPanel(), new UsagePanel(), new DiscountPanel()};

    public ArticleEditor(Article article, boolean isNew) {
        this.article = article;
        this.isNew = isNew;
        JPanel form = new JPanel(new FormularLayout());
        // Each String becomes a label and the rest is added as is; the empty string puts a blank
        // label before the checkbox so labels and fields keep alternating.
        Object[] rows = {"Artikel-Nr.", numberField, "Bezeichnung", nameField, "Preis", priceField, "", grossBox, "Kategorie", categoryBox};
        for (Object c : rows) form.add(c instanceof String ? new JLabel((String) c) : (java.awt.Component) c);
        // Typing a name that is not in the list makes getSelectedItem return a String, which
        // commitChanges turns into a new category.
        categoryBox.setEditable(true);
        for (TabPanel panel : panels) panel.addTo(tabs);
        tabs.setPreferredSize(new Dimension(640, 340));
        setLayout(new BorderLayout());
        add(form, BorderLayout.PAGE_START);
        add(tabs, BorderLayout.CENTER);
    }

    @Override
    protected String getDialogTitle() {
        return isNew ? "Neuer Artikel" : "Artikel " + article;
    }

    @Override
    protected int getDialogMode() {
        return MODE_SAVE;
    }

    @Override
    protected void loadData() {
        refreshView();
    }

    /** Zeigt die Angaben des Artikels und lädt alle Registerkarten neu. */
    void refreshView() {
        numberField.setText(article.number);
        nameField.setText(article.name);
        priceField.setText(IntParser.format(article.price, 2));
        grossBox.setSelected(article.isGrossPrice);
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
        // Id 0 means no category, the same value commitChanges stores for a blank or empty choice.
        model.addElement(new ComboItem(0, "(keine)"));
        DbQuery q = new DbQuery();
        q.execute("SELECT * FROM R_KATEGORIEN ORDER BY NAME");
        while (q.next()) model.addElement(new ComboItem(q.getInt("ID"), q.getString("NAME")));
        categoryBox.setModel(model);
        ComboItem.selectItemById(article.categoryId, categoryBox);
        for (TabPanel panel : panels) panel.showObject(article);
    }

    /** Übernimmt die Eingaben in den Artikel und speichert ihn mit seinen weiteren Daten. */
    boolean commitChanges() {
        article.number = numberField.getText().trim();
        article.name = nameField.getText().trim();
        article.price = IntParser.parse(priceField.getText(), 2, true);
        article.isGrossPrice = grossBox.isSelected();
        Object category = categoryBox.getSelectedItem();
        // A typed name that equals an entry after trimming is swapped for that entry, so "
        // Werkzeug " selects the existing Werkzeug instead of inserting it again.
        for (int i = 0; category instanceof String && i < categoryBox.getItemCount(); i++) {
            if (categoryBox.getItemAt(i).toString().equals(((String) category).trim())) category = categoryBox.getItemAt(i);
        }
        // No entry matched: blank text means no category, and any other text inserts a new
        // R_KATEGORIEN row whose returned value becomes categoryId.
        if (category instanceof String) {
            article.categoryId = ((String) category).isBlank() ? 0
                    : new DbQuery().insert("INSERT INTO R_KATEGORIEN (NAME) VALUES (?)", ((String) category).trim());
        } else {
            article.categoryId = category == null ? 0 : ((ComboItem) category).id;
        }
        // A failed save returns false before the tab fields are written.
        if (!article.save()) return false;
        articleTab.saveFields();
        return true;
    }

    @Override
    protected boolean saveData() {
        if (nameField.getText().isBlank()) {
            MessageDialogs.showWarning(this, "Bitte eine Bezeichnung eingeben.");
            return false;
        }
        return commitChanges();
    }
}
