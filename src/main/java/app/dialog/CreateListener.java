/*
 * Forwards a button's action event unchanged to the panel's createButtonPressed, which does the
 * actual work.
 */
package app.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateListener implements ActionListener {
    private DatabaseChooserPanel panel;

    CreateListener(DatabaseChooserPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.createButtonPressed(e);
    }
}
