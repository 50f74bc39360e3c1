/*
 * Forwards every action event it receives, unchanged, to the onAboutButton200 handler of the
 * InputController given at construction.
 */
package app.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay2000 implements ActionListener {
    private InputController c;
    ActionRelay2000(InputController c) { this.c = c; }
    @Override public final void actionPerformed(ActionEvent e) { c.onAboutButton200(e); }
}
