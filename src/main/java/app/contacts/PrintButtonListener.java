/*
 * Prints the rows currently held by the contacts window's table model through the given print
 * list, showing the parent component as busy while printing.
 */
package app.contacts;

import Tools.print.PrintList;

import gui.BusyState;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Druckt die angezeigten Kontakte über die Liste. */
final class PrintButtonListener implements ActionListener {
    private final Component parent;
    private final ContactsWindow window;
    private final PrintList list;

    PrintButtonListener(Component parent, ContactsWindow window, PrintList list) {
        this.parent = parent;
        this.window = window;
        this.list = list;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BusyState.setBusy(parent, true);
        try {
            list.print(window.contactTableModel.getRows());
        } finally {
            BusyState.setBusy(parent, false);
        }
    }
}
