package app.update2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes every mouse click on the section info to the dialog's statusLabelMouseReleased.
 */
final class SectionMouseListener extends MouseAdapter {

    private UpdateDialog section;

    SectionMouseListener(final UpdateDialog section) {
        this.section = section;
    }

    @Override
    public final void mouseClicked(final MouseEvent e) {
        UpdateDialog.statusLabelMouseReleased(section, e);
    }
}
