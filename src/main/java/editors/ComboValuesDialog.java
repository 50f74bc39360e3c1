/*
 * Edits the rows of one selection list in a database table and keeps an optional combo box in
 * step. The constructor wires three buttons to change, which inserts, updates or deletes a row for
 * the chosen action and then reloads the list through loadData. After DialogRunner.show returns,
 * open refills the combo box from the same table, list name and value column.
 */
package editors;

import Control.db.DbQuery;

import Tools.dialogs.DialogRunner;
import Tools.dialogs.EditDialog;
import Tools.dialogs.MessageDialogs;

import app.model.ComboItem;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Bearbeitet die Einträge einer Auswahlliste (Sätze comboName der Tabelle table): hinzufügen,
 * umbenennen, löschen. Danach wird die Liste combo (falls angegeben) neu gefüllt.
 */
public class ComboValuesDialog extends EditDialog {
    private final JComboBox combo;
    private final String table;
    private final String nullValue;
    private final String valueField;
    private final String comboName;
    final DefaultListModel<ComboItem> values = new DefaultListModel<>();
    /**
     * The selection in this list is what rename and delete act on; values, which loadData fills,
     * backs it.
     */
    final JList<ComboItem> list = new JList<>(values);

    /**
     * @param nullValue erster Eintrag der neu gefüllten Liste combo (ohne Wert) oder null
     * @param valueField die Spalte der Werte
     */
    public ComboValuesDialog(JComboBox combo, String table, String nullValue, String valueField, String comboName) {
        this.combo = combo;
        this.table = table;
        this.nullValue = nullValue;
        this.valueField = valueField;
        this.comboName = comboName;
        JPanel buttons = new JPanel();
        for (String text : new String[] {"Hinzufügen", "Umbenennen", "Löschen"}) {
            JButton button = new JButton(text);
            // The button label itself is the action key that change compares against the same
            // literals. A button whose label matches none of them would fall through to the delete
            // branch.
            button.addActionListener(e -> change(text));
            buttons.add(button);
        }
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(300, 240));
        setLayout(new BorderLayout());
        add(scroll, BorderLayout.CENTER);
        add(buttons, BorderLayout.PAGE_END);
    }

    @Override
    protected String getDialogTitle() {
        return "Einträge bearbeiten: " + comboName;
    }

    @Override
    protected int getDialogMode() {
        return MODE_CLOSE;
    }

    @Override
    protected void loadData() {
        values.clear();
        // Clearing first keeps a reload from doubling the entries. Each loaded element is cast to
        // ComboItem because the loop reads them as plain Objects.
        for (Object item : ComboItem.loadItems(table, comboName, valueField)) values.addElement((ComboItem) item);
    }

    private void change(String action) {
        // Rename and delete do nothing while this is null; adding ignores it.
        ComboItem item = list.getSelectedValue();
        DbQuery q = new DbQuery();
        if (action.equals("Hinzufügen")) {
            String name = MessageDialogs.askInput(this, "Neuer Eintrag:", "");
            // A cancelled prompt (null) or a blank name writes nothing; otherwise the trimmed text
            // is stored under this dialog's list name.
            if (name != null && !name.isBlank()) {
                q.execute("INSERT INTO " + table + " (COMBONAME, " + valueField + ") VALUES (?, ?)", comboName, name.trim());
            }
        } else if (item != null && action.equals("Umbenennen")) {
            String name = MessageDialogs.askInput(this, "Neuer Name:", item.name);
            if (name != null && !name.isBlank()) q.execute("UPDATE " + table + " SET " + valueField + "=? WHERE ID=?", name.trim(), item.id);
        } else if (item != null && MessageDialogs.confirm(this, "Eintrag " + item.name + " löschen?")) {
            q.execute("DELETE FROM " + table + " WHERE ID=?", item.id);
        }
        // Runs even when nothing was written, so the list is re-read after every button press.
        loadData();
    }

    /** Zeigt den Dialog und füllt danach die Liste combo neu. */
    public void open() {
        DialogRunner.show(this);
        // Skipped when no combo box was given; nullValue becomes its first entry.
        if (combo != null) ComboItem.loadIntoComboBox(table, comboName, nullValue, combo, valueField);
    }
}
