package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the add button's action to the dialog's recheckStatusAction.
 */
final class SectionAddListener implements ActionListener {

    private UpdateDialog section;

    SectionAddListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        UpdateDialog.recheckStatusAction(section, e);
    }
}
