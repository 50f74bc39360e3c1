/*
 * Updates the panel's record and selection count label whenever the table selection changes.
 */
package app.update2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TableSelectionListener implements ListSelectionListener {
	private UpdateclubPanel panel;

	TableSelectionListener(final UpdateclubPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void valueChanged(final ListSelectionEvent event) {
		panel.updateCountLabel();
	}
}
