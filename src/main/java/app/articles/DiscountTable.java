/*
 * Shows one row per customer group with a discount and a special price for an article or a
 * category, and writes each edited row straight to R_RABATTE. load builds the rows from the group
 * list and the stored values while the loading flag mutes the model listener. The listener calls
 * save for the changed row, which finds the row's group id in groups.
 */
package app.articles;

import Control.db.DbQuery;

import Tools.util.IntParser;

import app.model.ComboItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * Rabatt (Prozent) und Sonderpreis je Kunden-Gruppe für einen Artikel (Kategorie 0) oder eine
 * Kategorie (Artikel 0; beide 0: global). Eine geänderte Zelle wird sofort gespeichert.
 */
final class DiscountTable extends JScrollPane {
    final DefaultTableModel model = new DefaultTableModel(new Object[] {"Kunden-Gruppe", "Rabatt %", "Sonderpreis"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            // The group name column stays fixed; only discount and special price can be edited.
            return column > 0;
        }
    };
    /**
     * Holds the group id of each table row at the same index as the model row; save looks up the
     * group through it.
     */
    private final List<Integer> groups = new ArrayList<>();
    private int articleId;
    private int categoryId;
    /**
     * True while code adds or removes rows, so those model events never trigger a save.
     */
    private boolean loading;

    DiscountTable() {
        setViewportView(new JTable(model));
        model.addTableModelListener(e -> {
            if (!loading && e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0) save(e.getFirstRow());
        });
    }

    /** Zeigt die Rabatte des Artikels oder der Kategorie: je Kunden-Gruppe (0: alle Kunden) eine Zeile. */
    void load(int articleId, int categoryId) {
        clear();
        this.articleId = articleId;
        this.categoryId = categoryId;
        ArrayList<ComboItem> rows = new ArrayList<>();
        rows.add(new ComboItem(0, "alle Kunden"));
        rows.addAll(ComboItem.loadItems("KONTAKT_COMBOS", "Gruppe", "val"));
        loading = true;
        DbQuery q = new DbQuery();
        for (ComboItem group : rows) {
            // One query per group; a group without a stored row shows two empty cells.
            q.execute("SELECT RABATT, SONDERPREIS FROM R_RABATTE WHERE ID_ARTIKEL=? AND ID_KATEGORIE=? AND ID_GRUPPE=?",
                    articleId, categoryId, group.id);
            boolean found = q.next();
            groups.add(group.id);
            model.addRow(new Object[] {group.name, found ? IntParser.format(q.getBigDecimal("RABATT"), -1) : "",
                    found ? IntParser.format(q.getBigDecimal("SONDERPREIS"), 2) : ""});
        }
        loading = false;
    }

    void clear() {
        loading = true;
        model.setRowCount(0);
        groups.clear();
        loading = false;
    }

    private void save(int row) {
        BigDecimal discount = IntParser.parse(model.getValueAt(row, 1), 2, true);
        BigDecimal price = IntParser.parse(model.getValueAt(row, 2), 2, true);
        DbQuery q = new DbQuery();
        // Deletes and then reinserts instead of updating, so a row exists only while at least one
        // value parses; clearing both cells removes that group's discount.
        q.execute("DELETE FROM R_RABATTE WHERE ID_ARTIKEL=? AND ID_KATEGORIE=? AND ID_GRUPPE=?", articleId, categoryId, groups.get(row));
        if (discount != null || price != null) {
            q.execute("INSERT INTO R_RABATTE (ID_ARTIKEL, ID_KATEGORIE, ID_GRUPPE, RABATT, SONDERPREIS) VALUES (?, ?, ?, ?, ?)",
                    articleId, categoryId, groups.get(row), discount, price);
        }
    }
}
