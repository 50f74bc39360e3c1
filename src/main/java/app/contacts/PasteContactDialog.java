package app.contacts;

import Tools.ClipboardHelper;
import Tools.dialogs.DialogRunner;
import Tools.dialogs.EditDialog;
import Tools.dialogs.MessageDialogs;

import app.util.AppUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import modules.contacts.data.Customer;
import modules.contacts.data.CustomerCompany;

/**
 * Legt aus einer Anschrift in der Zwischenablage einen Kontakt an: der Text wird gezeigt und kann
 * berichtigt werden, mit "Anlegen" wird er gelesen und gespeichert.
 */
class PasteContactDialog extends EditDialog {
    private static final Pattern ZIP_CITY = Pattern.compile("(?:[A-Z]{1,2}-)?(\\d{4,5})\\s+(.+)");
    private static final Pattern MAIL = Pattern.compile("(?i)(?:e-?mail:?\\s*)?(\\S+@\\S+\\.\\w+)");
    private static final Pattern PHONE = Pattern.compile("(?i)(?:tel\\.?|telefon|fon|phone)?:?\\s*(\\+?[\\d][\\d /()-]{5,})");
    final JTextArea textArea = new JTextArea(8, 36);
    private int contactId;

    /** Zeigt den Dialog sofort; danach liefern die Abfragen das Ergebnis. */
    PasteContactDialog() {
        String text = ClipboardHelper.paste().trim();
        if (text.isEmpty()) {
            MessageDialogs.showInfo("Die Zwischenablage enthält keinen Text.");
            return;
        }
        textArea.setText(text);
        setLayout(new BorderLayout());
        add(new JLabel("Zeilen: Name, Ansprechpartner, Straße, PLZ Ort, E-Mail, Telefon"), BorderLayout.PAGE_START);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
        DialogRunner.show(this);
    }

    @Override
    protected String getDialogTitle() {
        return "Kontakt aus Zwischenablage einfügen";
    }

    @Override
    protected String[] getButtonTexts() {
        return new String[] {"Anlegen", "Abbrechen"};
    }

    @Override
    protected boolean saveData() {
        Customer contact = parse(textArea.getText());
        if (contact == null || !contact.save()) {
            MessageDialogs.showWarning(this, "Der Text enthält keinen Namen.");
            return false;
        }
        contactId = contact.id;
        ContactsWindow.needsRefresh = true;
        return true;
    }

    /**
     * Liest eine Anschrift: E-Mail- und Telefon-Zeilen werden Kontaktdaten, "PLZ Ort" die Anschrift,
     * die Zeile davor die Straße; von den übrigen Zeilen ist die erste der Name, eine zweite der
     * Ansprechpartner einer Firma. Ohne Ansprechpartner ist der Name der einer Person.
     * @return der (nicht gespeicherte) Kontakt oder null ohne Namen
     */
    static Customer parse(String text) {
        Customer contact = new Customer();
        List<String> rest = new ArrayList<>();
        Matcher m;
        for (String line : text.split("\\R")) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if ((m = MAIL.matcher(line)).matches()) {
                contact.entries.put(4, m.group(1));
            } else if ((m = ZIP_CITY.matcher(line)).matches() && contact.zip == null) {
                contact.zip = m.group(1);
                contact.city = m.group(2);
                if (rest.size() > 1) contact.street = rest.remove(rest.size() - 1);
            } else if ((m = PHONE.matcher(line)).matches()) {
                contact.entries.put(1, m.group(1).trim());
            } else {
                rest.add(line);
            }
        }
        if (rest.isEmpty()) return null;
        String person = rest.get(rest.size() > 1 ? 1 : 0).replaceFirst("^(Herrn?|Frau)\\s+", "");
        contact.name = rest.size() > 1 ? rest.get(0) : person;
        if (rest.size() > 1) contact.setCompany(new CustomerCompany());
        int space = person.lastIndexOf(' ');
        contact.firstName = space > 0 ? person.substring(0, space) : null;
        contact.lastName = person.substring(space + 1);
        contact.admissionDate = java.util.Calendar.getInstance();
        AppUtil.resetTime(contact.admissionDate);
        return contact;
    }

    /** Der angelegte Kontakt, der nun bearbeitet wird; 0, wenn keiner angelegt wurde. */
    int getContactId() {
        return contactId;
    }

    boolean hasChanges() {
        return contactId > 0;
    }

    /** Der Kontakt, der nach dem Neuladen der Liste gewählt wird. */
    int getChangedId() {
        return contactId;
    }
}
