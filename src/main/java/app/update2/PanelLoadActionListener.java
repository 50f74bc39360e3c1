package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to UpdateclubPanel.loadAction, together with the panel it was built
 * for.
 */
final class PanelLoadActionListener implements ActionListener {

    private UpdateclubPanel owner;

    PanelLoadActionListener(final UpdateclubPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        // The panel is passed explicitly because the handler is static.
        UpdateclubPanel.loadAction(this.owner, event);
    }

}
