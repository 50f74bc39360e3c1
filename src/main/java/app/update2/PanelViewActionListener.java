package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the shared handler filterFieldActionPerformed; View, Edit, Apply and Close all land there.
 */
final class PanelViewActionListener implements ActionListener {

    private UpdateclubPanel owner;

    PanelViewActionListener(final UpdateclubPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        // Any difference between these four listeners has to come from the event itself.
        this.owner.filterFieldActionPerformed(event);
    }

}
