package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the terms button's action to the dialog's showTermsAction.
 */
final class ShowTermsListener implements ActionListener {

    private UpdateDialog section;

    ShowTermsListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        UpdateDialog.showTermsAction(section, e);
    }
}
