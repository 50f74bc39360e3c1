/*
 * Opens the document that contains a usage row on double click. The selected row id is looked up
 * as an InvoiceItem, that item's document is loaded, and a DocumentEditor opens on its
 * DocumentItemsTab.
 */
package app.articles;

import Tools.gui.tabs.EditorLauncher;
import app.invoice.model.Document;
import app.invoice.model.InvoiceItem;
import app.documents.view.DocumentEditor;
import app.documents.view.DocumentItemsTab;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class UsageTableListener extends MouseAdapter {
   private UsagePanel panel;

   UsageTableListener(UsagePanel panel) {
      this.panel = panel;
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      // Single clicks and any other click count are ignored.
      if (event.getClickCount() == 2) {
         InvoiceItem item;
         int selectedId = this.panel.dataForm.getSelectedId();
         // If either the item or its document is not found, nothing opens.
         if ((item = InvoiceItem.findById(selectedId)) != null) {
            Document document;
            if ((document = Document.load(item.documentId)) != null) {
               EditorLauncher.open(this.panel, DocumentEditor.class, document, false, DocumentItemsTab.class);
            }
         }
      }

   }
}
