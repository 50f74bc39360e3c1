/*
 * Passes each action event, with its dialog, to the static PaymentDialog.fetchPayment, so the
 * fetch logic stays in the dialog class.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PaymentFetchListener implements ActionListener {

    private PaymentDialog owner;

    PaymentFetchListener(final PaymentDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        PaymentDialog.fetchPayment(this.owner, event);
    }

}
