/*
 * Forwards a button's action event unchanged to the panel's deleteButtonPressed, which does the
 * actual work.
 */
package app.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteListener implements ActionListener {
    private DatabaseChooserPanel panel;

    DeleteListener(DatabaseChooserPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.deleteButtonPressed(e);
    }
}
