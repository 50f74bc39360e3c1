/*
 * Forwards every action event it receives, unchanged, to the onOptionsButton200 handler of the
 * InputController given at construction.
 */
package app.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay1900 implements ActionListener {
    private InputController c;
    ActionRelay1900(InputController c) { this.c = c; }
    @Override public final void actionPerformed(ActionEvent e) { c.onOptionsButton200(e); }
}
