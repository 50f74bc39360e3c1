package Tools.gui.tabs;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Eine Registerkarte eines Editors über ein Objekt. showObject ruft beim ersten Mal initTab, dann
 * clearTab und loadTab für das Objekt.
 */
public abstract class TabPanel extends JPanel {
    private Object tabObject;
    private boolean initialized;

    /** Baut die Karte auf; einmal vor dem ersten loadTab. */
    protected abstract void initTab();

    /** Zeigt die Daten des Objekts. */
    protected abstract void loadTab();

    /** Leert die Anzeige. */
    protected abstract void clearTab();

    /** Der Titel der Karte; Zeilenumbrüche bleiben erhalten. */
    protected abstract String getTabTitle();

    public Object getTabObject() {
        return tabObject;
    }

    /** Zeigt das Objekt in der Karte. */
    public void showObject(Object object) {
        if (!initialized) {
            initialized = true;
            initTab();
        }
        tabObject = object;
        clearTab();
        loadTab();
    }

    /** Fügt die Karte unter ihrem Titel in pane ein. */
    public void addTo(JTabbedPane pane) {
        pane.addTab("<html>" + getTabTitle().replace("\n", "<br>") + "</html>", this);
    }

    /** Die umgebende Komponente der Klasse cls (z.B. der Editor) oder null. */
    public Component findParent(Class cls) {
        return SwingUtilities.getAncestorOfClass(cls, this);
    }
}
