/*
 * Lists the document positions that use an article, read from R_POSITIONEN_VIEW and filtered by
 * the article's id. The constructor builds an empty read-only table. initTab binds a TableData to
 * it and defines the columns, and loadTab sets the filter and reloads. initTab must run before
 * loadTab, which uses dataForm. A double click goes to UsageTableListener, which reads dataForm
 * for the selected row.
 */
package app.articles;

import Tools.view.table.TableData;
import Tools.gui.tabs.TabPanel;
import Tools.render.DecimalRenderer;
import app.util.AppUtil;
import app.articles.model.Article;

import java.awt.BorderLayout;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;

public final class UsagePanel extends TabPanel {
   /**
    * Package-visible so UsageTableListener can read the selected row id; null until initTab runs.
    */
   TableData dataForm;

   @Override
   protected final void initTab() {
      this.dataForm = new TableData("ArtikelAuswertung");
      this.dataForm.setTable(this.table);
      this.dataForm.setSource("R_POSITIONEN_VIEW", null);
      this.dataForm.addColumn("TYP", "Typ", true);
      // TYP codes are shown through the labels from AppUtil.getTypeLabels(false) instead of as raw
      // values.
      this.dataForm.setValueLabels("TYP", AppUtil.getTypeLabels(false));
      this.dataForm.addColumn("NR_DOK", "Nr.", true);
      this.dataForm.addColumn("DATUM", "Datum", true);
      this.dataForm.addColumn("VERSAND_DATUM", "Versand", false);
      this.dataForm.addColumn("NR_KONTAKT", "Kunden-Nr.", false);
      this.dataForm.addColumn("NAME", "Kunde", true);
      this.dataForm.addColumn("MENGE", "Menge", true, new DecimalRenderer(3), null);
   }

   @Override
   protected final void loadTab() {
      Article article = (Article)this.getTabObject();
      // The id is concatenated as an int, so article id 42 gives the filter ID_ARTIKEL=42.
      this.dataForm.setFilter("ID_ARTIKEL=" + article.id);
      this.dataForm.reload();
   }

   @Override
   protected final String getTabTitle() {
      return "Verwendung";
   }

   /**
    * Nothing to clear; the next loadTab sets a new filter and reloads.
    */
   @Override
   protected final void clearTab() {
   }

   public UsagePanel() {
      this.titledPanel = new JXTitledPanel();
      this.scrollPane = new JScrollPane();
      this.table = new JXTable();
      this.setLayout(new BorderLayout());
      this.titledPanel.setTitle("Artikel bisher verwendet");
      // Starts with an empty model without columns until initTab binds TableData to the table.
      this.table.setModel(new DefaultTableModel(new Object[0][], new String[0]));
      this.table.setDragEnabled(true);
      this.table.setEditable(false);
      this.table.addMouseListener(new UsageTableListener(this));
      this.scrollPane.setViewportView(this.table);
      // Container gaps surround the scroll pane, which prefers 376 by 252 and can grow to any
      // size.
      GroupLayout layout = new GroupLayout(this.titledPanel.getContentContainer());
      layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.scrollPane, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE).addContainerGap()));
      layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.scrollPane, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE).addContainerGap()));
      this.titledPanel.getContentContainer().setLayout(layout);
      this.add(this.titledPanel, BorderLayout.CENTER);
   }

   private JXTitledPanel titledPanel;
   private JScrollPane scrollPane;
   private JXTable table;
}
