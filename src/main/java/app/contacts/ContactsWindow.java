/*
 * Swing dialog for searching contacts: the text fields, check box, combo boxes, date filter and
 * extra filter panel feed runSearch, which builds a DatabaseQuery from direct conditions and
 * IN-subqueries on the related contact tables and hands the finished filter to the TableData model
 * bound to the results table. initComponents creates the widgets and routes their events to the
 * handler methods. loadContent then adds the print button, defines the table columns, wires the
 * filter panels to the refresh button's listener, fills the combo boxes and only at the end sets
 * the static initialized flag; before that, refreshResults ignores every search request. Editors
 * and dialogs opened from the toolbar report changes through refreshAfterEdit, which consults the
 * static needsFilterReset and needsRefresh flags before it reselects the edited contact. Selected
 * rows can also go to the mail window, the label window, the clipboard or the export files.
 */
package app.contacts;

import Control.AppPaths;
import Control.Main;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;
import org.pushingpixels.flamingo.api.common.JCommandButton;

import gui.WindowOpener;

public class ContactsWindow extends gui.BaseDialog
{
	
	/**
	 * Table model behind contactsTable: loadContent binds it to the table and gives it its source
	 * and columns, runSearch sets its filter and reloads it, and the handlers read selected ids
	 * and rows from it.
	 */
	Tools.view.table.TableData contactTableModel = new Tools.view.table.TableData("Kontakte");
	
	/**
	 * Both flags are static, so every instance of this window shares them; refreshAfterEdit reads
	 * them, refreshResults clears needsRefresh after a search and resetFilters clears
	 * needsFilterReset after refilling the combo boxes.
	 */
	public static boolean needsRefresh = false, needsFilterReset = false;
	
	/**Ist true, nachdem die Initialisierung komplett durchgeführt wurde; vorher keine automatischen Suchen möglich!*/
	private static boolean initialized = false;
	
	/**
	 * Only builds the widgets here; loadContent uses toolBar, refreshButton, the filter panels and
	 * the combo boxes, so it depends on initComponents having run first.
	 */
	public ContactsWindow()
	{
		super();
		initComponents();
	}
	
	@Override protected final String getDialogTitle()
	{
		return "Kontakte";
	}
	
	/**
	 * Order matters: the print button needs the toolbar, the extra and date filters need
	 * refreshButton's listener, and the combo boxes must be filled before initialized is set, so
	 * that filling them cannot start searches.
	 */
	@Override protected final void loadContent()
	{
		contactPreview = new ContactPreview();
		// The same exporter object is passed both to the button factory and to the print listener,
		// so the button and its click handler work on one list definition.
		Tools.print.PrintList tableExporter = new Tools.print.PrintList(new File(AppPaths.getListPath("kontakte")), "Liste", "Liste Kontakte");
		// The button takes its height from the toolbar, whose preferred height is set in
		// initComponents and laid out by pack.
		final JCommandButton printButton = Tools.util.ButtonFactory.createCommandButton("Drucken", "Liste", "/smp1/drucken.png",
				new Dimension(150, toolBar.getHeight()),
				tableExporter, true);
		printButton.addActionListener(new PrintButtonListener(this, this, tableExporter) );
		toolBar.add(printButton);
		
		// Binds the model to the table before the columns are added; the empty DefaultTableModel
		// set in initComponents is only a placeholder until this point.
		contactTableModel.setTable(contactsTable);
		contactTableModel.setSource("KONTAKT_VIEW", "KONTAKT_HAUPT");
		contactTableModel.addColumn("NR", "Nr.", true, null, Tools.format.Formats.number());
		contactTableModel.addColumn( "NAME", true );
		contactTableModel.addColumn( "NICKNAME", false );
		contactTableModel.addColumn( "AUFNAHMEDATUM", false );
		contactTableModel.addSelectionListener( new ContactTableListener(this) );
		
		// refreshButton gets exactly one action listener in initComponents, so index 0 is the
		// handler that calls refreshButtonActionPerformed; changes in the extra filter panel
		// therefore rerun the search through the same path as the button.
		extraFilterPanel.init("Kontakte", refreshButton.getActionListeners()[0]);
		
		Main.update();
		// Passes the whole listener array, which with the single listener from initComponents has
		// the same effect as the extra filter wiring above.
		dateFilter.addListeners(refreshButton.getActionListeners());
		
		app.util.AppUtil.fillContactTypes(contactTypeComboBox, "alle");
		
		// Runs while initialized is still false; resetFilters restores that false value, so no
		// search starts from the combo boxes being filled.
		resetFilters();
		
		// From here on refreshResults executes searches; because the flag is static, it also stays
		// true for any later instance of this window.
		initialized = true;
	}
	
	/**
	 * Status updates from the base class simply rerun the current search, subject to the same
	 * initialized guard.
	 */
	@Override protected final void updateStatus()
	{
		refreshResults();
	}

	/**
	 * Toggles only the new, delete and paste buttons; copy, groups, refresh and the menu items
	 * keep their state.
	 */
	@Override public final void setActionsEnabled(boolean enabled)
	{
		newContactButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
		pasteButton.setEnabled(enabled);
	}

	/**
	 * Entry point for all event-driven searches; runSearch itself has no guard and is called
	 * directly only by the clear button.
	 */
	final void refreshResults()
	{
		if( !initialized )
		{
			return;
		}
		
		runSearch();
		
		// Cleared only after runSearch returns normally, so an exception during the search leaves
		// a pending refresh marked.
		needsRefresh = false;
	}
	
	final void runSearch()
	{
		Tools.DatabaseQuery query = new Tools.DatabaseQuery();
		// The customer number field is passed on even when empty, unlike the following blocks,
		// which skip empty fields entirely.
		query.addTerms("NR", customerNrField.getText(), "AND", " ");
		
		//Name, Vorname oder Spitzname:
		String name;
		// Builds one OR group: the text is matched against NICKNAME and NAME of the contact and,
		// through a subquery, against NAME and VORNAME in KONTAKT_PERSON, so a contact also
		// matches when only one of its linked persons does.
		if( !(name = nameField.getText()).isEmpty() )
		{
			Tools.DatabaseQuery q = new Tools.DatabaseQuery();
			q.setOperator( "OR" );
			q.addLike( "NICKNAME", name );
			q.addLike( "NAME", name );
			//Personen-Tabelle:
			Tools.DatabaseQuery q2 = new Tools.DatabaseQuery("KONTAKT_PERSON");
			q2.addLike( "NAME", name );
			q2.addLike( "VORNAME", name );
			q2.setOperator( "OR" );
			// The person subquery yields ID_KONTAKT values, so persons are mapped back to contact
			// ids before the OR group is closed.
			q.addIn( "ID", q2.selectColumn( "ID_KONTAKT" ), true );
			// The OR group is added as a single built condition, which keeps its ORs together
			// inside the outer query instead of mixing with the other conditions.
			query.addCondition( q.build(), true );
		}
		
		String zipCity;
		// One field searches both postal code and city through an OR subquery on KONTAKT_ADRESSEN;
		// a contact matches when any of its addresses matches either column.
		if( !(zipCity = zipCityField.getText()).isEmpty() )
		{
			Tools.DatabaseQuery q = new Tools.DatabaseQuery("KONTAKT_ADRESSEN");
			q.setOperator( "OR" );
			q.addLike( "PLZ", zipCity );
			q.addLike( "ORT", zipCity );
			query.addIn( "ID", q.selectColumn("ID_KONTAKT"), false );
		}
		
		// Restricts to contacts that have a customer number, as the check box tooltip describes.
		if( customersOnlyBox.isSelected() )
		{
			query.addCondition("NR IS NOT NULL", true);
		}
		
		int groupId;
		// Only a positive id from the selected group item restricts the results; any other value
		// leaves the group filter off, and the id is an int, so it is appended to the SQL
		// directly.
		if( (groupId = app.model.ComboItem.selectedId(groupComboBox)) > 0 )
		{
			query.addIn("ID",
					"SELECT ID_KONTAKT FROM KONTAKT_GRUPPEN WHERE ID_GRUPPE=" + groupId,
					false);
		}
		
		// Added on every search, with whatever subquery the extra filter panel currently returns.
		query.addIn( "ID", extraFilterPanel.getSubquery(), true );
		
		String value;
		// Matches the entered value against WERT in KONTAKT_KONTAKT; with a positive type from
		// contactTypeComboBox only entries of that TYP count, otherwise entries of every type are
		// searched.
		if( !(value = valueField.getText()).isEmpty() )
		{
			int type = app.model.ComboItem.selectedId( contactTypeComboBox );
			Tools.DatabaseQuery q = new Tools.DatabaseQuery("KONTAKT_KONTAKT");
			q.addLike( "WERT", value );
			if( type > 0 ) q.addCondition("TYP=" + type, true);
			query.addIn( "ID", q.selectColumn("ID_KONTAKT"), false );
		}
		
		// Index 0 and index -1, the empty selection left by the clear button, apply no branch
		// filter; only a real entry after index 0 restricts.
		if( branchComboBox.getSelectedIndex() > 0 )
		{
			// The selected branch name goes through DbQuery.escape before it is placed between
			// single quotes in the subquery.
			String branch = Control.db.DbQuery.escape( (String)branchComboBox.getSelectedItem() );
			query.addIn("ID",
					"SELECT ID_KONTAKT FROM KONTAKT_FIRMA WHERE BRANCHE='" + branch + "'",
					false);
		}
		
		//Datum:
		query.addCondition("aufnahmedatum", ">=", dateFilter.getFrom());
		// Date bounds come from the date filter; their handling when a bound is unset is up to
		// addCondition and DateFilter.
		query.addCondition("aufnahmedatum", "<=", dateFilter.getTo());
		query.addCondition("aufnahmedatum", ">=", dateFilter.getFrom());
		query.addCondition("aufnahmedatum", "<=", dateFilter.getTo());
		
		//Suchen:
		contactTableModel.setFilter(query.build());
		// The filter must be set before reload, because reload loads the rows; the title then
		// reads the new row count, e.g. 42 matching rows give "42 Kontakte".
		contactTableModel.reload();
		resultsPanel.setTitle( contactTableModel.getRowCount() + " Kontakte" );
	}
	
	/**
	 * Refilling the group and branch combo boxes can fire their action listeners; lowering
	 * initialized during the refill makes refreshResults ignore those events, and the saved value
	 * is restored afterwards.
	 */
	private void resetFilters()
	{
		final boolean wasInitialized = initialized;
		initialized = false;
		
		String all = "alle";
		modules.contacts.data.ContactInfoList.fillGroups(groupComboBox, all);
		modules.contacts.data.CustomerCompany.fillBranches(all, branchComboBox);
		
		needsFilterReset = false;
		
		initialized = wasInitialized;
	}
	
	/**
	 * Steps after an editor or dialog reports a change: refill the combo boxes if needsFilterReset
	 * is set, then search again if needsRefresh is set, and only then select the target row, so
	 * the selection applies to the freshly loaded rows.
	 */
	private void refreshAfterEdit( int target )
	{
		if( needsFilterReset )
		{
			resetFilters();
		}
		if( needsRefresh )
		{
			refreshResults();
		}
		if( target > 0 )
		{
			// A target of 0 or less selects nothing; e.g. after creating contact 57, selectId(57)
			// marks its row if the new contact matches the current filter.
			contactTableModel.selectId(target);
		}
	}
	
	/**
	 * Adds the first e-mail address of each selected contact to the mail window; openAfter true
	 * starts a new mail first, false adds to the mail currently in the window.
	 */
	final void addSelectedRecipients( boolean openAfter )
	{
		ArrayList<Integer> ids;
		// Nothing happens, and no window opens, when no row is selected.
		if( (ids = contactTableModel.selectedIds()).isEmpty() ) return;
		
		modules.mail.ui.MailWindow window = (modules.mail.ui.MailWindow) WindowOpener.get( modules.mail.ui.MailWindow.class );
		// If the mail window cannot be obtained, the method stops without adding anything.
		if( window == null ) return;
		if( openAfter )
		{
			window.newMail();
		}
		// Recipient type from the radio items: 0 for normal, 1 for CC, 2 for BCC; since BCC is
		// preselected in initComponents, the default is 2.
		int type = 0;
		if( ccItem.isSelected() )
		{
			type = 1;
		}else if( bccItem.isSelected() )
		{
			type = 2;
		}
		for( int id : ids )
		{
			modules.contacts.data.Customer customer;
			// Contacts that fail to load are skipped, and so are contacts without a type-4 entry,
			// because the inner loop then never reaches addRecipient.
			if( (customer = app.util.AppUtil.loadCustomer(id)) != null )
			{
				//Typ 4: E-Mail-Adresse; nur die erste Adresse des Kontaktes wird verwendet
				for( modules.contacts.data.EmailAddressList list : modules.contacts.data.EmailAddressList.load(customer.id, 4) )
				{
					String recipientName = customer.getDisplayName(false, false);
					// Entries of other types are skipped even though the load already asked for
					// type 4, so only a type-4 value can become a recipient.
					if( list.type != 4 ) continue;
					core.mail.data.MailAddress address = new core.mail.data.MailAddress(
							recipientName,
							list.value
							);
					window.addRecipient(address, type);
					break;
				}
			}
		}
		
		// Opened at the end for every call that got past the two early returns, also when no
		// selected contact had an address.
		WindowOpener.open( modules.mail.ui.MailWindow.class, true );
	}
	

    /**
	 * This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// The three recipient radio items are added to this group further down, so exactly one of
		// normal, CC and BCC is selected at a time.
		recipientButtonGroup = new ButtonGroup();
		searchPanel = new JPanel();
		searchFieldsPanel = new JPanel();
		nameLabel = new JLabel();
		nameField = new JTextField();
		zipCityLabel = new JLabel();
		zipCityField = new JTextField();
		valueField = new JTextField();
		groupLabel = new JLabel();
		groupComboBox = new JComboBox<>();
		customerNrLabel = new JLabel();
		customerNrField = new JTextField();
		contactTypeComboBox = new JComboBox<>();
		generalPanel = new JPanel();
		generalLabel = new JLabel();
		customersOnlyBox = new JCheckBox();
		groupContactsLabel = new JLabel();
		branchComboBox = new JComboBox<>();
		branchLabel = new JLabel();
		refreshBranchButton = new JButton();
		topSeparator = new JSeparator();
		bottomSeparator = new JSeparator();
		dateFilter = new  Tools.components.DateFilter();
		extraSearchLabel = new JLabel();
		extraFilterPanel = new  Tools.filter.ExtraFilterPanel();
		contentPanel = new JPanel();
		toolBar = new JToolBar();
		newContactButton = new JButton();
		deleteButton = new JButton();
		refreshButton = new JButton();
		clearSearchButton = new JButton();
		pasteButton = new JButton();
		copyButton = new JButton();
		groupsButton = new JButton();
		resultsPanel = new JXTitledPanel();
		tableScrollPane = new JScrollPane();
		contactsTable = new JXTable();
		eastPanel = new JPanel();
		contactDetailPanel = new ContactDetailPanel();
		menuBar = new JMenuBar();
		functionsMenu = new JMenu();
		checkDuplicatesItem = new JMenuItem();
		sendToLabelsItem = new JMenuItem();
		exportMenu = new JMenu();
		exportContactsItem = new JMenuItem();
		exportMailsItem = new JMenuItem();
		mailMenu = new JMenu();
		newMailItem = new JMenuItem();
		addToMailItem = new JMenuItem();
		menuSeparator = new JPopupMenu.Separator();
		recipientTypeItem = new JMenuItem();
		normalRecipientItem = new JRadioButtonMenuItem();
		ccItem = new JRadioButtonMenuItem();
		bccItem = new JRadioButtonMenuItem();
		helpMenu = new JMenu();
		openHelpItem = new JMenuItem();

		setTitle("Kontakte");

		nameLabel.setText("Name");

		// All four search text fields share searchFieldKeyReleased, so they follow the same
		// instant-search and Enter rules.
		nameField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				searchFieldKeyReleased(evt);
			}
		});

		zipCityLabel.setText("PLZ / Ort");

		zipCityField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				searchFieldKeyReleased(evt);
			}
		});

		valueField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				searchFieldKeyReleased(evt);
			}
		});

		groupLabel.setText("Gruppe");

		groupComboBox.setMaximumRowCount(16);
		// Group, contact type and branch combo boxes and the customers-only box all call
		// filterChanged, so every selection change reruns the search once initialized is set.
		groupComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				filterChanged(evt);
			}
		});

		customerNrLabel.setText("Kunden-Nr.");

		customerNrField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				searchFieldKeyReleased(evt);
			}
		});

		contactTypeComboBox.setToolTipText("Auswahl der Kontaktart, nach der gesucht wird");
		contactTypeComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				filterChanged(evt);
			}
		});

		GroupLayout searchFieldsPanelLayout = new GroupLayout(searchFieldsPanel);
		searchFieldsPanel.setLayout(searchFieldsPanelLayout);
		searchFieldsPanelLayout.setHorizontalGroup(
			searchFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(searchFieldsPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(searchFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(searchFieldsPanelLayout.createSequentialGroup()
						.addGroup(searchFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
							.addComponent(zipCityLabel, GroupLayout.Alignment.TRAILING)
							.addComponent(nameLabel, GroupLayout.Alignment.TRAILING)
							.addComponent(customerNrLabel, GroupLayout.Alignment.TRAILING)
							.addComponent(contactTypeComboBox, GroupLayout.Alignment.TRAILING, 0, 63, Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(searchFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(valueField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
							.addComponent(zipCityField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
							.addComponent(nameField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
							.addComponent(customerNrField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)))
					.addGroup(GroupLayout.Alignment.TRAILING, searchFieldsPanelLayout.createSequentialGroup()
						.addGap(1, 1, 1)
						.addComponent(groupLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(groupComboBox, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap())
		);

		// Links the widths of the group combo box and the four text fields, so the search column
		// stays aligned when one of them is resized.
		searchFieldsPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {groupComboBox, valueField, nameField, customerNrField, zipCityField});

		searchFieldsPanelLayout.setVerticalGroup(
			searchFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(searchFieldsPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(searchFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(customerNrField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addComponent(customerNrLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(searchFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(nameLabel)
					.addComponent(nameField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(searchFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(zipCityField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addComponent(zipCityLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(searchFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(valueField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addComponent(contactTypeComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(searchFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(groupLabel)
					.addComponent(groupComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(37, Short.MAX_VALUE))
		);

		// Links the heights of three of the text fields; the customer number field is not
		// included.
		searchFieldsPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {valueField, nameField, zipCityField});

		generalLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
		generalLabel.setText("Allgemein");

		customersOnlyBox.setText("nur Kunden");
		customersOnlyBox.setToolTipText("nur Kontakte mit Kunden-Nr. anzeigen");
		customersOnlyBox.setBorder(BorderFactory.createEtchedBorder());
		customersOnlyBox.setFocusable(false);
		customersOnlyBox.setMargin(new Insets(0, 0, 0, 0));
		customersOnlyBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				filterChanged(evt);
			}
		});

		groupContactsLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
		groupContactsLabel.setText("Gruppenkontakte");

		branchComboBox.setFocusable(false);
		branchComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				filterChanged(evt);
			}
		});

		branchLabel.setText("Branche");

		refreshBranchButton.setText("Liste aktualisieren");
		refreshBranchButton.setToolTipText("Liest die Liste der vorhandenen Branchen neu ein");
		refreshBranchButton.setFocusable(false);
		refreshBranchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				refreshBranchButtonActionPerformed(evt);
			}
		});

		GroupLayout generalPanelLayout = new GroupLayout(generalPanel);
		generalPanel.setLayout(generalPanelLayout);
		generalPanelLayout.setHorizontalGroup(
			generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(generalPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(generalPanelLayout.createSequentialGroup()
						.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
							.addComponent(customersOnlyBox, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(generalLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addGap(0, 101, Short.MAX_VALUE))
					.addGroup(GroupLayout.Alignment.TRAILING, generalPanelLayout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(groupContactsLabel)
							.addGroup(generalPanelLayout.createSequentialGroup()
								.addComponent(branchLabel)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
									.addComponent(refreshBranchButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(branchComboBox, 0, 140, Short.MAX_VALUE))))))
				.addContainerGap())
		);
		generalPanelLayout.setVerticalGroup(
			generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(generalPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(generalLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(customersOnlyBox)
				.addGap(43, 43, 43)
				.addComponent(groupContactsLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addComponent(branchComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addComponent(branchLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(refreshBranchButton))
		);

		topSeparator.setOrientation(SwingConstants.VERTICAL);

		bottomSeparator.setOrientation(SwingConstants.VERTICAL);

		dateFilter.setLabel("Aufnahmedatum");

		extraSearchLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		extraSearchLabel.setText("Suche in weiteren Daten");

		GroupLayout searchPanelLayout = new GroupLayout(searchPanel);
		searchPanel.setLayout(searchPanelLayout);
		searchPanelLayout.setHorizontalGroup(
			searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(searchPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(generalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(searchFieldsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(bottomSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(extraSearchLabel)
					.addComponent(extraFilterPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(dateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(212, Short.MAX_VALUE))
		);
		searchPanelLayout.setVerticalGroup(
			searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(topSeparator, GroupLayout.Alignment.TRAILING)
			.addComponent(bottomSeparator, GroupLayout.Alignment.TRAILING)
			.addGroup(searchPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(searchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(searchFieldsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(generalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGroup(searchPanelLayout.createSequentialGroup()
						.addComponent(extraSearchLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(extraFilterPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(74, 74, 74)
						.addComponent(dateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		getContentPane().add(searchPanel, BorderLayout.NORTH);

		contentPanel.setLayout(new BorderLayout());

		toolBar.setFloatable(false);
		// loadContent sizes the print button to the toolbar's height, which this preferred height
		// determines once pack has laid out the window.
		toolBar.setPreferredSize(new Dimension(647, 53));

		newContactButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png"))); // NOI18N
		newContactButton.setText("Neuer Kontakt");
		newContactButton.setFocusable(false);
		newContactButton.setHorizontalTextPosition(SwingConstants.CENTER);
		newContactButton.setMaximumSize(new Dimension(100, 50));
		newContactButton.setPreferredSize(new Dimension(50, 50));
		newContactButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		newContactButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newContactButtonActionPerformed(evt);
			}
		});
		toolBar.add(newContactButton);

		deleteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png"))); // NOI18N
		deleteButton.setText("Löschen");
		deleteButton.setFocusable(false);
		deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
		deleteButton.setMaximumSize(new Dimension(100, 50));
		deleteButton.setMinimumSize(new Dimension(90, 32));
		deleteButton.setPreferredSize(new Dimension(90, 32));
		deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deleteButtonActionPerformed(evt);
			}
		});
		toolBar.add(deleteButton);

		refreshButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png"))); // NOI18N
		refreshButton.setText("Aktualisieren");
		refreshButton.setToolTipText("Aktualisiert die Suchergebnisse");
		refreshButton.setFocusable(false);
		refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
		refreshButton.setMaximumSize(new Dimension(100, 50));
		refreshButton.setMinimumSize(new Dimension(85, 32));
		refreshButton.setPreferredSize(new Dimension(85, 32));
		refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// This is the only listener refreshButton receives, and loadContent hands it to the extra
		// and date filters; adding another listener here would change what those filters trigger.
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				refreshButtonActionPerformed(evt);
			}
		});
		toolBar.add(refreshButton);

		clearSearchButton.setIcon(new ImageIcon(getClass().getResource("/smp1/leeren.png"))); // NOI18N
		clearSearchButton.setText("Suche leeren");
		clearSearchButton.setFocusable(false);
		clearSearchButton.setHorizontalTextPosition(SwingConstants.CENTER);
		clearSearchButton.setMaximumSize(new Dimension(100, 50));
		clearSearchButton.setMinimumSize(new Dimension(140, 32));
		clearSearchButton.setPreferredSize(new Dimension(140, 32));
		clearSearchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clearSearchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				clearSearchButtonActionPerformed(evt);
			}
		});
		toolBar.add(clearSearchButton);

		pasteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/einfuegen.png"))); // NOI18N
		pasteButton.setText("Einfügen");
		pasteButton.setToolTipText("Kontakt aus Zwischenablage einfügen");
		pasteButton.setFocusable(false);
		pasteButton.setHorizontalTextPosition(SwingConstants.CENTER);
		pasteButton.setMargin(new Insets(2, 1, 2, 1));
		pasteButton.setMaximumSize(new Dimension(100, 50));
		pasteButton.setMinimumSize(new Dimension(80, 32));
		pasteButton.setName(""); // NOI18N
		pasteButton.setPreferredSize(new Dimension(80, 32));
		pasteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		pasteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				pasteButtonActionPerformed(evt);
			}
		});
		toolBar.add(pasteButton);

		copyButton.setIcon(new ImageIcon(getClass().getResource("/smp1/kopieren.png"))); // NOI18N
		copyButton.setText("Kopieren");
		copyButton.setToolTipText("Anschrift des Kontaktes in Zwischenablage kopieren");
		copyButton.setFocusable(false);
		copyButton.setHorizontalTextPosition(SwingConstants.CENTER);
		copyButton.setMargin(new Insets(2, 1, 2, 1));
		copyButton.setMaximumSize(new Dimension(100, 50));
		copyButton.setMinimumSize(new Dimension(80, 32));
		copyButton.setName(""); // NOI18N
		copyButton.setPreferredSize(new Dimension(80, 32));
		copyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				copyButtonActionPerformed(evt);
			}
		});
		toolBar.add(copyButton);

		groupsButton.setIcon(new ImageIcon(getClass().getResource("/smp1/auswahlliste.png"))); // NOI18N
		groupsButton.setText("Gruppen");
		groupsButton.setToolTipText("Mehreren Kontakten Gruppen zuweisen");
		groupsButton.setFocusable(false);
		groupsButton.setHorizontalTextPosition(SwingConstants.CENTER);
		groupsButton.setMaximumSize(new Dimension(100, 50));
		groupsButton.setMinimumSize(new Dimension(140, 32));
		groupsButton.setPreferredSize(new Dimension(140, 32));
		groupsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		groupsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				groupsButtonActionPerformed(evt);
			}
		});
		toolBar.add(groupsButton);

		contentPanel.add(toolBar, BorderLayout.NORTH);

		resultsPanel.setTitle("Kontakte");
		resultsPanel.getContentContainer().setLayout(new BorderLayout());

		// Empty placeholder model; loadContent binds contactTableModel to the table and defines
		// the real columns there.
		contactsTable.setModel(new DefaultTableModel(new Object [][] {

		}, new String [] {

		}));
		contactsTable.setEditable(false);
		// Double clicks open the contact editor; leaving the table hides the hover preview that
		// mouseMoved shows.
		contactsTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				contactsTableMouseClicked(evt);
			}
			public void mouseExited(MouseEvent evt) {
				contactsTableMouseExited(evt);
			}
		});
		contactsTable.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent evt) {
				contactsTableMouseMoved(evt);
			}
		});
		tableScrollPane.setViewportView(contactsTable);

		resultsPanel.getContentContainer().add(tableScrollPane, BorderLayout.CENTER);

		contentPanel.add(resultsPanel, BorderLayout.CENTER);

		// Fixed preferred width of 300 for the detail panel on the east side of the results table.
		eastPanel.setPreferredSize(new Dimension(300, 438));
		eastPanel.setLayout(new BorderLayout());
		eastPanel.add(contactDetailPanel, BorderLayout.CENTER);

		contentPanel.add(eastPanel, BorderLayout.EAST);

		getContentPane().add(contentPanel, BorderLayout.CENTER);

		functionsMenu.setIcon(new ImageIcon(getClass().getResource("/globalicons/extern.gif"))); // NOI18N
		functionsMenu.setText("Funktionen");

		checkDuplicatesItem.setText("auf doppelte Einträge prüfen");
		checkDuplicatesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				checkDuplicatesItemActionPerformed(evt);
			}
		});
		functionsMenu.add(checkDuplicatesItem);

		sendToLabelsItem.setText("ausgewählte Kontakte an aktuelle Etiketten-Zusammenstellung senden");
		sendToLabelsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				sendToLabelsItemActionPerformed(evt);
			}
		});
		functionsMenu.add(sendToLabelsItem);

		menuBar.add(functionsMenu);

		exportMenu.setIcon(new ImageIcon(getClass().getResource("/smp1/kopieren.png"))); // NOI18N
		exportMenu.setText("Exportieren");

		exportContactsItem.setText("Kontakte");
		exportContactsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exportContactsItemActionPerformed(evt);
			}
		});
		exportMenu.add(exportContactsItem);

		exportMailsItem.setText("E-Mail-Adressen (alle)");
		exportMailsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exportMailsItemActionPerformed(evt);
			}
		});
		exportMenu.add(exportMailsItem);

		menuBar.add(exportMenu);

		mailMenu.setIcon(new ImageIcon(getClass().getResource("/globalicons/email.png"))); // NOI18N
		mailMenu.setText("E-Mail");

		newMailItem.setText("neue Mail erstellen und ausgewählte Kontakte als Empfänger hinzufügen");
		newMailItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newMailItemActionPerformed(evt);
			}
		});
		mailMenu.add(newMailItem);

		addToMailItem.setText("ausgewählte Kontakte zur aktuellen Mail hinzufügen");
		addToMailItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addToMailItemActionPerformed(evt);
			}
		});
		mailMenu.add(addToMailItem);
		mailMenu.add(menuSeparator);

		recipientTypeItem.setText("Empfänger hinzufügen als:");
		// Disabled item that serves only as a caption above the three recipient radio items.
		recipientTypeItem.setEnabled(false);
		mailMenu.add(recipientTypeItem);

		recipientButtonGroup.add(normalRecipientItem);
		normalRecipientItem.setText("Normaler Empfänger");
		mailMenu.add(normalRecipientItem);

		recipientButtonGroup.add(ccItem);
		ccItem.setText("CC");
		mailMenu.add(ccItem);

		recipientButtonGroup.add(bccItem);
		// BCC is the initial choice, so addSelectedRecipients uses type 2 until the user picks
		// another item.
		bccItem.setSelected(true);
		bccItem.setText("BCC");
		mailMenu.add(bccItem);

		menuBar.add(mailMenu);

		helpMenu.setIcon(new ImageIcon(getClass().getResource("/smp1/hilfe.png"))); // NOI18N
		helpMenu.setText("Hilfe");

		openHelpItem.setText("Öffnen");
		openHelpItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				openHelpItemActionPerformed(evt);
			}
		});
		helpMenu.add(openHelpItem);

		menuBar.add(helpMenu);

		setJMenuBar(menuBar);

		// pack sizes the dialog from the preferred sizes set above, including the toolbar height
		// used later in loadContent.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	/** Sucht bei Enter oder, wenn eingestellt, bei jeder Eingabe. */
	private void searchFieldKeyReleased(KeyEvent evt) {
		// With instant search off, every key other than Enter is ignored; before initialization
		// refreshResults drops the request either way.
		if( Control.Options.instantSearch() || evt.getKeyCode() == KeyEvent.VK_ENTER )
		{
			refreshResults();
		}
	}

	private void filterChanged(ActionEvent evt) {
		// Ignores the event itself and reruns the search with the current state of all filter
		// fields.
		refreshResults();
	}

	private void refreshBranchButtonActionPerformed(ActionEvent evt) {
		// Unlike resetFilters, this does not lower initialized, so any action events fired while
		// the branch list is refilled reach refreshResults.
		modules.contacts.data.CustomerCompany.fillBranches("alle", branchComboBox);
	}

	private void newContactButtonActionPerformed(ActionEvent evt) {
		NewContactDialog dialog = new NewContactDialog();
		modules.contacts.data.Customer contact;
		// showDialog returns null when no contact was created, in which case no editor opens.
		if( (contact = dialog.showDialog()) != null )
		{
			// Resets the modified flag before the editor opens, so the contact starts the editing
			// session unmodified.
			contact.setModified(false);
			// refreshAfterEdit runs only when open returns true, using the id of the contact just
			// created.
			if( Tools.gui.tabs.EditorLauncher.open(this, ContactDialog.class, contact, true, null) )
			{
				refreshAfterEdit(contact.id);
			}
		}
	}

	private void deleteButtonActionPerformed(ActionEvent evt) {
		// The search reruns only when deleteSelected reports success, so the deleted rows leave
		// the table.
		if( contactTableModel.deleteSelected() )
		{
			refreshResults();
		}
	}

	private void refreshButtonActionPerformed(ActionEvent evt) {
		refreshResults();
	}

	/**
	 * Each field is reset and then runSearch is called directly, bypassing the initialized guard.
	 */
	private void clearSearchButtonActionPerformed(ActionEvent evt) {
		nameField.setText("");
		zipCityField.setText("");
		valueField.setText("");
		customerNrField.setText("");
		customersOnlyBox.setSelected(false);
		dateFilter.clear();
		// Index -1 leaves the branch box without a selection, which runSearch treats like "alle";
		// the group box goes back to its first item instead.
		branchComboBox.setSelectedIndex(-1);
		groupComboBox.setSelectedIndex(0);
		extraFilterPanel.clear();
		// The combo box changes above can fire filterChanged while other fields are still being
		// cleared; this final direct search makes the table reflect all cleared fields.
		runSearch();
	}

	private void pasteButtonActionPerformed(ActionEvent evt) {
		PasteContactDialog dialog = new PasteContactDialog();
		int contactId;
		// Only a positive id from the paste dialog opens the editor; the open call's result is not
		// used here.
		if( (contactId = dialog.getContactId()) > 0 )
		{
			Tools.gui.tabs.EditorLauncher.open(this, ContactDialog.class, app.util.AppUtil.loadCustomer(contactId), true, null);
		}
		// Independent of the editor, changes reported by the paste dialog trigger refreshAfterEdit
		// with the id the dialog returns.
		if( dialog.hasChanges() )
		{
			refreshAfterEdit(dialog.getChangedId());
		}
	}

	private void copyButtonActionPerformed(ActionEvent evt) {
		int contactId = contactTableModel.getSelectedId(true, true);
		modules.contacts.data.Customer contact = null;
		// An id of 0 or less means no usable selection; then contact stays null and the clipboard
		// is left untouched.
		if( contactId > 0 )
		{
			contact = app.util.AppUtil.loadCustomer(contactId);
		}
		if( contact != null )
		{
			// Copies the text returned by getAddress(0, 0) of the loaded contact to the clipboard.
			Tools.ClipboardHelper.copy(contact.getAddress(0, 0));
		}
	}

	private void groupsButtonActionPerformed(ActionEvent evt) {
		// The window is marked busy only while the group dialog is open, and the search reruns
		// only when the dialog reports a change.
		gui.BusyState.setBusy(this, true);
		boolean changed = Tools.dialogs.DialogRunner.show(new GroupAssignmentDialog(contactTableModel.selectedIds()));
		gui.BusyState.setBusy(this, false);
		if( changed )
		{
			refreshResults();
		}
	}

	private void contactsTableMouseClicked(MouseEvent evt) {
		// Only double clicks act; the first click of the pair has already selected the row that
		// getSelectedId reads.
		if( evt.getClickCount() == 2 )
		{
			// Hides the hover preview before the editor opens.
			contactPreview.setVisible(false);
			modules.contacts.data.Customer contact;
			// Short-circuit: if the contact cannot be loaded, no editor opens, and
			// refreshAfterEdit runs only when open returns true.
			if( (contact = app.util.AppUtil.loadCustomer(contactTableModel.getSelectedId())) != null
					&& Tools.gui.tabs.EditorLauncher.open(this, ContactDialog.class, contact, false, null) )
			{
				refreshAfterEdit(contact.id);
			}
		}
	}

	private void contactsTableMouseExited(MouseEvent evt) {
		// Hides the preview as soon as the pointer leaves the table.
		contactPreview.setVisible(false);
	}

	/** Zeigt die Vorschau des Kontaktes unter dem Mauszeiger an. */
	private void contactsTableMouseMoved(MouseEvent evt) {
		// Does nothing while the contactPreview option is off; a position outside every row, where
		// rowAtPoint returns -1, hides the preview.
		if( Control.Options.contactPreview )
		{
			int row;
			if( (row = contactsTable.rowAtPoint(evt.getPoint())) < 0 )
			{
				contactPreview.setVisible(false);
				return;
			}
			// The preview is placed 10 pixels right of and below the pointer in screen
			// coordinates, e.g. a pointer at (400, 300) puts it at (410, 310).
			int x = evt.getLocationOnScreen().x + 10;
			int y = evt.getLocationOnScreen().y + 10;
			contactPreview.setLocation(x, y);
			// The row index from the table is resolved to a contact id through the model before
			// the preview loads that contact.
			int contactId = contactTableModel.getIdAtRow(row);
			contactPreview.showContact(contactId);
		}
	}

	private void checkDuplicatesItemActionPerformed(ActionEvent evt) {
		// The info message appears only when checkDuplicates returns false.
		if( !app.util.AppUtil.checkDuplicates(null) )
		{
			Tools.dialogs.MessageDialogs.showInfo(null, "Es wurden keine mehrfach vorkommenden Kontakte gefunden.");
		}
	}

	private void sendToLabelsItemActionPerformed(ActionEvent evt) {
		// Loads every selected contact and drops those that fail to load, so the reported count is
		// of loaded contacts, not of selected rows.
		ArrayList<Integer> selected = contactTableModel.selectedIds();
		ArrayList<modules.contacts.data.Customer> contacts = new ArrayList<>();
		for( Integer id : selected )
		{
			modules.contacts.data.Customer contact;
			if( (contact = app.util.AppUtil.loadCustomer(id.intValue())) != null )
			{
				contacts.add(contact);
			}
		}
		modules.labels.ui.LabelWindow labels;
		// Nothing is sent when no contact loaded or the label window is unavailable; otherwise
		// each contact is added, the label window refreshed once, and the user asked whether to
		// open it.
		if( !contacts.isEmpty() && (labels = (modules.labels.ui.LabelWindow) WindowOpener.get(modules.labels.ui.LabelWindow.class)) != null )
		{
			for( modules.contacts.data.Customer contact : contacts )
			{
				labels.addContact(contact);
			}
			labels.refresh();
			if( Tools.dialogs.MessageDialogs.confirm(null,
					contacts.size()
					+ " Kontakte an Etiketten-Zusammenstellung gesendet.\nEtiketten-Modul jetzt öffnen?") )
			{
				WindowOpener.open(modules.labels.ui.LabelWindow.class, true);
			}
		}
	}

	/**
	 * Exports the rows currently in the table, i.e. the result of the active search, to the chosen
	 * file while the window shows as busy.
	 */
	private void exportContactsItemActionPerformed(ActionEvent evt) {
		File file;
		if( (file = Tools.util.FileDialogs.chooseSaveFile("Kontakte exportieren", null, "Kontakte.csv", "Export")) != null )
		{
			gui.BusyState.setBusy(this, true);
			app.util.AppUtil.exportContacts(contactTableModel.getRows(), file);
			gui.BusyState.setBusy(this, false);
		}
	}

	/**
	 * Exports every stored type-4 value via loadAll, independent of the current search and
	 * selection, one per line.
	 */
	private void exportMailsItemActionPerformed(ActionEvent evt) {
		File file;
		if( (file = Tools.util.FileDialogs.chooseSaveFile("Mail-Adressen exportieren", null, "E-Mail-Adressen.txt", "Export")) != null )
		{
			StringBuilder builder = new StringBuilder();
			int count = 0;
			//Typ 4: E-Mail-Adresse
			ArrayList<modules.contacts.data.EmailAddressList> entries;
			// A null or empty result shows an error and writes no file.
			if( (entries = modules.contacts.data.EmailAddressList.loadAll(4)) == null || entries.isEmpty() )
			{
				Tools.dialogs.MessageDialogs.showError("Keine E-Mail-Adressen vorhanden.");
				return;
			}
			for( modules.contacts.data.EmailAddressList entry : entries )
			{
				builder.append(entry.value);
				builder.append("\n");
				count++;
			}
			// trim removes the trailing newline, so three entries are written as three lines
			// without an empty fourth; the message then reports the count, here 3.
			if( Tools.util.FileDialogs.write(file, builder.toString().trim(), null) )
			{
				Tools.dialogs.MessageDialogs.showInfo("Liste wurde exportiert:\n" + file.getAbsolutePath() + "\n"
						+ count + " Einträge)");
				return;
			}
			// Reached only when write returns false.
			Tools.dialogs.MessageDialogs.showError("Liste konnte nicht exportiert werden\n(möglicherweise bestehen keine Schreibrechte für den gewählten Ordner).");
		}
	}

	private void newMailItemActionPerformed(ActionEvent evt) {
		// true makes addSelectedRecipients start a new mail before adding recipients.
		addSelectedRecipients( true );
	}

	private void addToMailItemActionPerformed(ActionEvent evt) {
		// false adds the recipients to the mail currently in the mail window.
		addSelectedRecipients( false );
	}

	private void openHelpItemActionPerformed(ActionEvent evt) {
		Tools.util.FileDialogs.open(AppPaths.getHelpFile("Hilfe Kontakte.pdf"));
	}




	
    // Variables declaration - do not modify//GEN-BEGIN:variables
    Tools.components.DateFilter dateFilter;
    private JButton refreshBranchButton;
    private JButton copyButton;
    private JMenuItem checkDuplicatesItem;
    private JMenuItem sendToLabelsItem;
    private JButton deleteButton;
    private JButton newContactButton;
    private JButton pasteButton;
    private JButton refreshButton;
    private JButton clearSearchButton;
    private JButton groupsButton;
    private ButtonGroup recipientButtonGroup;
    /**
     * Package-visible like several other fields here, so other classes in this package can read
     * the filter widgets directly.
     */
    JComboBox branchComboBox;
    JComboBox groupComboBox;
    private JComboBox contactTypeComboBox;
    JCheckBox customersOnlyBox;
    private JMenu helpMenu;
    JTextField valueField;
    JTextField nameField;
    private JTextField customerNrField;
    JTextField zipCityField;
    ContactDetailPanel contactDetailPanel;
    private JLabel extraSearchLabel;
    private JPanel eastPanel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JPopupMenu.Separator menuSeparator;
    /**
     * Table shown in resultsPanel; its model is managed through contactTableModel after
     * loadContent.
     */
    JXTable contactsTable;
    private JLabel branchLabel;
    private JLabel groupLabel;
    private JLabel groupContactsLabel;
    private JLabel nameLabel;
    private JLabel customerNrLabel;
    private JLabel generalLabel;
    private JLabel zipCityLabel;
    private JMenuItem exportContactsItem;
    private JMenuItem exportMailsItem;
    private JMenu functionsMenu;
    private JMenuItem openHelpItem;
    private JMenu mailMenu;
    private JMenuBar menuBar;
    private JMenu exportMenu;
    private JPanel contentPanel;
    private JMenuItem addToMailItem;
    private JMenuItem recipientTypeItem;
    private JMenuItem newMailItem;
    private JPanel generalPanel;
    private JPanel searchFieldsPanel;
    private JXTitledPanel resultsPanel;
    private JRadioButtonMenuItem bccItem;
    private JRadioButtonMenuItem ccItem;
    private JRadioButtonMenuItem normalRecipientItem;
    private JScrollPane tableScrollPane;
    private JPanel searchPanel;
    Tools.filter.ExtraFilterPanel extraFilterPanel;
    private JToolBar toolBar;
    /**
     * Created in loadContent rather than initComponents, so the mouse handlers that hide or move
     * it depend on loadContent having run.
     */
    ContactPreview contactPreview;
    // End of variables declaration//GEN-END:variables
}
