/*
 * Builds an admin screen listing club customers, with a filter form, an invoice generation form
 * and a toolbar of actions. The constructor only creates and lays out components and attaches
 * small listener objects that call back into this panel. `loadData` creates the `TableData`
 * helper, binds it to the table and defines its columns. `reload` turns the filter inputs into an
 * SQL condition for that helper. Because `tableHelper` only exists after `loadData`, `reload`,
 * `updateCountLabel` and every action method need `loadData` to have run first.
 */
package app.update2;

import Control.Main;

import Layouts.FormularLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

import Control.db.DbQuery;
import Control.AppPaths;
import Tools.view.panel.TitledPanel;
import Tools.widgets.ActionToolBar;
import Tools.components.DatePicker;
import Tools.view.table.TableData;
import Tools.columns.PaymentMethodOptions;
import Tools.util.ButtonPermissions;
import Tools.util.FileDialogs;
import Tools.util.IntParser;
import Tools.DatabaseQuery;
import Tools.dialogs.MessageDialogs;
import Tools.dialogs.DialogRunner;
import app.util.AppUtil;
import gui.BusyState;
import app.billing.UpdateclubBilling;
import app.serial.UpdateClubCustomer;

public final class UpdateclubPanel extends TitledPanel {

	/**
	 * Package-private so that `filterFieldActionPerformed` can route filter input through this
	 * button's refresh listener.
	 */
	JButton btnRefresh;
	private JButton btnCheck;
	private JButton btnGenerate;
	private JButton btnExport;
	private JButton btnNew;
	private JButton btnCreateSepa;
	private JButton btnSum;
	private JButton btnDelete;
	private JButton btnNoDebit;
	private JButton btnLock;
	private JButton btnExtend;
	JCheckBox checkMakeSepa;
	private JComboBox comboStatus;
	private JComboBox comboPayment;
	private DatePicker datePickerDue;
	private DatePicker datePickerInvoice;
	private DatePicker datePickerInvoiceEqual;
	JTextField fieldDueDate;
	private JTextField fieldId;
	JTextField fieldNumber;
	private JTextField fieldInvoiceNo;
	JTextField fieldSchema;
	private JTextField fieldSerial;
	private JTextField fieldSearch;
	private JButton btnEditTemplate;
	private JLabel labelSearch;
	private JLabel labelSerial;
	private JLabel labelInvoiceNo;
	private JLabel labelInvoiceDateEqual;
	private JLabel labelLock;
	private JLabel labelExpiry;
	private JLabel labelPayment;
	private JLabel labelDueDate;
	private JLabel labelSchema;
	private JLabel labelNumber;
	private JLabel labelInvoiceDate;
	private JLabel labelId;
	private JPanel panelForm;
	private JPanel panelGenerate;
	private JLabel labelCount;
	private JPanel panelTop;
	private JPanel panelContent;
	private JPanel panelTable;
	private JScrollPane scrollTable;
	private JXTable tableMembers;
	private ActionToolBar toolbar;

	/**
	 * Created in `loadData` and null before that call. It is read by this panel and by the
	 * listeners that receive the panel.
	 */
	TableData tableHelper;

	/**
	 * Makes the first `reload` only set the filter without calling `tableHelper.reload`.
	 */
	private boolean firstLoad = true;

	/**
	 * Creates all components first, then configures them and adds them in display order. Each
	 * listener receives this panel and calls back into one of its methods.
	 */
	public UpdateclubPanel() {
		panelTop = new JPanel();
		panelContent = new JPanel();
		panelForm = new JPanel();
		labelSearch = new JLabel();
		fieldSearch = new JTextField();
		labelLock = new JLabel();
		comboStatus = new JComboBox<>();
		labelExpiry = new JLabel();
		datePickerDue = new DatePicker();
		labelPayment = new JLabel();
		comboPayment = new JComboBox<>();
		labelInvoiceDate = new JLabel();
		datePickerInvoice = new DatePicker();
		labelId = new JLabel();
		fieldId = new JTextField();
		labelSerial = new JLabel();
		fieldSerial = new JTextField();
		labelInvoiceNo = new JLabel();
		fieldInvoiceNo = new JTextField();
		labelInvoiceDateEqual = new JLabel();
		datePickerInvoiceEqual = new DatePicker();
		panelGenerate = new JPanel();
		btnEditTemplate = new JButton();
		btnGenerate = new JButton();
		labelDueDate = new JLabel();
		fieldDueDate = new JTextField();
		labelSchema = new JLabel();
		fieldSchema = new JTextField();
		labelNumber = new JLabel();
		fieldNumber = new JTextField();
		btnExport = new JButton();
		checkMakeSepa = new JCheckBox();
		panelTable = new JPanel();
		scrollTable = new JScrollPane();
		tableMembers = new JXTable();
		labelCount = new JLabel();
		toolbar = new ActionToolBar();
		btnRefresh = new JButton();
		btnExtend = new JButton();
		btnLock = new JButton();
		btnNoDebit = new JButton();
		btnCreateSepa = new JButton();
		btnDelete = new JButton();
		btnNew = new JButton();
		btnSum = new JButton();
		btnCheck = new JButton();

		setLayout(new BorderLayout());

		panelTop.setPreferredSize(new Dimension(794, 310));
		panelTop.setLayout(new BorderLayout());

		panelContent.setLayout(new GridLayout(1, 0));

		panelForm.setLayout(new FormularLayout());

		labelSearch.setText("Suche");
		panelForm.add(labelSearch);

		// Pressing Enter in a `JTextField` fires its action listener. The ID, serial and invoice
		// number fields are wired the same way.
		fieldSearch.addActionListener(new SearchFieldActionListener(this));
		panelForm.add(fieldSearch);

		labelLock.setText("Sperre");
		panelForm.add(labelLock);

		// The index order matters: `reload` uses indexes 0 and 1 directly as the GESPERRT value,
		// and index 2 adds no lock condition.
		comboStatus.setModel(new DefaultComboBoxModel<>(new String[]{"nur aktive", "nur gesperrte", "aktive und gesperrte"}));
		panelForm.add(comboStatus);

		labelExpiry.setText("Ablaufdatum vor");
		panelForm.add(labelExpiry);
		panelForm.add(datePickerDue);

		labelPayment.setText("Zahlungsart");
		panelForm.add(labelPayment);

		// Index 0 adds no payment filter in `reload`. Every other index is stored as index minus
		// one in NICHT_ABBUCHEN.
		comboPayment.setModel(new DefaultComboBoxModel<>(new String[]{"alle", "Lastschrift", "\u00dcberweisung", "Paypal"}));
		panelForm.add(comboPayment);

		labelInvoiceDate.setText("Rechn.-datum vor");
		panelForm.add(labelInvoiceDate);
		panelForm.add(datePickerInvoice);

		labelId.setText("ID");
		panelForm.add(labelId);

		fieldId.addActionListener(new IdFieldActionListener(this));
		panelForm.add(fieldId);

		labelSerial.setText("Serial");
		panelForm.add(labelSerial);

		fieldSerial.addActionListener(new SerialFieldActionListener(this));
		panelForm.add(fieldSerial);

		labelInvoiceNo.setText("Re-Nr.");
		panelForm.add(labelInvoiceNo);

		fieldInvoiceNo.addActionListener(new InvoiceNoFieldActionListener(this));
		panelForm.add(fieldInvoiceNo);

		labelInvoiceDateEqual.setText("Rechn.-datum =");
		panelForm.add(labelInvoiceDateEqual);
		panelForm.add(datePickerInvoiceEqual);

		panelContent.add(panelForm);

		panelGenerate.setLayout(new FormularLayout());

		btnEditTemplate.setText("Edit Template");
		btnEditTemplate.addActionListener(new EditTemplateActionListener(this));
		panelGenerate.add(btnEditTemplate);

		btnGenerate.setText("Generieren");
		btnGenerate.addActionListener(new GenerateActionListener(this));
		panelGenerate.add(btnGenerate);

		labelDueDate.setText("F\u00e4llig bis zum");
		panelGenerate.add(labelDueDate);

		// Default texts for invoice generation. `generateActionPerformed` parses the date with
		// `AppUtil.parseDate` and passes schema and number unparsed to `sendInvoices`.
		fieldDueDate.setText("01.08.2014");
		panelGenerate.add(fieldDueDate);

		labelSchema.setText("Schema");
		panelGenerate.add(labelSchema);

		fieldSchema.setText("Re1407###");
		panelGenerate.add(fieldSchema);

		labelNumber.setText("Nr.");
		panelGenerate.add(labelNumber);

		fieldNumber.setText("1");
		panelGenerate.add(fieldNumber);

		btnExport.setText("Export");
		btnExport.addActionListener(new ExportActionListener(this));
		panelGenerate.add(btnExport);

		checkMakeSepa.setText("inkl. MakeSEPA (Hosting)");
		panelGenerate.add(checkMakeSepa);

		panelContent.add(panelGenerate);

		panelTop.add(panelContent, BorderLayout.CENTER);

		add(panelTop, BorderLayout.NORTH);

		panelTable.setLayout(new BorderLayout());

		// Starts with an empty model. The real columns and rows come from `tableHelper` once
		// `loadData` binds the table.
		tableMembers.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
		tableMembers.setEditable(false);
		tableMembers.addMouseListener(new MembersTableMouseListener(this));
		scrollTable.setViewportView(tableMembers);

		panelTable.add(scrollTable, BorderLayout.CENTER);

		labelCount.setText("Anzahl");
		panelTable.add(labelCount, BorderLayout.PAGE_END);

		toolbar.setRollover(true);

		// Every toolbar button is set up the same way: icon from the classpath, text centred under
		// it, not focusable, and a listener bound to this panel.
		btnRefresh.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png")));
		btnRefresh.setText("Aktualisieren");
		btnRefresh.setToolTipText("Anzeige aktualisieren");
		btnRefresh.setFocusable(false);
		btnRefresh.setHorizontalTextPosition(SwingConstants.CENTER);
		btnRefresh.setVerticalAlignment(SwingConstants.BOTTOM);
		btnRefresh.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnRefresh.addActionListener(new RefreshActionListener(this));
		toolbar.add(btnRefresh);

		btnExtend.setIcon(new ImageIcon(getClass().getResource("/smp1/berechnen.png")));
		btnExtend.setText("Verl\u00e4ngern");
		btnExtend.setToolTipText("Kunden in der rechten Liste jetzt verl\u00e4ngern");
		btnExtend.setFocusable(false);
		btnExtend.setHorizontalTextPosition(SwingConstants.CENTER);
		btnExtend.setVerticalAlignment(SwingConstants.BOTTOM);
		btnExtend.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnExtend.addActionListener(new ExtendActionListener(this));
		toolbar.add(btnExtend);

		btnLock.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png")));
		btnLock.setText("Sperren");
		btnLock.setToolTipText("markierten Kunden sperren");
		btnLock.setFocusable(false);
		btnLock.setHorizontalTextPosition(SwingConstants.CENTER);
		btnLock.setVerticalAlignment(SwingConstants.BOTTOM);
		btnLock.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnLock.addActionListener(new LockActionListener(this));
		toolbar.add(btnLock);

		btnNoDebit.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png")));
		btnNoDebit.setText("Nicht abbuchen");
		btnNoDebit.setToolTipText("vom markierten Kunden nicht abbuchen");
		btnNoDebit.setFocusable(false);
		btnNoDebit.setHorizontalTextPosition(SwingConstants.CENTER);
		btnNoDebit.setVerticalAlignment(SwingConstants.BOTTOM);
		btnNoDebit.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnNoDebit.addActionListener(new NoDebitActionListener(this));
		toolbar.add(btnNoDebit);

		btnCreateSepa.setIcon(new ImageIcon(getClass().getResource("/smp1/speichern.png")));
		btnCreateSepa.setText("SEPA-Datei erstellen");
		btnCreateSepa.setToolTipText("alle Eintr\u00e4ge der Tabelle als DTAUS-Datei exportieren");
		btnCreateSepa.setFocusable(false);
		btnCreateSepa.setHorizontalTextPosition(SwingConstants.CENTER);
		btnCreateSepa.setVerticalAlignment(SwingConstants.BOTTOM);
		btnCreateSepa.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnCreateSepa.addActionListener(new CreateSepaActionListener(this));
		toolbar.add(btnCreateSepa);

		btnDelete.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png")));
		btnDelete.setText("L\u00f6schen");
		btnDelete.setToolTipText("markierten Kunden l\u00f6schen");
		btnDelete.setFocusable(false);
		btnDelete.setHorizontalTextPosition(SwingConstants.CENTER);
		btnDelete.setVerticalAlignment(SwingConstants.BOTTOM);
		btnDelete.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnDelete.addActionListener(new DeleteActionListener(this));
		toolbar.add(btnDelete);

		btnNew.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png")));
		btnNew.setText("Neu");
		btnNew.setToolTipText("");
		btnNew.setFocusable(false);
		btnNew.setHorizontalTextPosition(SwingConstants.CENTER);
		btnNew.setVerticalAlignment(SwingConstants.BOTTOM);
		btnNew.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnNew.addActionListener(new NewActionListener(this));
		toolbar.add(btnNew);

		btnSum.setIcon(new ImageIcon(getClass().getResource("/smp1/reihenfolge.png")));
		btnSum.setText("Summe");
		btnSum.setToolTipText("");
		btnSum.setFocusable(false);
		btnSum.setHorizontalTextPosition(SwingConstants.CENTER);
		btnSum.setVerticalAlignment(SwingConstants.BOTTOM);
		btnSum.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnSum.addActionListener(new SumActionListener(this));
		toolbar.add(btnSum);

		btnCheck.setIcon(new ImageIcon(getClass().getResource("/smp1/reihenfolge.png")));
		btnCheck.setText("Pr\u00fcfen");
		btnCheck.setToolTipText("");
		btnCheck.setFocusable(false);
		btnCheck.setHorizontalTextPosition(SwingConstants.CENTER);
		btnCheck.setVerticalAlignment(SwingConstants.BOTTOM);
		btnCheck.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnCheck.addActionListener(new CheckActionListener(this));
		toolbar.add(btnCheck);

		panelTable.add(toolbar, BorderLayout.NORTH);

		add(panelTable, BorderLayout.CENTER);
	}

	@Override
	protected final String getTitle() {
		return "Verwaltung";
	}

	@Override
	protected final void loadData() {
		// In demo mode, SEPA creation, checking and deletion are passed to
		// `ButtonPermissions.restrict`.
		if (Main.isDemo()) {
			ButtonPermissions.restrict(false, btnCreateSepa, btnCheck, btnDelete);
		}

		tableHelper = new TableData("Updateclub");
		// `SINGLE_INTERVAL_SELECTION` allows one contiguous block of rows, which is what
		// `selectedIds` feeds to the multi-row actions.
		tableHelper.setMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		tableHelper.setTable(tableMembers);
		tableHelper.setSource("updateclub_view", "updateclub");
		tableHelper.setMultiSelect(true);
		tableHelper.addColumn("GESPERRT");
		tableHelper.addColumn("FIRMA");
		tableHelper.addColumn("NAME");
		tableHelper.addColumn("VORNAME");
		tableHelper.addColumn("MAIL");
		tableHelper.addColumn("PROGRAM");
		tableHelper.addColumn("SERIAL");
		tableHelper.addColumn("STRASSE", false);
		tableHelper.addColumn("PLZ");
		tableHelper.addColumn("ORT");
		tableHelper.addColumn("LAND");
		tableHelper.addColumn("KONTONR", false);
		tableHelper.addColumn("BLZ", false);
		tableHelper.addColumn("BANK", false);
		tableHelper.addColumn("BETRAG");
		// NICHT_ABBUCHEN is shown under the heading "Zahlungsart" with `PaymentMethodOptions(3)`,
		// matching the payment filter combo in `reload`.
		tableHelper.addColumn("NICHT_ABBUCHEN", "Zahlungsart", true, new PaymentMethodOptions(3), null);
		tableHelper.addColumn("DATUM_REGISTER");
		tableHelper.addColumn("RECHNUNG_DOWNLOAD");
		tableHelper.addColumn("DATUM_ABLAUF");
		tableHelper.addColumn("ABBUCHUNG");
		tableHelper.addColumn("VERLAENGERUNG");
		tableHelper.addColumn("DATUM_RECHNUNG");
		tableHelper.addColumn("RECHNUNGSNR");
		// Keeps the count label in step with the selection, not only with reloads.
		tableHelper.addSelectionListener(new TableSelectionListener(this));
	}

	/**
	 * Reloads first, because the customer's row may be new or changed, then selects it by id. A
	 * null customer just reloads.
	 */
	void refreshAndSelect(final UpdateClubCustomer customer) {
		reload();

		if (customer != null) {
			tableHelper.selectId(customer.id);
		}
	}

	@Override
	protected final void reload() {
		BusyState.setBusy(this, true);

		DatabaseQuery query = new DatabaseQuery();
		query.reset();

		query.addLike("FIRMA, NAME, VORNAME, MAIL", fieldSearch.getText());
		query.addCondition("RECHNUNGSNR", "=", fieldInvoiceNo.getText());

		final int selectedIndex;

		// For example, "nur gesperrte" is index 1 and adds GESPERRT = 1, while "aktive und
		// gesperrte" (index 2) adds no condition.
		if ((selectedIndex = comboStatus.getSelectedIndex()) < 2) {
			query.addCondition("GESPERRT", "=", selectedIndex);
		}

		query.addCondition("DATUM_ABLAUF", "<", datePickerDue.getDate());

		final Calendar calendar;

		// Rows without an invoice date must pass the "before" filter too, so both conditions are
		// ORed in a sub-query and added as one condition.
		if ((calendar = datePickerInvoice.getDate()) != null) {
			DatabaseQuery subQuery = new DatabaseQuery();
			subQuery.addCondition("DATUM_RECHNUNG", "<", calendar);
			subQuery.addCondition("DATUM_RECHNUNG IS NULL", false);
			subQuery.setOperator("OR");

			query.addCondition(subQuery.toSql(), true);
		}

		final int id;

		// Only a parsed id above zero filters by ID.
		if ((id = IntParser.parseInt(fieldId.getText())) > 0) {
			query.addCondition("ID", "=", id);
		}

		// Dashes are stripped before matching, so "AB-12" searches like "AB12".
		query.addLike("SERIAL", fieldSerial.getText().replace("-", ""));

		final int paymentIndex;

		// entry 0 is "alle", the others map to the stored NICHT_ABBUCHEN value
		if ((paymentIndex = comboPayment.getSelectedIndex()) > 0) {
			// For example, "Paypal" is index 3 and filters NICHT_ABBUCHEN = 2.
			query.addCondition("NICHT_ABBUCHEN", "=", paymentIndex - 1);
		}

		query.addCondition("DATUM_RECHNUNG", "=", datePickerInvoiceEqual.getDate());

		tableHelper.setFilter(query.toSql());

		// After the first call, each reload fetches the rows again with the new filter.
		if (firstLoad) {
			firstLoad = false;
		} else {
			tableHelper.reload();
		}

		// Called on every reload, so the count shown reflects the newly loaded rows.
		updateCountLabel();

		BusyState.setBusy(this, false);
	}

	/**
	 * Shows total rows and selected ids, e.g. 120 rows with 3 selected gives "120 Datensätze (3
	 * ausgewählt)".
	 */
	final void updateCountLabel() {
		final int count = tableHelper.getRowCount();
		final int size = tableHelper.selectedIds().size();
		labelCount.setText(count + " Datens\u00e4tze (" + size + " ausgew\u00e4hlt)");
	}

	/**
	 * Clicks the refresh button so the filter fields take the same path as the toolbar refresh.
	 */
	void filterFieldActionPerformed(ActionEvent event) {
		btnRefresh.doClick();
	}

	void editTemplateActionPerformed(ActionEvent event) {
		// Opens the invoice template under the "admin" path of `AppPaths`.
		File file = AppPaths.getFile("admin", "Rechnung Updateclub.odt");
		FileDialogs.open(file);
	}

	/**
	 * Generates invoices for the selected rows only, with the due date, number schema and start
	 * number from the form.
	 */
	void generateActionPerformed(ActionEvent event) {
		BusyState.setBusy(this, true);

		final Calendar dueDate;

		// An unparseable due date stops here. The busy state is cleared before returning, since
		// the final clear is never reached on this path.
		if ((dueDate = AppUtil.parseDate(fieldDueDate.getText())) == null) {
			MessageDialogs.showWarning("Kein F\u00e4lligkeitsdatum angegeben.");
			BusyState.setBusy(this, false);
			return;
		}

		UpdateClubCustomer.sendInvoices(dueDate, tableHelper.selectedIds(), fieldSchema.getText(), fieldNumber.getText());

		BusyState.setBusy(this, false);
	}

	void exportActionPerformed(ActionEvent event) {
		// Exports invoices only for the selected ids.
		UpdateclubBilling.exportInvoices(tableHelper.selectedIds());
	}

	void tableMouseClicked(MouseEvent event) {
		UpdateClubCustomer customer;

		// Only a double click opens the editor. The table is refreshed only when
		// `DialogRunner.show` returns true.
		if (event.getClickCount() == 2 && (customer = UpdateClubCustomer.findById(tableHelper.getSelectedId())) != null
				&& DialogRunner.show(new CustomerEditor(customer))) {
			refreshAndSelect(customer);
		}
	}

	/**
	 * Offers to switch the selected customer between payment method 0 and 1, with the question
	 * worded by the current value.
	 */
	void noDebitActionPerformed(ActionEvent event) {
		UpdateClubCustomer customer;

		if ((customer = UpdateClubCustomer.findById(tableHelper.getSelectedId())) != null) {
			StringBuilder builder = new StringBuilder(customer.getSummary() + "\n\n");

			// Value 1 is treated as "nicht abbuchen", so the question asks whether to debit again.
			if (customer.paymentMethod == 1) {
				builder.append("Dieser Kunde hat den Status 'nicht abbuchen'.\nSoll zuk\u00fcnftig von diesem Kunde abgebucht werden?");
			} else {
				builder.append("Soll von diesem Kunden zuk\u00fcnftig nicht mehr abgebucht werden?");
			}

			final boolean confirmed;

			if (confirmed = MessageDialogs.confirmYesNo(null, builder.toString())) {
				// toggles only between 0 and 1, other payment methods stay unchanged
				if (customer.paymentMethod == 0) {
					customer.paymentMethod = 1;
				} else if (customer.paymentMethod == 1) {
					customer.paymentMethod = 0;
				}

				customer.saveToDatabase();
			}

			// After a confirmation the panel reloads even when the payment method was neither 0
			// nor 1 and so stayed unchanged.
			if (confirmed) {
				reload();
			}
		}
	}

	void createSepaActionPerformed(ActionEvent event) {
		BusyState.setBusy(this, true);
		// Builds the SEPA file from the selected ids; the checkbox adds the MakeSEPA option.
		UpdateclubBilling.createSepaFile(tableHelper.selectedIds(), checkMakeSepa.isSelected());
		BusyState.setBusy(this, false);
	}

	void deleteActionPerformed(ActionEvent event) {
		UpdateClubCustomer customer;

		// Deletes only after the customer is found and the user confirms.
		if ((customer = UpdateClubCustomer.findById(tableHelper.getSelectedId())) != null
				&& MessageDialogs.confirm(customer.getSummary() + "\n\nWirklich l\u00f6schen?")) {
			final boolean deleted;

			// A customer with id 0 or less is never deleted and causes no reload.
			if (customer.id > 0) {
				UpdateClubCustomer.deleteById(customer.id);

				// Success is checked by looking the id up again. Only when it is gone is the id
				// reset to 0 and the table reloaded.
				if (UpdateClubCustomer.findById(customer.id) == null) {
					customer.id = 0;
					deleted = true;
				} else {
					deleted = false;
				}
			} else {
				deleted = false;
			}

			if (deleted) {
				reload();
			}
		}
	}

	void newActionPerformed(ActionEvent event) {
		// The new customer has no stored row until the editor saves it, and only then is it
		// reloaded and selected by its id.
		UpdateClubCustomer customer = new UpdateClubCustomer();

		if (DialogRunner.show(new CustomerEditor(customer))) {
			refreshAndSelect(customer);
		}
	}

	/**
	 * Shows count, sum and average of BETRAG for the chosen rows.
	 */
	void sumActionPerformed(ActionEvent event) {
		DbQuery dbQuery = AppUtil.getDb();
		DatabaseQuery query = new DatabaseQuery("updateclub");
		ArrayList list;

		// with at most one row selected, all rows of the table are summed up
		if ((list = tableHelper.selectedIds()).size() <= 1) {
			list = tableHelper.allIds();
		}

		// The ids go into an IN condition, so the sum covers exactly the rows in `list`.
		query.addIn("ID", list, false);
		dbQuery.execute(query.selectColumn("SUM(betrag) AS summe"));

		if (dbQuery.next()) {
			BigDecimal sum = dbQuery.getBigDecimal("SUMME");
			// SQL SUM over no rows gives NULL, which is shown as zero.
			if (sum == null) sum = BigDecimal.ZERO;
			int size = list.size();
			// Rounds half up at the scale of sum, so 100.00 over 3 rows gives 33.33.
			BigDecimal average = size == 0 ? sum : sum.divide(new BigDecimal(size), RoundingMode.HALF_UP);
			MessageDialogs.showMessage(null,
					new StringBuilder("Anzahl: ").append(size).append("\nSumme: ")
					.append(IntParser.format(sum, 2)).append("\nDurchschnitt: ")
					.append(IntParser.format(average, 2)).toString());
		}
	}

	void checkActionPerformed(ActionEvent event) {
		// Each selected id is cast to Integer and looked up; ids without a customer are skipped,
		// and found customers are verified one by one.
		for (Object id : tableHelper.selectedIds()) {
			UpdateClubCustomer customer = UpdateClubCustomer.findById(((Integer) id).intValue());
			if (customer != null) customer.verify();
		}
	}
}
