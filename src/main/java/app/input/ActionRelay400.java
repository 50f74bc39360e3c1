/*
 * Forwards each action event to InputController.onProcessedImagesOver200, the same handler that
 * the 400B through 400E relays also call.
 */
package app.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay400 implements ActionListener {
    private InputController c;
    ActionRelay400(InputController c) { this.c = c; }
    @Override public final void actionPerformed(ActionEvent e) { c.onProcessedImagesOver200(e); }
}
