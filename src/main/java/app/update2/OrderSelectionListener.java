/*
 * Calls refreshSubOrders on every selection event of the order table, so the sub table follows the
 * selected order.
 */
package app.update2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class OrderSelectionListener implements ListSelectionListener {
    private OrderPanel panel;

    OrderSelectionListener(final OrderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void valueChanged(final ListSelectionEvent e) {
        panel.refreshSubOrders();
    }
}
