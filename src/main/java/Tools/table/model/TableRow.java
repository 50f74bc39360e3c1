package Tools.table.model;

import app.model.IdItem;

/** Ein Datensatz, der sich als Tabellenzeile mit festen Spalten zeigt. */
public abstract class TableRow extends IdItem {
    private String[] columnNames = new String[0];

    /** Legt die Spaltenköpfe für Zeilen dieser Klasse fest. */
    protected final void setColumns(Class rowClass, String[] names) {
        columnNames = names;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    /** Wert der Spalte columnIndex. */
    public abstract Object getValueAt(int columnIndex);
}
