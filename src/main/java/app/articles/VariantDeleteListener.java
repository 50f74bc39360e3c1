/*
 * Deletes the selected variant row through the panel's TableData and reloads the list only when
 * deleteSelected returns true.
 */
package app.articles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VariantDeleteListener implements ActionListener {
   private VariantPanel panel;

   VariantDeleteListener(VariantPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      if (this.panel.dataForm.deleteSelected(this.panel)) {
         this.panel.loadTab();
      }

   }
}
