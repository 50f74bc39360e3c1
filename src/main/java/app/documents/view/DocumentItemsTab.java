/*
 * Lists a document's items from R_POSITIONEN in a read-only table. initTab sets up the source and
 * columns once, and loadTab filters on the id of the document given to the tab and reloads.
 */
package app.documents.view;

import Tools.gui.tabs.TabPanel;
import Tools.render.DecimalRenderer;
import Tools.view.table.TableData;

import app.invoice.model.Document;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTable;

/** Die Positionen des Dokuments. */
public class DocumentItemsTab extends TabPanel {
    final JXTable table = new JXTable();
    TableData items;

    @Override
    protected void initTab() {
        table.setEditable(false);
        items = new TableData("Positionen");
        items.setTable(table);
        items.setSource("R_POSITIONEN", null);
        items.addColumn("BEZEICHNUNG", "Bezeichnung", true);
        // Quantities are shown with three decimals, prices with two.
        items.addColumn("MENGE", "Menge", true, new DecimalRenderer(3), null);
        items.addColumn("PREIS", "Preis", true, new DecimalRenderer(2), null);
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    @Override
    protected void loadTab() {
        // The tab object must be a Document; its integer id is placed directly into the filter
        // text.
        items.setFilter("ID_DOKUMENT=" + ((Document) getTabObject()).id);
        items.reload();
    }

    @Override
    protected void clearTab() {
    }

    @Override
    protected String getTabTitle() {
        return "Positionen";
    }
}
