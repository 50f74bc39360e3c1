/*
 * On a double click in the debit list, moves the selected customer from the panel's candidates to
 * its renewals and rebuilds both list models from those collections; single clicks, no selection
 * or a non-customer entry do nothing.
 */
package app.update2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.serial.UpdateClubCustomer;

final class DebitListMouseAdapter extends MouseAdapter {
	
	private RenewalPanel owner;
	
	DebitListMouseAdapter(RenewalPanel o) {
		owner = o;
	}
	
	@Override
	public final void mouseReleased(MouseEvent e) {
		// bei Doppelklick in die andere Liste wechseln
		if (e.getClickCount() != 2) return;
		if (owner.debitList == null) return;
		int index = owner.debitList.getSelectedIndex();
		if (index < 0) return;
		Object o = owner.debitList.getModel().getElementAt(index);
		if (!(o instanceof UpdateClubCustomer)) return;
		UpdateClubCustomer c = (UpdateClubCustomer)o;
		owner.renewals.add(c);
		owner.candidates.remove(c);
		owner.refreshRenewList();
		owner.refreshDebitList();
	}

}
