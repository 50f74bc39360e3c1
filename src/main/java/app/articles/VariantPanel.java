/*
 * Lists an article's variants from R_ARTIKEL_VARIANTEN in a read-only table, with a toolbar to add
 * and delete them. initTab binds a TableData to the table and defines three columns. loadTab
 * filters by the article id and reloads. Adding, deleting and a row double click each run through
 * a listener that may change variants and then calls loadTab again. The listeners reach the rows
 * through the package-visible dataForm.
 */
package app.articles;

import Tools.view.table.TableData;
import Tools.gui.tabs.TabPanel;
import Tools.render.DecimalRenderer;
import app.articles.model.Article;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

public final class VariantPanel extends TabPanel {
   /**
    * Package-visible for the delete and double-click listeners; null until initTab runs.
    */
   TableData dataForm;

   @Override
   protected final String getTabTitle() {
      return "Varianten";
   }

   @Override
   protected final void clearTab() {
   }

   @Override
   protected final void loadTab() {
      Article article = (Article)this.getTabObject();
      // Same filter form as UsagePanel: article id 7 gives ID_ARTIKEL=7.
      this.dataForm.setFilter("ID_ARTIKEL=" + article.id);
      this.dataForm.reload();
   }

   @Override
   public final void initTab() {
      this.dataForm = new TableData("ArtikelVarianten");
      this.dataForm.setSource("R_ARTIKEL_VARIANTEN", null);
      this.dataForm.setTable(this.table);
      this.dataForm.addColumn("BEZEICHNUNG", "Bezeichnung", true);
      this.dataForm.addColumn("BESTAND", "Bestand", true, new DecimalRenderer(3), null);
      this.dataForm.addColumn("PREISABWEICHUNG", "Preisabweichung", true);
      // This reload runs before any ID_ARTIKEL filter is set; loadTab adds the filter for the
      // article.
      this.dataForm.reload();
   }

   /**
    * Builds a toolbar of two fixed-size buttons above the table. Each listener keeps this panel
    * and calls back into dataForm and loadTab.
    */
   public VariantPanel() {
      this.scrollPane = new JScrollPane();
      this.table = new JXTable();
      this.toolBar = new JToolBar();
      this.addButton = new JButton();
      this.deleteButton = new JButton();
      this.table.setModel(new DefaultTableModel(new Object[0][], new String[0]));
      this.table.setDragEnabled(true);
      this.table.setEditable(false);
      this.table.addMouseListener(new VariantTableListener(this));
      this.scrollPane.setViewportView(this.table);
      // A non-floatable toolbar stays docked above the table.
      this.toolBar.setFloatable(false);
      this.addButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/neu.png")));
      this.addButton.setText("Hinzufügen");
      this.addButton.setFocusable(false);
      // The text is centred below the icon. The fixed 100x50 size keeps both toolbar buttons the
      // same.
      this.addButton.setHorizontalTextPosition(SwingConstants.CENTER);
      this.addButton.setMaximumSize(new Dimension(100, 50));
      this.addButton.setMinimumSize(new Dimension(100, 50));
      this.addButton.setPreferredSize(new Dimension(100, 50));
      this.addButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      this.addButton.addActionListener(new VariantAddListener(this));
      this.toolBar.add(this.addButton);
      this.deleteButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/loeschen.png")));
      this.deleteButton.setText("Löschen");
      this.deleteButton.setFocusable(false);
      this.deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
      this.deleteButton.setMaximumSize(new Dimension(100, 50));
      this.deleteButton.setMinimumSize(new Dimension(100, 50));
      this.deleteButton.setPreferredSize(new Dimension(100, 50));
      this.deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      this.deleteButton.addActionListener(new VariantDeleteListener(this));
      this.toolBar.add(this.deleteButton);
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      // Toolbar and table stretch horizontally from 421.
      layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.toolBar, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE).addComponent(this.scrollPane, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE)).addContainerGap()));
      // Vertically the toolbar is fixed at 60, and the table below it fills the remaining height
      // from a preferred 228.
      layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.toolBar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.scrollPane, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE).addContainerGap()));
   }

   private JScrollPane scrollPane;
   private JXTable table;
   private JToolBar toolBar;
   private JButton addButton;
   private JButton deleteButton;
}
