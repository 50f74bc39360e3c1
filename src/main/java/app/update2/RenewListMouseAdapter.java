/*
 * On a double click in the renewal list, moves the selected customer back from the panel's
 * renewals into its candidates and rebuilds both lists, re-sorting the debit list; other clicks,
 * no selection or non-customer entries do nothing.
 */
package app.update2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.serial.UpdateClubCustomer;

final class RenewListMouseAdapter extends MouseAdapter {
	
	private RenewalPanel owner;
	
	RenewListMouseAdapter(RenewalPanel o) {
		owner = o;
	}
	
	@Override
	public final void mouseReleased(MouseEvent e) {
		// bei Doppelklick in die andere Liste wechseln
		if (e.getClickCount() != 2) return;
		if (owner.renewList == null) return;
		int index = owner.renewList.getSelectedIndex();
		if (index < 0) return;
		Object o = owner.renewList.getModel().getElementAt(index);
		if (!(o instanceof UpdateClubCustomer)) return;
		UpdateClubCustomer c = (UpdateClubCustomer)o;
		owner.renewals.remove(c);
		owner.candidates.add(c);
		owner.refreshRenewList();
		owner.refreshDebitList();
	}

}
