/*
 * Forwards each action event to InputController.onProcessedImagesOver200, sharing that handler
 * with the 400 and 400B through 400D relays.
 */
package app.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay400E implements ActionListener {
    private InputController c;
    ActionRelay400E(InputController c) { this.c = c; }
    @Override public final void actionPerformed(ActionEvent e) { c.onProcessedImagesOver200(e); }
}
