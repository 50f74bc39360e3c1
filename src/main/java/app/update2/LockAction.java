/*
 * Toggles the blocked flag of the customer selected in the debit list; only when toggleBlocked
 * reports true does the panel reload its customers, which also empties the renewal list, and
 * redraw.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.serial.UpdateClubCustomer;

final class LockAction implements ActionListener {
	
	private RenewalPanel owner;
	
	LockAction(RenewalPanel o) {
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.debitList == null) return;
		int index = owner.debitList.getSelectedIndex();
		if (index < 0) return;
		Object o = owner.debitList.getModel().getElementAt(index);
		UpdateClubCustomer c = ((o instanceof UpdateClubCustomer) ? 
				(UpdateClubCustomer)o : null);
		if (c != null && c.toggleBlocked()) {
			owner.reloadCustomers();
			owner.refreshDebitList();
		}
	}

}
