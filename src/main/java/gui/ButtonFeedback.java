package gui;

import javax.swing.AbstractButton;
import javax.swing.Timer;

/** Zeigt kurz einen Text auf einer Schaltfläche als Rückmeldung. */
public final class ButtonFeedback {
    private ButtonFeedback() {
    }

    /** Zeigt text für 2 Sekunden statt der Beschriftung. */
    public static void showText(String text, AbstractButton button) {
        String original = button.getText();
        button.setText(text);
        button.paintImmediately(button.getVisibleRect());
        Timer timer = new Timer(2000, e -> button.setText(original));
        timer.setRepeats(false);
        timer.start();
    }
}
