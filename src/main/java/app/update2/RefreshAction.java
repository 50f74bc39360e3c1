/*
 * Reloads the active customers into the owning panel, which empties its renewal list, and redraws
 * the debit list.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAction implements ActionListener {
	
	private RenewalPanel owner;
	
	RefreshAction(RenewalPanel o) {
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.reloadCustomers();
		owner.refreshDebitList();
	}

}
