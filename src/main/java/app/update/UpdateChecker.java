/*
 * Checks a product serial against an update server and offers newer program versions and annual
 * invoices for download. It also turns a single accounting entry into a list of bookings. The
 * static part shares state across calls: initVersions (or askSerial) must set serial and version
 * before isNewerVersion compares against them. checkForUpdates must set downloadUrl and updateSize
 * before downloadUpdate runs. downloadUpdate sets updateFilePath and unzipDir, which UpdateWorker
 * reads. In the instance part, validate resolves the account objects that getBookings needs, and
 * getBookings builds the list once and caches it in bookings.
 */
package app.update;

import Control.AppPaths;
import Control.Main;
import Control.db.DbSettings;

import Tools.util.HttpRequest;
import Tools.util.IntParser;
import Tools.dialogs.MessageDialogs;
import Tools.dialogs.DialogRunner;
import Tools.gui.ProgressDialog;
import Tools.dialogs.TextDialog;
import Tools.date.DateUtils;
import Tools.util.FileDialogs;
import Tools.util.StringUtil;
import Tools.util.CheckResult;

import gui.BusyState;
import gui.WindowOpener;

import app.util.AppUtil;
import core.finance.accounts.Account;
import core.finance.accounts.Booking;

import app.update2.UpdateDialog;

import app.serial.Serial;
import app.serial.UpdateClubCustomer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;

// ============================================================================
// UpdateChecker
// ============================================================================

public class UpdateChecker
{
    /**
     * Static state shared by all callers. initVersions and askSerial fill serial and version.
     * checkForUpdates fills the new-version fields, downloadUrl and the two size fields.
     */
    private static String serial;
    private static String version;
    private static String newVersion;
    private static String newFullVersion;
    private static String programName;
    private static String downloadUrl;
    /**
     * Expected byte count of the package as reported by the server. downloadUpdate uses it as the
     * progress maximum and as the completeness check.
     */
    private static long updateSize;
    private static double updateSizeMb;
    /**
     * Package-private so that UpdateWorker can read the paths that downloadUpdate recorded.
     */
    static String updateFilePath;
    static String unzipDir;
    private static String downloadDir;
    private static String configuredVersion;
    /**
     * Invoice data parsed from the last checkForUpdates response. It is null before the first
     * check and after a blank response.
     */
    private static UpdateClubCustomer invoice;
    
    /**
     * Input of one accounting entry. validate checks these fields, and getBookings turns them into
     * bookings.
     */
    public BigDecimal amount;
    public int debitAccountNo;
    public int creditAccountNo;
    public BigDecimal taxRate;
    public BigDecimal surcharge;
    
    /**
     * Resolved by validate from the account numbers. getBookings dereferences them, which only
     * holds when validate reported no errors.
     */
    private Account debitAccount;
    private Account creditAccount;
    public Account taxAccount;
    /**
     * Result cache of getBookings. While non-null, getBookings returns it unchanged, even if the
     * input fields were edited since.
     */
    public ArrayList bookings;
    
    public static void askSerial()
    {
        // händische Einstellungen der Serial/Version
        String defaultValue = serial + "/" + version;
        // The input is expected as "serial/version"; for example "ABC/2.3" sets serial ABC and
        // version 2.3.
        String sInput = MessageDialogs.askInput(BusyState.current(), "Serial / Versions-Nr. eingeben:", defaultValue);
        try
        {
            // A null input or a missing "/" throws, and the exception message is shown. Without
            // "/", setSerial has already stored pars[0] before pars[1] fails.
            String[] pars = sInput.split("/");
            setSerial(pars[0]);
            // Kept separately so that later initVersions calls keep using the manually entered
            // version.
            configuredVersion = pars[1];
            version = configuredVersion;
        }
        catch (Exception exc)
        {
            MessageDialogs.showMessage(BusyState.current(), exc.getMessage());
        }
    }
    
    public static String getSerial()
    {
        // Returns the literal "keine" when no serial is known; otherwise returns the formatted
        // serial.
        if (serial == null) return "keine";
        return Serial.formatSerial(serial);
    }
    
    public static void setSerial(String p_serial)
    {
        // Updates the in-memory value and also persists it in the database via
        // AppUtil.storeSerial.
        serial = p_serial;
        AppUtil.storeSerial(Main.getDb(), p_serial, null);
    }

    /** Gibt true zurück, wenn die angegebene Serial gültig ist. */
    public static boolean checkSerial(String number)
    {
        // Serials shorter than 16 characters are rejected without any network request.
        if (number == null || number.length() < 16) return false;
        HttpRequest request = new HttpRequest("http://update.vendor.example/checkSerial.php");
        request.addParam("serial", number);
        String response = request.send();
        try
        {
            // The reply is split on "QQ", and the second part must equal this program's internal
            // name. A null reply or one without "QQ" throws and yields false.
            String[] s = response.split("QQ");
            String product = s[1];
            String ourProduct = Main.getProgramInfo().getInternalName();
            if (!product.equals(ourProduct)) return false;
            return true;
        }
        catch (Exception exc) { return false; }
    }
    
    /** Initialisiert die internen Informationen (Serial, Programmname und Version). */
    public static void initVersions()
    {
        serial = AppUtil.currentSerial();
        programName = Main.getProgramInfo().getInternalName();
        // A version entered through askSerial takes precedence over the installed program version.
        if (configuredVersion != null)
            version = configuredVersion;
        else
            version = Main.getProgramInfo().getVersion();
    }
    
    /**
     * Gibt true zurück, wenn die angebene Versionsnummer neuer ist als die aktuell installierte.
     */
    public static boolean isNewerVersion(String newVersion)
    {
        // Compares against the static version, so initVersions must have run first. The parameter
        // shadows the static newVersion field.
        if (newVersion == null || version == null) return false;
        if (newVersion.isEmpty() || version.isEmpty()) return false;

        // split takes a regex, so the dot is bracketed; a bare "." would match every character.
        String[] newVer = newVersion.split("[.]");
        String[] oldVer = version.split("[.]");
        
        // Compares numeric parts left to right, and missing trailing parts count as 0. For
        // example, "2.10" against "2.9" gives 2==2, then 10>9, so true. "1.2" against "1.2.0" ends
        // equal, so false.
        int maxStellen = newVer.length > oldVer.length ? newVer.length : oldVer.length;
        for (int i = 0; i < maxStellen; i++)
        {
            int newStelle = i < newVer.length ? IntParser.parseInt(newVer[i]) : 0;
            int oldStelle = i < oldVer.length ? IntParser.parseInt(oldVer[i]) : 0;
            if (newStelle == oldStelle) continue;
            if (newStelle > oldStelle) return true;
            if (newStelle < oldStelle) return false;
        }
        return false;
    }
    
    /** Lädt das Update herunter. */
    static boolean downloadUpdate(ProgressDialog p_dlg)
    {
        // Depends on downloadUrl and updateSize set by checkForUpdates. The package is written as
        // update.zip in the download directory.
        downloadDir = AppPaths.getPath("updateDownload");
        File dstFile = new File(downloadDir + "/update.zip");
        updateFilePath = dstFile.getAbsolutePath();
        unzipDir = AppPaths.getPath("updateUnzip");
        OutputStream out = null;
        URLConnection conn = null;
        InputStream is = null;
        long total = 0;

        // The progress bar counts bytes, matching the total passed to setProgress below.
        p_dlg.setMaximum((int)updateSize);
        p_dlg.setIndeterminate(false);
        
        try
        {
            File folder = new File(downloadDir);
            // Only the last directory level is created. If it cannot be created, the
            // FileOutputStream below throws and the method returns false.
            if (!folder.isDirectory()) folder.mkdir();
            
            URL url = new URL(downloadUrl);
            System.err.println("Update-Download wird gestartet: " + updateFilePath);
            out = new BufferedOutputStream(new FileOutputStream(updateFilePath));
            conn = url.openConnection();
            is = conn.getInputStream();

            byte[] buffer = new byte[8192];
            int numRead;
            while ((numRead = is.read(buffer)) != -1)
            {
                // On cancel, the finally block still closes both streams, and the partly written
                // file stays on disk.
                if (p_dlg.isCancelled()) return false;  // Abbruch durch User
                out.write(buffer, 0, numRead);
                total += numRead;
                p_dlg.setProgress((int)total);
                // Bytes are converted to megabytes by dividing twice by 1024; for example, 3145728
                // bytes shows as 3 MB.
                String msg = IntParser.format(total / 1024.0 / 1024.0, 2) + " von " + IntParser.format(updateSizeMb, 2) + " MB geladen";
                p_dlg.setMessage(msg);
            }
        }
        catch (Exception exc) { p_dlg.setVisible(false); return false; }
        finally
        {
            // Runs on success, cancel and exception alike, so both streams are closed on every
            // path.
            try
            {
                if (is != null) is.close();
                if (out != null) out.close();
            }
            catch (IOException ioe) { }
        }
        
        // Prüfen, ob Update korrekt (vollständig) geladen wurde
        if (total != updateSize)
        {
            // A stream that ends early also returns -1 like a complete one, so comparing the byte
            // count with the server's size is the only completeness check.
            System.err.println("Größe des Updates stimmt nicht mit erwarteter Größe überein");
            return false;
        }
        return true;
    }

    /** Gibt die neueste Programmversion vom Server zurück oder null. */
    public static String getLatestVersion()
    {
        String version = fetchFromServer("getVersion.php");
        return version;
    }
    
    /** Gibt Infos zu den Änderungen seit der aktuellen Version als String zurück oder null. */
    public static String getChangelog()
    {
        return fetchFromServer("getChangelog.php");
    }
    
    /** Gibt die (updateclub-)geschäftsbedingungen zurück. */
    public static String getTerms()
    {
        // The annual fee is fetched even when the terms text is null.
        String terms = fetchFromServer("getBedingungen.php");
        
        // Jahresbeitrag vom Server holen und einfügen
        BigDecimal betrag = getAnnualFee();
        // Two decimals are needed because new BigDecimal(double) keeps the exact binary value of
        // the parsed fee.
        String s = IntParser.format(betrag, 2);
        if (terms != null)
            terms = terms.replace("<<JAHRESBEITRAG>>", s);
        
        return terms;
    }
    
    /** Gibt den aktuellen Jahresbeitrag vom Server zurück. */
    public static BigDecimal getAnnualFee()
    {
        double betrag = IntParser.parseDecimal( fetchFromServer("getJahresbeitrag.php") );
        return new BigDecimal(betrag);
    }
    
    private static String fetchFromServer(String scriptName)
    {
        // Every script receives the program's internal name as the "program" parameter.
        HttpRequest request = new HttpRequest("http://update.vendor.example/" + scriptName);
        request.addParam("program", Main.getProgramInfo().getInternalName());
        return request.send();
    }
    
    public static boolean checkForUpdates(boolean background)
    {
        // Without a stored serial, no server request is made at all.
        initVersions();
        if (serial == null) return false;
        
        // Zeitpunkt des nächsten Update-Hinweises prüfen
        Calendar now = Calendar.getInstance();
        boolean showMessage = false;
        // "UpdateHinweis" holds the next reminder date. The first run schedules it 20 days ahead.
        // Once it has passed, showMessage is set and the date moves 40 days ahead.
        String strNextStart = DbSettings.getString("UpdateHinweis", true);
        if (strNextStart == null)
        {
            DbSettings.setString("UpdateHinweis", DateUtils.add(now, 20, Calendar.DATE));
        }
        else
        {
            Calendar dltNextStart = DateUtils.parseCalendar(strNextStart);
            if (now.getTimeInMillis() > dltNextStart.getTimeInMillis())
            {
                showMessage = true;
                DbSettings.setString("UpdateHinweis", DateUtils.add(now, 40, Calendar.DATE));
            }
        }
        
        // A due reminder bypasses both the auto-check switch and the once-per-day limit.
        // Non-background calls always query the server.
        if (background && !showMessage)
        {
            // Ausgeschaltet?
            boolean enabled = DbSettings.getBoolean("AutoCheckForUpdates", true);
            if (!enabled) return false;
            
            // pro Tag nur einmal prüfen
            if (!Main.isDemo())
            {
                // The stored date string is compared with today's formatted date. Demo mode skips
                // this limit and never records a check date.
                String lastCheck = DbSettings.getString("UpdateCheck", true);
                if (lastCheck != null)
                {
                    String today = AppUtil.formatDate(Calendar.getInstance());
                    if (today.equals(lastCheck)) return false;
                }
            }
        }
        
        // Update-Server abfragen (mit Seriennummer)
        HttpRequest request = new HttpRequest("http://update.vendor.example/checkUpdate.php");
        request.addParam("serial", serial);
        // Asks the server to include invoice fields in the reply.
        request.addParam("request_rechnung", "1");
        String response = request.send();
        // A failed request returns before the check date is stored, so the next background run may
        // try again the same day.
        if (response == null) return false;
        if (!Main.isDemo())
        {
            DbSettings.setString("UpdateCheck", AppUtil.formatDate(Calendar.getInstance()));
        }
        
        // Response auswerten (bei leerer Antwort keine Rechnungsdaten)
        UpdateClubCustomer customerData = null;
        if (!StringUtil.isBlank(response))
        {
            // Parses "@@"-separated key=value pairs; for example,
            // "rechnung_status=2@@rechnungsnr=R1" sets invoiceStatus 2 and invoiceNumber "R1".
            // Unknown keys, including the VERSION part of a version reply, are ignored.
            String[] args = response.split("@@");
            customerData = new UpdateClubCustomer();
            for (String arg : args)
            {
                // formatiert als parameter=wert
                if (arg.contains("="))
                {
                    // Only the text between the first and second "=" becomes the value.
                    String[] parts = arg.split("[=]");
                    if (parts.length >= 2)
                    {
                        String key = parts[0];
                        String value = parts[1];
                        if (key.equals("rechnung_status"))
                            customerData.invoiceStatus = IntParser.parseInt(value);
                        else if (key.equals("datum_ablauf"))
                            customerData.expiryDate = AppUtil.parseDate(value);
                        else if (key.equals("datum_rechnung"))
                            customerData.invoiceDate = AppUtil.parseDate(value);
                        else if (key.equals("rechnungsnr"))
                            customerData.invoiceNumber = value;
                        else if (key.equals("neue_rechnung"))
                            customerData.needsSave = IntParser.parseInt(value) == 1;
                    }
                }
            }
        }
        // Replaces any earlier invoice data, with null when the reply was blank.
        invoice = customerData;
        
        if (invoice != null && invoice.needsSave && invoice.invoiceDate != null)
        {
            // The invoice prompt appears only for invoice dates after this fixed cutoff. Choice 0
            // is the first button, "Rechnung abrufen".
            Calendar minCal = AppUtil.makeDate(2014, Calendar.MARCH, 1);
            if (minCal.before(invoice.invoiceDate))
            {
                int res = MessageDialogs.askChoice(null, "Es ist eine neue Rechnung für den Updateclub-Jahresbeitrag verfügbar.\nSie können die Rechnung jederzeit unter Extras -> Updates abrufen.", "Rechnung abrufen\nSpäter erinnern", 0, false);
                if (res == 0) downloadInvoice();
            }
        }
        
        // NOACCESS means the serial gets no update package. When the reminder is due, the public
        // version is compared and the update dialog is offered.
        if (response.startsWith("NOACCESS"))
        {
            if (showMessage)
            {
                newVersion = fetchFromServer("getVersion.php");
                // A due reminder without a newer version returns false. Every other NOACCESS path
                // returns true.
                if (!isNewerVersion(newVersion)) return false;
                boolean confirm = MessageDialogs.confirm("Update verfügbar", "Eine neuere Programmversion ist verfügbar.\nNähere Informationen zu den Updates anzeigen?");
                if (confirm)
                {
                    WindowOpener.open(UpdateDialog.class, true);
                }
            }
            return true;        // Serial nicht zugelassen
        }
        else if (response.startsWith("VERSION="))
        {
            // Übertragene Werte: VERSION=prg_ver@@prg_full_ver@@gr_update@@gr_full
            String[] versionen = response.replace("VERSION=", "").split("@@");
            // Up to four "@@" fields follow VERSION=: version, full version, update size, full
            // size. Missing sizes stay 0, and missing versions keep their previous static values.
            long updateSizeUpdate = 0;
            long updateSizeFull = 0;
            if (versionen.length > 0) newVersion = versionen[0];
            if (versionen.length >= 2) newFullVersion = versionen[1];
            if (versionen.length >= 3) updateSizeUpdate = IntParser.parseLong(versionen[2]);
            if (versionen.length >= 4) updateSizeFull = IntParser.parseLong(versionen[3]);
            
            // Example: "VERSION=3.1@@3.0@@1048576@@5242880" with 3.0.5 installed. 3.1 is newer,
            // but 3.0 is not, so the update package of 1 MB is chosen.
            boolean neuereVersionVerfuegbar = isNewerVersion(newVersion);

            if (neuereVersionVerfuegbar)
            {
                // Neuere Vollversion: komplettes Paket laden
                if (isNewerVersion(newFullVersion))
                {
                    updateSize = updateSizeFull;
                    downloadUrl = "https://download.vendor.example/" + programName + "Full.zip";
                }
                else
                {
                    downloadUrl = "https://download.vendor.example/" + programName + "Update.zip";
                    updateSize = updateSizeUpdate;
                }
                updateSizeMb = updateSize / 1024d / 1024d;
            }
            
            // Änderungsliste vom Server holen
            if (neuereVersionVerfuegbar)
            {
                String changelog = fetchFromServer("getChangelog.php");
                if (StringUtil.isBlank(changelog)) { changelog = "Keine Informationen zu den Änderungen verfügbar..."; }
                // The button label shows the size rounded to one decimal.
                String dlButtonText = "<html>Download starten<br>(Größe " + IntParser.format(updateSizeMb, 1) + " MB)</html>";
                boolean confirm = DialogRunner.show( new TextDialog("Eine neuere Programm-Version ist verfügbar (" + newVersion + ")", changelog, dlButtonText, "Jetzt nicht laden"));
                // Debug output of the user's choice.
                System.out.println("OK" + confirm);
                if (confirm)
                {
                    // The ProgressDialog runs UpdateWorker as its task. This method returns true
                    // once setVisible returns.
                    ProgressDialog dlg = new ProgressDialog();
                    UpdateWorker worker = new UpdateWorker(dlg);
                    dlg.setTask(worker);
                    dlg.setVisible(true);
                    return true;
                }
            }
        }
        return false;
    }
    
    /** Gibt das cache-Objekt der aktuellen Rechnung zurück. */
    public static UpdateClubCustomer getInvoice()
    {
        // Creates an empty object on first use, so callers never receive null; that object becomes
        // the cached invoice.
        if (invoice == null) invoice = new UpdateClubCustomer();
        return invoice;
    }
    
    /** Ruft die aktuelle Rechnung vom Updateserver ab. */
    public static void downloadInvoice()
    {
        // typ=1 für Jahresrechnung
        HttpRequest request = new HttpRequest("http://update.vendor.example/dlDoc.php");
        request.addParam("serial", serial);
        // "typ" 1 selects the annual invoice.
        request.addParam("typ", "1");
        // Speicherdialog öffnen
        File zielDatei = FileDialogs.chooseSaveFile("Updateclub-Rechnung speichern", null, invoice.invoiceNumber + ".pdf", "UpdateclubRechnungen");
        // Returns without any download when the save dialog is cancelled.
        if (zielDatei == null) return;
        BusyState.setBusy(true);
        try
        {
            URL url = new URL(request.getUrl());
            // Failures are only logged here; the size check below decides what the user sees.
            FileUtils.copyURLToFile(url, zielDatei);
        }
        catch (Exception e)
        {
            System.err.println("Exception beim Rechnungsdownload:\n" + e);
        }
        // Reset after the catch, so an exception does not leave the application marked busy.
        BusyState.setBusy(false);
        // A file under 500 bytes is treated as a server text reply rather than a PDF. Its content
        // is logged, and then the file is deleted.
        if (!zielDatei.isFile() || zielDatei.length() < 500)
        {
            MessageDialogs.showMessage(null, "Die Updateclub-Rechnung konnte nicht abgerufen werden.");
            if (zielDatei.isFile())
            {
                System.err.println("Abrufen der Updateclubrechnung: " + FileDialogs.readText(zielDatei, null));
                zielDatei.delete();
            }
            return;
        }
        boolean confirm = MessageDialogs.confirm(null, "Rechnung wurde abgerufen.\nJetzt öffnen?");
        if (confirm) FileDialogs.open(zielDatei);
    }
    
    // ========================================================================
    // Booking-Funktionen
    // ========================================================================
    
    public CheckResult validate()
    {
        // Works in two stages. Field checks come first and return before any lookup; for example,
        // amount 0 with both accounts 5 yields "Betrag fehlt" plus the identical-account error.
        // Only then are the accounts looked up, and they are stored for getBookings.
        CheckResult result = new CheckResult();
        
        if (amount == null || amount.signum() == 0) result.addError("Betrag fehlt");
        if (debitAccountNo <= 0) result.addError("Soll-Konto ungültig");
        if (creditAccountNo <= 0) result.addError("Haben-Konto ungültig");
        // The identical-account error is only reported when neither number is already reported as
        // invalid.
        if (creditAccountNo > 0 && debitAccountNo > 0 && debitAccountNo == creditAccountNo)
            result.addError("Soll- und Haben-Konto sind identisch");
        if (result.hasErrors()) return result;  // Abbruch
        
        // Konto-Objekte suchen
        debitAccount = Account.findById(debitAccountNo, true);
        creditAccount = Account.findById(creditAccountNo, true);
        if (debitAccount == null) result.addError("Soll-Konto existiert nicht");
        if (creditAccount == null) result.addError("Haben-Konto existiert nicht");
        
        // A tax account is only required when the tax rate is positive.
        if (taxAccount == null && taxRate != null && taxRate.signum() > 0)
                result.addError("Steuer-Sammelkonto fehlt");
        
        return result;
    }
    
    /**
     * Gibt eine Liste von Buchungen zurück, die diese Buchung darstellt.
     * Führt u.U. eine Steueraufschlüsselung durch.
     */
    public ArrayList getBookings()
    {
        // Liste wird nur beim ersten Aufruf angelegt und geprüft
        if (bookings == null)
        {
            // The list is created and validated only on the first call. After validation errors it
            // stays empty and is still cached.
            bookings = new ArrayList<Booking>();
            CheckResult res = validate();
            if (res.hasErrors()) return bookings;
        }
        else return bookings;
        
        // The first matching pair of account types decides the booking pattern. The numbers 1 and
        // 2 passed to Booking mark the two sides.
        if (debitAccount.isAsset() && creditAccount.isRevenue())   // Aktiv an Ertrag
        {
            // Ertrag splitten
            BigDecimal amountEs = amount;
            // The amount is treated as gross, and the revenue gets gross minus tax. For example,
            // if calcTax(119, 19) gives 19, the asset gets 119 on side 1, revenue 100 on side 2
            // and tax 19 on side 2.
            BigDecimal amountTax = AppUtil.calcTax(amount, taxRate);
            BigDecimal amountRevenue = amountEs.subtract(amountTax);
            Booking b3 = null;

            // With zero tax, no tax booking is created, so only two bookings result.
            if (amountTax.signum() != 0)
            {
                b3 = new Booking(taxAccount.number, amountTax, taxRate, 2);
            }

            bookings.add( new Booking(debitAccount.number, amountEs, taxRate, 1) );
            bookings.add( new Booking(creditAccount.number, amountRevenue, taxRate, 2) );
            if (b3 != null) bookings.add(b3);

            // Optional: Zuschlag gesondert buchen
            if (surcharge != null && surcharge.signum() > 0)
            {
                // The surcharge is booked twice: on the debit account with side 2 and on the
                // account found for number 4970 with side 1.
                int idAbgaben = Account.idForNumber(4970);
                bookings.add(new Booking(debitAccount.number, surcharge, null, 2));
                bookings.add(new Booking(idAbgaben, surcharge, null, 1));
            }
        }
        else if (debitAccount.isRevenue() && creditAccount.isAsset())   // Ertrag an Aktiv
        {
            // Ertrag splitten
            BigDecimal amountEs = amount;
            // Mirror of the asset-to-revenue case. The net revenue and the tax go on side 1, and
            // the gross asset amount goes on side 2.
            BigDecimal amountTax = AppUtil.calcTax(amount, taxRate);
            BigDecimal amountRevenue = amountEs.subtract(amountTax);
            Booking b3 = null;
            if (amountTax.signum() != 0)
            {
                b3 = new Booking(taxAccount.number, amountTax, taxRate, 1);
            }

            bookings.add( new Booking(debitAccount.number, amountRevenue, taxRate, 1) );
            bookings.add( new Booking(creditAccount.number, amountEs, taxRate, 2) );
            if (b3 != null) bookings.add(b3);
        }
        else if (debitAccount.isAsset() && creditAccount.isAsset())    // Aktiv an Aktiv -> immer Brutto
        {
            // No tax split: both sides carry the full amount.
            bookings.add( new Booking(debitAccount.number, amount, taxRate, 1) );
            bookings.add( new Booking(creditAccount.number, amount, taxRate, 2) );
        }
        else if (debitAccount.isLiability() && creditAccount.isAsset())    // Passiv an Aktiv
        {
            addBookingsWithTax();
        }
        else if (debitAccount.isExpense() && creditAccount.isAsset())   // Aufwand an Aktiv
        {
            addBookingsWithTax();
        }
        else if (debitAccount.isAsset() && creditAccount.isEquity())   // Aktiv an Eigenkapital
        {
            // Uses the constructor without tax and side. b2's side is then switched, 1 becoming 2
            // and any other value becoming 1.
            Booking b1 = new Booking(debitAccount.number, amount);
            bookings.add(b1);
            // Seite der zweiten Buchung umkehren
            Booking b2 = new Booking(creditAccount.number, amount);
            b2.side = b2.side == 1 ? 2 : 1;
            bookings.add(b2);
        }
        else    // In allen anderen Fällen 2 einfache Buchungen erzeugen
        {
            // Every pair of account types not matched above gets two untaxed bookings of the full
            // amount.
            addPlainBookings();
        }
        return bookings;
    }
    
    /**
     * Same split as the revenue-to-asset case. It is used for liability-to-asset and
     * expense-to-asset entries.
     */
    private void addBookingsWithTax()
    {
        BigDecimal amountEs = amount;
        BigDecimal amountTax = AppUtil.calcTax(amount, taxRate);
        BigDecimal amountRevenue = amountEs.subtract(amountTax);
        Booking b3 = null;
        if (amountTax.signum() != 0)
        {
            b3 = new Booking(taxAccount.number, amountTax, taxRate, 1);
        }

        bookings.add( new Booking(debitAccount.number, amountRevenue, taxRate, 1) );
        bookings.add( new Booking(creditAccount.number, amountEs, taxRate, 2) );
        if (b3 != null) bookings.add(b3);
    }
    
    /** Fügt einen einfachen Buchungssatz hinzu. */
    public void addPlainBookings()
    {
        bookings.add( new Booking(debitAccount.number, amount, taxRate, 1) );
        bookings.add( new Booking(creditAccount.number, amount, taxRate, 2) );
    }
}
