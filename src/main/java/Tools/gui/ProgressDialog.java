/*
 * Provides a modal progress window tied to one SwingWorker. setVisible(true) starts the worker if
 * it is still pending and blocks until the worker reaches DONE, which disposes the window. The
 * setters may be called from the worker thread, because they queue their Swing changes with
 * invokeLater. The cancel button sets a flag and asks the worker to stop without interrupting it.
 */
package Tools.gui;

import gui.BusyState;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Modaler Fortschritts-Dialog: setVisible(true) startet die Aufgabe (ein SwingWorker) und kehrt
 * zurück, wenn sie fertig oder abgebrochen ist. Die Aufgabe meldet sich mit setMessage und
 * setProgress und fragt isCancelled.
 */
public class ProgressDialog extends JDialog {
    private final JLabel message = new JLabel(" ");
    private final JProgressBar bar = new JProgressBar();
    private final JButton cancel = new JButton("Abbrechen");
    /**
     * Volatile because the flag is written on the event thread and read by the worker through
     * isCancelled.
     */
    private volatile boolean cancelled;
    private SwingWorker task;
    private long total;
    private String unitText = "";

    public ProgressDialog() {
        super(BusyState.current(), "Bitte warten", ModalityType.APPLICATION_MODAL);
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(message, BorderLayout.PAGE_START);
        panel.add(bar, BorderLayout.CENTER);
        panel.add(cancel, BorderLayout.PAGE_END);
        cancel.addActionListener(e -> {
            cancelled = true;
            // cancel(false) does not interrupt the worker, so it stops only when the task checks
            // isCancelled.
            if (task != null) task.cancel(false);
        });
        bar.setIndeterminate(true);
        setContentPane(panel);
        setSize(420, 140);
        setLocationRelativeTo(getOwner());
    }

    /** Die Aufgabe, die setVisible(true) startet. */
    public void setTask(SwingWorker task) {
        this.task = task;
        task.addPropertyChangeListener((PropertyChangeEvent e) -> {
            // Closing on DONE covers both the normal end and cancellation, and it releases the
            // blocked setVisible(true) call.
            if ("state".equals(e.getPropertyName()) && e.getNewValue() == SwingWorker.StateValue.DONE) {
                SwingUtilities.invokeLater(this::dispose);
            }
        });
    }

    /** Gesamtzahl der Schritte; setProgress zeigt dann "n von total" mit dem Einheitentext. */
    public void setTotal(long total) {
        // Turns the bar from indeterminate into a counted bar, with total as its maximum.
        this.total = total;
        setMaximum((int) total);
        setIndeterminate(false);
    }

    public void setUnitText(String unitText) {
        this.unitText = unitText;
    }

    public void setMaximum(int max) {
        SwingUtilities.invokeLater(() -> bar.setMaximum(max));
    }

    public void setIndeterminate(boolean indeterminate) {
        SwingUtilities.invokeLater(() -> bar.setIndeterminate(indeterminate));
    }

    public void setProgress(int value) {
        SwingUtilities.invokeLater(() -> {
            bar.setValue(value);
            // The text appears only after setTotal. For example, with total 20 and unit text
            // "Datensätze", setProgress(5) shows "5 von 20 Datensätze". Without a total, only the
            // bar moves.
            if (total > 0) message.setText(value + " von " + total + " " + unitText);
        });
    }

    public void setMessage(String text) {
        SwingUtilities.invokeLater(() -> message.setText(text));
    }

    /** Setzt den Fortschritt zurück (unbestimmt, ohne Text). */
    public void reset() {
        SwingUtilities.invokeLater(() -> {
            bar.setValue(0);
            bar.setIndeterminate(true);
            message.setText(" ");
        });
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setVisible(boolean visible) {
        // Starts the worker only from the PENDING state, so showing the window again never
        // restarts it.
        if (visible && task != null && task.getState() == SwingWorker.StateValue.PENDING) task.execute();
        // If the task has already finished, the window is not shown, because nothing would remain
        // to dispose it and the modal call would block.
        if (visible && task != null && task.isDone()) return;
        super.setVisible(visible);
    }
}
