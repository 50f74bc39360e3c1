/*
 * Passes each action event straight to InputController.onExit200, using the controller supplied
 * when the relay was built.
 */
package app.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay1100 implements ActionListener {
    private InputController c;
    ActionRelay1100(InputController c) { this.c = c; }
    @Override public final void actionPerformed(ActionEvent e) { c.onExit200(e); }
}
