/*
 * Passes each action event, with its dialog, to the static PaymentDialog.handleAction, the entry
 * point it shares with the cancel and confirm listeners.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PaymentCloseListener implements ActionListener {

    private PaymentDialog owner;

    PaymentCloseListener(final PaymentDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        PaymentDialog.handleAction(this.owner, event);
    }

}
