package Tools.widgets;

import javax.swing.JToolBar;

/** Werkzeugleiste der Bereiche, fest an ihrem Platz. */
public class ActionToolBar extends JToolBar {
    public ActionToolBar() {
        setFloatable(false);
    }
}
