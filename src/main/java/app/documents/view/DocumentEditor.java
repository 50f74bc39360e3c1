/*
 * Shows a document in a close-only dialog: a toolbar with Drucken and E-Mail buttons that each
 * open InvoiceExport's template menu for this document, a label with date and recipient, and tabs
 * that loadData fills with the document.
 */
package app.documents.view;

import Tools.dialogs.EditDialog;
import Tools.gui.tabs.TabPanel;

import app.invoice.model.Document;
import app.invoice.output.InvoiceExport;
import app.util.AppUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * Zeigt ein Dokument: Drucken und Versenden (mit der Vorlage des Typs), Datum, Empfänger und die
 * Registerkarten (Positionen).
 */
public class DocumentEditor extends EditDialog {
    final Document document;
    final JTabbedPane tabs = new JTabbedPane();
    /**
     * Each panel adds itself to the tabs in the constructor and receives the document in loadData,
     * so a new tab only needs an instance here.
     */
    private final TabPanel[] panels = {new DocumentItemsTab()};

    /** @param isNew hier ohne Bedeutung: Dokumente legt das Hauptfenster der Faktura an */
    public DocumentEditor(Document document, boolean isNew) {
        this.document = document;
        for (TabPanel panel : panels) panel.addTo(tabs);
        tabs.setPreferredSize(new Dimension(600, 300));
        setLayout(new BorderLayout());
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        for (String text : new String[] {"Drucken", "E-Mail"}) {
            JButton button = new JButton(text);
            // The captured button label decides the mode: only the E-Mail button passes true to
            // the template menu.
            button.addActionListener(e -> InvoiceExport.showTemplateMenu(button, document, text.equals("E-Mail")));
            toolBar.add(button);
        }
        // A null recipient name is shown as empty instead of as "null".
        toolBar.add(new JLabel("   Datum: " + AppUtil.formatDate(document.date) + "    Empfänger: " + (document.name == null ? "" : document.name)));
        add(toolBar, BorderLayout.PAGE_START);
        add(tabs, BorderLayout.CENTER);
    }

    @Override
    protected String getDialogTitle() {
        return document.getTypeName() + " " + document.number;
    }

    @Override
    protected int getDialogMode() {
        // Close mode only; nothing in this editor is saved.
        return MODE_CLOSE;
    }

    @Override
    protected void loadData() {
        for (TabPanel panel : panels) panel.showObject(document);
    }
}
