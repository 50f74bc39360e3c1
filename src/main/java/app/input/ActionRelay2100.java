/*
 * Forwards every action event it receives, unchanged, to the onExitButton200 handler of the
 * InputController given at construction.
 */
package app.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay2100 implements ActionListener {
    private InputController c;
    ActionRelay2100(InputController c) { this.c = c; }
    @Override public final void actionPerformed(ActionEvent e) { c.onExitButton200(e); }
}
