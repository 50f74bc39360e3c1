package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the shared handler filterFieldActionPerformed, the same target as View, Edit and Close.
 */
final class PanelApplyActionListener implements ActionListener {

    private UpdateclubPanel owner;

    PanelApplyActionListener(final UpdateclubPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        // The event is the only thing that tells this caller apart from the other three.
        this.owner.filterFieldActionPerformed(event);
    }

}
