package app.documents.view;

import Tools.dialogs.EditDialog;
import Tools.gui.tabs.TabPanel;

import app.invoice.model.Document;
import app.util.AppUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/** Zeigt ein Dokument: Kopf (Datum, Empfänger) und die Registerkarten (Positionen). */
public class DocumentEditor extends EditDialog {
    final Document document;
    final JTabbedPane tabs = new JTabbedPane();
    private final TabPanel[] panels = {new DocumentItemsTab()};

    /** @param isNew hier ohne Bedeutung: Dokumente legt das Hauptfenster der Faktura an */
    public DocumentEditor(Document document, boolean isNew) {
        this.document = document;
        for (TabPanel panel : panels) panel.addTo(tabs);
        tabs.setPreferredSize(new Dimension(600, 300));
        setLayout(new BorderLayout());
        add(new JLabel("Datum: " + AppUtil.formatDate(document.date) + "    Empfänger: " + (document.name == null ? "" : document.name)),
                BorderLayout.PAGE_START);
        add(tabs, BorderLayout.CENTER);
    }

    @Override
    protected String getDialogTitle() {
        return document.getTypeName() + " " + document.number;
    }

    @Override
    protected int getDialogMode() {
        return MODE_CLOSE;
    }

    @Override
    protected void loadData() {
        for (TabPanel panel : panels) panel.showObject(document);
    }
}
