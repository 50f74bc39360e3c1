/*
 * Passes each action event, with its dialog, to the static PaymentDialog.retryPayment, so the
 * retry logic stays in the dialog class.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PaymentRetryListener implements ActionListener {

    private PaymentDialog owner;

    PaymentRetryListener(final PaymentDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        PaymentDialog.retryPayment(this.owner, event);
    }

}
