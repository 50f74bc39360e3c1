/*
 * Edits one variant of an article: its name, stock, warning stock and price deviation, shown next
 * to the article's base price and the resulting sale price. The constructor lays out caption and
 * field pairs in a FormularLayout, and creates a variant for the article when none is given.
 * loadData fills the fields from the variant, and saveData parses them back and saves. A key
 * listener on the deviation field calls updateSalePrice after each key release, so the sale price
 * follows what is typed.
 */
package app.articles;

import Layouts.FormularLayout;
import Tools.dialogs.EditDialog;
import Tools.util.IntParser;
import app.articles.model.Article;
import app.articles.model.ArticleVariant;

import java.awt.Font;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class VariantDialog extends EditDialog {
   private JTextField deviationField;
   private JTextField stockField;
   private JTextField nameField;
   private JTextField warningStockField;
   private JLabel baseLabel;
   private JLabel stockLabel;
   private JLabel variantLabel;
   private JLabel basePriceLabel;
   private JLabel deviationLabel;
   private JLabel salePriceValueLabel;
   private JLabel salePriceLabel;
   private JLabel warningStockLabel;
   private JLabel articleLabel;
   private JLabel basePriceValueLabel;
   /**
    * Never null after construction: either the variant passed in or a new one whose articleId is
    * already set.
    */
   private ArticleVariant variant;
   /**
    * Supplies the base price and the gross flag; the dialog only reads it.
    */
   private Article article;

   public VariantDialog(Article article, ArticleVariant variant) {
      this.baseLabel = new JLabel();
      this.articleLabel = new JLabel();
      this.variantLabel = new JLabel();
      this.nameField = new JTextField();
      this.stockLabel = new JLabel();
      this.stockField = new JTextField();
      this.warningStockLabel = new JLabel();
      this.warningStockField = new JTextField();
      this.basePriceLabel = new JLabel();
      this.basePriceValueLabel = new JLabel();
      this.deviationLabel = new JLabel();
      this.deviationField = new JTextField();
      this.salePriceLabel = new JLabel();
      this.salePriceValueLabel = new JLabel();
      // Rows are 30 high with a 120-wide label column and a gap of 9; components are then added as
      // caption, field pairs in row order.
      FormularLayout layout = new FormularLayout();
      layout.setRowHeight(30);
      layout.setLabelWidth(120);
      layout.setRowGap(9);
      this.setLayout(layout);
      // Each caption is right-aligned next to its field.
      this.baseLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      this.baseLabel.setText("Basis");
      this.add(this.baseLabel);
      this.articleLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
      this.articleLabel.setText("Artikel");
      this.add(this.articleLabel);
      this.variantLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      this.variantLabel.setText("Variante");
      this.add(this.variantLabel);
      this.add(this.nameField);
      this.stockLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      this.stockLabel.setText("Bestand");
      this.add(this.stockLabel);
      this.add(this.stockField);
      this.warningStockLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      this.warningStockLabel.setText("Warnbestand");
      this.add(this.warningStockLabel);
      this.add(this.warningStockField);
      this.basePriceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      this.basePriceLabel.setText("Grundpreis");
      this.add(this.basePriceLabel);
      this.basePriceValueLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
      // Placeholder text; loadData replaces it with the formatted base price.
      this.basePriceValueLabel.setText("Grundpreis");
      this.add(this.basePriceValueLabel);
      this.deviationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      this.deviationLabel.setText("Preisabweichung");
      this.add(this.deviationLabel);
      // Each key release in this field recomputes the sale price from the text typed so far.
      this.deviationField.addKeyListener(new VariantDialogKeyListener(this));
      this.add(this.deviationField);
      this.salePriceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      this.salePriceLabel.setText("Verkaufspreis");
      this.add(this.salePriceLabel);
      this.salePriceValueLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
      // Shown until loadData calls updateSalePrice.
      this.salePriceValueLabel.setText("-");
      this.add(this.salePriceValueLabel);
      this.article = article;
      // Without a variant, a new ArticleVariant is created with articleId taken from the article,
      // so it belongs to this article.
      if (variant == null) {
         (variant = new ArticleVariant()).articleId = article.id;
      }

      this.variant = variant;
   }

   @Override
   protected final String getDialogTitle() {
      return "Artikel-Variante bearbeiten";
   }

   @Override
   protected final int getDialogMode() {
      return MODE_SAVE;
   }

   @Override
   protected final boolean saveData() {
      this.variant.name = this.nameField.getText();
      // The deviation is parsed with the same arguments updateSalePrice uses, so the saved value
      // is the one the shown sale price was computed from.
      this.variant.priceDeviation = IntParser.parse(this.deviationField.getText(), 2, false);
      this.variant.stock = IntParser.parse(this.stockField.getText(), 3, true);
      this.variant.warningStock = IntParser.parse(this.warningStockField.getText(), 3, true);
      this.variant.save();
      // Returning true tells EditDialog that saving succeeded.
      return true;
   }

   @Override
   protected final void loadData() {
      // The base price text is "-" when the article has no price. Otherwise it is the price
      // formatted with 2, followed by " (Brutto)" or " (Netto)" depending on isGrossPrice. A
      // net-price article, for example, shows its formatted price plus " (Netto)".
      this.articleLabel.setText(this.article.toString());
      String text;
      if (this.article.price == null) {
         text = "-";
      } else {
         text = IntParser.format(this.article.price, 2);
         if (this.article.isGrossPrice) {
            text = text + " (Brutto)";
         } else {
            text = text + " (Netto)";
         }
      }

      this.basePriceValueLabel.setText(text);
      this.nameField.setText(this.variant.name);
      this.deviationField.setText(IntParser.format(this.variant.priceDeviation, 2));
      this.stockField.setText(IntParser.format(this.variant.stock, -1));
      this.warningStockField.setText(IntParser.format(this.variant.warningStock, -1));
      // Called last, so the sale price uses the deviation just written to the field.
      this.updateSalePrice();
   }

   // sale price = base price of the article plus the variant's price deviation
   final void updateSalePrice() {
      // The deviation is read from the field, not from the variant, so unsaved typing counts. With
      // no base price the deviation alone is shown. If parsing yields 1.50 and the base price is
      // 10.00, the label shows 11.50 formatted with 2.
      BigDecimal price = IntParser.parse(this.deviationField.getText(), 2, false);
      if (this.article.price != null) {
         price = price.add(this.article.price);
      }

      this.salePriceValueLabel.setText(IntParser.format(price, 2));
   }
}
