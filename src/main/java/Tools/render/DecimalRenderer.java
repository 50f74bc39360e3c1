/*
 * Shows table cell values as right-aligned text with a decimal count fixed when the renderer is
 * built.
 */
package Tools.render;

import Tools.util.IntParser;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Zeigt Zahlen rechtsbündig mit einer festen Zahl an Nachkommastellen. */
public class DecimalRenderer extends DefaultTableCellRenderer {
    private final int decimals;

    public DecimalRenderer(int decimals) {
        this.decimals = decimals;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        // A decimals value of -1 shows as many decimal places as the number needs.
        setText(IntParser.format(value, decimals));
    }
}
