package Tools.view.table;

import Control.db.DbQuery;

import Tools.DatabaseQuery;
import Tools.table.model.TableRow;
import Tools.dialogs.MessageDialogs;
import Tools.util.IntParser;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Lädt die Sätze einer Tabelle oder Sicht der Datenbank in eine JXTable und liefert die IDs der
 * gewählten Zeilen. Jede Quelle braucht eine Spalte ID.
 */
public final class TableData {
    /** Spaltenformat: ganze Zahl. */
    public static final int FORMAT_INTEGER = 1;
    /** Spaltenformat: Zahl mit 2 Nachkommastellen. */
    public static final int FORMAT_DECIMAL = 2;
    /** Spaltenformat: der gespeicherte Text, ohne Zahl- oder Datumsformat. */
    public static final int FORMAT_TEXT = 3;

    private final String name;
    private JXTable table;
    private String view;
    private String tableName;
    private String filter;
    private int mode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    private final List<Column> columns = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();
    private final DefaultTableModel model = new DefaultTableModel() {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    private static final class Column {
        String field;
        String caption;
        boolean visible = true;
        TableCellRenderer renderer;
        Format format;
        int formatCode;
        Map<?, String> labels;
    }

    public TableData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Auswahlart der Zeilen (Konstanten von ListSelectionModel). */
    public void setMode(int mode) {
        this.mode = mode;
        if (table != null) table.setSelectionMode(mode);
    }

    public void setMultiSelect(boolean multi) {
        setMode(multi ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    }

    public void setTable(JXTable table) {
        this.table = table;
        table.setModel(model);
        table.setSelectionMode(mode);
        applyColumns();
    }

    /**
     * @param view Tabelle oder Sicht, aus der gelesen wird
     * @param tableName Tabelle, in die geschrieben wird (null: dieselbe)
     */
    public void setSource(String view, String tableName) {
        this.view = view;
        this.tableName = tableName;
    }

    /** Die Tabelle, in die Änderungen geschrieben werden. */
    public String getTableName() {
        return tableName != null ? tableName : view;
    }

    public void addColumn(String field) {
        addColumn(field, null, true, null, null);
    }

    public void addColumn(String field, boolean visible) {
        addColumn(field, null, visible, null, null);
    }

    public void addColumn(String field, String caption, boolean visible) {
        addColumn(field, caption, visible, null, null);
    }

    /**
     * @param caption Spaltenkopf (null: der Feldname)
     * @param renderer Darstellung der Werte oder null
     * @param format Format der Werte oder null
     */
    public void addColumn(String field, String caption, boolean visible, TableCellRenderer renderer, Format format) {
        Column c = new Column();
        c.field = field;
        c.caption = caption != null ? caption : field;
        c.visible = visible;
        c.renderer = renderer;
        c.format = format;
        columns.add(c);
        applyColumns();
    }

    /** Format einer Spalte: FORMAT_INTEGER, FORMAT_DECIMAL oder FORMAT_TEXT. */
    public void setColumnFormat(String field, int formatCode) {
        for (Column c : columns) {
            if (c.field.equalsIgnoreCase(field)) c.formatCode = formatCode;
        }
        applyColumns();
    }

    /** Zeigt statt der Werte einer Spalte ihre Bezeichnungen (Werte ohne Bezeichnung bleiben). */
    public void setValueLabels(String field, Map<?, String> labels) {
        for (Column c : columns) {
            if (c.field.equalsIgnoreCase(field)) c.labels = labels;
        }
    }

    /** Bedingung (ohne WHERE) für das nächste reload; leer oder null zeigt alle Sätze. */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    /** Liest die Sätze neu; die gewählten Zeilen bleiben gewählt, soweit es sie noch gibt. */
    public void reload() {
        List<Integer> selected = selectedIds();
        StringBuilder sql = new StringBuilder("SELECT ID");
        for (Column c : columns) sql.append(", ").append(c.field);
        sql.append(" FROM ").append(view);
        if (filter != null && !filter.isBlank()) sql.append(" WHERE ").append(filter);
        DbQuery q = new DbQuery();
        q.execute(sql.toString());
        Vector<Vector<Object>> rows = new Vector<>();
        ids.clear();
        while (q.next()) {
            ids.add(q.getInt("ID"));
            Vector<Object> row = new Vector<>();
            for (Column c : columns) row.add(q.getObject(c.field));
            rows.add(row);
        }
        model.setRowCount(0);
        for (Vector<Object> row : rows) model.addRow(row);
        if (table == null) return;
        for (Integer id : selected) {
            int row = viewRow(id);
            if (row >= 0) table.addRowSelectionInterval(row, row);
        }
    }

    public int getRowCount() {
        return ids.size();
    }

    /** Die ID der einen gewählten Zeile; 0 ohne oder bei mehreren gewählten Zeilen. */
    public int getSelectedId() {
        return getSelectedId(false, false);
    }

    /**
     * @param anyOfMany auch bei mehreren gewählten Zeilen eine ID liefern
     * @param lead dann die zuletzt angeklickte statt der ersten gewählten Zeile
     */
    public int getSelectedId(boolean anyOfMany, boolean lead) {
        List<Integer> selected = selectedIds();
        if (selected.isEmpty() || selected.size() > 1 && !anyOfMany) return 0;
        int leadRow = table.getSelectionModel().getLeadSelectionIndex();
        if (lead && leadRow >= 0 && table.isRowSelected(leadRow)) return ids.get(table.convertRowIndexToModel(leadRow));
        return selected.get(0);
    }

    /** Die IDs aller gewählten Zeilen in Anzeigereihenfolge. */
    public ArrayList selectedIds() {
        ArrayList<Integer> out = new ArrayList<>();
        if (table == null) return out;
        for (int row : table.getSelectedRows()) out.add(ids.get(table.convertRowIndexToModel(row)));
        return out;
    }

    public int selectedCount() {
        return selectedIds().size();
    }

    /** Die IDs aller angezeigten Zeilen. */
    public ArrayList allIds() {
        ArrayList<Integer> out = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) out.add(ids.get(table.convertRowIndexToModel(row)));
        return out;
    }

    /** Wählt die Zeile mit der ID (nur diese) und zeigt sie. */
    public void selectId(int id) {
        int row = viewRow(id);
        if (row < 0) return;
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
    }

    /** Die ID der Zeile row (Index der Anzeige). */
    public int getIdAtRow(int row) {
        return ids.get(table.convertRowIndexToModel(row));
    }

    /** Löscht nach Rückfrage die gewählten Sätze aus der Tabelle, in die geschrieben wird. */
    public boolean deleteSelected(Component owner) {
        List<Integer> selected = selectedIds();
        if (selected.isEmpty() || !MessageDialogs.confirm(owner, selected.size() + " Datens\u00e4tze wirklich l\u00f6schen?")) {
            return false;
        }
        DatabaseQuery q = new DatabaseQuery();
        q.addIn("ID", selected, false);
        return new DbQuery().execute("DELETE FROM " + getTableName() + " WHERE " + q.build());
    }

    public boolean deleteSelected() {
        return deleteSelected(table);
    }

    /**
     * Die angezeigten Zeilen in ihrer Reihenfolge, mit den Spaltenköpfen und den Werten, wie sie
     * angezeigt werden (auch die der ausgeblendeten Spalten).
     */
    public ArrayList<TableRow> getRows() {
        final String[] captions = new String[columns.size()];
        for (int c = 0; c < captions.length; c++) captions[c] = columns.get(c).caption;
        ArrayList<TableRow> rows = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            final int modelRow = table.convertRowIndexToModel(r);
            rows.add(new TableRow() {
                {
                    setColumns(TableData.class, captions);
                    id = ids.get(modelRow);
                }

                @Override
                public Object getValueAt(int column) {
                    return display(columns.get(column), model.getValueAt(modelRow, column));
                }
            });
        }
        return rows;
    }

    public void addSelectionListener(ListSelectionListener listener) {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    private int viewRow(int id) {
        int modelRow = ids.indexOf(id);
        return modelRow < 0 ? -1 : table.convertRowIndexToView(modelRow);
    }

    private void applyColumns() {
        if (table == null) return;
        Vector<String> captions = new Vector<>();
        for (Column c : columns) captions.add(c.caption);
        model.setColumnIdentifiers(captions);
        for (TableColumn tc : table.getColumns(true)) {
            final Column c = columns.get(tc.getModelIndex());
            ((TableColumnExt) tc).setVisible(c.visible);
            tc.setCellRenderer(c.renderer != null ? c.renderer : new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean focus, int row, int col) {
                    return super.getTableCellRendererComponent(t, display(c, value), sel, focus, row, col);
                }
            });
        }
    }

    private static Object display(Column c, Object value) {
        if (value == null) return "";
        if (c.labels != null && c.labels.containsKey(value)) return c.labels.get(value);
        if (c.format != null) return c.format.format(value);
        if (c.formatCode == FORMAT_TEXT) return value.toString();
        if (c.formatCode == FORMAT_INTEGER) return IntParser.format(value, 0);
        if (c.formatCode == FORMAT_DECIMAL || value instanceof BigDecimal || value instanceof Double) {
            return IntParser.format(value, 2);
        }
        if (value instanceof java.util.Date) return new SimpleDateFormat("dd.MM.yyyy").format(value);
        return value;
    }
}
