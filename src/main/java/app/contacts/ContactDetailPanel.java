/*
 * Shows a read-only, word-wrapped text summary of one contact. showContact loads the contact by id
 * and passes it to describe, which builds the text from the address, contact entries, number,
 * nickname, industry, groups, free fields and admission date; line drops any value that is blank,
 * so missing data leaves no empty label.
 */
package app.contacts;

import Tools.placeholder.Placeholder;
import Tools.placeholder.PlaceholderUtil;
import Tools.util.StringUtil;

import app.util.AppUtil;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import modules.contacts.data.ContactInfoList;
import modules.contacts.data.Customer;

/** Die Angaben eines Kontaktes: Anschrift, Kontaktdaten, Gruppen, Branche und freie Felder. */
class ContactDetailPanel extends JPanel {
    final JTextArea text = new JTextArea();

    ContactDetailPanel() {
        super(new BorderLayout());
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    /** Zeigt den Kontakt; ohne Kontakt (id 0) bleibt die Anzeige leer. */
    void showContact(int id) {
        // An id of zero or less skips loading entirely, and a null result from loading is treated
        // the same way: the text is cleared.
        Customer contact = id > 0 ? AppUtil.loadCustomer(id) : null;
        text.setText(contact == null ? "" : describe(contact));
        // Moving the caret to the start makes the scroll pane show the top of a long text instead
        // of wherever the caret was left.
        text.setCaretPosition(0);
    }

    private static String describe(Customer contact) {
        StringUtil out = new StringUtil();
        out.addLine(contact.getAddress(0, 0));
        out.addLine("");
        String entries = contact.getContact();
        if (!entries.isEmpty()) out.addLine(entries);
        line(out, "Kunden-Nr.", contact.number == null ? null : contact.number.toString());
        line(out, "Spitzname", contact.nickname);
        line(out, "Branche", contact.isCompany() ? contact.getCompany().industry : null);
        line(out, "Gruppen", AppUtil.join(ContactInfoList.loadGroups(contact.id), ", ", true));
        for (Placeholder field : PlaceholderUtil.load("Kontakte", contact.id)) line(out, field.name, field.value);
        line(out, "Aufnahmedatum", AppUtil.formatDate(contact.admissionDate));
        // The empty line after the address becomes trailing whitespace when nothing follows it,
        // and trim removes it.
        return out.toString().trim();
    }

    private static void line(StringUtil out, String label, String value) {
        // A null or blank value writes nothing, so a contact with an empty nickname gets no
        // "Spitzname:" line at all.
        if (!StringUtil.isBlank(value)) out.addLine(label + ": " + value);
    }
}
