/*
 * Holds the UpdateDialog given at construction and hands it, with the event, to the static
 * installUpdateAction; the listener keeps no other state.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the install button's action to the dialog's installUpdateAction.
 */
final class InstallUpdateListener implements ActionListener {

    private UpdateDialog section;

    InstallUpdateListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        UpdateDialog.installUpdateAction(section, e);
    }
}
