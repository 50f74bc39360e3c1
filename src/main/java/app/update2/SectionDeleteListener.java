package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the delete button's action to the dialog's showTermsAction.
 */
final class SectionDeleteListener implements ActionListener {

    private UpdateDialog section;

    SectionDeleteListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        UpdateDialog.showTermsAction(section, e);
    }
}
