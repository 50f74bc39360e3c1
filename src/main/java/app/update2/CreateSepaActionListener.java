/*
 * Adapter that passes every action event unchanged to createSepaActionPerformed on the
 * UpdateclubPanel given at construction, the only panel it ever calls.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the panel's handler createSepaActionPerformed.
 */
final class CreateSepaActionListener implements ActionListener {

    private UpdateclubPanel owner;

    CreateSepaActionListener(final UpdateclubPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        this.owner.createSepaActionPerformed(event);
    }

}
