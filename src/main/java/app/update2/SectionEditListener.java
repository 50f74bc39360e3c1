package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the edit button's action to the dialog's showChangesAction.
 */
final class SectionEditListener implements ActionListener {

    private UpdateDialog section;

    SectionEditListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        UpdateDialog.showChangesAction(section, e);
    }
}
