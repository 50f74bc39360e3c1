/*
 * Adapts the recheck button to UpdateDialog: each action event is handed, together with the dialog
 * given at construction, to the static recheckStatusAction.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the recheck button's action to the dialog's recheckStatusAction.
 */
final class RecheckStatusListener implements ActionListener {

    private UpdateDialog section;

    RecheckStatusListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        UpdateDialog.recheckStatusAction(section, e);
    }
}
