package Tools.view.panel;

import javax.swing.JPanel;

/**
 * Ein Bereich (z.B. ein Reiter eines TabbedPanel). TabbedPanel.initTabs ruft loadData und reload
 * einmal auf; beim Anzeigen folgt onShow (Vorgabe: reload), beim Verlassen onHide.
 */
public abstract class TitledPanel extends JPanel {
    /** Titel des Bereichs; ein Zeilenumbruch teilt ihn auf zwei Zeilen. */
    protected abstract String getTitle();

    /** Richtet die Daten (Tabellen, Quellen) ein. */
    protected void loadData() {
    }

    /** Liest die angezeigten Daten neu. */
    protected void reload() {
    }

    protected void onShow() {
        reload();
    }

    protected void onHide() {
    }
}
