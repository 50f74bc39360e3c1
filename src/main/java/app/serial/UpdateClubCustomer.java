/*
 * Represents one update-club customer as a table row and ties together the database table, the
 * update server, invoice documents and mail. Rows are read from the updateclub view by
 * loadCustomers, which every loader goes through, and are written back field by field by
 * saveToDatabase, which stores the returned id. Registration and shop orders post the same
 * customer fields through fillRequest and judge the server reply by its prefix. sendInvoices loads
 * each selected customer, fills in defaults, builds an invoice document and a mail, and after
 * confirmed sending records a payment status and saves again. Several steps ask the user through
 * modal dialogs, so these methods expect an interactive session.
 */
package app.serial;

import Tools.dialogs.MessageDialogs;

import Control.AppPaths;
import Control.Main;
import Control.db.DbQuery;
import Control.db.DbRecord;

import Tools.Barcode;
import Tools.DatabaseQuery;
import Tools.TextCleaner;
import Tools.date.DateUtils;
import Tools.docs.DocumentNumber;
import Tools.table.model.TableRow;
import Tools.util.CheckResult;
import Tools.util.HttpRequest;
import Tools.util.InfoText;
import Tools.util.IntParser;
import Tools.util.MemberFormat;
import Tools.util.StringUtil;
import app.common.TextRules;
import app.model.ComboItem;
import app.util.AppUtil;
import core.mail.data.MailAddress;
import core.mail.data.MailMessage;
import core.mail.data.MailRecipients;
import core.mail.transport.MailSender;
import app.office.writer.DocumentWriter;
import app.office.factory.DocumentWriterFactory;
import gui.BusyState;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Daten für einen Updateclub-Kunden
 */
public final class UpdateClubCustomer extends TableRow {



	// Bezahl-Status
	public static int statusOk = 0;				// OK
	/**
	 * Status values run 0 to 3 without gaps; getStatusOptions depends on this because it stops at
	 * the first value that getStatusText does not know.
	 */
	private static int statusWaiting = 1;				// Warten auf Zahlungseingang
	public static int statusSepaPending = 2;		// SEPA-Lastschrift in Bearbeitung
	public static int statusSepaFailed = 3;		// SEPA-Lastschrift konnte nicht ausgeführt werden



	// Rechnungsempfänger
	/**
	 * Angebots-ID für Shop-Bestellungen
	 */
	public String offerId;

	/**
	 * Vorname (optional)
	 */
	public String firstName;

	/**
	 * Nachname (optional)
	 */
	public String name;

	/**
	 * Firmenname (optional)
	 */
	public String company;

	/**
	 * Strasse
	 */
	public String street;

	/**
	 * Land (optional)
	 */
	public String country;

	/**
	 * Ort (optional)
	 */
	public String city;

	/**
	 * E-Mail-Adresse zum Versenden von Rechnungen
	 */
	public String email;

	/**
	 * PLZ (optional)
	 */
	public String zip;



	// Bankverbindung
	/**
	 * Name des Kontoinhabers (optional)
	 */
	public String accountHolder;

	/**
	 * Bank (optional)
	 */
	public String bankName;

	/**
	 * Bankleitzahl (optional)
	 */
	public String bankCode;

	/**
	 * Bankkontonummmer (optional)
	 */
	public String accountNumber;

	/**
	 * IBAN (optional)
	 */
	public String iban;

	/**
	 * BIC (optional)
	 */
	public String bic;

	/**
	 * Rechnungsstatus (siehe Status-Konstanten)
	 */
	public int invoiceStatus;

	/**
	 * Download-Datum der letzten Rechnung (optional)
	 */
	public Calendar invoiceDownloadDate;



	// Daten
	/**
	 * Abbuchungsdatum
	 */
	public Calendar debitDate;

	/**
	 * Verlängerungsdatum (optional)
	 */
	public Calendar extensionDate;

	/**
	 * Zahlungsart (0 == Abbuchen / sonst Überweisung)
	 */
	public int paymentMethod;

	/**
	 * Kunde gesperrt
	 */
	public boolean blocked;

	/**
	 * Interne Bemerkungen (optional)
	 */
	public String remarks;



	// Registrierungsdaten
	/**
	 * Betrag
	 */
	public double amount = 0;

	/**
	 * Steuersatz-Prozent
	 */
	public BigDecimal taxRate;

	/**
	 * Name des Programms
	 */
	public String program;

	/**
	 * Seriennummer
	 */
	public String serial;

	/**
	 * Erstanmeldedatum
	 */
	public Calendar registrationDate;

	/**
	 * Ablaufdatum
	 */
	public Calendar expiryDate;



	// Rechnung
	/**
	 * Rechnungsdatum
	 */
	public Calendar invoiceDate;

	/**
	 * Rechnungsnummer (optional)
	 */
	public String invoiceNumber;

	public boolean needsSave = false;



	/**
	 * Konstruktor
	 */
	public UpdateClubCustomer () {setColumns(getClass(), new String [] {
		"Firma / Name", "e-mail", "Program", "Serial", "Land", "Angemeldet", "Ablauf", "Betrag", "Nicht abbuchen"
	});}



	/**
	 * Columns map in the order of the constructor's header array. Column 0 uses toString, so
	 * blocked customers show a lock prefix. Column 8 returns the raw payment method integer, where
	 * 0 means direct debit.
	 */
	@Override
	public Object getValueAt (int col) {
		return col == 0 ? toString()
			: col == 1 ? email
			: col == 2 ? program
			: col == 3 ? serial
			: col == 4 ? country
			: col == 5 ? AppUtil.formatDbDate(registrationDate)
			: col == 6 ? AppUtil.formatDate(expiryDate)
			: col == 7 ? IntParser.format(Double.valueOf(amount), 2)
			: col == 8 ? Integer.valueOf(paymentMethod)
			: null;
	}



	/**
	 * Prüft die wichtigsten Datenbank-Eintragungen
	 *
	 * @return Fehler (leer == OK)
	 */
	public CheckResult isValid () {
		// Collects every problem instead of stopping at the first one, so the caller can show all
		// of them together.
		CheckResult errors = new CheckResult();
		if (StringUtil.areEmpty(true, name, company)) errors.addError("Name oder Firmenname fehlt");
		if (StringUtil.areEmpty(false, street, zip, city)) errors.addError("Rechnungsadresse ist nicht vollst\u00e4ndig");
		if (StringUtil.isEmpty(email)) errors.addError("E-Mail-Adresse fehlt");
		else if (! MailAddress.isValid(email)) errors.addError("E-Mail-Adresse ist fehlerhaft");
		// Bank details are checked only for direct debit (method 0). Customers who pay by transfer
		// pass without an IBAN or BIC.
		if (paymentMethod == 0) errors.add(MemberFormat.checkBankAccount(iban, bic));
		return errors;
	}



	/**
	 * Prüft die Daten und zeigt die Fehler mit der Zusammenfassung des Kunden an
	 *
	 * @return Daten in Ordnung?
	 */
	public boolean verify () {
		CheckResult errors = isValid();
		// The summary is placed before the errors so the user can tell which customer the warning
		// is about.
		if (errors.hasErrors()) MessageDialogs.showWarning(null, getSummary() + "\n\n" + errors.getText());
		return !errors.hasErrors();
	}

	/**
	 * Sendet eine Shop-Bestellung an den Server
	 *
	 * @return Bestellung erfolgreich?
	 */
	public boolean sendShopOrder () {
		// Overwrites any stored serial with the current program's serial before the fields are
		// sent, so the order always refers to the running installation.
		serial = AppUtil.currentSerial();
		HttpRequest req = new HttpRequest("http://update.vendor.example/shopBestellung.php");
		fillRequest(req);
		req.addParam("id_angebote", offerId);
		String result = req.send();
		System.out.println("SHOP BESTELLUNG RETURN:\n" + result + "\n-----------");
		// A missing reply and any reply not starting with "OK" both count as failure. The reply is
		// printed before this check, even when it is null.
		if(result == null) return false;
		if(result.startsWith("OK")) return true;
		else return false;
	}



	/**
	 * Meldet das Programm beim Server an
	 *
	 * @return Fehler (leer == OK)
	 */
	public CheckResult registerUpdate () {

		// Ermitteln Seriennummer
		CheckResult errors = new CheckResult();
		// The serial is needed first because both the request and the later validation use it.
		// Without it the method stops before changing the expiry date.
		serial = AppUtil.currentSerial();
		if(serial == null) return errors.addError("Serien-Nr. fehlt");

		// Ablaufdatum festlegen
		expiryDate = Calendar.getInstance();
		// Calendar is lenient by default, so month overflow rolls forward. For example, month 11
		// (December) plus one becomes January of the next year, and the 31st of January becomes a
		// date early in March because February has no 31st.
		expiryDate.set(Calendar.MONTH, expiryDate.get(Calendar.MONTH) + 1);

		// Daten prüfen
		if(isValid().hasErrors()) return errors.addError("Registrierungsdaten unvollst\u00e4ndig / fehlerhaft");

		// Kunden an den Server melden
		HttpRequest req = new HttpRequest("http://update.vendor.example/registerUpdateClub.php");
		fillRequest(req);
		// The expiry date is sent in database format in addition to the shared customer fields.
		req.addParam("datum_ablauf", AppUtil.formatDbDate(expiryDate));

		// Ergebnis
		String result = req.send();
		// In non-release builds the request and the reply are echoed to the console.
		if(!Main.isRelease()) {
			System.out.println(req);
			System.out.println("RESULT: " + result);
		}
		// Only the reply prefixes "OK" and "ALREADY_REGISTERED" are recognised. Any other text
		// becomes a generic evaluation error.
		if (StringUtil.isEmpty(result)) return errors.addError("keine Antwort vom Server erhalten");
		else if(result.startsWith("OK")) return errors;
		else if
			(result.startsWith("ALREADY_REGISTERED")) return errors.addError("bereits angemeldet");
		else return errors.addError("Server-Antwort konnte nicht ausgewertet werden");
	}



	/**
	 * @param req
	 */
	private void fillRequest (HttpRequest req) {
		// Parameter names are the server's German field names. Payment method is sent as its
		// number, and null fields are passed to addParam unchanged.
		req.addParam("name", name);
		req.addParam("firma", company);
		req.addParam("vorname", firstName);
		req.addParam("strasse", street);
		req.addParam("plz", zip);
		req.addParam("ort", city);
		req.addParam("land", country);
		req.addParam("kontoinhaber", accountHolder);
		req.addParam("kontonr", accountNumber);
		req.addParam("blz", bankCode);
		req.addParam("bank", bankName);
		req.addParam("iban", iban);
		req.addParam("bic", bic);
		req.addParam("mail", email);
		req.addParam("serial", serial);
		req.addParam("zahlungsart", String.valueOf(paymentMethod));
		req.addParam("bemerkungen", remarks);
	}



	/**
	 * @param queryString
	 * @return Kunden
	 */
	private static ArrayList loadCustomers (String queryString) {
		// Every loader funnels through this method, so a new column must be added both here and in
		// saveToDatabase.
		DbQuery q = AppUtil.getDb();
		q.execute(queryString);
		ArrayList customers = new ArrayList();
		while(q.next()) {
			UpdateClubCustomer kd = new UpdateClubCustomer();
			kd.id = q.getInt("ID");
			kd.firstName = q.getString("VORNAME");
			kd.name = q.getString("NAME");
			kd.company = q.getString("FIRMA");
			kd.street = q.getString("STRASSE");
			kd.zip = q.getString("PLZ");
			kd.city = q.getString("ORT");
			kd.country = q.getString("LAND");
			kd.email = q.getString("MAIL");
			kd.accountHolder = q.getString("KONTOINHABER");
			kd.bankName = q.getString("BANK");
			kd.bankCode = q.getString("BLZ");
			kd.accountNumber = q.getString("KONTONR");
			kd.serial = q.getString("SERIAL");
			kd.registrationDate = q.getCalendar("DATUM_REGISTER");
			kd.expiryDate = q.getCalendar("DATUM_ABLAUF");
			kd.amount = q.getDouble("BETRAG");
			kd.taxRate = q.getBigDecimal("STEUERSATZ");
			kd.remarks = q.getString("BEMERKUNGEN");
			kd.debitDate = q.getCalendar("ABBUCHUNG");
			kd.extensionDate = q.getCalendar("VERLAENGERUNG");
			// The NICHT_ABBUCHEN column holds the payment method, so 0 means direct debit and any
			// other value means transfer.
			kd.paymentMethod = q.getInt("NICHT_ABBUCHEN");
			kd.blocked = q.getBoolean("GESPERRT");
			kd.program = q.getString("PROGRAM");
			kd.invoiceNumber = q.getString("RECHNUNGSNR");
			kd.invoiceDate = q.getCalendar("DATUM_RECHNUNG");
			kd.bic = q.getString("BIC");
			kd.iban = q.getString("IBAN");
			kd.invoiceStatus = q.getInt("RECHNUNG_STATUS");
			kd.invoiceDownloadDate = q.getCalendar("RECHNUNG_DOWNLOAD");
			// Only name, address, contact, bank-name and program texts are cleaned. IBAN, BIC and
			// the invoice number keep their raw database values.
			kd.firstName = TextCleaner.clean(kd.firstName);
			kd.name = TextCleaner.clean(kd.name);
			kd.company = TextCleaner.clean(kd.company);
			kd.street = TextCleaner.clean(kd.street);
			kd.zip = TextCleaner.clean(kd.zip);
			kd.city = TextCleaner.clean(kd.city);
			kd.country = TextCleaner.clean(kd.country);
			kd.email = TextCleaner.clean(kd.email);
			kd.accountHolder = TextCleaner.clean(kd.accountHolder);
			kd.bankName = TextCleaner.clean(kd.bankName);
			kd.bankCode = TextCleaner.clean(kd.bankCode);
			kd.accountNumber = TextCleaner.clean(kd.accountNumber);
			kd.serial = TextCleaner.clean(kd.serial);
			kd.remarks = TextCleaner.clean(kd.remarks);
			kd.program = TextCleaner.clean(kd.program);
			customers.add(kd);
		}
		return customers;
	}



	/**
	 * Speichert den Kunden in der Datenbank
	 */
	public void saveToDatabase () {
		// The current id is handed to DbRecord, and save() returns the id that is stored back in
		// the object. The tax rate is the only value set with the extra true flag.
		DbRecord dbs = new DbRecord(id, "updateclub");
		dbs.set("VORNAME", firstName);
		dbs.set("NAME", name);
		dbs.set("FIRMA", company);
		dbs.set("STRASSE", street);
		dbs.set("PLZ", zip);
		dbs.set("ORT", city);
		dbs.set("LAND", country);
		dbs.set("MAIL", email);
		dbs.set("KONTOINHABER", accountHolder);
		dbs.set("KONTONR", accountNumber);
		dbs.set("BANK", bankName);
		dbs.set("BLZ", bankCode);
		dbs.set("IBAN", iban);
		dbs.set("BIC", bic);
		dbs.set("SERIAL", serial);
		dbs.set("DATUM_REGISTER", registrationDate);
		dbs.set("DATUM_ABLAUF", expiryDate);
		dbs.set("BETRAG", Double.valueOf(amount));
		dbs.set("STEUERSATZ", taxRate, true);
		dbs.set("BEMERKUNGEN", remarks);
		dbs.set("ABBUCHUNG", debitDate);
		dbs.set("VERLAENGERUNG", extensionDate);
		dbs.set("NICHT_ABBUCHEN", Integer.valueOf(paymentMethod));
		dbs.set("GESPERRT", blocked);
		dbs.set("DATUM_RECHNUNG", invoiceDate);
		dbs.set("RECHNUNGSNR", invoiceNumber);
		dbs.set("RECHNUNG_DOWNLOAD", invoiceDownloadDate);
		dbs.set("RECHNUNG_STATUS", Integer.valueOf(invoiceStatus));
		// Storing the returned id means later saves of the same object use the id the database
		// gave it.
		id = dbs.save();
	}



	/**
	 * @return Programme
	 */
	public static ArrayList loadPrograms () {
		DbQuery q = AppUtil.getDb();
		// DISTINCT with ORDER BY yields each program name once, in alphabetical order.
		q.execute("SELECT DISTINCT PROGRAM FROM updateclub_view ORDER BY PROGRAM");
		ArrayList programs = new ArrayList();
		while(q.next()) programs.add(q.getString("PROGRAM"));
		return programs;
	}



	/**
	 * @return Daten aktiver Kunden
	 */
	public static ArrayList loadActiveCustomers () {
		DatabaseQuery dbc = new DatabaseQuery("updateclub_view");

		// keine Debitoren, keine gesperrten, mit Abbuchungsdatum
		dbc.addCondition("NICHT_ABBUCHEN = 0", true);
		dbc.addCondition("GESPERRT = 0", true);
		dbc.addCondition("ABBUCHUNG IS NOT NULL", true);
		dbc.setOrder("FIRMA, NAME ASC");
		return loadCustomers(dbc.toSql());
	}



	/**
	 * @param  id
	 * @return Kunde
	 */
	public static UpdateClubCustomer findById (int id) {
		// Ids of zero or below return null without a query.
		if (id <= 0) return null;
		String query = "SELECT * FROM updateclub_view WHERE ID=" + id;
		UpdateClubCustomer kunde = null;
		try {
			// If no row matches, get(0) throws, the empty catch swallows it, and the method
			// returns null. The same happens for any other failure while loading, so callers must
			// check for null.
			kunde = (UpdateClubCustomer)(loadCustomers(query).get(0));
		}
		catch (Exception ex) {}
		return kunde;
	}



	/**
	 * Löscht den Kunden mit der übergebenen ID aus der Datenbank
	 *
	 * @param id
	 */
	public static void deleteById (int id) {

		// Aufräumen
		if (id <= 0) return;

		// Datenbank aktualisieren
		DbQuery q = AppUtil.getDb();
		// Does nothing for ids of zero or below. Otherwise it removes the row from the base table,
		// not from the view.
		q.execute("DELETE FROM updateclub WHERE ID=" + id);
	}



	/**
	 * Berechnet anhand des Ablaufdatums die nächste Fälligkeit
	 *
	 * @return Datum der nächsten Fälligkeit
	 */
	public Calendar getNextDueDate () {
		Calendar today = Calendar.getInstance();
		// Adds one year from whichever is later: today or the expiry date. For example, an expiry
		// date last month gives today plus one year, while an expiry date three months from now
		// gives that date plus one year.
		Calendar due = (expiryDate.getTimeInMillis() < today.getTimeInMillis())
				? DateUtils.add(today, 1, Calendar.YEAR)
				: DateUtils.add(expiryDate, 1, Calendar.YEAR);
		return due;
	}



	/**
	 * @return Klartext
	 */
	public String getProgramName () {
		// Maps internal program keys to display names. Unknown keys are returned unchanged.
		if(program.equals("Mailer")) return "Termin-/Kontaktverwaltung";
		else if(program.equals("Collector")) return "Sammlerscout";
		else if(program.equals("VerwaltungBusiness")) return "VerwaltungBusiness";
		else if(program.equals("Verein")) return "Vereinsverwaltung";
		else if(program.equals("Breeder")) return "Z\u00fcchter-/Halter-Software";
		else return program;
	}



	/**
	 * @param ids
	 * @return Kunden
	 */
	public static ArrayList loadByIds (ArrayList ids) {
		// Returns null rather than an empty list when there are no ids, so callers must handle
		// null.
		if (ids == null || ids.isEmpty()) return null;
		DatabaseQuery dbc = new DatabaseQuery("updateclub");
		dbc.addIn("ID", ids, false);
		return loadCustomers(dbc.toSql());
	}



	/**
	 * @return Text mit Name/Firma
	 */
	public String getDisplayName () {
		// The name part is built first as "surname, first name" and is then joined to the company
		// with " / ". StringUtil.concat decides how a missing part affects the separator.
		String fullName = StringUtil.concat(name, ", ", firstName, null);
		return StringUtil.concat(company, " / ", fullName, null);
	}



	/**
	 * @return String
	 */
	@Override
	public String toString () {
		String result = getDisplayName();
		// Blocked customers get a prefix so they stand out in the table's first column.
		if (blocked) result = "[SPERRE] " + result;
		return result;
	}



	/**
	 * Bereinigt den Kontoinhaber-String
	 *
	 * @return Text ohne unerlaubte Zeichen
	 */
	private String getSanitizedAccountHolder () {
		// Falls back to the display name when no account holder is stored.
		String text = !StringUtil.isEmpty(accountHolder)
			? accountHolder
			: getDisplayName();
		if (text != null && !text.isEmpty()) {
			// Each forbidden character is removed wherever it occurs, so the name printed on debit
			// notices contains none of them.
			for (String c : TextRules.forbiddenChars) text = StringUtil.replace(text, String.valueOf(c), "", true, true);
		}
		return text;
	}



	/**
	 * @return String
	 */
	public String getSummary () {

		// Allgemein
		InfoText sb = new InfoText(3);
		// The display name is the title, followed by bank data, a separator, and then program and
		// date data.
		sb.setTitle(getDisplayName());

		// Bankverbindung
		sb.add("Konto", accountNumber);
		sb.add("BLZ", bankCode);
		sb.add("Bank", bankName);
		sb.add("IBAN", iban);
		sb.add("BIC", bic);
		sb.add("Land", country);

		// Daten
		sb.addSeparator();
		sb.add("Programm", getProgramName());
		sb.add("Angemeldet", AppUtil.formatDate(registrationDate));
		sb.add("Ablauf", AppUtil.formatDate(expiryDate));

		// Ergebnis
		return sb.build();
	}



	/**
	 * Sperrt nach Bestätigung die Kunden mit den übergebenen IDs
	 *
	 * @param customerIds
	 */
	public static void lockCustomers (ArrayList customerIds) {

		// Kunden
		if (customerIds == null || customerIds.isEmpty()) return;
		// The ID list becomes an IN clause. Nothing is done for a null or empty list.
		DatabaseQuery criteria = new DatabaseQuery();
		criteria.addIn("ID", customerIds, false);

		// Bestätigen
		String today = AppUtil.formatDate(Calendar.getInstance());
		String remarks = "manuell gesperrt am " + today;
		// The remark replaces any existing remarks on every listed row. The full statement is
		// shown in the confirmation dialog so the user can see exactly what will run.
		String query = "UPDATE updateclub SET GESPERRT=1, BEMERKUNGEN='" + remarks + "' WHERE " + criteria.build();
		boolean confirmed = MessageDialogs.confirm(null, query + "\nWeiter?");
		if (! confirmed) return;

		// Sperren
		DbQuery dbq = AppUtil.getDb();
		dbq.execute(query);
	}



	/**
	 * Aktiviert / deaktiviert die Kunden-Sperre (und bietet nach dem Sperren eine Bestätigungsmail an)
	 *
	 * @return Eventuelle Änderung
	 */
	public boolean toggleBlocked () {

		// Bestätigen
		StringBuilder message = new StringBuilder(getSummary() + "\n\n");
		// The question depends on the current state, so one method serves for both blocking and
		// unblocking.
		if (blocked) message.append("Dieser Kunde ist gesperrt.\nSoll die Sperre aufgehoben werden?");
		else message.append("Soll dieser Kunde gesperrt werden?");
		boolean confirmed = MessageDialogs.confirm(null, message.toString());
		// Returns false only here, when the user declines. Past this point the method always
		// returns true.
		if (! confirmed) return false;

		// Ändern
		blocked = ! blocked;
		// Blocking clears the debit date, which removes the customer from loadActiveCustomers. It
		// also overwrites the remarks and can move the expiry date to today. Unblocking restores
		// neither the debit date nor the old remarks.
		if (blocked) {

			// Gesperrt -> Debitor
			debitDate = null;
			Calendar now = Calendar.getInstance();
			remarks = "Manuell gesperrt am " + AppUtil.formatDate(now);
			boolean immediately = MessageDialogs.confirm(null, "Soll der Kunde ab sofort gesperrt werden?\n(Der regul\u00e4re Ablauftermin w\u00e4re sonst der " + AppUtil.formatDate(expiryDate) + ")");
			if (immediately) expiryDate = now;
		}
		// The change is saved before the mail question, so the block stays in place even if the
		// mail is declined or fails.
		saveToDatabase();

		// Mail versenden
		if (blocked) {
			boolean sendMail = MessageDialogs.confirm(null, "Mailbest\u00e4tigung versenden?");
			if (sendMail) {
				MailMessage mail = new MailMessage(MailMessage.TYPE_TEXT);
				MailAddress address = new MailAddress(null, email);
				// The mail is built only when the address passes verify. Otherwise nothing is sent
				// and the user gets no message.
				if (address.verify(BusyState.current())) {
					MailRecipients receivers = new MailRecipients();
					receivers.add(address);
					receivers.complete();
					mail.recipients = receivers.addresses;

					// Nachricht erstellen
					StringUtil messageText = new StringUtil();
					messageText.addLine("Sehr geehrter Kunde,\n");
					messageText.addLine("hiermit best\u00e4tigen wir Ihre fristgerechte K\u00fcndigung.");
					messageText.addLine("Ihre Updateclub-Mitgliedschaft endet zum unten genannten Termin.");
					messageText.addLine("\n" + getDetailText());
					messageText.addLine("Mitglieds-Nr.: " + id + "\n");
					messageText.addLine("Mit freundlichen Gr\u00fc\u00dfen");
					messageText.addLine("Beispielfirma");

					// Mail verschicken
					mail.setText(messageText.toString());
					mail.subject = "Kuendigung Updateclub";
					CheckResult result = MailSender.send(mail);
					// Status is shown only when sending reports errors.
					if (result.hasErrors()) {
						MailSender.showStatus(BusyState.current());
					}
				}
			}
		}
		return confirmed;
	}



	/**
	 * Erstellt Rechnungen und versendet sie
	 *
	 * @param invoiceDate Fälligkeitsdatum
	 * @param customerIds
	 * @param invoiceLabel
	 * @param nextNumber
	 */
	public static void sendInvoices (Calendar invoiceDate, ArrayList customerIds, String invoiceLabel, String nextNumber) {

		// Empfänger feststellen
		if (customerIds == null || customerIds.isEmpty()) {
			MessageDialogs.showMessage(null, "Keine Kunden ausgew\u00e4hlt");
			return;
		}
		// The invoice number counts up from this value and advances only for customers whose mail
		// message was built.
		int invoiceNumber = IntParser.parseInt(nextNumber);
		HashMap messages = new HashMap();
		for (Integer i : (ArrayList<Integer>)customerIds) {

			// Kunde
			UpdateClubCustomer client = UpdateClubCustomer.findById(i.intValue());
			if (client == null) continue;
			// Trimming happens before validation, so an address with surrounding spaces still
			// counts as valid. Invalid addresses are reported with the summary and skipped.
			if (client.email != null) client.email = client.email.trim();
			boolean mailValid = MailAddress.isValid(client.email);
			if (! mailValid) {
				MessageDialogs.showMessage(null, "E-Mail-Adresse ung\u00fcltig: " + client.email + "\n\n" + client.getSummary());
				continue;
			}

			// Rechnungsdaten
			client.invoiceNumber = DocumentNumber.format(invoiceLabel, invoiceNumber);
			client.invoiceDate = Calendar.getInstance();

			// Rechnungsdokument
			File documentFile = null;
			DocumentWriter doc = DocumentWriterFactory.create(AppPaths.getFile("admin", "Rechnung Updateclub.odt"));
			if (doc != null) {
				BigDecimal gross = new BigDecimal(client.amount);
				doc.setField("Empf\u00e4nger", client.getAddressLines());
				doc.setField("KNr", String.valueOf(client.id));
				doc.setField("Datum", AppUtil.formatDate(client.invoiceDate));
				// The billed period starts the day after expiry, but never before the due date.
				// For example, expiry on the 31st of March and a due date of the 15th of April
				// give a start of the 16th of April.
				Calendar periodStart = DateUtils.add(client.expiryDate, 1, Calendar.DATE);
				if (periodStart.getTimeInMillis() < invoiceDate.getTimeInMillis()) {
					periodStart = DateUtils.add(invoiceDate, 1, Calendar.DATE);
				}
				String startText = AppUtil.formatDate(periodStart);
				String dueText = AppUtil.formatDate(invoiceDate);
				doc.setField("F\u00e4llig", dueText);
				doc.setField("Bezeichnung", "Jahresbeitrag Updateclub ab dem " + startText);
				doc.setField("Details", client.getDetailText());
				// Defaults run here, after the detail text but before the payment text. A switch
				// to transfer made in the dialog therefore already affects the payment text chosen
				// below, and the customer row is saved as a side effect.
				client.applyDefaults();

				// Zahlungshinweis
				String paymentText;
				// Payment method 0 gets a direct-debit notice with the cleaned account holder and
				// IBAN and BIC formatted in blocks. Any other value gets transfer instructions
				// with the due date.
				if (client.paymentMethod == 0) {
					StringUtil text = new StringUtil();
					text.addLine("Der Rechnungsbetrag wird zum Ende dieses Monats von folgendem Konto abgebucht:\n");
					text.addLine("Konto-Inhaber " + client.getSanitizedAccountHolder());
					text.addLine("IBAN: " + MemberFormat.formatBlocks(client.iban));
					text.addLine("BIC: " + MemberFormat.formatBlocks(client.bic));
					text.addLine(client.bankName);
					text.addLine("\nBitte kontrollieren Sie die Bankverbindung und achten Sie darauf, dass das Konto gedeckt ist.\nSollteb sich Ihre Daten ge\u00e4ndert haben, teilen Sie uns dies bitte per E-Mail mit.");
					paymentText = text.toString();
				} else {
					paymentText = "Bitte \u00fcberweisen Sie den Rechnugsbetrag bis zum " + dueText
							+ " auf eines der unten angegebenen Konten oder f\u00fchren Sie die Zahlung per Paypal durch.\n\n"
							+ "Paypal-Konto: billing@vendor.example\n\nFalls Sie eine Abbuchung per SEPA-Lastschrift w\u00fcnschen, teilen Sie uns bitte Ihre IBAN und BIC mit.\n\n";
				}
				doc.setField("Text2", paymentText);

				// Beträge
				doc.setField("Betrag", IntParser.formatCurrency(gross));
				// The document computes tax with a fixed 19 percent regardless of the stored tax
				// rate. The tax and net tables get a row only for German customers, so other
				// invoices show the gross amount alone.
				BigDecimal taxPercent = new BigDecimal(19);
				BigDecimal net = AppUtil.netFromGross(gross, taxPercent);
				doc.beginTable("MwStSatz");
				if (client.isGermany()) {
					doc.setCell("MwStSatz", IntParser.format(taxPercent, -1));
					doc.setCell("MwSt", IntParser.formatCurrency(gross.subtract(net)));
					doc.nextRow();
				}
				doc.endTable();
				doc.beginTable("Netto");
				if (client.isGermany()) {
					doc.setCell("Netto", IntParser.formatCurrency(net));
					doc.nextRow();
				}
				doc.endTable();

				// Nummer und Barcode
				doc.setField("Nr", client.invoiceNumber);
				// A barcode image of the invoice number is created only if the template has a
				// field for it.
				if (doc.hasField("BC:Nr")) {
					File barcodeFile = DocumentWriter.createTempFile("png");
					Barcode.write("BC_Dokument", client.invoiceNumber, 0, barcodeFile);
					doc.setFieldFile("BC:Nr", barcodeFile);
				}
				File outputDir = new File("E:/develop/Misc/Rechnungen Updateclub");
				documentFile = doc.generate(client.invoiceNumber, false, true, outputDir);
			}
			// A missing template or a failed generation skips the customer, and no invoice number
			// is used up.
			if (documentFile == null) {
				MessageDialogs.showMessage(null, "Fehler beim Dokument erstellen");
				continue;
			}

			// Mail
			MailMessage message = null;
			MailMessage mail = new MailMessage(MailMessage.TYPE_TEXT);
			MailAddress address = new MailAddress(null, client.email);
			// If the address fails verify, no message is stored. The customer then gets no mail,
			// no status change, and the number is reused for the next customer.
			if (address.verify(BusyState.current())) {
				MailRecipients receivers = new MailRecipients();
				receivers.add(address);
				receivers.complete();
				mail.recipients = receivers.addresses;

				// Nachricht erstellen
				StringUtil messageText = new StringUtil();
				messageText.addLine("Sehr geehrter Kunde,\n\n");
				messageText.addLine("hiermit informieren wir Sie \u00fcber die neue Abrechnung f\u00fcr Ihre Mitgliedschaft");
				messageText.addLine("im Updateclub von Beispielfirma f\u00fcr folgendes Programm:\n");
				messageText.addLine(client.getDetailText());
				messageText.addLine("Mitglieds-Nr.: " + client.id + "\n");
				messageText.append("\n");
				messageText.addLine("Sie k\u00f6nnen die aktuelle Rechnung hier herunterladen:");
				HttpRequest req = new HttpRequest("http://update.vendor.example/dlDoc.php");
				req.addParam("serial", client.serial);
				req.addParam("typ", "1");
				// The mail contains a download link built from the serial and document type 1, not
				// from the invoice number.
				messageText.addLine(req.getUrl());
				messageText.append("\n\n");

				// Mail-Artefakte
				mail.subject = "Abrechnung Updateclub";
				messageText.addLine("Mit freundlichen Gr\u00fc\u00dfen");
				messageText.addLine("Beispielfirma");
				mail.setText(messageText.toString());

				// Rechnung als Anhang
				if (client.invoiceDate != null) {

					// Pfad zum Verzeichnis des Rechnungsmonats
					String mthTxt = String.valueOf(1 + client.invoiceDate.get(Calendar.MONTH));
					// The month is zero-based in Calendar, so one is added and single digits are
					// zero-padded. For example, March becomes 3 and then 03, naming the year-month
					// folder that the generated file is looked up in.
					String mthPad = mthTxt.length() == 1
							? "0" + mthTxt
							: mthTxt;
					int year = client.invoiceDate.get(Calendar.YEAR);
					String dirPath = "E:/develop/Misc/Rechnungen Updateclub/" + year + "-" + mthPad;
					String filePath = dirPath + "/" + "Updateclub" + " " + client.invoiceNumber + ".odt";
					File odtFile = new File(filePath);
					System.out.println("OO Rechnung: " + odtFile.toString() + " (" + odtFile.isFile() + ")");
					// The ODT found in that folder is converted to PDF and the result is attached.
					// The existence check above is only printed and does not stop the attachment.
					mail.addAttachment(AppUtil.convertToPdf(odtFile, "E:\\develop\\Misc\\Rechnungen Updateclub\\PDF\\", client.invoiceNumber, false));
				}
				message = mail;
			}
			if (message != null) {
				// Each message is the key back to its customer, so the status update after sending
				// can find who each mail belongs to.
				messages.put(message, client);
				invoiceNumber++;
			}
		}

		// Versenden
		ArrayList mails = new ArrayList(messages.keySet());
		// Nothing is sent or saved unless the user confirms. Declining leaves all generated
		// documents in place but changes no statuses.
		boolean confirmed = MessageDialogs.confirm(null, "Rechnungen sollten jetzt auf den Server hochgeladen werden.\n\nMailversand starten?");
		if (confirmed) {

			// Nachrichten verschicken
			MailSender.sendAll(mails);

			// Status setzen und speichern
			for (MailMessage mail : (ArrayList<MailMessage>)mails) {
				// Only mails whose status is sent update their customer. Transfer customers wait
				// for payment, and direct-debit customers (method 0) are marked as SEPA pending.
				if (mail.status == MailMessage.STATUS_SENT) {
					UpdateClubCustomer kunde = (UpdateClubCustomer)(messages.get(mail));
					if (kunde.paymentMethod > 0) kunde.invoiceStatus = UpdateClubCustomer.statusWaiting;
					else kunde.invoiceStatus = UpdateClubCustomer.statusSepaPending;
					kunde.saveToDatabase();
				}
			}
		}
	}



	/**
	 * @return Anschrift
	 */
	public String getAddressLines () {
		// Lines are company, first name plus surname, street, then postcode and city trimmed. The
		// country line is left out when it is "Anderes Land" in any case.
		StringUtil nl = new StringUtil();
		nl.addLine(company);
		nl.addLine(firstName + " " + name);
		nl.addLine(street);
		nl.addLine((zip + " " + city).trim());
		if (! "Anderes Land".equalsIgnoreCase(country)) nl.addLine(country);
		return nl.toString();
	}



	/**
	 * @return Inland?
	 */
	public boolean isGermany () {
		// The comparison ignores case, and a null country yields false.
		return "Deutschland".equalsIgnoreCase(country);
	}



	/**
	 * @return String
	 */
	private String getDetailText () {
		StringUtil text = new StringUtil();
		text.addLine("Programm: " + getProgramName());
		// The serial is formatted through Serial.formatSerial. The text is shared by the invoice
		// document, the invoice mail and the cancellation mail.
		text.addLine("Serien-Nr.: " + Serial.formatSerial(serial));
		text.addLine("angemeldet am " + AppUtil.formatDate(registrationDate));
		text.addLine("bereits bezahlter Zeitraum bzw. kostenloser Testzeitraum endet am " + AppUtil.formatDate(expiryDate));
		return text.toString();
	}



	/**
	 * Ergänzt Datenbank-Einträge, wo gewisse Daten fehlen
	 */
	public void applyDefaults () {

		// Steuersatz
		boolean isGermany = StringUtil.equalsAny(country, true, "Deutschland");
		// A tax rate is filled in only when missing: 19 for Germany, zero otherwise. Existing
		// values are kept.
		if (taxRate == null) {
			if (isGermany) taxRate = new BigDecimal(19);
			else taxRate = BigDecimal.ZERO;
		}

		// Erhöhung bei Buchhaltung
		if (StringUtil.equalsAny(program, true, "Faktura")) {
			// Only Faktura customers paying under 60 are considered. The module table is scanned
			// for a case-insensitive serial match, and the scan stops at the first match.
			if (amount < 60) {
				DbQuery dbq = AppUtil.getDb();
				dbq.execute("SELECT SERIAL FROM module WHERE MODUL=11");
				boolean hasModule = false;
				while (!hasModule && dbq.next()) {
					hasModule = serial != null && serial.equalsIgnoreCase(dbq.getString("SERIAL"));
				}
				if (hasModule) {
					boolean confirmed = MessageDialogs.confirm(null, "Buchhaltung vorhanden. Beitrag auf 60 erh\u00f6hen?" + "\n\n" + getSummary());
					if (confirmed) amount = 60;
				}
			}
		}

		// Zahlungsweise
		if (paymentMethod == 0) {

			// IBAN
			String builtIban = MemberFormat.checkIban(iban).failed() && isGermany
					? MemberFormat.buildIban("DE", bankCode, accountNumber)
					: null;
			if (builtIban != null) iban = builtIban;

			// BIC
			String foundBic = MemberFormat.checkBic(bic).failed() && isGermany
					? MemberFormat.bicFromBankCode(bankCode)
					: null;
			if (foundBic != null) bic = foundBic;

			// Änderung der Zahlungsweise bestätigen lassen
			CheckResult check = MemberFormat.checkBankAccount(iban, bic);
			// Warnings as well as errors trigger the question. Confirming switches the customer to
			// transfer (1), which then skips bank checks in isValid.
			if (check.hasWarnings() || check.hasErrors()) {
				boolean confirmed = MessageDialogs.confirm(null, "Bankverbindung ung\u00fcltig:\n" + check.getText() + "\n\nZahlungsart auf \u00dcberweisung \u00e4ndern?" + "\n\n" + getSummary());
				if (confirmed) paymentMethod = 1;
			}
		}

		// Speichern
		saveToDatabase();
	}



	/**
	 * @param inputStatus
	 * @return Text
	 */
	public static String getStatusText (int inputStatus) {
		// Returns null for values outside 0 to 3. getStatusOptions uses that null to end its loop.
		return inputStatus == 0 ? "OK"
			: inputStatus == statusWaiting ? "Warten auf Zahlungseingang"
			: inputStatus == statusSepaPending ? "SEPA-Lastschrift in Bearbeitung"
			: inputStatus == statusSepaFailed ? "SEPA-Lastschrift konnte nicht ausgef\u00fchrt werden"
			: null;
	}



	/**
	 * @return Zahlungsstatus-Auswahlliste
	 */
	public static ArrayList getStatusOptions () {
		ArrayList options = new ArrayList();
		int status = 0;
		String text;
		// Starting at 0, each known status becomes a ComboItem and the counter advances. At 4 the
		// text is null and the loop ends, giving four options.
		do {
			text = getStatusText(status);
			if (text != null) {
				options.add(new ComboItem(status++, text));
			}
		} while (text != null);
		return options;
	}



	/**
	 * Gibt an, ob ein Datum in das Ablauf-Feld eingetragen wurde
	 *
	 * @return Ablaufdatum vorhanden?
	 */
	public boolean hasExpiryDate () {
		boolean result = expiryDate != null;
		return result;
	}



	/**
	 * @return Lizenz gültig?
	 */
	public boolean isLicenseValid () {

		// Datum
		if (!hasExpiryDate()) return false;

		// Ablauf
		Calendar today = Calendar.getInstance();
		// Today is reset through AppUtil.resetTime before comparing. The result is valid only when
		// the expiry date is not before that reset value, and false when no expiry date is stored.
		AppUtil.resetTime(today);
		boolean valid = !expiryDate.before(today);

		// Ergebnis
		return valid;
	}



}
