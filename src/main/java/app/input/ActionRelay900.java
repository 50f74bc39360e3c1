/*
 * Forwards every action event it receives, unchanged, to the onSaveProject200 handler of the
 * InputController given at construction.
 */
package app.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay900 implements ActionListener {
    private InputController c;
    ActionRelay900(InputController c) { this.c = c; }
    @Override public final void actionPerformed(ActionEvent e) { c.onSaveProject200(e); }
}
