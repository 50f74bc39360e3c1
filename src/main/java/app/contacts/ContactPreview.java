package app.contacts;

import javax.swing.JWindow;

/** Die Vorschau des Kontaktes, über dem der Mauszeiger steht. */
class ContactPreview extends JWindow {
    final ContactDetailPanel panel = new ContactDetailPanel();
    private int shownId;

    ContactPreview() {
        getContentPane().add(panel);
        setSize(300, 220);
        setFocusableWindowState(false);
    }

    /** Zeigt die Vorschau des Kontaktes (an der zuvor gesetzten Stelle). */
    void showContact(int id) {
        if (id != shownId || !isVisible()) panel.showContact(id);
        shownId = id;
        setVisible(true);
    }
}
