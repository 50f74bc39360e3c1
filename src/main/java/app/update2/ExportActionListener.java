/*
 * Keeps no state apart from its panel reference; the event goes straight to exportActionPerformed,
 * with no filtering or check of its source.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the panel's handler exportActionPerformed.
 */
final class ExportActionListener implements ActionListener {

    private UpdateclubPanel owner;

    ExportActionListener(final UpdateclubPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        this.owner.exportActionPerformed(event);
    }

}
