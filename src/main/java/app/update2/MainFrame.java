/*
 * Builds the management window as a tabbed dialog. The constructor puts an empty tab container in
 * the centre and sizes the window with pack. loadContent later fills the container with the order,
 * offer, update club and renewal panels.
 */
package app.update2;

import java.awt.BorderLayout;

public class MainFrame extends gui.BaseDialog {

    private Tools.view.panel.TabbedPanel contentPanel;

    /**
     * Creates new form MainFrame
     */
    public MainFrame() {
        contentPanel = new Tools.view.panel.TabbedPanel();

        setTitle("Scoutsystems Updateclub-Verwaltung");

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        pack();
    }

    @Override
    protected final String getDialogTitle() {
        return "Updateclub-Verwaltung";
    }

    @Override
    protected final void loadContent() {
        // Tabs appear in the order they are added here, and initTabs is called only after all four
        // have been added.
        contentPanel.addTab(new OrderPanel());

        contentPanel.addTab(new OfferPanel());

        contentPanel.addTab(new UpdateclubPanel());
        contentPanel.addTab(new RenewalPanel());

        contentPanel.initTabs();
    }

    @Override
    protected final void updateStatus() {
    }

    @Override
    public final void onActivated(
            final boolean active) {

    }
}
