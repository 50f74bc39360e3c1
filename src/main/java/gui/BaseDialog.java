package gui;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Grundlage der Programmfenster. WindowOpener ruft beim ersten Öffnen loadContent und bei jedem
 * Öffnen updateStatus auf.
 */
public abstract class BaseDialog extends JFrame {
    private boolean loaded;

    protected BaseDialog() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                onActivated(true);
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
                onActivated(false);
            }
        });
    }

    /** Titel des Fensters. */
    protected abstract String getDialogTitle();

    /** Baut den Inhalt auf; einmal vor dem ersten Anzeigen. */
    protected void loadContent() {
    }

    /** Liest den angezeigten Zustand neu; bei jedem Öffnen. */
    protected void updateStatus() {
    }

    /** Das Fenster wurde aktiviert oder deaktiviert. */
    protected void onActivated(boolean active) {
    }

    /** Gibt die Aktionen des Fensters frei oder sperrt sie. */
    public void setActionsEnabled(boolean enabled) {
    }

    /** Bereitet das Öffnen vor: Titel, einmal loadContent, dann updateStatus. */
    final void prepare() {
        if (!loaded) {
            loaded = true;
            if (getTitle() == null || getTitle().isEmpty()) setTitle(getDialogTitle());
            loadContent();
            pack();
            Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            setSize(Math.min(getWidth(), screen.width), Math.min(getHeight(), screen.height));
        }
        updateStatus();
    }
}
