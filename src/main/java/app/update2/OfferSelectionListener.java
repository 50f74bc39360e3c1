/*
 * Calls refreshSubOffers on every selection event of the offer table, so the entry table follows
 * the selected offer.
 */
package app.update2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class OfferSelectionListener implements ListSelectionListener {
    private OfferPanel panel;

    OfferSelectionListener(final OfferPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void valueChanged(final ListSelectionEvent e) {
        panel.refreshSubOffers();
    }
}
