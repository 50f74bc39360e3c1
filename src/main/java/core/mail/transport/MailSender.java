/*
 * Sends messages over SMTP with jakarta.mail. send and sendAll wrap the private transmit, store
 * each message's outcome in its status and error fields, and keep the batch in lastSent so
 * showStatus can report it later. The document variant builds its message from a MailDocumentTask
 * and can ask for the recipient address first. Exceptions thrown by transmit are caught and turned
 * into status values and a CheckResult instead of reaching the caller.
 */
package core.mail.transport;

import Tools.dialogs.MessageDialogs;
import Tools.util.CheckResult;

import app.input.MailDocumentTask;
import app.mail.model.SenderAccount;

import core.mail.data.MailAddress;
import core.mail.data.MailMessage;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/** Versendet Nachrichten per SMTP über ein Absender-Konto. */
public final class MailSender {
    /** Die zuletzt versendeten Nachrichten, für showStatus. */
    private static List<MailMessage> lastSent = new ArrayList<>();

    private MailSender() {
    }

    /** Versendet eine Nachricht; das Ergebnis enthält die Fehler. */
    public static CheckResult send(MailMessage message) {
        // Reuses sendAll for a single message, which also replaces lastSent with a list holding
        // just this one.
        ArrayList<MailMessage> one = new ArrayList<>();
        one.add(message);
        sendAll(one);
        CheckResult result = new CheckResult();
        // Only a message that was not sent adds its error text; a sent one leaves the result
        // without errors.
        if (message.status != MailMessage.STATUS_SENT) result.addError(message.error);
        return result;
    }

    /**
     * Versendet ein Dokument an seinen Empfänger; mit task.confirm wird die Adresse vorher bestätigt
     * (oder eingegeben) und ein Fehler gemeldet.
     * @return true, wenn die Nachricht versendet wurde
     */
    public static boolean send(MailDocumentTask task) {
        String address = null;
        if (task.confirm) {
            MailMessage draft = task.createMessage(null);
            // The input is pre-filled with the draft's first recipient, or empty text if it has
            // none; if askInput returns null, nothing is sent.
            address = MessageDialogs.askInput(null, "E-Mail-Adresse des Empfängers:",
                    draft.recipients.isEmpty() ? "" : draft.recipients.get(0).address);
            if (address == null) return false;
        }
        // address is still null here unless confirm was set and an address was entered.
        CheckResult result = send(task.createMessage(address));
        if (task.confirm && result.hasErrors()) MessageDialogs.showError(result.getText());
        return !result.hasErrors();
    }

    /** Versendet alle Nachrichten; jede erhält ihren Status (STATUS_SENT oder STATUS_FAILED). */
    public static void sendAll(List messages) {
        // A new list on every call, so showStatus reports only the most recent batch.
        lastSent = new ArrayList<>();
        for (Object o : messages) {
            MailMessage m = (MailMessage) o;
            lastSent.add(m);
            try {
                transmit(m);
                m.status = MailMessage.STATUS_SENT;
                // Clears an error left on the same message by an earlier failed attempt.
                m.error = null;
            } catch (Exception e) {
                m.status = MailMessage.STATUS_FAILED;
                m.error = "Versand fehlgeschlagen: " + e.getMessage();
            }
        }
    }

    /** Zeigt, welche der zuletzt versendeten Nachrichten angekommen sind und welche nicht. */
    public static void showStatus(Component owner) {
        StringBuilder sb = new StringBuilder();
        for (MailMessage m : lastSent) {
            sb.append(m.subject).append(" an ").append(m.recipients).append(": ")
                    .append(m.status == MailMessage.STATUS_SENT ? "versendet" : m.error).append('\n');
        }
        MessageDialogs.showMessage(owner, sb.length() == 0 ? "Es wurden keine Nachrichten versendet." : sb.toString().trim());
    }

    private static void transmit(MailMessage m) throws Exception {
        SenderAccount account = m.sender;
        // Without an explicit sender, the first account from loadAll is used; if none is set up,
        // this message fails.
        if (account == null) {
            ArrayList all = SenderAccount.loadAll();
            if (all.isEmpty()) throw new IllegalStateException("kein Absender-Konto eingerichtet");
            account = (SenderAccount) all.get(0);
        }
        if (m.recipients == null || m.recipients.isEmpty()) throw new IllegalStateException("keine Empfänger");
        Properties props = new Properties();
        props.put("mail.smtp.host", account.host);
        // A port of zero or less falls back to the standard SMTP port 25.
        props.put("mail.smtp.port", String.valueOf(account.port > 0 ? account.port : 25));
        // Timeouts are in milliseconds: 15 seconds to connect and 30 seconds for socket reads.
        props.put("mail.smtp.connectiontimeout", "15000");
        props.put("mail.smtp.timeout", "30000");
        // Authentication is switched on only when a user name is set, and the same flag picks
        // which Transport.send overload runs at the end.
        boolean auth = account.user != null && !account.user.isBlank();
        props.put("mail.smtp.auth", String.valueOf(auth));
        Session session = Session.getInstance(props);
        MimeMessage mime = new MimeMessage(session);
        mime.setFrom(new InternetAddress(account.address, account.name, "UTF-8"));
        for (MailAddress a : m.recipients) {
            mime.addRecipient(Message.RecipientType.TO, new InternetAddress(a.address, a.name, "UTF-8"));
        }
        mime.setSubject(m.subject, "UTF-8");
        MimeMultipart parts = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        // The text body is always the first part; the message type picks the html or plain
        // subtype, and attachments follow it in list order.
        body.setText(m.getText(), "UTF-8", m.type == MailMessage.TYPE_HTML ? "html" : "plain");
        parts.addBodyPart(body);
        for (File f : m.getAttachments()) {
            MimeBodyPart att = new MimeBodyPart();
            att.attachFile(f);
            parts.addBodyPart(att);
        }
        mime.setContent(parts);
        if (auth) {
            Transport.send(mime, account.user, account.password);
        } else {
            Transport.send(mime);
        }
    }
}
