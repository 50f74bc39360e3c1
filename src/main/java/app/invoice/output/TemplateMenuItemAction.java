/*
 * Menu listener that generates or mails one fixed document. It uses the template mapped to the
 * clicked menu item.
 */
package app.invoice.output;

import app.invoice.model.Document;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Map;

/** Erzeugt (oder versendet) das Dokument mit der Vorlage des gewählten Menü-Eintrags. */
class TemplateMenuItemAction implements ActionListener {
    private final Map<Object, File> templates;
    private final boolean forMail;
    private final Document document;

    TemplateMenuItemAction(Map<Object, File> templates, boolean forMail, Document document) {
        this.templates = templates;
        this.forMail = forMail;
        this.document = document;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A source missing from the map yields null, which is passed on unchanged.
        File template = templates.get(e.getSource());
        if (forMail) {
            InvoiceExport.mailDocument(document, template);
        } else {
            // The boolean result is not used here.
            InvoiceExport.isGenerated(document, template);
        }
    }
}
