/*
 * Shows an existing or new updateclub member in three side-by-side form columns and writes the
 * edits back. loadData copies the UpdateClubCustomer fields into the widgets and fills defaults
 * for a new member, one whose id is not above 0. saveData copies every widget back into that same
 * object and collects date errors together with the customer's own isValid result. Only when that
 * result is clean does it call saveToDatabase. The customer object belongs to the caller and is
 * changed in place.
 */
package app.update2;

import Layouts.FormularLayout;

import Tools.dialogs.EditDialog;
import Tools.dialogs.MessageDialogs;
import Tools.util.CheckResult;
import Tools.util.IntParser;

import app.model.ComboItem;
import app.serial.UpdateClubCustomer;
import app.util.AppUtil;

import java.math.BigDecimal;
import java.util.Calendar;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Bearbeitet die Daten eines Updateclub-Mitglieds. Speichern prüft die Daten (isValid) und
 * speichert nur fehlerfreie.
 */
final class CustomerEditor extends EditDialog {
    /**
     * The caller's object; saveData overwrites its fields before validating, so after a failed
     * save it already holds the entered values.
     */
    private final UpdateClubCustomer customer;
    private final JTextField company = new JTextField(15);
    private final JTextField name = new JTextField(15);
    private final JTextField firstName = new JTextField(15);
    private final JTextField street = new JTextField(15);
    private final JTextField zip = new JTextField(15);
    private final JTextField city = new JTextField(15);
    private final JTextField country = new JTextField(15);
    private final JTextField email = new JTextField(15);
    private final JTextField accountHolder = new JTextField(15);
    private final JTextField bankName = new JTextField(15);
    private final JTextField bankCode = new JTextField(15);
    private final JTextField accountNumber = new JTextField(15);
    private final JTextField iban = new JTextField(15);
    private final JTextField bic = new JTextField(15);
    /**
     * The item order maps to customer.paymentMethod as index 0, 1 and 2, both in loadData and in
     * saveData.
     */
    private final JComboBox paymentMethod = new JComboBox(new String[] {"Lastschrift", "\u00dcberweisung", "Paypal"});
    private final JTextField amount = new JTextField(15);
    private final JTextField taxRate = new JTextField(15);
    private final JLabel program = new JLabel();
    private final JTextField serial = new JTextField(15);
    private final JTextField registrationDate = new JTextField(15);
    private final JTextField expiryDate = new JTextField(15);
    private final JTextField debitDate = new JTextField(15);
    private final JCheckBox blocked = new JCheckBox("gesperrt");
    private final JTextField remarks = new JTextField(15);
    private final JTextField invoiceNumber = new JTextField(15);
    private final JTextField invoiceDate = new JTextField(15);
    /**
     * Starts empty; loadData fills it from getStatusOptions.
     */
    private final JComboBox invoiceStatus = new JComboBox();

    CustomerEditor(UpdateClubCustomer customer) {
        this.customer = customer;
        JPanel left = new JPanel(new FormularLayout());
        JPanel right = new JPanel(new FormularLayout());
        add(left, "Firma", company, "Name", name, "Vorname", firstName, "Stra\u00dfe", street, "PLZ", zip, "Ort", city,
                "Land", country, "E-Mail", email, "Bemerkungen", remarks, "", blocked);
        add(right, "Zahlungsart", paymentMethod, "Kontoinhaber", accountHolder, "Bank", bankName, "BLZ", bankCode,
                "Konto-Nr.", accountNumber, "IBAN", iban, "BIC", bic, "Betrag", amount, "Steuersatz %", taxRate);
        JPanel third = new JPanel(new FormularLayout());
        add(third, "Programm", program, "Serial", serial, "Angemeldet", registrationDate, "Ablauf", expiryDate,
                "Abbuchung", debitDate, "Rechnungs-Nr.", invoiceNumber, "Rechnungsdatum", invoiceDate,
                "Rechnungs-Status", invoiceStatus);
        // Sizes the combo for this text, because its model stays empty until loadData runs.
        invoiceStatus.setPrototypeDisplayValue("Warten auf Zahlungseingang");
        // Lays the three form panels out left to right, in the order they are added below.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(left);
        add(right);
        add(third);
    }

    /**
     * Takes label/component pairs: even indexes must be Strings and odd ones JComponents, or the
     * casts throw, and an odd count runs past the end. An empty label leaves the label cell blank,
     * as for the checkbox.
     */
    private static void add(JPanel panel, Object... labelsAndFields) {
        for (int i = 0; i < labelsAndFields.length; i += 2) {
            panel.add(new JLabel((String) labelsAndFields[i]));
            panel.add((JComponent) labelsAndFields[i + 1]);
        }
    }

    @Override
    protected String getDialogTitle() {
        // A positive id marks a stored member, so id 42 gives "Mitglied 42 bearbeiten"; 0 or below
        // means a new one.
        return customer.id > 0 ? "Mitglied " + customer.id + " bearbeiten" : "Neues Mitglied";
    }

    @Override
    protected int getDialogMode() {
        return MODE_SAVE;
    }

    @Override
    protected void loadData() {
        company.setText(customer.company);
        name.setText(customer.name);
        firstName.setText(customer.firstName);
        street.setText(customer.street);
        zip.setText(customer.zip);
        city.setText(customer.city);
        // A new member starts with Deutschland in place of its empty country.
        country.setText(customer.id > 0 ? customer.country : "Deutschland");
        email.setText(customer.email);
        accountHolder.setText(customer.accountHolder);
        bankName.setText(customer.bankName);
        bankCode.setText(customer.bankCode);
        accountNumber.setText(customer.accountNumber);
        iban.setText(customer.iban);
        bic.setText(customer.bic);
        // Clamps the stored index into 0..2: a value of 5 selects 2 (Paypal) and -1 selects 0
        // (Lastschrift).
        paymentMethod.setSelectedIndex(Math.max(0, Math.min(2, customer.paymentMethod)));
        amount.setText(IntParser.format(customer.amount, 2));
        taxRate.setText(IntParser.format(customer.taxRate, -1));
        program.setText(customer.program);
        serial.setText(customer.serial);
        // A new member shows today's date as its registration date.
        registrationDate.setText(AppUtil.formatDate(customer.id > 0 ? customer.registrationDate : Calendar.getInstance()));
        expiryDate.setText(AppUtil.formatDate(customer.expiryDate));
        debitDate.setText(AppUtil.formatDate(customer.debitDate));
        blocked.setSelected(customer.blocked);
        remarks.setText(customer.remarks);
        invoiceNumber.setText(customer.invoiceNumber);
        invoiceDate.setText(AppUtil.formatDate(customer.invoiceDate));
        // The model is filled before selecting, since selectItemById can only pick from items that
        // are already there.
        ComboItem.fillComboModel(UpdateClubCustomer.getStatusOptions(), invoiceStatus);
        ComboItem.selectItemById(customer.invoiceStatus, invoiceStatus);
    }

    /** Ein eingegebenes Datum; ein ungültiges wird als Fehler vermerkt. */
    private static Calendar date(JTextField field, String label, CheckResult errors) {
        // Trimmed so that input made only of spaces counts as empty.
        String text = field.getText().trim();
        Calendar c = AppUtil.parseDate(text);
        // Blank text yields null with no error, so every date is optional here; only non-blank
        // text that parseDate cannot read is reported, prefixed by the field label.
        if (c == null && !text.isEmpty()) errors.addError(label + ": kein g\u00fcltiges Datum (TT.MM.JJJJ)");
        return c;
    }

    @Override
    protected boolean saveData() {
        CheckResult errors = new CheckResult();
        customer.company = company.getText().trim();
        customer.name = name.getText().trim();
        customer.firstName = firstName.getText().trim();
        customer.street = street.getText().trim();
        customer.zip = zip.getText().trim();
        customer.city = city.getText().trim();
        customer.country = country.getText().trim();
        customer.email = email.getText().trim();
        customer.accountHolder = accountHolder.getText().trim();
        customer.bankName = bankName.getText().trim();
        customer.bankCode = bankCode.getText().trim();
        customer.accountNumber = accountNumber.getText().trim();
        customer.iban = iban.getText().trim();
        customer.bic = bic.getText().trim();
        customer.paymentMethod = paymentMethod.getSelectedIndex();
        // Parsed with two decimals and stored as a double, while the tax rate below stays a
        // BigDecimal.
        customer.amount = IntParser.parse(amount.getText(), 2, false).doubleValue();
        BigDecimal rate = IntParser.parse(taxRate.getText(), 2, true);
        customer.taxRate = rate;
        customer.serial = serial.getText().trim();
        customer.registrationDate = date(registrationDate, "Angemeldet", errors);
        customer.expiryDate = date(expiryDate, "Ablauf", errors);
        customer.debitDate = date(debitDate, "Abbuchung", errors);
        customer.blocked = blocked.isSelected();
        customer.remarks = remarks.getText().trim();
        customer.invoiceNumber = invoiceNumber.getText().trim();
        customer.invoiceDate = date(invoiceDate, "Rechnungsdatum", errors);
        // A negative id from selectedId is stored as 0.
        customer.invoiceStatus = Math.max(0, ComboItem.selectedId(invoiceStatus));
        // Merges the customer's own checks with the date errors, so one warning lists every
        // problem.
        errors.add(customer.isValid());
        if (errors.hasErrors()) {
            MessageDialogs.showWarning(this, "Die Daten k\u00f6nnen nicht gespeichert werden:\n" + errors.getText());
            // Returning false reports the save as failed, and nothing is written to the database.
            return false;
        }
        // Reached only when neither the date checks nor isValid reported an error.
        customer.saveToDatabase();
        return true;
    }
}
