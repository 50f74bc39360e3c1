/*
 * Places an EditDialog panel into a modal JDialog and adds confirm and cancel buttons built from
 * getButtonTexts. setVisible then blocks until the window is disposed, and the method reports
 * whether the content was confirmed. The content gets a reference to its window, so closeDialog
 * can end the dialog with its own result.
 */
package Tools.dialogs;

import gui.BusyState;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/** Zeigt ein EditDialog modal an. */
public final class DialogRunner {
    private DialogRunner() {
    }

    /** Zeigt den Dialog; true, wenn er bestätigt und gespeichert wurde. */
    public static boolean show(final EditDialog content) {
        final JDialog dialog = new JDialog(BusyState.current(), content.getDialogTitle(), JDialog.DEFAULT_MODALITY_TYPE);
        // Uses a one-element array so the button lambda can record the result.
        final boolean[] confirmed = {false};
        // Resets the fields first, so a reused content does not carry over an earlier closeDialog
        // result.
        content.window = dialog;
        content.closedConfirmed = false;
        content.loadData();
        String[] texts = content.getButtonTexts();
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // A null text leaves that button out. For example, MODE_CLOSE produces only a "Schließen"
        // button.
        if (texts[0] != null) {
            JButton ok = new JButton(texts[0]);
            ok.addActionListener(e -> {
                // If saveData returns false, the dialog stays open and unconfirmed.
                if (content.saveData()) {
                    confirmed[0] = true;
                    dialog.dispose();
                }
            });
            buttons.add(ok);
            dialog.getRootPane().setDefaultButton(ok);
        }
        if (texts[1] != null) {
            JButton cancel = new JButton(texts[1]);
            cancel.addActionListener(e -> dialog.dispose());
            buttons.add(cancel);
        }
        // The window cross closes the dialog only when isCloseable allows it, and closing this way
        // never counts as confirmed.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (content.isCloseable()) dialog.dispose();
            }
        });
        dialog.getContentPane().add(content, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.PAGE_END);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        // Detaches the panel so the same content can be shown in a later dialog.
        dialog.getContentPane().remove(content);
        // Returns true after a successful save via the confirm button, or after closeDialog(true).
        return confirmed[0] || content.closedConfirmed;
    }
}
