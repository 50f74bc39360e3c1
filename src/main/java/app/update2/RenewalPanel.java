/*
 * Builds a two-list view for renewing memberships: the left list shows candidates loaded as active
 * customers, and the right one shows the renewals the user picked. Double clicks move a customer
 * between the two collections, and the toolbar buttons refresh, reconcile a bank statement, renew
 * or block. Handler classes receive this panel and work directly on its package-private
 * collections, lists and refresh button. Each list model is rebuilt from its collection, so after
 * changing a collection a handler must call refreshDebitList or refreshRenewList. reloadCustomers
 * replaces the candidates and drops all renewals.
 */
package app.update2;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import Tools.view.panel.TitledPanel;
import Tools.widgets.ActionToolBar;
import gui.BusyState;
import app.serial.UpdateClubCustomer;

/**
 * Bereich fuer die Verwaltung oder der Verlaengerung der Mitgliedschaften ...
 */
@SuppressWarnings("serial")
public final class RenewalPanel extends TitledPanel {
	
	/**
	 * Holds the customers chosen for renewal, in the order they were added; the field is final, so
	 * it is emptied with clear rather than replaced.
	 */
	final ArrayList renewals = new ArrayList();
	/**
	 * Holds the customers shown on the left; reloadCustomers replaces the whole list,
	 * refreshDebitList sorts it in place, and refreshDebitList copes with it being null.
	 */
	ArrayList candidates = new ArrayList();
	/**
	 * Package-visible so ReconcileAction can trigger a full reload by clicking it.
	 */
	JButton refreshButton;

	/**
	 * Loads no customers, so both lists stay empty until an action calls reloadCustomers.
	 */
	public RenewalPanel() {
		super();
		initialize();
	}
	
	@Override
	protected final String getTitle() {
		return "Mitgliedschaft\nverlängern";
	}

	/**
	 * Showing or hiding the panel loads nothing; data arrives only through the actions.
	 */
	@Override
	protected final void onShow() {}

	@Override
	protected final void onHide() {}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Every component is created first, so the configuration below can reference any of them
		// in any order.
		toolPanel = new JPanel();
		toolBar = new ActionToolBar();
		refreshButton = new JButton();
		reconcileButton = new JButton();
		renewButton = new JButton();
		lockButton = new JButton();
		listsPanel = new JPanel();
		debitPanel = new JPanel();
		debitScroll = new JScrollPane();
		debitList = new JList();
		debitLabel = new JLabel();
		renewPanel = new JPanel();
		renewScroll = new JScrollPane();
		renewList = new JList();
		renewLabel = new JLabel();
		
		toolBar.setRollover(true);
		
		// Icons come from the classpath, and each button shows its text centred below the icon and
		// takes no keyboard focus.
		refreshButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png")));
		refreshButton.setText("Aktualisieren");
		refreshButton.setToolTipText("Anzeige aktualisieren");
		refreshButton.setFocusable(false);
		refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
		refreshButton.setVerticalAlignment(SwingConstants.BOTTOM);
		refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Each listener gets this panel and acts on its fields directly.
		refreshButton.addActionListener(new RefreshAction(this));
		toolBar.add(refreshButton);
		
		reconcileButton.setIcon(new ImageIcon(getClass().getResource("/smp1/oeffnenDatei.png")));
		reconcileButton.setText("Kontoauszug abgleichen");
		reconcileButton.setToolTipText("Kontoauszug aus Datei importieren");
		reconcileButton.setFocusable(false);
		reconcileButton.setHorizontalTextPosition(SwingConstants.CENTER);
		reconcileButton.setVerticalAlignment(SwingConstants.BOTTOM);
		reconcileButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		reconcileButton.addActionListener(new ReconcileAction(this));
		toolBar.add(reconcileButton);
		
		renewButton.setIcon(new ImageIcon(getClass().getResource("/smp1/berechnen.png")));
		renewButton.setText("Verlängern");
		renewButton.setToolTipText("Kunden in der rechten Liste jetzt verlängern");
		renewButton.setFocusable(false);
		renewButton.setHorizontalTextPosition(SwingConstants.CENTER);
		renewButton.setVerticalAlignment(SwingConstants.BOTTOM);
		renewButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		renewButton.addActionListener(new RenewAction(this));
		toolBar.add(renewButton);
		
		lockButton.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png")));
		lockButton.setText("Sperren");
		lockButton.setToolTipText("links markierten Kunden sperren");
		lockButton.setFocusable(false);
		lockButton.setHorizontalTextPosition(SwingConstants.CENTER);
		lockButton.setVerticalAlignment(SwingConstants.BOTTOM);
		lockButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		lockButton.addActionListener(new LockAction(this));
		toolBar.add(lockButton);
        
        // The toolbar stretches across the tool panel's width, with 894 as its preferred width,
        // and the 51-pixel gap gives the panel at least that preferred height.
        javax.swing.GroupLayout toolPanelLayout = new javax.swing.GroupLayout(toolPanel);
        toolPanel.setLayout(toolPanelLayout);
        toolPanelLayout.setHorizontalGroup(
            toolPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
            .addGroup(toolPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(toolBar, javax.swing.GroupLayout.DEFAULT_SIZE, 894, Short.MAX_VALUE)
            )
        );
        toolPanelLayout.setVerticalGroup(
            toolPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 51, Short.MAX_VALUE)
            .addGroup(toolPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(toolBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );
		
		// One row with as many columns as panels, so the debit and renew panels split the width
		// equally.
		listsPanel.setLayout(new GridLayout(1, 0));
		debitPanel.setBorder(BorderFactory.createEtchedBorder());
		
		// Single selection matches the handlers, which only read getSelectedIndex.
		debitList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A double click here moves the customer to the renewal list.
		debitList.addMouseListener(new DebitListMouseAdapter(this));
		debitScroll.setViewportView(debitList);
		debitLabel.setText("Kunden von denen abgebucht werden sollte");
        
        javax.swing.GroupLayout debitPanelLayout = new javax.swing.GroupLayout(debitPanel);
        debitPanel.setLayout(debitPanelLayout);
        debitPanelLayout.setHorizontalGroup(
            debitPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(debitPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(debitLabel)
                .addContainerGap(222, Short.MAX_VALUE)
            )
            .addComponent(debitScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE)
        );
        // The label sits on top and the scroll pane takes the remaining height, with 517 pixels
        // preferred.
        debitPanelLayout.setVerticalGroup(
            debitPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(debitPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(debitLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(debitScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE)
            )
        );
		listsPanel.add(debitPanel);
		
		renewPanel.setBorder(BorderFactory.createEtchedBorder());
		
		renewList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		renewList.addMouseListener(new RenewListMouseAdapter(this));
		renewScroll.setViewportView(renewList);
		renewLabel.setText("Diese Kunden verlängern");
		
		
        javax.swing.GroupLayout renewPanelLayout = new javax.swing.GroupLayout(renewPanel);
        renewPanel.setLayout(renewPanelLayout);
        renewPanelLayout.setHorizontalGroup(
            renewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(renewPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(renewLabel)
                .addContainerGap(313, Short.MAX_VALUE)
            )
            .addComponent(renewScroll, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE)
        );
        renewPanelLayout.setVerticalGroup(
            renewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(renewPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(renewLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(renewScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE)
            )
        );
		listsPanel.add(renewPanel);
		
        // The tool panel keeps its preferred height and sits 18 pixels above the lists, which
        // absorb all extra height.
        javax.swing.GroupLayout thisLayout = new javax.swing.GroupLayout(this);
        this.setLayout(thisLayout);
        thisLayout.setHorizontalGroup(
            thisLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(toolPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(listsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        thisLayout.setVerticalGroup(
            thisLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(thisLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(toolPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(listsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
            )
        );
	}
	
	/**
	 * Builds a fresh model from renewals in their current, unsorted order and swaps it in, so
	 * later changes to renewals show only after another call.
	 */
	final void refreshRenewList() {
		// Liste mit Kunden
		final DefaultListModel model = new DefaultListModel();
		for (Iterator it = renewals.iterator(); it.hasNext();) {
			final UpdateClubCustomer c = (UpdateClubCustomer)it.next();
			model.addElement(c);
		}
		renewList.setModel(model);
		renewList.updateUI();
	}
	
	/**
	 * Sorts candidates in place with MemberComparator, then builds and sets a fresh model; the
	 * sort reorders the shared collection itself, not just the view.
	 */
	final void refreshDebitList() {
		// Liste mit Kunden
		final DefaultListModel model = new DefaultListModel();
		// Without a candidates list the method returns before touching debitList, which keeps
		// showing its previous model.
		if (candidates == null) return;
		Collections.sort(candidates, new MemberComparator());
		for (Iterator it = candidates.iterator(); it.hasNext();) {
			final UpdateClubCustomer c = (UpdateClubCustomer)it.next();
			model.addElement(c);
		}
		debitList.setModel(model);
		debitList.updateUI();
	}
	
	/**
	 * Discards any unsaved moves: candidates is replaced by whatever loadActiveCustomers returns,
	 * renewals is emptied, and then both lists are rebuilt. The busy state wraps only the load,
	 * not the redraw.
	 */
	final void reloadCustomers() {
		BusyState.setBusy(this, true);
		candidates = UpdateClubCustomer.loadActiveCustomers();
		renewals.clear();
		BusyState.setBusy(this, false);
		refreshDebitList();
		refreshRenewList();
	}

    /**
     * Package-private so the mouse adapters and actions can read the selection and model.
     */
    JList debitList;
    JList renewList;
    private JScrollPane debitScroll;
    private JScrollPane renewScroll;
    private JPanel listsPanel;
    private JPanel debitPanel;
    private JPanel renewPanel;
    private JLabel debitLabel;
    private JLabel renewLabel;
    private JPanel toolPanel;
    private ActionToolBar toolBar;
    /**
     * These buttons are reached only through initialize, and their listeners hold what they need.
     */
    private JButton reconcileButton;
    private JButton renewButton;
    private JButton lockButton;

}
