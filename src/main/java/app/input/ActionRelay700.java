package app.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ── Focused listener relay classes ─────────────────────────────────────
//
// Each relay implements a single listener interface and delegates to
// an existing handler method of InputController.

final class ActionRelay700 implements ActionListener {
    private InputController c;
    /**
     * The controller is stored as given; a null one fails only when the first action event
     * arrives.
     */
    ActionRelay700(InputController c) { this.c = c; }
    @Override public final void actionPerformed(ActionEvent e) { c.onNewProject200(e); }
}
