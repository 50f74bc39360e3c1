/*
 * Forwards each action event to InputController.onProcessedImagesOver200, sharing that handler
 * with the 400, 400B, 400C and 400E relays.
 */
package app.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay400D implements ActionListener {
    private InputController c;
    ActionRelay400D(InputController c) { this.c = c; }
    @Override public final void actionPerformed(ActionEvent e) { c.onProcessedImagesOver200(e); }
}
