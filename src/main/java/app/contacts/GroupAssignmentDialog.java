/*
 * Assigns groups to a set of contact ids. For each group from KONTAKT_COMBOS the constructor
 * counts how many of the ids already belong to it and ticks the box only when all do, storing that
 * start state on the box. saveData compares each box with its start state and, for changed boxes,
 * deletes the group's links for all ids and re-inserts them if ticked. addGroup inserts the new
 * group row at once and appends a ticked box.
 */
package app.contacts;

import Control.db.DbQuery;

import Tools.dialogs.EditDialog;

import app.model.ComboItem;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Weist mehreren Kontakten Gruppen zu: angehakt ist eine Gruppe, die alle Kontakte haben; nur
 * geänderte Haken werden übernommen (hinzugefügt oder entfernt).
 */
class GroupAssignmentDialog extends EditDialog {
    /**
     * Open IN clause: marks closes it and params supplies the group id first, then the contact
     * ids, matching the placeholders in order.
     */
    private static final String GROUP_CONTACTS = "ID_GRUPPE=? AND ID_KONTAKT IN (";
    private final ArrayList ids;
    private final JPanel boxPanel = new JPanel(new GridLayout(0, 1));
    final Map<JCheckBox, Integer> boxes = new LinkedHashMap<>();
    final JTextField newGroupField = new JTextField(16);

    GroupAssignmentDialog(ArrayList ids) {
        this.ids = ids;
        DbQuery q = new DbQuery();
        for (Object o : ComboItem.loadItems("KONTAKT_COMBOS", "Gruppe", "val")) {
            ComboItem group = (ComboItem) o;
            q.execute("SELECT COUNT(*) AS N FROM KONTAKT_GRUPPEN WHERE " + GROUP_CONTACTS + marks(), params(group.id));
            // With 3 ids and a count of 3 the box starts ticked, with a count of 2 unticked, so a
            // partly assigned group shows empty; with no ids the count 0 equals the size 0 and
            // every box starts ticked.
            addBox(group, q.next() && q.getInt("N") == ids.size());
        }
        JButton addButton = new JButton("Neue Gruppe");
        addButton.addActionListener(e -> addGroup());
        JPanel newPanel = new JPanel();
        newPanel.add(newGroupField);
        newPanel.add(addButton);
        setLayout(new BorderLayout());
        add(new JLabel("Gruppen der " + ids.size() + " gewählten Kontakte:"), BorderLayout.PAGE_START);
        add(new JScrollPane(boxPanel), BorderLayout.CENTER);
        add(newPanel, BorderLayout.PAGE_END);
    }

    /** Die Parameter-Marken der Kontakte ("NULL" ohne Kontakte). */
    private String marks() {
        // Three ids give "?, ?, ?)"; an empty list gives "NULL)", which keeps the SQL valid and
        // matches no row.
        return (ids.isEmpty() ? "NULL" : String.join(", ", Collections.nCopies(ids.size(), "?"))) + ")";
    }

    private Object[] params(int groupId) {
        ArrayList<Object> params = new ArrayList<>(ids);
        // The group id goes to index 0 to fill ID_GRUPPE=? ahead of the IN placeholders.
        params.add(0, groupId);
        return params.toArray();
    }

    private void addBox(ComboItem group, boolean assigned) {
        JCheckBox box = new JCheckBox(group.name, assigned);
        // The start state is kept on the box itself so saveData can tell which ticks the user
        // changed.
        box.putClientProperty("assigned", assigned);
        boxes.put(box, group.id);
        boxPanel.add(box);
    }

    /** Legt die Gruppe an und hakt sie an. */
    private void addGroup() {
        String name = newGroupField.getText().trim();
        if (name.isEmpty()) return;
        int id = new DbQuery().insert("INSERT INTO KONTAKT_COMBOS (COMBONAME, VAL) VALUES ('Gruppe', ?)", name);
        // The box is registered as not assigned and then ticked, so saveData sees it as changed
        // and links the new group to all ids.
        addBox(new ComboItem(id, name), false);
        ((JCheckBox) boxPanel.getComponent(boxPanel.getComponentCount() - 1)).setSelected(true);
        newGroupField.setText("");
        ContactsWindow.needsFilterReset = true;
        Window window = SwingUtilities.getWindowAncestor(this);
        // Repacking lets the window grow to fit the added box.
        if (window != null) window.pack();
    }

    @Override
    protected String getDialogTitle() {
        return "Gruppen zuweisen";
    }

    @Override
    protected boolean saveData() {
        DbQuery q = new DbQuery();
        for (Map.Entry<JCheckBox, Integer> entry : boxes.entrySet()) {
            boolean selected = entry.getKey().isSelected();
            // Unchanged boxes are skipped, so a partly assigned group left unticked keeps its
            // existing partial links.
            if (selected == (Boolean) entry.getKey().getClientProperty("assigned")) continue;
            // Deleting first means a ticked group gets exactly one link per contact, even for
            // contacts that already had it.
            q.execute("DELETE FROM KONTAKT_GRUPPEN WHERE " + GROUP_CONTACTS + marks(), params(entry.getValue()));
            // An unticked box iterates an empty list, so for it only the delete takes effect.
            for (Object id : selected ? ids : new ArrayList<>()) {
                q.execute("INSERT INTO KONTAKT_GRUPPEN (ID_KONTAKT, ID_GRUPPE) VALUES (?, ?)", id, entry.getValue());
            }
        }
        return true;
    }
}
