package app.contacts;

import Layouts.FormularLayout;

import Tools.components.DatePicker;
import Tools.dialogs.EditDialog;
import Tools.dialogs.MessageDialogs;
import Tools.placeholder.Placeholder;
import Tools.placeholder.PlaceholderUtil;

import app.model.ComboItem;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import modules.contacts.data.Customer;

/** Der Editor eines Kontaktes: seine Angaben, Kontaktdaten und freien Felder (Typ "Kontakte"). */
public class ContactDialog extends EditDialog implements DocumentListener {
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
    JTextField industryField;
    /** Die Felder der Kontaktdaten je Kontaktart. */
    final Map<Integer, JTextField> entryFields = new LinkedHashMap<>();
    /** Die freien Felder je Name. */
    final Map<String, JTextField> freeFields = new LinkedHashMap<>();
    private boolean fieldAdded;

    public ContactDialog(Customer contact, boolean isNew) {
        this.contact = contact;
        this.isNew = isNew;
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
            entryFields.put(type.id, field(type.name, contact.entries.get(type.id)));
        }
        for (Placeholder p : PlaceholderUtil.load(FIELD_TYPE, contact.id)) freeFields.put(p.name, field(p.name, p.value));
        JButton addField = new JButton("Feld hinzufügen");
        addField.addActionListener(e -> addFreeField());
        setLayout(new BorderLayout());
        add(form, BorderLayout.CENTER);
        add(addField, BorderLayout.PAGE_END);
    }

    private JTextField field(String label, String value) {
        JTextField field = new JTextField(value == null ? "" : value, 24);
        field.getDocument().addDocumentListener(this);
        form.add(new JLabel(label));
        form.add(field);
        return field;
    }

    /** Legt ein neues freies Feld für alle Kontakte an (gespeichert mit dem Kontakt). */
    private void addFreeField() {
        String name = MessageDialogs.askInput(this, "Name des neuen Feldes:", "");
        if (name == null || name.isBlank() || freeFields.containsKey(name.trim())) return;
        freeFields.put(name.trim(), field(name.trim(), ""));
        fieldAdded = true;
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) window.pack();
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
        return !contact.isModified() || MessageDialogs.confirm(this, "Die Änderungen verwerfen?");
    }

    @Override
    protected boolean saveData() {
        String number = numberField.getText().trim();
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
        for (Map.Entry<Integer, JTextField> entry : entryFields.entrySet()) contact.entries.put(entry.getKey(), entry.getValue().getText());
        if (!contact.save()) {
            MessageDialogs.showError(this, "Der Kontakt konnte nicht gespeichert werden.");
            return false;
        }
        ArrayList<Placeholder> values = new ArrayList<>();
        for (Map.Entry<String, JTextField> field : freeFields.entrySet()) values.add(new Placeholder(field.getKey(), field.getValue().getText()));
        if (fieldAdded) {
            ArrayList<Placeholder> definitions = PlaceholderUtil.load(FIELD_TYPE, 0);
            for (String name : freeFields.keySet()) {
                if (definitions.stream().noneMatch(p -> p.name.equals(name))) definitions.add(new Placeholder(name, ""));
            }
            PlaceholderUtil.save(FIELD_TYPE, 0, definitions);
        }
        PlaceholderUtil.save(FIELD_TYPE, contact.id, values);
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

    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
