package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the edit button's action to the dialog's edit_btnActionPerformed.
 */
final class SectionEditListener implements ActionListener {

    private UpdateDialog section;

    SectionEditListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        section.edit_btnActionPerformed(e);
    }
}
