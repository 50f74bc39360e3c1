/*
 * Holds one UpdateclubPanel, fixed at construction, and hands each event on unchanged, so the
 * panel alone decides what the edit-template action does.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the panel's handler editTemplateActionPerformed.
 */
final class EditTemplateActionListener implements ActionListener {

    private UpdateclubPanel owner;

    EditTemplateActionListener(final UpdateclubPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        this.owner.editTemplateActionPerformed(event);
    }

}
