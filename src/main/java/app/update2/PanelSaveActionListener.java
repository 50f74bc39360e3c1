package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to UpdateclubPanel.saveAction, together with the panel it was built
 * for.
 */
final class PanelSaveActionListener implements ActionListener {

    private UpdateclubPanel owner;

    PanelSaveActionListener(final UpdateclubPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        // The panel is passed explicitly because the handler is static.
        UpdateclubPanel.saveAction(this.owner, event);
    }

}
