/*
 * Edits one contact in a form. The constructor appends a labelled text field for each attribute,
 * one field per contact type loaded from KONTAKT_COMBOS, and a tab for free fields. Every field
 * reports typing to this dialog as a DocumentListener, which marks the contact modified;
 * isCloseable uses that flag to ask before discarding edits. saveData validates the name and
 * number, copies all field texts back onto the contact, saves it, then saves the free fields and
 * sets the contacts window's refresh flags.
 */
package app.contacts;

import Layouts.FormularLayout;

import Tools.components.DatePicker;
import Tools.dialogs.EditDialog;
import Tools.dialogs.MessageDialogs;
import Tools.gui.tabs.ObjectTab;

import app.model.ComboItem;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import modules.contacts.data.Customer;

/** Der Editor eines Kontaktes: seine Angaben, Kontaktdaten und freien Felder (Typ "Kontakte"). */
public class ContactDialog extends EditDialog implements DocumentListener {
    /**
     * Object type handed to the free-fields tab; ContactDetailPanel loads the same fields with the
     * same literal, so both must stay equal.
     */
    static final String FIELD_TYPE = "Kontakte";
    private final Customer contact;
    private final boolean isNew;
    private final JPanel form = new JPanel(new FormularLayout());
    final JTextField numberField;
    final JTextField nameField;
    final JTextField nicknameField;
    final DatePicker admissionPicker = new DatePicker();
    final JTextField firstNameField;
    final JTextField lastNameField;
    final JTextField streetField;
    final JTextField zipField;
    final JTextField cityField;
    /**
     * Not final because only a company gets this field; for a person it stays null, and saveData
     * relies on that null to skip the industry.
     */
    JTextField industryField;
    /** Die Felder der Kontaktdaten je Kontaktart. */
    final Map<Integer, JTextField> entryFields = new LinkedHashMap<>();
    /** Die freien Felder des Kontaktes. */
    final ObjectTab fieldsTab = new ObjectTab() {
        @Override
        protected int getObjectId() {
            return contact.id;
        }

        @Override
        protected String getObjectType() {
            return FIELD_TYPE;
        }
    };

    public ContactDialog(Customer contact, boolean isNew) {
        this.contact = contact;
        this.isNew = isNew;
        // Each field call appends a label and a field to the form, so the order of these calls is
        // the order on screen.
        numberField = field("Kunden-Nr.", contact.number == null ? "" : contact.number.toString());
        nameField = field("Name", contact.name);
        nicknameField = field("Spitzname", contact.nickname);
        form.add(new JLabel("Aufnahmedatum"));
        form.add(admissionPicker);
        admissionPicker.setDate(contact.admissionDate);
        firstNameField = field("Vorname", contact.firstName);
        lastNameField = field("Nachname", contact.lastName);
        streetField = field("Straße", contact.street);
        zipField = field("PLZ", contact.zip);
        cityField = field("Ort", contact.city);
        if (contact.isCompany()) industryField = field("Branche", contact.getCompany().industry);
        for (Object o : ComboItem.loadItems("KONTAKT_COMBOS", "Kontaktart", "val")) {
            ComboItem type = (ComboItem) o;
            // A type the contact has no entry for yields null, which field turns into an empty
            // text.
            entryFields.put(type.id, field(type.name, contact.entries.get(type.id)));
        }
        fieldsTab.showObject(contact);
        fieldsTab.setBorder(BorderFactory.createTitledBorder("Weitere Daten"));
        setLayout(new BorderLayout());
        add(form, BorderLayout.CENTER);
        add(fieldsTab, BorderLayout.PAGE_END);
    }

    private JTextField field(String label, String value) {
        // A null value becomes an empty field; 24 is the column count used for the preferred
        // width.
        JTextField field = new JTextField(value == null ? "" : value, 24);
        // The listener is added after the text is already set, so filling the field does not mark
        // the contact modified; only later edits do.
        field.getDocument().addDocumentListener(this);
        form.add(new JLabel(label));
        form.add(field);
        return field;
    }

    @Override
    protected String getDialogTitle() {
        return isNew ? "Neuer Kontakt" : "Kontakt " + contact.name;
    }

    @Override
    protected int getDialogMode() {
        return MODE_SAVE;
    }

    @Override
    protected boolean isCloseable() {
        // An unmodified contact closes at once; otherwise closing needs the user's confirmation.
        return !contact.isModified() || MessageDialogs.confirm(this, "Die Änderungen verwerfen?");
    }

    @Override
    protected boolean saveData() {
        String number = numberField.getText().trim();
        // The trimmed number must be digits only or empty: "123" and "" pass, "12a" and "-5" fail;
        // a blank name also fails, and returning false keeps the dialog open.
        if (nameField.getText().isBlank() || !number.matches("\\d*")) {
            MessageDialogs.showWarning(this, "Bitte einen Namen und als Kunden-Nr. eine Zahl (oder nichts) eingeben.");
            return false;
        }
        contact.number = number.isEmpty() ? null : Integer.valueOf(number);
        contact.name = nameField.getText().trim();
        contact.nickname = nicknameField.getText().trim();
        contact.admissionDate = admissionPicker.getDate();
        contact.firstName = firstNameField.getText().trim();
        contact.lastName = lastNameField.getText().trim();
        contact.street = streetField.getText().trim();
        contact.zip = zipField.getText().trim();
        contact.city = cityField.getText().trim();
        if (industryField != null) contact.getCompany().industry = industryField.getText().trim();
        // Entry texts are copied as typed, without the trimming applied to the other fields.
        for (Map.Entry<Integer, JTextField> entry : entryFields.entrySet()) contact.entries.put(entry.getKey(), entry.getValue().getText());
        // On a failed save the dialog stays open and the free fields are not saved, though the
        // copied values remain on the contact object.
        if (!contact.save()) {
            MessageDialogs.showError(this, "Der Kontakt konnte nicht gespeichert werden.");
            return false;
        }
        // Runs only after the contact itself saved successfully.
        fieldsTab.saveFields();
        ContactsWindow.needsRefresh = true;
        if (contact.isCompany()) ContactsWindow.needsFilterReset = true;
        return true;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        contact.setModified(true);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        contact.setModified(true);
    }

    /**
     * Attribute-only changes are not counted as edits.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
