package Tools.dialogs;

import gui.BusyState;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Meldungen, Fragen und Eingaben. Wo ein erstes Argument owner steht, ist es das übergeordnete
 * Fenster (eine Komponente) oder der Titel (ein Text); null nimmt das aktive Fenster.
 */
public final class MessageDialogs {
    private static final String TITLE = "Hinweis";

    private MessageDialogs() {
    }

    private static Component parent(Object owner) {
        return owner instanceof Component ? (Component) owner : BusyState.current();
    }

    private static String title(Object owner, String fallback) {
        return owner instanceof String ? (String) owner : fallback;
    }

    public static void showMessage(Object owner, String message) {
        JOptionPane.showMessageDialog(parent(owner), message, title(owner, TITLE), JOptionPane.PLAIN_MESSAGE);
    }

    public static void showMessage(String message) {
        showMessage(null, message);
    }

    public static void showInfo(Object owner, String message) {
        JOptionPane.showMessageDialog(parent(owner), message, title(owner, TITLE), JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showInfo(String message) {
        showInfo(null, message);
    }

    public static void showWarning(Object owner, String message) {
        JOptionPane.showMessageDialog(parent(owner), message, title(owner, "Warnung"), JOptionPane.WARNING_MESSAGE);
    }

    public static void showWarning(String message) {
        showWarning(null, message);
    }

    public static void showError(Object owner, String message) {
        JOptionPane.showMessageDialog(parent(owner), message, title(owner, "Fehler"), JOptionPane.ERROR_MESSAGE);
    }

    public static void showError(String message) {
        showError(null, message);
    }

    /** Frage mit OK und Abbrechen; true bei OK. */
    public static boolean confirm(Object owner, String message) {
        return JOptionPane.showConfirmDialog(parent(owner), message, title(owner, "Frage"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION;
    }

    public static boolean confirm(String message) {
        return confirm(null, message);
    }

    /** Frage mit Ja und Nein; true bei Ja. */
    public static boolean confirmYesNo(Object owner, String message) {
        return JOptionPane.showConfirmDialog(parent(owner), message, title(owner, "Frage"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /** Warnende Frage mit Ja und Nein; true bei Ja. */
    public static boolean confirmWarning(Object owner, String message) {
        return JOptionPane.showConfirmDialog(parent(owner), message, title(owner, "Warnung"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /** Fragt einen Text ab; null bei Abbruch. */
    public static String askInput(Object owner, String prompt, String defaultValue) {
        Object answer = JOptionPane.showInputDialog(parent(owner), prompt, title(owner, "Eingabe"),
                JOptionPane.QUESTION_MESSAGE, null, null, defaultValue);
        return answer == null ? null : answer.toString();
    }

    /**
     * Lässt eine von mehreren Antworten wählen.
     * @param options die Antworten, je Zeile eine
     * @param cancelable ob zusätzlich "Abbrechen" angeboten wird
     * @return Index der gewählten Antwort, -1 bei Abbruch
     */
    public static int askChoice(Object owner, String message, String options, int defaultIndex, boolean cancelable) {
        String[] answers = options.split("\n");
        Object[] buttons = answers;
        if (cancelable) {
            buttons = java.util.Arrays.copyOf(answers, answers.length + 1, Object[].class);
            buttons[answers.length] = "Abbrechen";
        }
        int choice = JOptionPane.showOptionDialog(parent(owner), message, title(owner, "Auswahl"),
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[defaultIndex]);
        return choice >= answers.length ? -1 : choice;
    }
}
