/*
 * Renews each customer in the panel's right-hand list after the user confirms the count. Each
 * customer gets its debit date cleared, today as extension date and getNextDueDate as expiry, and
 * is saved. The list is then emptied and the panel reloaded.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Iterator;

import gui.BusyState;
import app.serial.UpdateClubCustomer;

final class RenewAction implements ActionListener {
	
	private RenewalPanel owner;
	
	RenewAction(RenewalPanel o) {
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.renewals.isEmpty()) {
			Tools.dialogs.MessageDialogs.showInfo("Es sind keine Kunden in der Liste.");
			return;
		}
		int count = owner.renewals.size();
		if (!Tools.dialogs.MessageDialogs.confirm(
				new StringBuilder(
						"Es befinden sich ").append(count).
						append(" Kunden in der rechten Liste.\n").
						append("Möchten Sie diese Kunden wirklich verlängern?").toString())) return;
		BusyState.setBusy(owner, true);
		// One Calendar object is shared as the extension date by all customers renewed here.
		Calendar today = Calendar.getInstance();
		for (Iterator it = owner.renewals.iterator(); it.hasNext();) {
			final UpdateClubCustomer c = (UpdateClubCustomer)it.next();
			c.debitDate = null;
			c.extensionDate = today;
			c.expiryDate = c.getNextDueDate();
			// Unlike a credit found by reconciliation, invoiceStatus is left as it was.
			c.saveToDatabase();
		}
		Tools.dialogs.MessageDialogs.showInfo(
				new StringBuilder(
						"Es wurden ").append(count).append(" Kunden bearbeitet.").toString());
		owner.renewals.clear();
		owner.reloadCustomers();
		owner.refreshDebitList();
		owner.refreshRenewList();
		BusyState.setBusy(owner, false);
	}

}
