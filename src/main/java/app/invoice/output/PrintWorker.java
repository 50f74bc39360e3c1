package app.invoice.output;

import Tools.gui.ProgressDialog;
import Tools.text.TotalsAccumulator;

import app.invoice.model.Document;

import java.io.File;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Erzeugt die Dokumente eines Druck-Stapels (ohne sie zu zeigen) und sammelt die Dateien; der
 * Fortschritt zählt über alle Stapel.
 */
class PrintWorker extends SwingWorker<Void, Void> {
    private final List documentIds;
    private final TotalsAccumulator totals;
    private final ProgressDialog dialog;
    private final File template;
    private final List files;

    /** @param template die Vorlage aller Dokumente; null: die Standardvorlage */
    PrintWorker(List documentIds, TotalsAccumulator totals, ProgressDialog dialog, File template, List files) {
        this.documentIds = documentIds;
        this.totals = totals;
        this.dialog = dialog;
        this.template = template;
        this.files = files;
    }

    @Override
    protected Void doInBackground() {
        for (Object id : documentIds) {
            if (dialog.isCancelled()) break;
            Document doc = Document.load((Integer) id);
            if (doc == null) continue;
            File file = InvoiceExport.generate(doc, template != null ? template : InvoiceExport.getInvoiceTemplate(doc), false);
            if (file != null) files.add(file);
            totals.add(doc.getTypeName(), doc.amount, false);
            dialog.setProgress(totals.getCount());
        }
        return null;
    }
}
