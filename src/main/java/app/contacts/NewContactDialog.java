/*
 * Asks for a name and whether the new contact is a company. showDialog runs the dialog, whose
 * saveData rejects a blank name, and after confirmation builds an unsaved Customer from the input.
 */
package app.contacts;

import Layouts.FormularLayout;

import Tools.dialogs.DialogRunner;
import Tools.dialogs.EditDialog;
import Tools.dialogs.MessageDialogs;

import app.util.AppUtil;

import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import modules.contacts.data.Customer;
import modules.contacts.data.CustomerCompany;

/** Fragt Name und Art (Person oder Firma) eines neuen Kontaktes. */
class NewContactDialog extends EditDialog {
    final JTextField nameField = new JTextField(24);
    final JCheckBox companyBox = new JCheckBox("Firma");

    NewContactDialog() {
        setLayout(new FormularLayout());
        add(new JLabel("Name"));
        add(nameField);
        add(new JLabel());
        add(companyBox);
    }

    @Override
    protected String getDialogTitle() {
        return "Neuer Kontakt";
    }

    @Override
    protected boolean saveData() {
        // Returning false keeps the dialog open until a name is entered or it is cancelled.
        if (!nameField.getText().isBlank()) return true;
        MessageDialogs.showWarning(this, "Bitte den Namen des Kontaktes eingeben.");
        return false;
    }

    /** Zeigt den Dialog; liefert den neuen, noch nicht gespeicherten Kontakt oder null nach Abbruch. */
    Customer showDialog() {
        if (!DialogRunner.show(this)) return null;
        Customer contact = new Customer();
        contact.name = nameField.getText().trim();
        // The admission date is today, with the time part reset by AppUtil.resetTime.
        contact.admissionDate = Calendar.getInstance();
        AppUtil.resetTime(contact.admissionDate);
        // An empty company object marks the contact as a company, which for example makes
        // ContactDialog add the industry field.
        if (companyBox.isSelected()) contact.setCompany(new CustomerCompany());
        // Marked modified so that closing its editor without saving asks for confirmation in
        // ContactDialog.isCloseable.
        contact.setModified(true);
        return contact;
    }
}
