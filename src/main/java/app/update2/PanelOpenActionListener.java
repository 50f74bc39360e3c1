package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to UpdateclubPanel.openAction, together with the panel it was built
 * for.
 */
final class PanelOpenActionListener implements ActionListener {

    private UpdateclubPanel owner;

    PanelOpenActionListener(final UpdateclubPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        // The panel is passed explicitly because the handler is static.
        UpdateclubPanel.openAction(this.owner, event);
    }

}
