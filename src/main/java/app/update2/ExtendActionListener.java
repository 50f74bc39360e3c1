/*
 * Extends the selected customer's membership by one year after a confirmation dialog, then saves
 * the customer and reloads the panel. Which confirmation appears depends on how the next due date
 * compares with the expiry date plus one year, and on how many days `daysBetween` reports. Every
 * confirmed path ends in the same status reset and save.
 */
package app.update2;

import Tools.dialogs.MessageDialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import Tools.date.DateUtils;
import app.util.AppUtil;
import app.serial.UpdateClubCustomer;

final class ExtendActionListener implements ActionListener {
    private UpdateclubPanel panel;

    ExtendActionListener(final UpdateclubPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        UpdateClubCustomer customer;

        // Looks the customer up from the table selection and stops with an info dialog when
        // nothing matches, so no dialog or save happens without a customer.
        if ((customer = UpdateClubCustomer.findById(panel.tableHelper.getSelectedId(true, true))) == null) {
            MessageDialogs.showInfo(null, "Kein Kunde ausgew\u00e4hlt");
            return;
        }

        Calendar now = Calendar.getInstance();
        final int remainingDays = DateUtils.daysBetween(customer.expiryDate, now);
        Calendar nextDueDate = customer.getNextDueDate();
        // Retroactive extension counts one year from the stored expiry date, not from today. For
        // example, an expiry of 1 March gives 1 March of the following year.
        Calendar retroactiveDate = DateUtils.add(customer.expiryDate, 1, Calendar.YEAR);
        String title = "Mitgliedschaft verl\u00e4ngern um 1 Jahr";

        // The `sameDay` check also accepts a due date that falls on the retroactive day but at a
        // later time. In that case there is only one sensible new date, so no choice is offered.
        if (!nextDueDate.after(retroactiveDate) || AppUtil.sameDay(nextDueDate, retroactiveDate)) {
            // More than 100 days from `daysBetween` switches to a stronger warning that states
            // those days before asking.
            if (remainingDays > 100) {
                if (!MessageDialogs.confirm(title, customer.getSummary() + "\n\nDer bereits freigeschaltete Zeitraum des Kunden betr\u00e4gt noch weitere " + remainingDays + " Tage.\n" + "Wirklich um noch 1 weiteres Jahr verl\u00e4ngern?")) {
                    return;
                }

                customer.expiryDate = nextDueDate;
            } else {
                if (!MessageDialogs.confirmYesNo(title, customer.getSummary() + "\n\nMitgliedschaft um 1 Jahr verl\u00e4ngern?")) {
                    return;
                }

                customer.expiryDate = nextDueDate;
            }
        } else {
            int choice;
            // `askChoice` yields -1 when the dialog is cancelled, 0 for "rückwirkend" and 1 for
            // "ab heute", matching the order of the option string.
            if ((choice = MessageDialogs.askChoice(title, customer.getSummary() + "\n\n" + "\n" + "Neues Ablaufdatum w\u00e4re:" + "\n" + "r\u00fcckwirkend: " + AppUtil.formatDate(retroactiveDate) + "\n" + "ab heute: " + AppUtil.formatDate(nextDueDate), "r\u00fcckwirkend" + "\n" + "ab heute", 0, true)) == -1) {
                return;
            }

            // A choice other than 0 or 1 leaves `expiryDate` untouched, but the status fields
            // below are still set and saved.
            if (choice == 0) {
                customer.expiryDate = retroactiveDate;
            } else if (choice == 1) {
                customer.expiryDate = nextDueDate;
            }
        }

        // Every path reaching here sets invoiceStatus to statusOk, clears debitDate and stamps
        // extensionDate with now before the single save.
        customer.invoiceStatus = UpdateClubCustomer.statusOk;
        customer.debitDate = null;
        customer.extensionDate = now;
        customer.saveToDatabase();
        panel.reload();
    }
}
