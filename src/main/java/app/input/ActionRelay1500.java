/*
 * Forwards every action event it receives, unchanged, to the onNewProjectButton190 handler of the
 * InputController given at construction.
 */
package app.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay1500 implements ActionListener {
    private InputController c;
    ActionRelay1500(InputController c) { this.c = c; }
    @Override public final void actionPerformed(ActionEvent e) { c.onNewProjectButton190(e); }
}
