/*
 * When a double-click is released over the order sub table, opens the edit dialog for that table's
 * selected cell through editCell.
 */
package app.update2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OrderSubTableMouseListener extends MouseAdapter {
    private OrderPanel panel;

    OrderSubTableMouseListener(final OrderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseReleased(final MouseEvent e) {
        if(e.getClickCount() == 2) {
            panel.editCell(panel.subData, panel.subTable);
        }
    }
}
