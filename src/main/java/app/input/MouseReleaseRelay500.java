/*
 * Sends mouse-release events to InputController.onResultRight200; clicks, presses and other mouse
 * events fall to MouseAdapter's empty defaults.
 */
package app.input;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Mouse listener
final class MouseReleaseRelay500 extends MouseAdapter {
    private InputController c;
    MouseReleaseRelay500(InputController c) { this.c = c; }
    @Override public final void mouseReleased(MouseEvent e) { c.onResultRight200(e); }
}
