/*
 * Shows an article's discounts in two side-by-side DiscountTables. One is loaded with the
 * article's id and category 0. The other is loaded with article id 0 and the category picked in a
 * toolbar combo. loadTab fills the combo with a global entry and the article's categories, then
 * loads both tables. The group button and the combo reload through their listeners, which read the
 * package-visible globalTable and categoryCombo. clearTab empties both tables.
 */
package app.articles;

import Tools.widgets.ActionToolBar;
import Tools.gui.tabs.TabPanel;
import app.util.AppUtil;
import app.articles.model.Article;
import app.model.ComboItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTitledPanel;

public final class DiscountPanel extends TabPanel {
   private ActionToolBar toolBar;
   private JXTitledPanel articlePanel;
   private JXTitledPanel globalPanel;
   /**
    * Package-visible so DiscountCategoryListener can clear and reload it.
    */
   DiscountTable globalTable;
   private JButton groupButton;
   /**
    * After loadTab its first item has id 0 for the global choice, and the rest come from
    * AppUtil.getCategoryItems.
    */
   JComboBox categoryCombo;
   private JPanel panel;
   private DiscountTable articleTable;

   @Override
   protected final void clearTab() {
      this.clearDiscounts();
   }

   @Override
   protected final String getTabTitle() {
      return "Rabatte/\nSonderpreise";
   }

   @Override
   protected final void loadTab() {
      Article article = (Article)this.getTabObject();
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      // The global entry is added first, so DefaultComboBoxModel selects it and selectedId starts
      // at 0.
      model.addElement(new ComboItem(0, "Für alle Kategorien (global)"));

      for (ComboItem item : AppUtil.getCategoryItems(article.categoryId)) {
         model.addElement(item);
      }

      this.categoryCombo.setModel(model);
      this.loadDiscounts();
   }

   /**
    * Loads the article table with the article's id and category 0, and the global table with
    * article id 0 and the combo's current category. DiscountButtonListener also calls it after
    * clearDiscounts.
    */
   final void loadDiscounts() {
      Article article = (Article)this.getTabObject();
      this.articleTable.load(article.id, 0);
      int categoryId = ComboItem.selectedId(this.categoryCombo);
      this.globalTable.load(0, categoryId);
   }

   /**
    * Empties both tables; used by clearTab and before each reload from the group button.
    */
   final void clearDiscounts() {
      this.articleTable.clear();
      this.globalTable.clear();
   }

   @Override
   protected final void initTab() {
   }

   /**
    * Builds the widgets. The two titled panels sit in the centre, and the toolbar with the group
    * button and the category combo sits north. Listeners are attached here, but data arrives only
    * through loadTab.
    */
   public DiscountPanel() {
      this.panel = new JPanel();
      this.articlePanel = new JXTitledPanel();
      this.articleTable = new DiscountTable();
      this.globalPanel = new JXTitledPanel();
      this.globalTable = new DiscountTable();
      this.toolBar = new ActionToolBar();
      this.groupButton = new JButton();
      this.categoryCombo = new JComboBox();
      this.setLayout(new BorderLayout());
      // GridLayout(1, 0) puts the panels in a single row of equal widths, so each table gets half
      // the space.
      this.panel.setLayout(new GridLayout(1, 0));
      this.articlePanel.setTitle("nur für diesen Artikel / diese Leistung");
      this.articlePanel.getContentContainer().setLayout(new BorderLayout());
      this.articlePanel.getContentContainer().add(this.articleTable, BorderLayout.CENTER);
      this.panel.add(this.articlePanel);
      this.globalPanel.setTitle("für die gesamte Kategorie / Global");
      this.globalPanel.getContentContainer().setLayout(new BorderLayout());
      this.globalPanel.getContentContainer().add(this.globalTable, BorderLayout.CENTER);
      this.panel.add(this.globalPanel);
      this.add(this.panel, BorderLayout.CENTER);
      this.toolBar.setRollover(true);
      this.groupButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/neu.png")));
      this.groupButton.setText("Kunden-Gruppen bearbeiten");
      this.groupButton.setFocusable(false);
      this.groupButton.setHorizontalTextPosition(SwingConstants.RIGHT);
      this.groupButton.setPreferredSize(new Dimension(151, 40));
      this.groupButton.addActionListener(new DiscountButtonListener(this));
      this.toolBar.add(this.groupButton);
      this.categoryCombo.setFont(new Font("Tahoma", Font.BOLD, 12));
      this.categoryCombo.addActionListener(new DiscountCategoryListener(this));
      this.toolBar.add(this.categoryCombo);
      this.add(this.toolBar, BorderLayout.NORTH);
   }
}
