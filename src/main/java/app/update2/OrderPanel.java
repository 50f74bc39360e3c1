/*
 * Shows shop orders from shop_bestellung in a master table. Beside it is a second table, read from
 * shop_angebote_sub, whose rows have an ID_ANGEBOT equal to the selected order's id. A
 * double-click in either table edits one cell. The constructor builds the layout and attaches
 * listener classes that call back into this panel. loadData must run before reload or editCell,
 * since it creates both TableData objects and the session. reload sets the order filter and
 * reloads the orders on every call but the first, then calls refreshSubOrders; a change of order
 * selection also calls refreshSubOrders.
 */
package app.update2;

import Layouts.FormularLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Auflistung für Shop-Bestellungen
 * Bestelldetails
 *
 */
public final class OrderPanel extends Tools.view.panel.TitledPanel {
    /**
     * Package-visible so OrderSearchListener can fire it with doClick, which routes Enter in the
     * search field through the same reload.
     */
    JButton refreshButton;

    private JTextField searchField;

    private JLabel searchLabel;

    private JPanel gridPanel;

    private JScrollPane orderScrollPane;

    /**
     * Package-visible, like orderData, subTable and subData, so each mouse listener can hand its
     * own table and data pair to editCell.
     */
    JXTable orderTable;

    Tools.view.table.TableData orderData;

    private JPanel northPanel;

    private JPanel searchPanel;

    private Tools.widgets.ActionToolBar toolBar;

    // DatabaseSession
    private Control.db.DbQuery session;

    private JPanel tablePanel;

    private JScrollPane subScrollPane;

    JXTable subTable;

    Tools.view.table.TableData subData;

    /**
     * Stays true until the first reload, and that first call sets the filter but skips
     * orderData.reload.
     */
    private boolean firstLoad = true;
    /** Creates new form Order */
    public OrderPanel() {
        northPanel = new JPanel();
        gridPanel = new JPanel();
        searchPanel = new JPanel();
        searchLabel = new JLabel();
        searchField = new JTextField();
        tablePanel = new JPanel();
        orderScrollPane = new JScrollPane();
        orderTable = new JXTable();
        toolBar = new Tools.widgets.ActionToolBar();
        refreshButton = new JButton();
        subScrollPane = new JScrollPane();
        subTable = new JXTable();

        setLayout(new BorderLayout());

        // The north area has a preferred size of 794 by 310 pixels and holds only the search row,
        // so the tables below share the centre.
        northPanel.setPreferredSize(new Dimension(794, 310));
        northPanel.setLayout(new BorderLayout());

        gridPanel.setLayout(new GridLayout(1, 0));

        searchPanel.setLayout(new FormularLayout());

        searchLabel.setText("Suche");
        searchPanel.add(searchLabel);

        searchField.addActionListener(new OrderSearchListener(this));

        searchPanel.add(searchField);

        gridPanel.add(searchPanel);

        northPanel.add(gridPanel, BorderLayout.CENTER);

        add(northPanel, BorderLayout.NORTH);

        tablePanel.setLayout(new BorderLayout());

        // The order list sits at the west edge with a preferred width of 350 pixels, the toolbar
        // sits above it, and the sub table takes the remaining space.
        orderScrollPane.setPreferredSize(new Dimension(350, 362));

        // An empty placeholder model with no rows and no columns, used until loadData attaches the
        // order source.
        orderTable.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        // No cell is edited in place; every change goes through the double-click dialog in
        // editCell.
        orderTable.setEditable(false);
        orderTable.addMouseListener(new OrderTableMouseListener(this));
        orderScrollPane.setViewportView(orderTable);

        tablePanel.add(orderScrollPane, BorderLayout.WEST);

        toolBar.setRollover(true);

        refreshButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png"))); // NOI18N
        refreshButton.setText("Aktualisieren");
        refreshButton.setToolTipText("Anzeige aktualisieren");
        refreshButton.setFocusable(false);
        refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
        refreshButton.setVerticalAlignment(SwingConstants.BOTTOM);
        refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        refreshButton.addActionListener(new OrderRefreshListener(this));
        toolBar.add(refreshButton);

        tablePanel.add(toolBar, BorderLayout.NORTH);

        subTable.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        subTable.setEditable(false);
        subTable.addMouseListener(new OrderSubTableMouseListener(this));
        subScrollPane.setViewportView(subTable);

        tablePanel.add(subScrollPane, BorderLayout.CENTER);

        add(tablePanel, BorderLayout.CENTER);
    }

    @Override
    protected final String getTitle()
    {
        return "Shop-Bestellungen";
    }

    /*
    * Hole Kopfdaten mit Verweis zum an dem die Daten gehen - Tabelle
     */
    @Override
    protected final void loadData()
    {
        // Keeps the session that editCell uses to write values.
        session = app.util.AppUtil.getDb();

        // The order list shows datum_register, FIRMA, NAME and VORNAME from shop_bestellung.
        orderData = new Tools.view.table.TableData("ShopBestellungen");
        orderData.setMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        orderData.setTable(orderTable);
        orderData.setSource("shop_bestellung", null);
        orderData.addColumn("datum_register");
        orderData.addColumn("FIRMA");
        orderData.addColumn("NAME");
        orderData.addColumn("VORNAME");

        subData = new Tools.view.table.TableData("ShopAngeboteSub");
        subData.setMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        subData.setTable(subTable);
        // The sub table reads the same source as the entry table in OfferPanel, and
        // refreshSubOrders narrows it by ID_ANGEBOT.
        subData.setSource("shop_angebote_sub", null);
        subData.addColumn("BEZEICHNUNG");
        subData.addColumn("PROGRAM");
        subData.addColumn("VERSION");
        subData.addColumn("PREIS");
        subData.setColumnFormat("VERSION", Tools.view.table.TableData.FORMAT_TEXT);

        // Registered only after subData exists, because the listener calls refreshSubOrders, which
        // reloads subData.
        orderData.addSelectionListener(new OrderSelectionListener(this));
    }

    @Override
    protected final void reload()
    {
        // The busy state covers the whole reload and is turned off only after the sub table has
        // been refreshed.
        gui.BusyState.setBusy(this, true);

        Tools.DatabaseQuery query = new Tools.DatabaseQuery();
        query.build();

        // The filter comes from a new DatabaseQuery on which build is called without adding any
        // conditions.
        orderData.setFilter(query.build()); //übergibt SQL-Query an orderData

        if(firstLoad)
        {
            firstLoad = false;
        }
        else
        {
            orderData.reload(); //Auslesen der Daten
        }

        // Also runs on the first call, when the order list was not reloaded here.
        refreshSubOrders();

        gui.BusyState.setBusy(this, false);
    }

    // Methode wird immer ausgeführt, wenn Auswahlhaken geändert wird.
    /* Diese Methode stellt die Subtabelle zusammen. Abhängig von IDAngebot. Tabelle ShopAngebote/Sub liegt ID_Angebot */
    final void refreshSubOrders() {
        // getSelectedId gives the id of the selected order row, and zero or less ends the method,
        // leaving the sub table with its previous rows.
        int selectedId = orderData.getSelectedId();
        if(selectedId <= 0) {
            return;
        }

        // The id is an int, so the filter only ever gets digits after the equals sign; order id 15
        // gives "ID_ANGEBOT=15".
        subData.setFilter("ID_ANGEBOT=" + selectedId);
        subData.reload();
    }

    // Wird bei Doppelklick auf eine Zelle ausgeführt.
    void editCell(Tools.view.table.TableData source, JXTable sourceTable) {
        // Nothing happens unless a row and a column are both selected in the clicked table.
        int col = sourceTable.getSelectedColumn();
        int row = sourceTable.getSelectedRow();

        if(col < 0 || row < 0) {
            return;
        }

        // The record to update is found by the selected row's id, not by its position in the
        // table.
        int id = source.getSelectedId();
        if(id <= 0) {
            return;
        }

        String table = source.getTableName();
        // String.valueOf turns a null cell into the text "null", which then becomes the prefilled
        // value.
        String oldValue = String.valueOf(sourceTable.getValueAt(row, col));
        String fieldName = sourceTable.getColumnName(col);

        // The dialog prompt names the table and the column, for example "shop_bestellung ->
        // FIRMA".
        String newValue = Tools.dialogs.MessageDialogs.askInput(table + " -> " + fieldName, "Wert ändern", oldValue);
        // A null answer ends the edit without writing anything.
        if (newValue == null) {
            return;
        }

        // keine änderung
        if(Tools.util.StringUtil.equalsAny(oldValue, false, new String[]{newValue})) {
            return;
        }

        // update statement erstellen und ausführen
        Control.db.DbRecord upd = new Control.db.DbRecord(id, table);
        // Example: id 42, column NAME, old value "Meyer" and new value "Maier" set NAME to "Maier"
        // on DbRecord(42, table), which is applied to the session and saved, and then the source
        // table is reloaded.
        upd.set(fieldName, newValue);
        upd.applyTo(session);
        upd.save();

        // reload nach update
        source.reload();
    }

}
