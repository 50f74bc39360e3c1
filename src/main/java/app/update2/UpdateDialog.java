/*
 * Swing dialog that shows update-club membership, the latest invoice and the version status, and
 * lets the user register, change the serial, install an update or toggle the startup update check.
 * The constructor builds the layout once through initComponents. loadContent then sets the initial
 * visibility, the serial label and the checkbox from stored settings. updateStatus asks
 * UpdateChecker for the latest version and the customer invoice data, then rewrites labels, the
 * club icon and button visibility. Recheck, a click on the status label, a serial change and a
 * confirmed registration all end in updateStatus, so that method is where the shown state is
 * recomputed.
 */
package app.update2;

import Control.Main;

import Control.db.DbSettings;

import Layouts.VerticalLayout;

import Tools.dialogs.DialogRunner;

import Tools.dialogs.TextDialog;

import Tools.dialogs.MessageDialogs;

import Tools.util.FileDialogs;

import app.serial.Serial;
import app.serial.UpdateClubCustomer;

import app.update.UpdateChecker;

import app.util.AppUtil;

import gui.BaseDialog;

import gui.BusyState;

import gui.ButtonFeedback;

import pricing.PriceConfig;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXHyperlink;

/**
 * Fills the BaseDialog hooks for title, content loading, status refresh and activation; the
 * widgets are built in the constructor, before any hook runs.
 */
public class UpdateDialog extends BaseDialog {


    //----------------------------------------------
    //--- Konstruktor
    //----------------------------------------------

    public UpdateDialog()  {

        //GUI-Elemente initialisieren
        initComponents();

    }



    private JSeparator bottomSeparator;
    private JPanel centerPanel;
    private JButton changeSerialButton;
    private JLabel clubIconLabel;
    private JLabel clubStatusLabel;
    private JLabel contactLabel;
    private JPanel contactPanel;
    /**
     * Clears the two stored update settings; loadContent hides it in release builds.
     */
    private JButton deleteSettingsButton;
    /**
     * Package-visible; shows the serial that UpdateChecker holds, set in loadContent and again
     * after a successful serial change.
     */
    JLabel serialNumberLabel;
    private JSeparator topSeparator;
    /**
     * Hidden by loadContent until updateStatus decides; clubIconMouseReleased clicks it only while
     * it is visible.
     */
    JButton registerButton;
    private JButton termsButton;
    private JButton changesButton;
    private JButton installUpdateButton;
    /**
     * Enabled by updateStatus only when the customer has an invoice date later than the cutoff
     * built there; disabled in every other case.
     */
    private JButton fetchInvoiceButton;
    /**
     * Target of the ButtonFeedback text shown while recheckStatusAction refreshes.
     */
    JButton recheckStatusButton;
    /**
     * Its state is stored under "AutoCheckForUpdates" by autoCheckAction and read back with
     * default true in loadContent; updateStatus shows it only for a valid license.
     */
    JCheckBox autoCheckCheckBox;
    private JLabel invoiceLabel;
    private JLabel invoiceStatusLabel;
    private JPanel mainPanel;
    private JLabel placeholderLabel;
    private JLabel serialInfoLabel;
    private JLabel updateStatusLabel;
    private JPanel updatePanel;
    private JXHyperlink emailLink;
    private JPanel invoicePanel;
    private JPanel topPanel;

    //-----------------------------------------
    //--- GUI-Elemente initialisieren
    //-----------------------------------------

    private void initComponents() {

        placeholderLabel = new JLabel();
        mainPanel = new JPanel();
        topPanel = new JPanel();
        invoicePanel = new JPanel();
        invoiceLabel = new JLabel();
        fetchInvoiceButton = new JButton();
        invoiceStatusLabel = new JLabel();
        centerPanel = new JPanel();
        clubIconLabel = new JLabel();
        updatePanel = new JPanel();
        updateStatusLabel = new JLabel();
        clubStatusLabel = new JLabel();
        recheckStatusButton = new JButton();
        changesButton = new JButton();
        termsButton = new JButton();
        registerButton = new JButton();
        installUpdateButton = new JButton();
        autoCheckCheckBox = new JCheckBox();
        topSeparator = new JSeparator();
        serialInfoLabel = new JLabel();
        serialNumberLabel = new JLabel();
        changeSerialButton = new JButton();
        bottomSeparator = new JSeparator();
        contactPanel = new JPanel();
        contactLabel = new JLabel();
        emailLink = new JXHyperlink();
        deleteSettingsButton = new JButton();

        placeholderLabel.setText("jLabel2"); //$NON-NLS-1$

        //======== this ========
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // mainPanel stacks the invoice panel above the club icon and fills the content pane's
        // CENTER, while updatePanel goes to its WEST side.
        mainPanel.setLayout(new BorderLayout());

        //======== topPanel ========
        {
            topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            //======== invoicePanel ========
            {
                invoicePanel.setBorder(BorderFactory.createTitledBorder("Rechnungs-Status")); //$NON-NLS-1$
                // The fixed preferred size keeps the left-aligned FlowLayout from shrinking the
                // box; the 3x1 grid stacks label, button and status text in add order.
                invoicePanel.setPreferredSize(new Dimension(420, 130));
                invoicePanel.setLayout(new GridLayout(3, 1));

                //---- invoiceLabel ----
                invoiceLabel.setFont(new Font("Tahoma", Font.PLAIN, 18)); //$NON-NLS-1$
                invoiceLabel.setText("nicht verf\u00fcgbar"); //$NON-NLS-1$
                invoicePanel.add(invoiceLabel);

                //---- fetchInvoiceButton ----
                fetchInvoiceButton.setFont(new Font("Tahoma", Font.BOLD, 14)); //$NON-NLS-1$
                // Icons load from the classpath as the dialog is built; a missing resource makes
                // getResource return null and new ImageIcon then throws, so the dialog cannot be
                // created.
                fetchInvoiceButton.setIcon(new ImageIcon(getClass().getResource("/smp1/speichern.png"))); //$NON-NLS-1$
                fetchInvoiceButton.setText("Rechnung abrufen"); //$NON-NLS-1$
                fetchInvoiceButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Starts the download with no input from this dialog; whether a click is
                        // possible is decided by the enabled state set in updateStatus.
                        UpdateChecker.downloadInvoice();
                    }
                });
                invoicePanel.add(fetchInvoiceButton);

                //---- invoiceStatusLabel ----
                invoiceStatusLabel.setFont(new Font("Tahoma", Font.PLAIN, 14)); //$NON-NLS-1$
                invoiceStatusLabel.setText("---"); //$NON-NLS-1$
                invoicePanel.add(invoiceStatusLabel);
            }
            topPanel.add(invoicePanel);
        }
        mainPanel.add(topPanel, BorderLayout.PAGE_START);

        //======== centerPanel ========
        {
            // The vertical gap of 100 pushes the club icon well below the top edge of the center
            // panel.
            centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 100));

            //---- clubIconLabel ----
            clubIconLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
            // Releasing the mouse on the icon acts as a shortcut to registration, see
            // clubIconMouseReleased.
            clubIconLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent evt) {
                    clubIconMouseReleased(evt);
                }
            });
            centerPanel.add(clubIconLabel);
        }
        mainPanel.add(centerPanel, BorderLayout.CENTER);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        //======== updatePanel ========
        {
            updatePanel.setBorder(BorderFactory.createTitledBorder("Update-Status")); //$NON-NLS-1$
            // VerticalLayout with a 7-pixel gap stacks the children in add order, so the order of
            // the add calls below is the order on screen.
            VerticalLayout updatePanelLayout = new VerticalLayout();
            updatePanelLayout.setGap(7);
            updatePanel.setLayout(updatePanelLayout);

            //---- updateStatusLabel ----
            updateStatusLabel.setFont(new Font("Tahoma", Font.PLAIN, 18)); //$NON-NLS-1$
            updateStatusLabel.setText("Status"); //$NON-NLS-1$
            updateStatusLabel.addMouseListener(new StatusLabelMouseListener(UpdateDialog.this));
            updatePanel.add(updateStatusLabel);

            //---- clubStatusLabel ----
            clubStatusLabel.setFont(new Font("Tahoma", Font.PLAIN, 18)); //$NON-NLS-1$
            // This placeholder stays until updateStatus writes the real club status.
            clubStatusLabel.setText("wird gepr\u00fcft..."); //$NON-NLS-1$
            updatePanel.add(clubStatusLabel);

            //---- recheckStatusButton ----
            recheckStatusButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png"))); //$NON-NLS-1$
            recheckStatusButton.setText("Status erneut pr\u00fcfen"); //$NON-NLS-1$
            recheckStatusButton.setHorizontalAlignment(SwingConstants.LEFT);
            recheckStatusButton.addActionListener(new RecheckStatusListener(UpdateDialog.this));
            updatePanel.add(recheckStatusButton);

            //---- changesButton ----
            changesButton.setIcon(new ImageIcon(getClass().getResource("/smp1/hilfe.png"))); //$NON-NLS-1$
            changesButton.setText("Liste der \u00c4nderungen anzeigen"); //$NON-NLS-1$
            changesButton.setHorizontalAlignment(SwingConstants.LEFT);
            changesButton.addActionListener(new ShowChangesListener(UpdateDialog.this));
            updatePanel.add(changesButton);

            //---- termsButton ----
            termsButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png"))); //$NON-NLS-1$
            termsButton.setText("Vertragsbedingungen einsehen"); //$NON-NLS-1$
            termsButton.setHorizontalAlignment(SwingConstants.LEFT);
            termsButton.addActionListener(new ShowTermsListener(UpdateDialog.this));
            updatePanel.add(termsButton);

            //---- registerButton ----
            registerButton.setIcon(new ImageIcon(getClass().getResource("/smp1/auswahlliste.png"))); //$NON-NLS-1$
            registerButton.setText("Zur Anmeldung"); //$NON-NLS-1$
            registerButton.setHorizontalAlignment(SwingConstants.LEFT);
            registerButton.addActionListener(new RegisterListener(UpdateDialog.this));
            updatePanel.add(registerButton);

            //---- installUpdateButton ----
            installUpdateButton.setIcon(new ImageIcon(getClass().getResource("/smp1/einfuegen.png"))); //$NON-NLS-1$
            installUpdateButton.setText("Update downloaden und installieren"); //$NON-NLS-1$
            installUpdateButton.setHorizontalAlignment(SwingConstants.LEFT);
            installUpdateButton.addActionListener(new InstallUpdateListener(UpdateDialog.this));
            updatePanel.add(installUpdateButton);

            //---- autoCheckCheckBox ----
            autoCheckCheckBox.setSelected(true);
            autoCheckCheckBox.setText("Regelm\u00e4\u00dfig bei Programmstart nach Updates suchen"); //$NON-NLS-1$
            autoCheckCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            autoCheckCheckBox.setFocusable(false);
            autoCheckCheckBox.setMargin(new Insets(0, 0, 0, 0));
            autoCheckCheckBox.addActionListener(new AutoCheckListener(UpdateDialog.this));
            updatePanel.add(autoCheckCheckBox);
            updatePanel.add(topSeparator);

            //---- serialInfoLabel ----
            serialInfoLabel.setText("Die Mitgliedschaft im Updateclub ist an die Serien-Nummer gebunden:"); //$NON-NLS-1$
            updatePanel.add(serialInfoLabel);

            //---- serialNumberLabel ----
            serialNumberLabel.setFont(new Font("Tahoma", Font.PLAIN, 18)); //$NON-NLS-1$
            serialNumberLabel.setHorizontalAlignment(SwingConstants.CENTER);
            serialNumberLabel.setText("---"); //$NON-NLS-1$
            updatePanel.add(serialNumberLabel);

            //---- changeSerialButton ----
            changeSerialButton.setIcon(new ImageIcon(getClass().getResource("/smp1/bearbeiten.png"))); //$NON-NLS-1$
            changeSerialButton.setText("andere Serien-Nr. verwenden"); //$NON-NLS-1$
            changeSerialButton.setHorizontalAlignment(SwingConstants.LEFT);
            changeSerialButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // A null answer leaves serial and status unchanged, since the whole body runs
                    // only for non-null input.
                    final String newSerial = MessageDialogs.askInput(UpdateDialog.this, "Andere Serial eingeben", null); //$NON-NLS-1$
                    if (newSerial != null) {

                        // The exact word "debug" skips normalising and validation and hands serial
                        // entry to UpdateChecker.askSerial, then refreshes the status.
                        if (newSerial.equals("debug")) { //$NON-NLS-1$
                            UpdateChecker.askSerial();
                            updateStatus();
                            return;
                        }

                        // Normalising first means the check and the stored value use the same form
                        // of the serial.
                        final String serial = Serial.normalizeSerial(newSerial);
                        // When the check fails a message is shown and nothing is stored, so the
                        // old serial stays both active and displayed.
                        if (!UpdateChecker.checkSerial(serial)) {
                            MessageDialogs.showMessage(
                                    UpdateDialog.this,
                                    "G\u00fcltigkeit der Serien-Nr. konnte nicht best\u00e4tigt werden.\nStellen Sie sicher, dass eine Internetverbindung besteht und die Serien-Nr. stimmt."); //$NON-NLS-1$
                            return;
                        }

                        //Neue Serial speichern
                        UpdateChecker.setSerial(serial);
                        // The label shows getSerial read back after setSerial rather than the
                        // typed text, so it shows what UpdateChecker actually holds.
                        serialNumberLabel.setText(UpdateChecker.getSerial());
                        updateStatus();
                    }
                }
            });
            updatePanel.add(changeSerialButton);
            updatePanel.add(bottomSeparator);

            //======== contactPanel ========
            {
                contactLabel.setText("bei Fragen und Problemen: E-Mail an"); //$NON-NLS-1$
                contactPanel.add(contactLabel);

                //---- emailLink ----
                emailLink.setText("info@vendor.example"); //$NON-NLS-1$
                emailLink.setFocusable(false);
                emailLink.setFont(new Font("Tahoma", Font.PLAIN, 14)); //$NON-NLS-1$
                emailLink.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Opens the same address as the link text as a mailto URI through
                        // FileDialogs.open.
                        FileDialogs.open("mailto:info@vendor.example"); //$NON-NLS-1$
                    }
                });
                contactPanel.add(emailLink);
            }
            updatePanel.add(contactPanel);

            //---- deleteSettingsButton ----
            deleteSettingsButton.setText("Delete Settings");
            deleteSettingsButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Removes both keys without asking; loadContent hides this button in release
                    // builds, so only non-release builds reach it.
                    DbSettings.remove("UpdateHinweis");
                    DbSettings.remove("UpdateCheck");
                }
            });
            updatePanel.add(deleteSettingsButton);
        }
        getContentPane().add(updatePanel, BorderLayout.WEST);

        // pack must come after every add so the dialog is sized from the finished component tree.
        pack();
    }

    /**
     * Registration by icon follows the same visibility rule as the button: for a registered
     * customer in a release build the button is hidden and the click does nothing.
     */
    private void clubIconMouseReleased(MouseEvent evt) {
        if (registerButton.isVisible()) {
            registerButton.doClick();
        }
	}

    //Klick auf den Status-Text aktualisiert die Anzeige
    static void statusLabelMouseReleased(UpdateDialog dialog, MouseEvent evt) {
        dialog.updateStatus();
    }

    /**
     * The feedback text is put on the button first, then updateStatus runs on the same call.
     */
    static void recheckStatusAction(UpdateDialog dialog, ActionEvent evt) {
        ButtonFeedback.showText("wird gepr\u00fcft...", dialog.recheckStatusButton); //$NON-NLS-1$
        dialog.updateStatus();
    }

    /**
     * A null changelog shows an error and opens no dialog; otherwise the text is shown read-only
     * in a TextDialog.
     */
    static void showChangesAction(UpdateDialog dialog, ActionEvent evt) {
        final String changes = UpdateChecker.getChangelog();
        if (changes == null) {
            MessageDialogs.showError("Die Liste der \u00c4nderungen konnte nicht abgerufen werden."); //$NON-NLS-1$
            return;
        }
        DialogRunner.show(new TextDialog("Wesentliche \u00c4nderungen", changes, null, null)); //$NON-NLS-1$
    }

    /**
     * The terms text is passed to TextDialog as returned, with no null check as in
     * showChangesAction.
     */
    static void showTermsAction(UpdateDialog dialog, ActionEvent evt) {
        DialogRunner.show(new TextDialog("Bedingungen Updateclub", UpdateChecker.getTerms(), null, null)); //$NON-NLS-1$
    }

    /**
     * Starts from the annual fee reported by UpdateChecker and replaces it with a fixed amount of
     * 60 when PriceConfig.isFixedPrice is set; the status is reloaded only when DialogRunner.show
     * reports the payment dialog as confirmed.
     */
    static void registerAction(UpdateDialog dialog, ActionEvent evt) {
        BigDecimal price = UpdateChecker.getAnnualFee();
        if (PriceConfig.isFixedPrice()) {
            price = new BigDecimal(60);
        }
        //Nach erfolgreicher Anmeldung Status neu laden
        final boolean confirmed = DialogRunner.show(new PaymentDialog(true, price, null));
        if (confirmed) {
            dialog.updateStatus();
        }
    }

    static void installUpdateAction(UpdateDialog dialog, ActionEvent evt) {
        // Runs the same UpdateChecker.checkForUpdates(false) call that updateStatus makes on each
        // refresh.
        UpdateChecker.checkForUpdates(false);
    }

    static void autoCheckAction(UpdateDialog dialog, ActionEvent evt) {
        // Saved through setString, but loadContent reads it back with getBoolean and default true,
        // so a missing key shows the box checked.
        DbSettings.setString("AutoCheckForUpdates", Boolean.valueOf(dialog.autoCheckCheckBox.isSelected())); //$NON-NLS-1$
    }

    @Override
    protected final String getDialogTitle() {
        return "Updates";
    }

    /**
     * Runs the one-time setup: delete button hidden in release builds, UpdateChecker.initVersions
     * called before the serial is read, register and install buttons hidden until updateStatus
     * decides, and the checkbox restored from settings.
     */
    @Override
    protected final void loadContent() {

	    //Delete Button nur im Debug-Modus anzeigen
	    if (Main.isRelease()) {
		    deleteSettingsButton.setVisible(false);
	    }

        UpdateChecker.initVersions();

        //Aktuelle Serien-Nr anzeigen
        serialNumberLabel.setText(UpdateChecker.getSerial());

        //Buttons zunächst ausblenden
        registerButton.setVisible(false);
        installUpdateButton.setVisible(false);

        //Update-Serien-Nr ändern darf nur in Admin-Version oder Vollversion sichtbar sein
        if (!AppUtil.isFullVersion(Main.getEdition()) && Main.isRelease()) {
            changeSerialButton.setVisible(false);
        }

        //Checkbox "Update automatisch durchsuchen" setzen
        final boolean isChecked = DbSettings.getBoolean("AutoCheckForUpdates", true); //$NON-NLS-1$
        autoCheckCheckBox.setSelected(isChecked);
    }

    /**
     * Recomputes everything shown from fresh UpdateChecker data, between a busy flag set at the
     * start and cleared at the end.
     */
    @Override
    protected final void updateStatus() {

        //Busy-Zustand setzen
        BusyState.setBusy(this, true);

        String currentVersionText;

        //Aktuelle Version einlesen
        final boolean newerVersionAvailable;
        // Three cases: no version data gives a neutral text and no install; a newer version names
        // it and allows install; otherwise the user is told they are current.
        final String latestVersion = UpdateChecker.getLatestVersion();
        if (latestVersion == null) {
            currentVersionText = "Keine Versions-Informationen verf\u00fcgbar"; //$NON-NLS-1$
            newerVersionAvailable = false;
        } else if (UpdateChecker.isNewerVersion(latestVersion)) {
            currentVersionText = "Eine neuere Version ist verf\u00fcgbar (" + latestVersion + ")."; //$NON-NLS-1$ //$NON-NLS-2$
            newerVersionAvailable = true;
        } else {
            currentVersionText = "Sie verwenden die aktuellste Version"; //$NON-NLS-1$
            newerVersionAvailable = false;
        }
        updateStatusLabel.setText(currentVersionText);

        //Nach Updates suchen
        UpdateChecker.checkForUpdates(false);

        //Rechnung einlesen
        final UpdateClubCustomer customer;
        // With no invoice date the two invoice labels keep whatever text they had and only the
        // fetch button is disabled.
        customer = UpdateChecker.getInvoice();
        if (customer.invoiceDate != null) {
            invoiceLabel.setText("Letzte Rechnung: " + customer.invoiceNumber + " vom " + AppUtil.formatDate(customer.invoiceDate)); //$NON-NLS-1$ //$NON-NLS-2$
            invoiceStatusLabel.setText("Rechnungs-Status: " + UpdateClubCustomer.getStatusText(customer.invoiceStatus)); //$NON-NLS-1$

            //Rechnung nur abrufbar, wenn nach dem 01.03.2014 ausgestellt
            Calendar c = AppUtil.makeDate(2014, Calendar.MARCH, 1);
            // after() is strict, so an invoice dated exactly at the cutoff built above keeps the
            // button disabled.
            boolean isEnabled = customer.invoiceDate != null && customer.invoiceDate.after(c);
            fetchInvoiceButton.setEnabled(isEnabled);
        } else {
            fetchInvoiceButton.setEnabled(false);
        }

        //Updateclub-Status
        clubStatusLabel.setText(
                !customer.hasExpiryDate() ? "Nicht angemeldet" //$NON-NLS-1$
                        : customer.isLicenseValid() ? "Updateclub aktiv bis " + AppUtil.formatDate(customer.expiryDate) //$NON-NLS-1$
                                : "Updateclub inaktiv seit " + AppUtil.formatDate(customer.expiryDate) //$NON-NLS-1$
        );

        //Updateclub-Icon laden
        if (customer.isLicenseValid()) {
            clubIconLabel.setIcon(FileDialogs.loadIcon("/background/updateclub1.png")); //$NON-NLS-1$
        } else {
            clubIconLabel.setIcon(FileDialogs.loadIcon("/background/updateclub0.png")); //$NON-NLS-1$
        }

        //Buttons anpassen
        registerButton.setVisible((!customer.hasExpiryDate() && AppUtil.isFullVersion(Main.getEdition())) || !Main.isRelease());
        // Install needs both a valid license and a newer version; the auto-check box and the terms
        // button depend on the same license test with opposite results, so exactly one of them
        // shows.
        installUpdateButton.setVisible(customer.isLicenseValid() && newerVersionAvailable);
        autoCheckCheckBox.setVisible(customer.isLicenseValid());
        termsButton.setVisible(!customer.isLicenseValid());

        //Busy-Zustand aufheben
        BusyState.setBusy(this, false);
    }

    @Override
    protected final void onActivated(final boolean active) {
        //Nothing here
    }


}
