/*
 * Sorts customers by their toString text; when either argument is not a customer, null included,
 * the pair counts as equal, so a stable sort keeps their order.
 */
package app.update2;

import java.util.Comparator;

import app.serial.UpdateClubCustomer;

final class MemberComparator implements Comparator {

	@Override
	public final int compare(Object obj1, Object obj2) {
		UpdateClubCustomer m1 = ((obj1 instanceof UpdateClubCustomer) ? (UpdateClubCustomer)obj1 : null);
		UpdateClubCustomer m2 = ((obj2 instanceof UpdateClubCustomer) ? (UpdateClubCustomer)obj2 : null);
		if (m1 == null || m2 == null) return 0;
		return m1.toString().compareTo(m2.toString());
	}

}
