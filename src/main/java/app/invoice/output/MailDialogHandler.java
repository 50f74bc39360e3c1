/*
 * Runs in the background and mails each listed document as a generated file through the chosen
 * sender account. It writes progress to the shared dialog and records each outcome in the caller's
 * map. It collects failures in the shared StringBuilder and shows them in done.
 */
package app.invoice.output;

import Tools.dialogs.MessageDialogs;
import Tools.gui.ProgressDialog;

import app.input.MailDocumentTask;
import app.invoice.model.Document;
import app.mail.model.SenderAccount;

import core.mail.transport.MailSender;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.swing.SwingWorker;

/**
 * Versendet Dokumente per E-Mail vom gewählten Konto, mit dem Typ als Betreff und Text; merkt sich je
 * Dokument das Ergebnis und meldet am Ende die Fehler.
 */
class MailDialogHandler extends SwingWorker<Void, Void> {
    private final ProgressDialog dialog;
    /**
     * Raw list; every element is cast to Integer when loaded.
     */
    private final List documentIds;
    private final StringBuilder errors;
    private final File template;
    private final SenderAccount sender;
    /**
     * Shared with the caller and keyed by the same id objects as documentIds.
     */
    private final Map<Object, Boolean> results;

    /** @param template die Vorlage aller Dokumente; null: die Standardvorlage */
    MailDialogHandler(ProgressDialog dialog, List documentIds, StringBuilder errors, File template, SenderAccount sender,
            Map<Object, Boolean> results) {
        this.dialog = dialog;
        this.documentIds = documentIds;
        this.errors = errors;
        this.template = template;
        this.sender = sender;
        this.results = results;
    }

    @Override
    protected Void doInBackground() {
        dialog.setTotal(documentIds.size());
        dialog.setUnitText("versendet");
        int done = 0;
        for (Object id : documentIds) {
            // Cancelling stops before the next document. Documents already sent stay sent and
            // recorded.
            if (dialog.isCancelled()) break;
            Document doc = Document.load((Integer) id);
            File file = doc == null ? null : InvoiceExport.generateForMail(doc, template != null ? template : InvoiceExport.getInvoiceTemplate(doc));
            // If doc is null, file is null and the short-circuit skips the send, so getTypeName is
            // never called on null.
            boolean sent = file != null && MailSender.send(new MailDocumentTask(doc, file, false, doc.getTypeName(), sender, doc.getTypeName()));
            if (sent) {
                // The mail date is stored only after a successful send.
                doc.mailDate = Calendar.getInstance();
                doc.save();
            } else {
                // Without a loaded document, the raw id identifies the failure.
                errors.append(doc == null ? "Dokument " + id : doc.getTypeName() + " " + doc.number).append(": nicht versendet\n");
            }
            results.put(id, sent);
            dialog.setProgress(++done);
        }
        return null;
    }

    @Override
    protected void done() {
        // done runs on the Swing event thread after the loop. A single failure replaces the
        // success message with the error list.
        if (errors.length() > 0) {
            MessageDialogs.showError(errors.toString().trim());
        } else {
            MessageDialogs.showInfo(results.size() + " Dokumente wurden versendet.");
        }
    }
}
