/*
 * Reacts to a new category choice in DiscountPanel by clearing and refilling only the global
 * discount table; the article table is left as it is.
 */
package app.articles;

import app.model.ComboItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DiscountCategoryListener implements ActionListener {
   private DiscountPanel panel;

   DiscountCategoryListener(DiscountPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.panel.globalTable.clear();
      int categoryId = ComboItem.selectedId(this.panel.categoryCombo);
      // Passes article id 0 with the selected category id, the same call loadDiscounts makes for
      // this table.
      this.panel.globalTable.load(0, categoryId);
   }
}
