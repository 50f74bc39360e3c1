package Tools.util;

import javax.swing.JComponent;

/** Gibt Schaltflächen frei oder sperrt sie (z.B. in der Demo-Version). */
public final class ButtonPermissions {
    private ButtonPermissions() {
    }

    public static void restrict(boolean allowed, JComponent... controls) {
        for (JComponent c : controls) {
            c.setEnabled(allowed);
            if (!allowed) c.setToolTipText("In dieser Version nicht verfügbar");
        }
    }
}
