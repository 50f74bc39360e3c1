package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the register button's action to the dialog's registerAction.
 */
final class RegisterListener implements ActionListener {

    private UpdateDialog section;

    RegisterListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        UpdateDialog.registerAction(section, e);
    }
}
