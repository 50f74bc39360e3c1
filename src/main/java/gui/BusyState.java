package gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/** Zeigt den Warte-Cursor am Fenster einer Komponente, solange sie beschäftigt ist. */
public final class BusyState {
    private static final Map<Window, Integer> counts = new HashMap<>();

    private BusyState() {
    }

    /** Das aktive Fenster des Programms, sonst das zuletzt geöffnete sichtbare Hauptfenster, oder null. */
    public static Window current() {
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (active != null && active.isShowing()) return active;
        for (Window w : Window.getWindows()) {
            if (w instanceof Frame && w.isShowing()) active = w;
        }
        return active;
    }

    /** Setzt oder hebt den Beschäftigt-Zustand des Fensters von c auf (verschachtelt zählend). */
    public static void setBusy(Component c, boolean busy) {
        Window w = c instanceof Window ? (Window) c : c == null ? null : SwingUtilities.getWindowAncestor(c);
        if (w == null) return;
        int n = Math.max(0, counts.getOrDefault(w, 0) + (busy ? 1 : -1));
        if (n == 0) counts.remove(w); else counts.put(w, n);
        w.setCursor(Cursor.getPredefinedCursor(n > 0 ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    /** Beschäftigt-Zustand des aktiven Fensters. */
    public static void setBusy(boolean busy) {
        setBusy(current(), busy);
    }
}
