package Tools.dialogs;

import javax.swing.JPanel;

/**
 * Inhalt eines modalen Dialogs, den DialogRunner.show anzeigt: loadData vor dem Anzeigen,
 * saveData beim Bestätigen; nur wenn saveData true liefert, schließt der Dialog als bestätigt.
 */
public abstract class EditDialog extends JPanel {
    /** Nur eine Schaltfläche "Schließen"; der Inhalt hat eigene Schaltflächen. */
    public static final int MODE_CLOSE = 3;
    /** "Speichern" und "Abbrechen". */
    public static final int MODE_SAVE = 6;

    /** Fenster und Ergebnis, wenn der Inhalt sich selbst schließt (DialogRunner setzt sie). */
    java.awt.Window window;
    boolean closedConfirmed;

    protected abstract String getDialogTitle();

    /** Schließt den Dialog von einer eigenen Schaltfläche aus; confirmed wird das Ergebnis. */
    protected final void closeDialog(boolean confirmed) {
        closedConfirmed = confirmed;
        if (window != null) window.dispose();
    }

    /** MODE_CLOSE, MODE_SAVE oder eine andere Zahl für "OK" und "Abbrechen". */
    protected int getDialogMode() {
        return 0;
    }

    protected void loadData() {
    }

    /** Übernimmt die Eingaben; false lässt den Dialog offen. */
    protected boolean saveData() {
        return true;
    }

    /** Darf der Dialog über das Fenster-Kreuz geschlossen werden? */
    protected boolean isCloseable() {
        return true;
    }

    /** Beschriftung der Schaltflächen: bestätigen, abbrechen (null: keine). */
    protected String[] getButtonTexts() {
        int mode = getDialogMode();
        if (mode == MODE_CLOSE) return new String[] {null, "Schließen"};
        if (mode == MODE_SAVE) return new String[] {"Speichern", "Abbrechen"};
        return new String[] {"OK", "Abbrechen"};
    }
}
