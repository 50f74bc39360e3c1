package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the panel's handler newActionPerformed.
 */
final class NewActionListener implements ActionListener {

    private UpdateclubPanel owner;

    NewActionListener(final UpdateclubPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        this.owner.newActionPerformed(event);
    }

}
