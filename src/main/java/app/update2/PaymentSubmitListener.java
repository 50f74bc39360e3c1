/*
 * Passes each action event, with its dialog, to the static PaymentDialog.submitPayment, so the
 * submit logic stays in the dialog class.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PaymentSubmitListener implements ActionListener {

    private PaymentDialog owner;

    PaymentSubmitListener(final PaymentDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        PaymentDialog.submitPayment(this.owner, event);
    }

}
