/*
 * Adds a variant from VariantPanel. The enclosing ArticleEditor commits its changes, and a
 * VariantDialog without a variant is shown for the tab's article. On success the editor view and
 * the variant list are refreshed.
 */
package app.articles;

import Tools.dialogs.DialogRunner;
import app.articles.model.Article;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VariantAddListener implements ActionListener {
   private VariantPanel panel;

   VariantAddListener(VariantPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      ArticleEditor editor = (ArticleEditor)this.panel.findParent(ArticleEditor.class);
      editor.commitChanges();
      Article article = (Article)this.panel.getTabObject();
      // Passing null makes VariantDialog create a new variant tied to article.id.
      if (DialogRunner.show(new VariantDialog(article, null))) {
         if (editor != null) {
            editor.refreshView();
         }

         this.panel.loadTab();
      }

   }
}
