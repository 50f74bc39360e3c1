package app.contacts;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Zeigt den gewählten Kontakt (bei mehreren den zuletzt angeklickten) in den Details an. */
final class ContactTableListener implements ListSelectionListener {
    private final ContactsWindow window;

    ContactTableListener(ContactsWindow window) {
        this.window = window;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            window.contactDetailPanel.showContact(window.contactTableModel.getSelectedId(true, true));
        }
    }
}
