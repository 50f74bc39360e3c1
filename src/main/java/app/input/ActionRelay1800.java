/*
 * Forwards every action event it receives, unchanged, to the onSaveProjectAsButton200 handler of
 * the InputController given at construction.
 */
package app.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay1800 implements ActionListener {
    private InputController c;
    ActionRelay1800(InputController c) { this.c = c; }
    @Override public final void actionPerformed(ActionEvent e) { c.onSaveProjectAsButton200(e); }
}
