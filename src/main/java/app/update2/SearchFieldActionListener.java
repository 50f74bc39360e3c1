package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Enter in the search field to the shared handler filterFieldActionPerformed, like the
 * ID, serial and invoice-number fields.
 */
final class SearchFieldActionListener implements ActionListener {

    private UpdateclubPanel owner;

    SearchFieldActionListener(final UpdateclubPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        // Any difference between these four listeners has to come from the event itself.
        this.owner.filterFieldActionPerformed(event);
    }

}
