/*
 * Collects TitledPanels, turns them into tabs in initTabs and tracks which panel is shown, so a
 * tab switch calls onHide on the old panel and onShow on the new one.
 */
package Tools.view.panel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** Zeigt TitledPanels als Reiter. */
public class TabbedPanel extends JPanel {
    private final JTabbedPane tabs = new JTabbedPane();
    private final List<TitledPanel> panels = new ArrayList<>();
    private TitledPanel shown;

    public TabbedPanel() {
        super(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    public void addTab(TitledPanel panel) {
        panels.add(panel);
    }

    /** Legt die Reiter an, richtet jeden Bereich ein und zeigt den ersten. */
    public void initTabs() {
        for (TitledPanel panel : panels) {
            String title = panel.getTitle();
            // A title with a line break becomes HTML so that the tab shows it on two lines.
            tabs.addTab(title.contains("\n") ? "<html>" + title.replace("\n", "<br>") + "</html>" : title, panel);
            panel.loadData();
            panel.reload();
        }
        // The listener is added only after all tabs exist, so adding tabs triggers no switches;
        // the direct call then shows the first tab.
        tabs.addChangeListener(e -> showSelected());
        showSelected();
    }

    private void showSelected() {
        TitledPanel selected = (TitledPanel) tabs.getSelectedComponent();
        // This stops repeated change events for the same tab from calling onHide and onShow again.
        if (selected == shown) return;
        if (shown != null) shown.onHide();
        shown = selected;
        if (selected != null) selected.onShow();
    }
}
