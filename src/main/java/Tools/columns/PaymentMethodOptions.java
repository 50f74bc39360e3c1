package Tools.columns;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Zeigt die gespeicherte Zahlungsart (0, 1, 2) als Text. */
public class PaymentMethodOptions extends DefaultTableCellRenderer {
    private static final String[] NAMES = {"Lastschrift", "\u00dcberweisung", "Paypal"};
    private final int count;

    /** @param count Anzahl der angebotenen Zahlungsarten */
    public PaymentMethodOptions(int count) {
        this.count = count;
    }

    /** Der Text der Zahlungsart oder die Zahl, wenn sie keine ist. */
    public String getText(Object value) {
        int i = value instanceof Number ? ((Number) value).intValue() : -1;
        return i >= 0 && i < Math.min(count, NAMES.length) ? NAMES[i] : String.valueOf(value);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
        return super.getTableCellRendererComponent(table, value == null ? "" : getText(value), selected, focus, row, column);
    }
}
