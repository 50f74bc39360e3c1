/*
 * Edits a variant on double click. The selected row id is looked up as an ArticleVariant, and the
 * enclosing ArticleEditor commits its changes. After a successful VariantDialog, the editor view
 * and the variant list are refreshed.
 */
package app.articles;

import Tools.dialogs.DialogRunner;
import app.articles.model.Article;
import app.articles.model.ArticleVariant;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class VariantTableListener extends MouseAdapter {
   private VariantPanel panel;

   VariantTableListener(VariantPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      if (event.getClickCount() == 2) {
         ArticleVariant variant;
         // When findById returns null the click is ignored.
         if ((variant = ArticleVariant.findById(this.panel.dataForm.getSelectedId())) != null) {
            ArticleEditor editor = (ArticleEditor)this.panel.findParent(ArticleEditor.class);
            editor.commitChanges();
            Article article = (Article)this.panel.getTabObject();
            // An existing variant is passed, so the dialog edits it instead of creating a new one
            // as VariantAddListener does.
            if (DialogRunner.show(new VariantDialog(article, variant))) {
               if (editor != null) {
                  editor.refreshView();
               }

               this.panel.loadTab();
            }
         }
      }

   }
}
