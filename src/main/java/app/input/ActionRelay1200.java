/*
 * Forwards every action event it receives, unchanged, to the onOptions200 handler of the
 * InputController given at construction.
 */
package app.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay1200 implements ActionListener {
    private InputController c;
    ActionRelay1200(InputController c) { this.c = c; }
    @Override public final void actionPerformed(ActionEvent e) { c.onOptions200(e); }
}
