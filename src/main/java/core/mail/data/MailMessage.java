package core.mail.data;

import app.mail.model.SenderAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Eine zu versendende Nachricht mit Empfängern, Text und Anhängen. */
public class MailMessage {
    public static final int TYPE_HTML = 1;
    public static final int TYPE_TEXT = 2;
    public static final int STATUS_NEW = 0;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_SENT = 3;

    public final int type;
    public List<MailAddress> recipients = new ArrayList<>();
    public String subject;
    /** Absender-Konto; null nimmt das erste eingerichtete. */
    public SenderAccount sender;
    public int status = STATUS_NEW;
    /** Fehlertext nach einem fehlgeschlagenen Versand. */
    public String error;
    private String text = "";
    private final List<File> attachments = new ArrayList<>();

    /** @param type TYPE_TEXT (reiner Text) oder TYPE_HTML */
    public MailMessage(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    /** Hängt eine Datei an; null wird übergangen. */
    public void addAttachment(File file) {
        if (file != null) attachments.add(file);
    }

    public List<File> getAttachments() {
        return attachments;
    }
}
