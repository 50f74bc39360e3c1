/*
 * Shows a list of items as a scrollable JList inside a modal dialog run by DialogRunner, and
 * returns the chosen item. With no items or only one item, it returns at once and no window
 * appears.
 */
package Tools.dialog;

import Tools.dialogs.DialogRunner;
import Tools.dialogs.EditDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

/** Lässt einen Eintrag einer Liste wählen; bei nur einem Eintrag ohne Rückfrage. */
public class SelectionDialog extends EditDialog {
    private final String title;
    private final List items;
    final JList<Object> list;

    public SelectionDialog(String title, List items) {
        this.title = title;
        this.items = items;
        list = new JList<>(items.toArray());
        // Preselects the first entry, so pressing OK without clicking returns it.
        list.setSelectedIndex(0);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(320, 160));
        setLayout(new BorderLayout());
        add(scroll, BorderLayout.CENTER);
    }

    @Override
    protected String getDialogTitle() {
        return title;
    }

    /** Der gewählte Eintrag; null ohne Einträge oder nach Abbruch. */
    public Object select() {
        // Zero items give null and a single item is returned directly, without asking.
        if (items.size() <= 1) return items.isEmpty() ? null : items.get(0);
        // Since saveData is not overridden, OK always confirms. Cancel or the window cross yields
        // null instead of the selection.
        return DialogRunner.show(this) ? list.getSelectedValue() : null;
    }
}
