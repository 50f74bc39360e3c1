/*
 * Action listener built for a payment dialog that ignores every event, so registering it changes
 * nothing in that dialog.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PaymentNoopListener implements ActionListener {

    private PaymentDialog owner;

    PaymentNoopListener(final PaymentDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        //Does nothing
    }

}
