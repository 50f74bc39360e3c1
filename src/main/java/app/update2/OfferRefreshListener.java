/*
 * Connects the offer panel's refresh button to OfferPanel.reload, which filters and reloads the
 * offer table and the entry table.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OfferRefreshListener implements ActionListener {
    private OfferPanel panel;

    OfferRefreshListener(final OfferPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        panel.reload();
    }
}
