/*
 * Turns a double click on the database list into a press of the panel's switch button.
 */
package app.dialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener extends MouseAdapter {
    private DatabaseChooserPanel panel;
    DoubleClickListener(DatabaseChooserPanel panel){
        this.panel = panel;
    }
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            panel.switchButton.doClick();
        }
    }
}
