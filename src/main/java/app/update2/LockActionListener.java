/*
 * Locks customers from the table. With several rows selected it asks once and locks them all by
 * id. With one or none selected it toggles the blocked state of the single customer found.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.dialogs.MessageDialogs;
import app.serial.UpdateClubCustomer;

final class LockActionListener implements ActionListener {
    private UpdateclubPanel panel;

    LockActionListener(final UpdateclubPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // `selectedCount` is read twice, once for the test and once for the question text.
        if (panel.tableHelper.selectedCount() > 1) {
            if (MessageDialogs.confirm(new StringBuilder("Wirklich ").append(panel.tableHelper.selectedCount()).append(" Kunden sperren?").toString())) {
                UpdateClubCustomer.lockCustomers(panel.tableHelper.selectedIds());
            }
        } else {
            UpdateClubCustomer customer;

            // The panel is refreshed and the customer reselected only when a customer was found
            // and `toggleBlocked` returned true.
            if ((customer = UpdateClubCustomer.findById(panel.tableHelper.getSelectedId())) != null && customer.toggleBlocked()) {
                panel.refreshAndSelect(customer);
            }
        }
    }
}
