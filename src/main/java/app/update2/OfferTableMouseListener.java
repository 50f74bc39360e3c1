/*
 * When a double-click is released over the offer table, opens the edit dialog for that table's
 * selected cell through editCell.
 */
package app.update2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OfferTableMouseListener extends MouseAdapter {
    private OfferPanel panel;

    OfferTableMouseListener(final OfferPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseReleased(final MouseEvent e) {
        if(e.getClickCount() == 2) {
            panel.editCell(panel.offerData, panel.offerTable);
        }
    }
}
