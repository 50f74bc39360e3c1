/*
 * Handles the group button of DiscountPanel by opening a combo-values dialog for groups, then
 * clearing and reloading both discount tables so any changes show.
 */
package app.articles;

import editors.ComboValuesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DiscountButtonListener implements ActionListener {
   private DiscountPanel panel;

   DiscountButtonListener(DiscountPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // The tables are cleared and reloaded only after open() returns.
      new ComboValuesDialog(null, "KONTAKT_COMBOS", null, "val", "Gruppe").open();
      this.panel.clearDiscounts();
      this.panel.loadDiscounts();
   }
}
