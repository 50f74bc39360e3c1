package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the save menu action to the dialog's registerAction.
 */
final class SectionSaveListener implements ActionListener {

    private UpdateDialog section;

    SectionSaveListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        UpdateDialog.registerAction(section, e);
    }
}
