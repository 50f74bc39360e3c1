package app.input;

import app.invoice.model.Document;
import app.mail.model.SenderAccount;
import app.util.AppUtil;

import core.mail.data.MailAddress;
import core.mail.data.MailMessage;

import java.io.File;

import modules.contacts.data.Customer;
import modules.contacts.data.EmailAddressList;

/** Eine E-Mail mit einem erzeugten Dokument als Anhang an den Empfänger des Dokuments. */
public class MailDocumentTask {
    public final Document document;
    public final File attachment;
    /** Empfänger-Adresse vor dem Versand bestätigen oder eingeben lassen. */
    public final boolean confirm;
    public final String subject;
    /** Das Absender-Konto; null: das erste eingerichtete. */
    public final SenderAccount sender;
    public final String text;

    public MailDocumentTask(Document document, File attachment, boolean confirm, String subject, SenderAccount sender, String text) {
        this.document = document;
        this.attachment = attachment;
        this.confirm = confirm;
        this.subject = subject;
        this.sender = sender;
        this.text = text;
    }

    /** Die Nachricht an die erste E-Mail-Adresse des Empfängers (address, falls angegeben). */
    public MailMessage createMessage(String address) {
        Customer customer = AppUtil.loadCustomer(document.customerId);
        MailMessage message = new MailMessage(MailMessage.TYPE_TEXT);
        if (address == null && customer != null) {
            for (EmailAddressList entry : EmailAddressList.load(customer.id)) {
                if (address == null) address = entry.value;
            }
        }
        if (address != null) message.recipients.add(new MailAddress(customer != null ? customer.name : document.name, address));
        message.subject = subject;
        message.sender = sender;
        message.setText(text);
        message.addAttachment(attachment);
        return message;
    }
}
