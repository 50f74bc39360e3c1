/*
 * Reloads the customer table of the panel when its button is pressed.
 */
package app.update2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
	private UpdateclubPanel panel;

	RefreshActionListener(final UpdateclubPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.reload();
	}
}
