/*
 * Forwards a button's action event unchanged to the panel's switchButtonPressed, which does the
 * actual work.
 */
package app.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SwitchListener implements ActionListener {
    private DatabaseChooserPanel panel;

    SwitchListener(DatabaseChooserPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.switchButtonPressed(e);
    }
}
