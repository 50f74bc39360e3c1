/*
 * Builds billing files for selected club members. exportInvoices writes one CSV line per invoice.
 * createSepaFile checks the creditor settings, keeps members who pay by direct debit, writes a
 * pain.008 XML file and, if asked, a CSV copy, and then marks those members as pending. Both
 * methods load members by id, ask for a target file, write through write() and report in message
 * dialogs, with csv() and xml() escaping values for the two formats.
 */
package app.billing;

import Control.AppConfig;

import Tools.dialogs.MessageDialogs;
import Tools.util.FileDialogs;
import Tools.util.IntParser;
import Tools.util.MemberFormat;
import Tools.util.StringUtil;

import app.serial.UpdateClubCustomer;
import app.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Abrechnung des Updateclubs: Export der Rechnungen und SEPA-Lastschriftdatei. */
public final class UpdateclubBilling {
    private UpdateclubBilling() {
    }

    /**
     * Quotes a field only when it holds a semicolon, a quote or a newline, and doubles inner
     * quotes: a;b becomes "a;b", and say "hi" becomes "say ""hi""". A null value gives an empty
     * field.
     */
    private static String csv(Object value) {
        String s = value == null ? "" : value.toString();
        return s.contains(";") || s.contains("\"") || s.contains("\n") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
    }

    /**
     * Schreibt die Rechnungen der gewählten Mitglieder (die eine Rechnungs-Nr. haben) in eine
     * CSV-Datei, eine Zeile je Rechnung.
     */
    public static void exportInvoices(ArrayList ids) {
        ArrayList customers = UpdateClubCustomer.loadByIds(ids);
        List<String> lines = new ArrayList<>();
        lines.add("Rechnungsnr;Rechnungsdatum;Mitglieds-Nr;Name;Betrag;Steuersatz;MwSt;Zahlungsart;Status");
        for (Object o : customers == null ? new ArrayList() : customers) {
            UpdateClubCustomer c = (UpdateClubCustomer) o;
            // Members without an invoice number get no line.
            if (StringUtil.isBlank(c.invoiceNumber)) continue;
            // The double amount is rounded half up to cents, so 12.345 becomes 12.35; that value
            // is used for both the amount and the tax column.
            BigDecimal gross = BigDecimal.valueOf(c.amount).setScale(2, RoundingMode.HALF_UP);
            lines.add(String.join(";", csv(c.invoiceNumber), AppUtil.formatDate(c.invoiceDate), String.valueOf(c.id),
                    csv(c.getDisplayName()), IntParser.format(gross, 2), IntParser.format(c.taxRate, -1),
                    IntParser.format(AppUtil.calcTax(gross, c.taxRate), 2),
                    c.paymentMethod == 0 ? "Lastschrift" : c.paymentMethod == 1 ? "\u00dcberweisung" : "Paypal",
                    csv(UpdateClubCustomer.getStatusText(c.invoiceStatus))));
        }
        // Only the header line is left, so no file dialog is opened.
        if (lines.size() == 1) {
            MessageDialogs.showMessage(null, "Die gew\u00e4hlten Kunden haben keine Rechnungen.");
            return;
        }
        File file = FileDialogs.chooseFile("Rechnungen exportieren", true, "UpdateclubExport", "csv");
        if (file == null) return;
        if (write(file, lines)) MessageDialogs.showInfo(null, (lines.size() - 1) + " Rechnungen exportiert:\n" + file);
    }

    private static boolean write(File file, List<String> lines) {
        try {
            // Writes UTF-8 and replaces an existing file. On failure the user sees an error and
            // the caller gets false.
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            MessageDialogs.showError(null, "Die Datei kann nicht geschrieben werden:\n" + file);
            return false;
        }
    }

    private static String xml(String s) {
        // Escapes only &, < and >, which covers the element text it is used for here.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Schreibt eine SEPA-Lastschriftdatei (pain.008.001.02) für die gewählten, nicht gesperrten
     * Mitglieder, die per Lastschrift zahlen und eine gültige Bankverbindung haben. Der Einzug ist
     * in 5 Tagen; er wird bei den Mitgliedern als Abbuchungsdatum vermerkt. Mit makeSepa entsteht
     * daneben eine CSV-Datei zum Import in ein SEPA-Programm.
     */
    public static void createSepaFile(ArrayList ids, boolean makeSepa) {
        String creditor = AppConfig.get("SepaName");
        String creditorIban = MemberFormat.formatAccount(AppConfig.get("SepaIBAN"));
        String creditorBic = MemberFormat.formatAccount(AppConfig.get("SepaBIC"));
        String creditorId = AppConfig.get("SepaGlaeubigerID");
        // IBAN and BIC are checked after formatting, while the name and creditor id are checked
        // only for presence; any gap stops the run before members are loaded.
        if (creditor == null || creditorIban.isEmpty() || creditorBic.isEmpty() || creditorId == null) {
            MessageDialogs.showError(null, "Die eigene Bankverbindung (SepaName, SepaIBAN, SepaBIC, SepaGlaeubigerID)\nfehlt in config.properties.");
            return;
        }
        ArrayList customers = UpdateClubCustomer.loadByIds(ids);
        List<UpdateClubCustomer> debits = new ArrayList<>();
        StringBuilder skipped = new StringBuilder();
        for (Object o : customers == null ? new ArrayList() : customers) {
            UpdateClubCustomer c = (UpdateClubCustomer) o;
            // Members who don't pay by direct debit, or are blocked, are dropped silently. Only
            // those with a faulty bank account or an amount of zero or less are listed as skipped.
            if (c.paymentMethod != 0 || c.blocked) continue;
            if (MemberFormat.checkBankAccount(c.iban, c.bic).hasErrors() || c.amount <= 0) {
                skipped.append('\n').append(c.getDisplayName());
            } else {
                debits.add(c);
            }
        }
        if (debits.isEmpty()) {
            MessageDialogs.showMessage(null, "Keiner der gew\u00e4hlten Kunden zahlt per Lastschrift mit g\u00fcltiger Bankverbindung." + skipped);
            return;
        }
        File file = FileDialogs.chooseFile("SEPA-Datei speichern", true, "UpdateclubSepa", "xml");
        if (file == null) return;
        Calendar collection = Calendar.getInstance();
        // The collection date is five days from today; a run on the 28th of a 30-day month gives
        // the 3rd of the next month.
        collection.add(Calendar.DAY_OF_MONTH, 5);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal total = BigDecimal.ZERO;
        StringBuilder tx = new StringBuilder();
        List<String> csvLines = new ArrayList<>();
        csvLines.add("Name;IBAN;BIC;Betrag;Verwendungszweck;Mandatsreferenz;Mandatsdatum");
        for (UpdateClubCustomer c : debits) {
            BigDecimal amount = BigDecimal.valueOf(c.amount).setScale(2, RoundingMode.HALF_UP);
            total = total.add(amount);
            // Without an account holder, the member's display name is used as the debtor name.
            String holder = StringUtil.isBlank(c.accountHolder) ? c.getDisplayName() : c.accountHolder;
            String purpose = "Updateclub " + (StringUtil.isBlank(c.invoiceNumber) ? "" : c.invoiceNumber + " ") + "Mitglieds-Nr. " + c.id;
            // The mandate date is the registration date, or today when that is missing; the
            // mandate reference is UC plus the member id, in both the XML and the CSV.
            Calendar mandate = c.registrationDate != null ? c.registrationDate : Calendar.getInstance();
            tx.append("<DrctDbtTxInf><PmtId><EndToEndId>UC").append(c.id).append("</EndToEndId></PmtId>")
                    .append("<InstdAmt Ccy=\"EUR\">").append(amount.toPlainString()).append("</InstdAmt>")
                    .append("<DrctDbtTx><MndtRltdInf><MndtId>UC").append(c.id).append("</MndtId><DtOfSgntr>")
                    .append(day.format(mandate.getTime())).append("</DtOfSgntr></MndtRltdInf></DrctDbtTx>")
                    .append("<DbtrAgt><FinInstnId><BIC>").append(MemberFormat.formatAccount(c.bic)).append("</BIC></FinInstnId></DbtrAgt>")
                    .append("<Dbtr><Nm>").append(xml(holder)).append("</Nm></Dbtr>")
                    .append("<DbtrAcct><Id><IBAN>").append(MemberFormat.formatAccount(c.iban)).append("</IBAN></Id></DbtrAcct>")
                    .append("<RmtInf><Ustrd>").append(xml(purpose)).append("</Ustrd></RmtInf></DrctDbtTxInf>\n");
            csvLines.add(String.join(";", csv(holder), MemberFormat.formatAccount(c.iban), MemberFormat.formatAccount(c.bic),
                    IntParser.format(amount, 2), csv(purpose), "UC" + c.id, AppUtil.formatDate(mandate)));
        }
        // The message id is built from the current time to the second, and it also serves as the
        // payment information id.
        String id = "UC" + new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        // NbOfTxs and CtrlSum appear in both the group header and the payment block, with the same
        // count and the same sum of the rounded amounts.
        String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.02\"><CstmrDrctDbtInitn>\n"
                + "<GrpHdr><MsgId>" + id + "</MsgId><CreDtTm>" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime())
                + "</CreDtTm><NbOfTxs>" + debits.size() + "</NbOfTxs><CtrlSum>" + total.toPlainString() + "</CtrlSum>"
                + "<InitgPty><Nm>" + xml(creditor) + "</Nm></InitgPty></GrpHdr>\n"
                + "<PmtInf><PmtInfId>" + id + "</PmtInfId><PmtMtd>DD</PmtMtd><NbOfTxs>" + debits.size() + "</NbOfTxs><CtrlSum>"
                + total.toPlainString() + "</CtrlSum><PmtTpInf><SvcLvl><Cd>SEPA</Cd></SvcLvl><LclInstrm><Cd>CORE</Cd></LclInstrm>"
                + "<SeqTp>RCUR</SeqTp></PmtTpInf><ReqdColltnDt>" + day.format(collection.getTime()) + "</ReqdColltnDt>"
                + "<Cdtr><Nm>" + xml(creditor) + "</Nm></Cdtr><CdtrAcct><Id><IBAN>" + creditorIban + "</IBAN></Id></CdtrAcct>"
                + "<CdtrAgt><FinInstnId><BIC>" + creditorBic + "</BIC></FinInstnId></CdtrAgt><ChrgBr>SLEV</ChrgBr>"
                + "<CdtrSchmeId><Id><PrvtId><Othr><Id>" + xml(creditorId) + "</Id><SchmeNm><Prtry>SEPA</Prtry></SchmeNm></Othr></PrvtId></Id></CdtrSchmeId>\n"
                + tx + "</PmtInf></CstmrDrctDbtInitn></Document>\n";
        // The XML file is written first; if that fails, no CSV is written and no member is
        // changed.
        if (!write(file, List.of(doc))) return;
        // Uses the same folder and base name as the XML file, with .csv: lauf.xml gives lauf.csv,
        // and a name without a dot just gets .csv appended.
        File csvFile = new File(file.getParentFile(), file.getName().replaceFirst("\\.[^.]*$", "") + ".csv");
        if (makeSepa && !write(csvFile, csvLines)) return;
        // Members are updated only after the files were written. Each one gets the same collection
        // Calendar as its debit date and the pending SEPA status.
        for (UpdateClubCustomer c : debits) {
            c.debitDate = collection;
            c.invoiceStatus = UpdateClubCustomer.statusSepaPending;
            c.saveToDatabase();
        }
        MessageDialogs.showInfo(null, debits.size() + " Lastschriften \u00fcber " + IntParser.formatCurrency(total) + " zum "
                + AppUtil.formatDate(collection) + ":\n" + file + (makeSepa ? "\n" + csvFile : "")
                + (skipped.length() > 0 ? "\n\nOhne g\u00fcltige Bankverbindung:" + skipped : ""));
    }
}
