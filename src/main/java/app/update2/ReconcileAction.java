/*
 * Matches a bank statement CSV against the panel's candidates and updates each unblocked customer
 * by the result. For each customer it looks for rows whose columns 6 and 7 equal the customer's
 * IBAN and BIC as formatted by MemberFormat.formatAccount. A positive amount renews the customer,
 * while a negative one is treated as a return and, after confirmation, blocks them. Each change is
 * saved per customer, and the panel is refreshed through its refresh button at the end.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.table.DefaultTableModel;

import Tools.date.DateUtils;
import gui.BusyState;
import app.serial.UpdateClubCustomer;
import app.util.AppUtil;

final class ReconcileAction implements ActionListener {
	
	private RenewalPanel owner;
	
	ReconcileAction(RenewalPanel o) {
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// CSV-Datei einlesen
		File f = Tools.util.FileDialogs.chooseFile(
				"Kontoauszug-CSV-Datei auswählen", 
				false,
				"UpdateclubKontoauszugAbgleich",
				"csv");
		if (f != null) {
			DefaultTableModel m = AppUtil.readCsv(f, true, 0, 0, ';', '"', null);
			// Nothing is done unless there are candidates and the file yields at least one row.
			if (owner.candidates == null || owner.candidates.isEmpty() || 
				m == null || m.getRowCount() <= 0) {
				Tools.dialogs.MessageDialogs.showError("Abgleich konnte nicht durchgeführt werden.");
				return;
			}
			BusyState.setBusy(owner, true);
			Calendar today = Calendar.getInstance();
			// für alle Kunden prüfen, ob eine Rückbuchung vorliegt
			for (Iterator it = owner.candidates.iterator(); it.hasNext();) {
				final UpdateClubCustomer c = (UpdateClubCustomer)it.next();
				// Customers that are already blocked are skipped and stay unchanged even when rows
				// match.
				if (c.blocked) continue;
				int mode = 0;
				String summary = null;
				// iban und bic vergleichen; eine Rückbuchung beendet die Suche
				kontoauszugsuche:
				for (int i = 0; i < m.getRowCount(); i++) {
					String bic = String.valueOf(m.getValueAt(i, 7));
					String iban = String.valueOf(m.getValueAt(i, 6));
					// Bankverbindung in der üblichen Formatierung vergleichen
					if (!iban.equals(Tools.util.MemberFormat.formatAccount(c.iban))) continue;
					if (!bic.equals(Tools.util.MemberFormat.formatAccount(c.bic))) continue;
					BigDecimal amount = Tools.util.IntParser.parse(
							m.getValueAt(i, 8), 2, false);
					if (amount.signum() == 1) {
						mode = 1;
						continue;
					} else if (amount.signum() == -1) {
						mode = -1;
						summary = new StringBuilder(Tools.util.IntParser.format(amount, 2)).
							append(" ").append(m.getValueAt(i, 4)).toString();
					} else continue;
					break kontoauszugsuche;
				}
				switch (mode) {
					case 1:
						// Zahlung eingegangen, Kunde wird verlängert
						c.debitDate = null;
						c.extensionDate = today;
						c.expiryDate = c.getNextDueDate();
						c.invoiceStatus = UpdateClubCustomer.statusOk;
						c.saveToDatabase();
						break;
					case -1:
						StringBuilder sb = new StringBuilder(c.getSummary());
						sb.append(new StringBuilder("\n\nWurde zurückgebucht:\n").
								append(summary).append("\n\nJetzt sperren?").toString());
						// Declining leaves this customer untouched and moves on to the next one.
						if (!Tools.dialogs.MessageDialogs.confirm(sb.toString())) continue;
						c.debitDate = null;
						c.blocked = true;
						int days = DateUtils.daysBetween(c.registrationDate, today);
						// Only customers registered fewer than 360 days ago whose expiry still
						// lies ahead get it set to yesterday.
						if (days <360 && c.expiryDate.after(today)) {
							// Ende darf nicht mehr in der Zukunft liegen
							c.expiryDate = DateUtils.add(today, -1, Calendar.DATE);
						}
						c.remarks = new StringBuilder("Sperre ").append(
								AppUtil.formatDate(today)).append("; Rueckbuchung: ").append(summary).toString();
						c.invoiceStatus = UpdateClubCustomer.statusSepaFailed;
						c.saveToDatabase();
						break;
					default:
						break;
				}
			}
			BusyState.setBusy(owner, false);
			// The click runs RefreshAction, which reloads customers and empties the renewal list.
			owner.refreshButton.doClick();
		}
	}

}
