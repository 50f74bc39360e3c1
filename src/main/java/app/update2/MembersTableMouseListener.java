/*
 * Mouse adapter that sends only button releases on the table to the panel's tableMouseClicked;
 * presses and clicks keep MouseAdapter's empty defaults.
 */
package app.update2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MembersTableMouseListener extends MouseAdapter {

    private UpdateclubPanel owner;

    MembersTableMouseListener(final UpdateclubPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void mouseReleased(final MouseEvent event) {
        this.owner.tableMouseClicked(event);
    }


}
