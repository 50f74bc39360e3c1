/*
 * Sends key-release events to InputController.onInputFrame_keyReleased; the KeyAdapter base
 * ignores key presses and typed keys.
 */
package app.input;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyReleaseRelay300 extends KeyAdapter {
    private InputController c;
    KeyReleaseRelay300(InputController c) { this.c = c; }
    @Override public final void keyReleased(KeyEvent e) { c.onInputFrame_keyReleased(e); }
}
