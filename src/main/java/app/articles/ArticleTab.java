/*
 * Keys an open tab by its article: the tab object is cast to Article, and its id and a fixed type
 * string identify it.
 */
package app.articles;

import Tools.gui.tabs.ObjectTab;
import app.articles.model.Article;

public final class ArticleTab extends ObjectTab {
   @Override
   protected final int getObjectId() {
      Article article = (Article)this.getTabObject();
      return article.id;
   }

   @Override
   protected final String getObjectType() {
      return "Artikel";
   }
}
