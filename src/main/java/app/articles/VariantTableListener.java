package app.articles;

import Tools.dialogs.DialogRunner;
import app.articles.model.Article;
import app.articles.model.ArticleVariant;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double-click opens the edit dialog for the selected variant.
 */
final class VariantTableListener extends MouseAdapter {
   private VariantPanel panel;

   VariantTableListener(VariantPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      MouseEvent mouseEvent = event;
      VariantPanel variantPanel = this.panel;
      if (mouseEvent.getClickCount() == 2) {
         ArticleVariant variant;
         // If the selected id matches no variant, nothing happens.
         if ((variant = ArticleVariant.findById(variantPanel.dataForm.getSelectedId())) != null) {
            ArticleEditor editor;
            (editor = (ArticleEditor)variantPanel.findParent(ArticleEditor.class)).commitChanges();
            Article article = (Article)variantPanel.getTabObject();
            boolean saved;
            // The editor is refreshed and the list reloaded only when the dialog reports a save.
            if (saved = DialogRunner.show(new VariantDialog(article, variant))) {
               if (editor != null) {
                  editor.refreshView();
               }

               variantPanel.loadTab();
            }
         }
      }

   }
}
