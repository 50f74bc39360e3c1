/*
 * Shows an object's free fields as label and text-field rows, with the data read through
 * PlaceholderUtil. loadTab creates one row per field of the type and fills it with the object's
 * value. "Feld hinzufügen" appends an empty row and marks the type's field list as changed.
 * saveFields first extends that list (object id 0) when needed and then replaces the object's
 * values. Subclasses supply the type and the object id.
 */
package Tools.gui.tabs;

import Layouts.FormularLayout;

import Tools.dialogs.MessageDialogs;
import Tools.placeholder.Placeholder;
import Tools.placeholder.PlaceholderUtil;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Die freien Felder eines Objekts (PlaceholderUtil), je Feld ein Eingabefeld. Ein hinzugefügtes Feld
 * gilt für alle Objekte des Typs.
 */
public abstract class ObjectTab extends TabPanel {
    /** Die Eingabefelder je Feldname. */
    public final Map<String, JTextField> fields = new LinkedHashMap<>();
    private final JPanel form = new JPanel(new FormularLayout());
    /**
     * Set only by addField. It tells saveFields to extend the type definitions and is cleared by
     * saving or clearTab.
     */
    private boolean fieldAdded;

    protected abstract int getObjectId();

    /** Der Typ der Objekte, z.B. "Artikel". */
    protected abstract String getObjectType();

    @Override
    protected void initTab() {
        JButton addButton = new JButton("Feld hinzufügen");
        addButton.addActionListener(e -> addField());
        setLayout(new BorderLayout());
        add(new JScrollPane(form), BorderLayout.CENTER);
        add(addButton, BorderLayout.PAGE_END);
    }

    @Override
    protected void loadTab() {
        for (Placeholder p : PlaceholderUtil.load(getObjectType(), getObjectId())) addRow(p.name, p.value);
    }

    @Override
    protected void clearTab() {
        // TabPanel.showObject runs clearTab before every loadTab, so the previous object's rows
        // disappear and the flag resets.
        fields.clear();
        form.removeAll();
        fieldAdded = false;
    }

    @Override
    protected String getTabTitle() {
        return "Weitere Daten";
    }

    private void addRow(String name, String value) {
        JTextField field = new JTextField(value, 24);
        fields.put(name, field);
        form.add(new JLabel(name));
        form.add(field);
        // Revalidates so a row added while the tab is visible is laid out.
        form.revalidate();
    }

    private void addField() {
        String name = MessageDialogs.askInput(this, "Name des neuen Feldes:", "");
        // Ignores cancel, a blank name, or a name that exists after trimming. For example, " Farbe
        // " adds nothing when "Farbe" is present.
        if (name == null || name.isBlank() || fields.containsKey(name.trim())) return;
        addRow(name.trim(), "");
        fieldAdded = true;
        Window window = SwingUtilities.getWindowAncestor(this);
        // Packs the window so it grows to fit the new row.
        if (window != null) window.pack();
    }

    /** Speichert die Werte des Objekts und neue Felder des Typs. */
    public void saveFields() {
        ArrayList<Placeholder> values = new ArrayList<>();
        for (Map.Entry<String, JTextField> field : fields.entrySet()) values.add(new Placeholder(field.getKey(), field.getValue().getText()));
        if (fieldAdded) {
            // Loads the existing definitions with their default values, so they survive the
            // delete-then-insert in save. New names are then appended with an empty default.
            ArrayList<Placeholder> definitions = PlaceholderUtil.load(getObjectType(), 0);
            for (String name : fields.keySet()) {
                if (definitions.stream().noneMatch(p -> p.name.equals(name))) definitions.add(new Placeholder(name, ""));
            }
            PlaceholderUtil.save(getObjectType(), 0, definitions);
            fieldAdded = false;
        }
        // Writes every row, including empty ones, as the object's complete set of values.
        PlaceholderUtil.save(getObjectType(), getObjectId(), values);
    }
}
