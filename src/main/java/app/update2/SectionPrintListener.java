package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the print menu action to the dialog's autoCheckAction.
 */
final class SectionPrintListener implements ActionListener {

    private UpdateDialog section;

    SectionPrintListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        UpdateDialog.autoCheckAction(section, e);
    }
}
