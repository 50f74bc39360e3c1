package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the auto-check box's action to the dialog's autoCheckAction.
 */
final class AutoCheckListener implements ActionListener {

    private UpdateDialog section;

    AutoCheckListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        UpdateDialog.autoCheckAction(section, e);
    }
}
