package gui;

import java.awt.Frame;
import java.awt.Window;

/** Öffnet Fenster einer Klasse, je Klasse höchstens eines. */
public final class WindowOpener {
    private WindowOpener() {
    }

    /** Das offene Fenster der Klasse, sonst ein neues (angelegt, nicht angezeigt). */
    public static Window get(Class cls) {
        return open(cls, false);
    }

    private static Window find(Class cls) {
        for (Window w : Window.getWindows()) {
            if (w.getClass() == cls && w.isDisplayable()) return w;
        }
        return null;
    }

    /**
     * Holt das offene Fenster der Klasse nach vorn oder legt es an.
     * @param show bei true wird das Fenster angezeigt, sonst nur angelegt
     */
    public static Window open(Class cls, boolean show) {
        Window w = find(cls);
        try {
            if (w == null) w = (Window) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Fenster kann nicht angelegt werden: " + cls.getName(), e);
        }
        if (w instanceof BaseDialog) {
            ((BaseDialog) w).prepare();
        }
        if (show) {
            if (!w.isVisible()) w.setLocationRelativeTo(null);
            w.setVisible(true);
            if (w instanceof Frame) ((Frame) w).setExtendedState(((Frame) w).getExtendedState() & ~Frame.ICONIFIED);
            w.toFront();
        }
        return w;
    }
}
