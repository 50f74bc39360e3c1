/*
 * Adapts the changes button to UpdateDialog: each action event is handed, together with the dialog
 * given at construction, to the static showChangesAction.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the changes button's action to the dialog's showChangesAction.
 */
final class ShowChangesListener implements ActionListener {

    private UpdateDialog section;

    ShowChangesListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        UpdateDialog.showChangesAction(section, e);
    }
}
