/*
 * Forwards every action event it receives, unchanged, to the btnOpenOtProject200 handler of the
 * InputController given at construction.
 */
package app.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay1400 implements ActionListener {
    private InputController c;
    ActionRelay1400(InputController c) { this.c = c; }
    @Override public final void actionPerformed(ActionEvent e) { c.btnOpenOtProject200(e); }
}
