package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the cancel menu action to the dialog's installUpdateAction.
 */
final class SectionCancelListener implements ActionListener {

    private UpdateDialog section;

    SectionCancelListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        UpdateDialog.installUpdateAction(section, e);
    }
}
