/*
 * Turns Enter in the offer search field into a click on the refresh button, so both take the same
 * reload path.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OfferSearchListener implements ActionListener {

    private OfferPanel panel;

    OfferSearchListener(final OfferPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        panel.refreshButton.doClick();
    }
}
