package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Enter in the invoice-number field to the shared handler filterFieldActionPerformed,
 * like the search, ID and serial fields.
 */
final class InvoiceNoFieldActionListener implements ActionListener {

    private UpdateclubPanel owner;

    InvoiceNoFieldActionListener(final UpdateclubPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        // The event is the only thing that tells this caller apart from the other three.
        this.owner.filterFieldActionPerformed(event);
    }

}
