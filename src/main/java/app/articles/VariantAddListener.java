package app.articles;

import Tools.dialogs.DialogRunner;
import app.articles.model.Article;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passing no variant makes VariantDialog create a new one for this article. It follows the same
 * commit, save, refresh order as the double-click edit.
 */
final class VariantAddListener implements ActionListener {
   private VariantPanel panel;

   VariantAddListener(VariantPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      VariantPanel variantPanel = this.panel;
      ArticleEditor editor;
      (editor = (ArticleEditor)variantPanel.findParent(ArticleEditor.class)).commitChanges();
      Article article = (Article)variantPanel.getTabObject();
      boolean saved;
      if (saved = DialogRunner.show(new VariantDialog(article, null))) {
         if (editor != null) {
            editor.refreshView();
         }

         variantPanel.loadTab();
      }

   }
}
