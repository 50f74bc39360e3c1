/*
 * Recomputes the owning VariantDialog's sale price after each key release in the deviation field
 * it is attached to.
 */
package app.articles;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class VariantDialogKeyListener extends KeyAdapter {
   private VariantDialog dialog;

   VariantDialogKeyListener(VariantDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyReleased(KeyEvent event) {
      this.dialog.updateSalePrice();
   }
}
