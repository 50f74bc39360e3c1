/*
 * Connects the order panel's refresh button to OrderPanel.reload, which filters and reloads the
 * order table and the sub table.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OrderRefreshListener implements ActionListener {
    private OrderPanel panel;

    OrderRefreshListener(final OrderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        panel.reload();
    }
}
