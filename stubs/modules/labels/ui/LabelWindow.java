package modules.labels.ui;

import modules.contacts.data.Customer;

/** Stand-in for the label module's window (not in this source): lists the addresses handed to it. */
public class LabelWindow extends stubs.ListWindow {
    public LabelWindow() {
        super("Etiketten");
    }

    public void addContact(Customer contact) {
        lines.addElement(contact.getAddress(0, 0).replace("\n", ", "));
    }

    /** Shows the added addresses. */
    public void refresh() {
        repaint();
    }
}
