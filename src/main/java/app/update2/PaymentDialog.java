/*
 * Collects member or order data in a single form and sends it through UpdateClubCustomer. The
 * constructor lays out the form and wires one listener per button. Each listener forwards to a
 * static handler here that reads the package-private widgets. Anmelden stays disabled until the
 * terms box is ticked. A failed send shows the errors and enables Erneut senden, while a
 * successful one sets registered and closes the dialog with true; that flag is the state the
 * handlers share.
 */
package app.update2;

import Layouts.FormularLayout;

import Tools.dialogs.EditDialog;
import Tools.dialogs.MessageDialogs;
import Tools.util.CheckResult;
import Tools.util.IntParser;
import Tools.util.MemberFormat;
import Tools.util.StringUtil;

import app.serial.UpdateClubCustomer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Anmeldung zum Updateclub (oder eine Shop-Bestellung): das Formular mit den Daten, die
 * UpdateClubCustomer an den Server sendet. Angemeldet wird erst, wenn die Bedingungen bestätigt
 * sind; Fehler des Servers werden angezeigt und die Anmeldung kann erneut gesendet werden.
 */
public final class PaymentDialog extends EditDialog {
    /**
     * Chooses between registerUpdate and sendShopOrder in submitPayment, and picks the dialog
     * title.
     */
    private final boolean registration;
    /**
     * Used only for shop orders; copied onto the customer just before sendShopOrder.
     */
    private final String offerId;
    private final JTextField company = new JTextField(18);
    private final JTextField name = new JTextField(18);
    private final JTextField firstName = new JTextField(18);
    private final JTextField street = new JTextField(18);
    private final JTextField zip = new JTextField(18);
    private final JTextField city = new JTextField(18);
    /**
     * Preset to Deutschland, while the other fields start empty.
     */
    private final JTextField country = new JTextField("Deutschland", 18);
    private final JTextField email = new JTextField(18);
    /**
     * Its selected index is sent as paymentMethod: 0, 1 or 2.
     */
    private final JComboBox paymentMethod = new JComboBox(new String[] {"Lastschrift", "\u00dcberweisung", "Paypal"});
    private final JTextField accountHolder = new JTextField(18);
    private final JTextField bankCode = new JTextField(18);
    private final JTextField accountNumber = new JTextField(18);
    private final JTextField iban = new JTextField(18);
    private final JTextField bic = new JTextField(18);
    private final JTextField bankName = new JTextField(18);
    private final JTextField remarks = new JTextField(18);
    private final JTextField fee = new JTextField(18);
    /**
     * These widgets are package-private so the static handlers can compare event sources with them
     * and toggle them.
     */
    final JCheckBox confirmBox = new JCheckBox("Vertragsbedingungen gelesen und akzeptiert");
    final JButton fetchButton = new JButton("IBAN/BIC ermitteln");
    final JButton submitButton = new JButton("Anmelden");
    final JButton retryButton = new JButton("Erneut senden");
    final JButton cancelButton = new JButton("Abbrechen");
    final JButton closeButton = new JButton("Schlie\u00dfen");
    /**
     * False until a send succeeds. After that, ticking the terms box no longer enables Anmelden,
     * and Schließen closes with true.
     */
    private boolean registered;

    /**
     * @param registration Anmeldung zum Updateclub (sonst eine Shop-Bestellung des Angebots offerId)
     * @param price der Jahresbeitrag, der angezeigt wird
     */
    public PaymentDialog(boolean registration, BigDecimal price, String offerId) {
        this.registration = registration;
        this.offerId = offerId;
        // Shows the fee read-only; the form never reads it back, so it is not part of what gets
        // sent.
        fee.setText(IntParser.formatCurrency(price));
        fee.setEditable(false);
        fee.addActionListener(new PaymentNoopListener(this));
        JPanel form = new JPanel(new FormularLayout());
        Object[] rows = {"Firma", company, "Name", name, "Vorname", firstName, "Stra\u00dfe", street, "PLZ", zip, "Ort", city,
            "Land", country, "E-Mail", email, "Zahlungsart", paymentMethod, "Kontoinhaber", accountHolder, "BLZ", bankCode,
            "Konto-Nr.", accountNumber, "IBAN", iban, "BIC", bic, "Bank", bankName, "Bemerkungen", remarks,
            "Jahresbeitrag", fee, "", fetchButton, "", confirmBox};
        // Rows are label/component pairs; the empty labels put the IBAN/BIC button and the terms
        // checkbox under the fields with no caption.
        for (int i = 0; i < rows.length; i += 2) {
            form.add(new JLabel((String) rows[i]));
            form.add((JComponent) rows[i + 1]);
        }
        fetchButton.addActionListener(new PaymentFetchListener(this));
        confirmBox.addActionListener(new PaymentConfirmListener(this));
        submitButton.addActionListener(new PaymentSubmitListener(this));
        retryButton.addActionListener(new PaymentRetryListener(this));
        cancelButton.addActionListener(new PaymentCancelListener(this));
        closeButton.addActionListener(new PaymentCloseListener(this));
        // Nothing can be sent before the terms are confirmed, and retrying only becomes possible
        // after a failed send.
        submitButton.setEnabled(false);
        retryButton.setEnabled(false);
        // Hidden at first, while Abbrechen is shown.
        closeButton.setVisible(false);
        JPanel buttons = new JPanel();
        for (JButton b : new JButton[] {submitButton, retryButton, cancelButton, closeButton}) buttons.add(b);
        setLayout(new BorderLayout());
        add(form, BorderLayout.CENTER);
        add(buttons, BorderLayout.PAGE_END);
    }

    @Override
    protected String getDialogTitle() {
        return registration ? "Anmeldung zum Updateclub" : "Bestellung";
    }

    @Override
    protected String[] getButtonTexts() {
        // Both texts are null, so the buttons added to the dialog in the constructor take their
        // place.
        return new String[] {null, null};
    }

    /** Abbrechen, Schließen und das Bestätigen der Bedingungen. */
    static void handleAction(PaymentDialog dialog, ActionEvent event) {
        // Ticking the box enables Anmelden only before a successful send, and unticking disables
        // it again.
        if (event.getSource() == dialog.confirmBox) {
            dialog.submitButton.setEnabled(dialog.confirmBox.isSelected() && !dialog.registered);
        } else {
            // Any other source closes the dialog: Schließen after a successful send gives true,
            // while Abbrechen, or Schließen before success, gives false.
            dialog.closeDialog(event.getSource() == dialog.closeButton && dialog.registered);
        }
    }

    /** Ergänzt IBAN und BIC aus Bankleitzahl und Kontonummer. */
    static void fetchPayment(PaymentDialog dialog, ActionEvent event) {
        // Only empty fields are filled, so typed values are kept; the IBAN is built as a German
        // one from BLZ and Konto-Nr. and shown in blocks.
        if (StringUtil.isBlank(dialog.iban.getText())) {
            String built = MemberFormat.buildIban("DE", dialog.bankCode.getText(), dialog.accountNumber.getText());
            if (built != null) dialog.iban.setText(MemberFormat.formatBlocks(built));
        }
        if (StringUtil.isBlank(dialog.bic.getText())) {
            String found = MemberFormat.bicFromBankCode(dialog.bankCode.getText());
            if (found != null) dialog.bic.setText(found);
        }
        // Checked after both lookups: if either field is still blank, for example because a lookup
        // returned null, a message asks the user to check the inputs.
        if (StringUtil.isBlank(dialog.iban.getText()) || StringUtil.isBlank(dialog.bic.getText())) {
            MessageDialogs.showMessage(dialog, "IBAN und BIC konnten nicht vollst\u00e4ndig ermittelt werden.\nBitte pr\u00fcfen Sie BLZ und Konto-Nr.");
        }
    }

    /** Sendet die Anmeldung (oder Bestellung); Fehler werden angezeigt. */
    static void submitPayment(PaymentDialog dialog, ActionEvent event) {
        // A new customer is built from the current fields on every send, so edits made after a
        // failed attempt are included.
        UpdateClubCustomer c = new UpdateClubCustomer();
        c.company = dialog.company.getText().trim();
        c.name = dialog.name.getText().trim();
        c.firstName = dialog.firstName.getText().trim();
        c.street = dialog.street.getText().trim();
        c.zip = dialog.zip.getText().trim();
        c.city = dialog.city.getText().trim();
        c.country = dialog.country.getText().trim();
        c.email = dialog.email.getText().trim();
        c.paymentMethod = dialog.paymentMethod.getSelectedIndex();
        c.accountHolder = dialog.accountHolder.getText().trim();
        c.bankCode = dialog.bankCode.getText().trim();
        c.accountNumber = dialog.accountNumber.getText().trim();
        // IBAN and BIC pass through formatAccount rather than a plain trim.
        c.iban = MemberFormat.formatAccount(dialog.iban.getText());
        c.bic = MemberFormat.formatAccount(dialog.bic.getText());
        c.bankName = dialog.bankName.getText().trim();
        c.remarks = dialog.remarks.getText().trim();
        CheckResult errors;
        if (dialog.registration) {
            errors = c.registerUpdate();
        } else {
            c.offerId = dialog.offerId;
            // sendShopOrder only reports success or failure, so a failure is turned into one
            // generic error and shares the handling below.
            errors = c.sendShopOrder() ? new CheckResult() : new CheckResult().addError("Die Bestellung konnte nicht gesendet werden.");
        }
        if (errors.hasErrors()) {
            // Enables retrying; the form stays open and keeps its input.
            dialog.retryButton.setEnabled(true);
            MessageDialogs.showWarning(dialog, errors.getText());
            return;
        }
        // Set before the info message, so the dialog already counts as sent when it closes.
        dialog.registered = true;
        MessageDialogs.showInfo(dialog, dialog.registration ? "Die Anmeldung zum Updateclub wurde \u00fcbermittelt." : "Die Bestellung wurde \u00fcbermittelt.");
        dialog.closeDialog(true);
    }

    /** Sendet die Anmeldung nach einem Fehler erneut. */
    static void retryPayment(PaymentDialog dialog, ActionEvent event) {
        // Repeats the full send with the current form contents.
        submitPayment(dialog, event);
    }
}
