/*
 * Forwards a button's action event unchanged to the panel's renameButtonPressed, which does the
 * actual work.
 */
package app.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RenameListener implements ActionListener {
    private DatabaseChooserPanel panel;

    RenameListener(DatabaseChooserPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.renameButtonPressed(e);
    }
}
