package app.update2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes every mouse click on the update status text to the dialog's statusLabelMouseReleased.
 */
final class StatusLabelMouseListener extends MouseAdapter {

    private UpdateDialog section;

    StatusLabelMouseListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void mouseClicked(final MouseEvent e) {
        UpdateDialog.statusLabelMouseReleased(section, e);
    }
}
