/*
 * Fills office templates through a DocumentWriter made for each template: named fields take single
 * values, and table regions opened with beginTable take rows built with setCell, each row closed
 * by nextRow, then the table is closed with endTable. Documents pass through fillDocument, which
 * sets sender, bank, customer, date and placeholder fields and hands item rows and totals to
 * fillItems; generate and generateForMail then turn the filled writer into a file, to show or to
 * mail. Batch printing and batch mailing give document lists to PrintWorker or MailDialogHandler
 * tasks run in a ProgressDialog. Receipts, article stock lists, document lists and receipt
 * summaries each have their own fill-and-show method. The copy directory passed to every generate
 * call is cached in two static fields shared by getCopyDir and setCopyDir.
 */
package app.invoice.output;

import Tools.dialogs.MessageDialogs;

import Control.AppPaths;
import Control.db.DbSettings;
import Tools.Barcode;
import Tools.DatabaseQuery;
import core.mail.transport.MailSender;
import Tools.gui.ProgressDialog;
import Tools.dialog.SelectionDialog;
import Tools.placeholder.Placeholder;
import Tools.placeholder.PlaceholderUtil;
import Tools.util.IntParser;
import Tools.util.StringUtil;
import Tools.text.TotalsAccumulator;
import Tools.user.UserFormatter;

import app.articles.model.Article;
import app.articles.model.ArticleVariant;
import app.util.AppUtil;
import modules.contacts.data.BankAccount;
import modules.contacts.data.ContactInfoList;
import modules.contacts.data.Customer;
import modules.contacts.data.CustomerCompany;
import modules.contacts.data.Department;
import modules.contacts.data.EmailAddressList;
import app.input.MailDocumentTask;
import app.invoice.model.DeliveryNote;
import app.invoice.model.Document;
import app.invoice.model.InvoiceItem;
import app.invoice.model.TaxRate;
import app.mail.model.SenderAccount;
import app.office.factory.DocumentWriterFactory;
import app.office.writer.DocumentWriter;
import app.receipt.model.Receipt;
import app.service.model.ServiceCategory;
import app.vehicle.model.Vehicle;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/*
 * fills office templates with documents, document items, articles and receipts
 */

public final class InvoiceExport {
	/**
	 * Cached copy directory; once copyDirLoaded is true, null here means no directory is
	 * configured.
	 */
	private static File copyDir;
	/**
	 * Tells "not yet read from DbSettings" apart from "read and empty", so a missing setting is
	 * looked up only once and not on every generate call.
	 */
	private static boolean copyDirLoaded = false;
	

	/*
	 * public: fill receipt template and show it
	 */
	
	public static void printReceipt(Receipt receipt, File template) {
		// A null receipt returns before any writer is created; a null writer from the factory
		// likewise ends the method without output.
		if (receipt == null)
			return;
		DocumentWriter writer = DocumentWriterFactory.create(template);
		if (writer == null)
			return;
		// Sender fields are filled first, the same way fillDocument does it, so receipt templates
		// can use "Absender" and "AbsenderKlein" too.
		fillSenderFields(writer);
		writer.setField("Nr", receipt.number);
		writer.setField("Von", receipt.name);
		// The amount goes through formatCurrency, while "Netto" below uses the plain two-decimal
		// format.
		writer.setField("Betrag", IntParser.formatCurrency(receipt.amount));
		writer.setField("inWorten", receipt.amountInWords);
		writer.setField("Datum", AppUtil.formatDate(receipt.date));
		writer.setField("Verwendungszweck", receipt.purpose);
		
		// vat text and net amount only for a positive vat rate
		String vatText = null;
		// Only a strictly positive rate counts: a null, zero or negative rate leaves vatText null,
		// so "MwSt" is set to null and "Netto" is never set.
		if (receipt.vatRate != null && receipt.vatRate.signum() == 1) {
			StringBuilder sb = new StringBuilder("inkl. ");
			sb.append(IntParser.format(receipt.vatRate, -1));
			sb.append(" % MwSt.");
			writer.setField("Netto", IntParser.format(receipt.getNet(), 2));
			vatText = sb.toString();
		}
		writer.setField("MwSt", vatText);
		// The shown title is "Quittung", a space and the receipt number.
		writer.showAs(StringUtil.concat("Quittung", " ", receipt.number, null));
	}

	/*
	 * public: get template for invoices
	 */
	
	public static File getInvoiceTemplate(Document doc) {
		// Returns Standard.odt under the "Faktura" path for every document passed in.
		return AppPaths.getFile("Faktura", "Standard.odt");
	}
	
	/*
	 * public: generate and show document, true if a file was created
	 */
	
	public static boolean isGenerated(Document doc, File template) {
		// True only when generate gave back a non-null File that exists as a regular file;
		// generate is called with show set to true, so the writer also displays it.
		File f = generate(doc, template, true);
		return ( (f != null) && (f.isFile()) );
	}
	
	/*
	 * set print date and generate document from template
	 */
	
	static File generate(Document doc, File template, boolean show) {
		// The print date is set and saved before filling, so the "Druck" field in fillDocument
		// shows this moment; the save happens even if no writer can be made afterwards.
		doc.printDate = Calendar.getInstance();
		doc.save();
		DocumentWriter writer = fillDocument(template, doc);
		if (writer == null)
			return null;
		// Type name, a space and the number, trimmed so that an empty part leaves no stray leading
		// or trailing space.
		String generatedFileName = (doc.getTypeName() + " " + doc.number).trim();
		// The caller's show flag is passed on, together with the cached copy directory, which may
		// be null.
		return writer.generate(generatedFileName, show, false, InvoiceExport.getCopyDir());
	}
	
	/*
	 * public: generate document for sending and set its mail date
	 *         after mail is sent.
	 */
	
	public static boolean mailDocument(Document doc, File template) {
		// A null document counts as not mailed.
		if (doc == null)
			return false;
		boolean isMailed = false;
		// The file is built without showing it and without setting or saving the print date,
		// unlike generate.
		File mailStdTemplate = generateForMail(doc, template);
		// When no file was generated, no mail is attempted.
		if (mailStdTemplate == null)
			return false;
		// Subject and message text are both just the document type name.
		String subject = doc.getTypeName();
		String message = doc.getTypeName();
		isMailed = MailSender.send(
				new MailDocumentTask(doc,
						mailStdTemplate, true, subject, null, message));
		// The mail date is stored and saved only after MailSender reports success, so a failed
		// send leaves the document unchanged.
		if (isMailed) {
			doc.mailDate = Calendar.getInstance();
			doc.save();
		}
		return isMailed;
	}
	
	/*
	 * public: mail more than 1 document at the same time.
	 * Standard subject and mail texts are used for every document type.
	 */

	public static void mailDocuments(ArrayList alDocIDs, File defaultTemplate) {

		// A null list returns silently; an empty list still reaches the confirmation dialog,
		// showing a count of 0.
		if (alDocIDs == null)
			return;

		SelectionDialog mailDialog = null;
		StringBuilder bfError = null;
		HashMap mapDocIDs = null;
		ProgressDialog progDlg = null;
		SenderAccount sender = null;
		String strQuestion;
		boolean isDataOK = false;

		// ask if user really wants to send
		int docQuantity = alDocIDs.size();
		strQuestion = docQuantity + " Dokumente per E-Mail versenden?";
		strQuestion += "\n\n" +
				"HINWEIS\n" +
				"Als Betreff und E-Mail-Text werden die Standard-Texte für den jeweiligen Dokumententyp verwendet.";
		// Declining ends the method before any sender account is loaded.
		isDataOK = MessageDialogs.confirm("E-Mail-Versand bestätigen", strQuestion);
		if (!isDataOK)
			return;

		// select sender account
		mailDialog = new SelectionDialog("Absender-E-Mail-Konto wählen", SenderAccount.loadAll());
		sender = (SenderAccount) mailDialog.select();
		// no sender account selected
		if (sender == null) {
			strQuestion = "Es wurde noch kein Absender-E-Mail-Konto eingerichtet.";
			MessageDialogs.showMessage(null, strQuestion);
			return;
		}

		// initialize error messages
		bfError = new StringBuilder();
		mapDocIDs = new HashMap<>();

		// launch mail thread in progress dialog
		progDlg = new ProgressDialog();
		// The task has to be set on the dialog before setVisible shows it.
		progDlg.setTask(new MailDialogHandler(progDlg, alDocIDs, bfError,
				defaultTemplate, sender, mapDocIDs));
		progDlg.setVisible(true);
	}

	/*
	 * private: only generates document via template for mailing
	 */
	
	static File generateForMail(Document doc,
					File templateFile) {
		File mailFile = null;
		DocumentWriter dw = fillDocument(templateFile, doc);
		if (dw == null)
			return null;
		String generatedFileName = doc.getTypeName() + " " + doc.number;
		mailFile = dw.generate(generatedFileName, false,
				true, InvoiceExport.getCopyDir());
		return mailFile;
	}

	/*
	 * private: create writer for template and fill all document fields
	 */

	private static DocumentWriter fillDocument(File docTemplate, Document doc) {
		// A null document returns null, so generateForMail and mailDocument then report failure.
		if (doc == null)
			return null;

		DocumentWriter writer = DocumentWriterFactory.create(docTemplate);
		if (writer == null)
			return null;

		fillSenderFields(writer);
		
		Customer customer = null;
		
		// bank account: first one in list
		if (writer != null) {
			ArrayList bankAccounts = null;
			BankAccount bankAccount = null;
			bankAccounts = BankAccount.loadAll(0);
			if ( (bankAccounts != null) && (!bankAccounts.isEmpty()) ) {
				bankAccount = (BankAccount) bankAccounts.get(0);
				String bankText = bankAccount.toText("\n");
				writer.setField("Bank", bankText);
			} else
				writer.setField("Bank", "");
		}
		
		writer.setField("Typ", doc.getTypeName());
		
		writer.setField("Empfänger", doc.getRecipient());
		writer.setField("Name", doc.getName());
		
		// ship address
		String shipAddress = null;
		// The delivery address comes from the customer behind deliveryCustomerId; if no such
		// customer loads, "Lieferanschrift" is set to null.
		Customer shipCust = AppUtil.loadCustomer(doc.deliveryCustomerId);
		if (shipCust != null) {
			int idx_recipient = doc.deliveryAddressIndex;
			// Index 0 is turned into -1 before getAddress; any other index is passed unchanged, so
			// 0 gives -1 and 2 stays 2.
			if (idx_recipient == 0)
				idx_recipient = -1;
			String deliveryName = doc.deliveryName;
			shipAddress = shipCust.getAddress(idx_recipient, deliveryName);
		}
		writer.setField("Lieferanschrift", shipAddress);
		
		// The assignment inside the condition loads the customer; with no customer the nickname
		// field is set to null.
		writer.setField("Nickname", (customer=AppUtil.loadCustomer(doc.customerId)) != null ?
				customer.nickname : null);
		
		// groups
		if (writer.hasField("Gruppe")) {
			ArrayList alGroups = ContactInfoList.loadGroups(doc.customerId);
			String strGroups = AppUtil.join(alGroups, ", ", true);
			writer.setField("Gruppe", strGroups);
		}
		
		// customer fields
		customer = AppUtil.loadCustomer(doc.customerId);
		if (customer != null) {
			writer.setField("E_StN", customer.taxNumber);
			writer.setField("E_UStID", customer.vatId);
			// Industry and register number exist only for company customers, so other customers
			// leave these fields untouched.
			if (customer.isCompany()) {
				CustomerCompany company  = customer.getCompany();
				writer.setField("E_Branche", company.industry);
				writer.setField("E_HRN", company.registerNumber);
			}
			if (writer.hasField("E_Kontakt"))
				writer.setField("E_Kontakt", customer.getContact());
			// Customer bank fields come from the first account in the customer's own list; with no
			// accounts none of them are set.
			if (writer.hasField("E_Bank, E_BIC, E_IBAN, E_BLZ, E_Konto, E_Kontoinhaber, E_Bankverbindung")) {
				ArrayList alBanks = BankAccount.loadAll(doc.customerId);
				if ( (alBanks != null) && (!alBanks.isEmpty()) ) {
					BankAccount bank = (BankAccount) alBanks.get(0);
					writer.setField("E_Kontoinhaber", bank.holder);
					writer.setField("E_Konto", bank.accountNumber);
					writer.setField("E_Bank", bank.bankName);
					writer.setField("E_BLZ", bank.bankCode);
					writer.setField("E_IBAN", bank.iban);
					writer.setField("E_BIC", bank.bic);
					writer.setField("E_Bankverbindung", bank.toText("\n"));
				}
			}
			// Every stored address of the customer is written, one per line.
			if (writer.hasField("E_Mail")) {
				ArrayList mailAddresses = EmailAddressList.load(doc.customerId);
				writer.setField("E_Mail",
						AppUtil.join(mailAddresses, "\n", true));
			}
			// use department of document if customer has none
			if (writer.hasField("E_Abteilung")) {
				Department department = customer.getDepartment();
				if (department == null) {
					department = Department.load(doc.departmentId);
				}
				// When neither the customer nor the document gives a department, "E_Abteilung" is
				// left as it is.
				if (department != null)
					writer.setField("E_Abteilung", department.name);
			}
			
			// free customer fields
			ArrayList<Placeholder> alFreePlaceholders = PlaceholderUtil.load("Kontakte", customer.id);
			for (Placeholder ph : alFreePlaceholders) {
				writer.setField(ph.name, ph.value);
			}
			
		} // customer not null	
		// Runs whether or not a customer was found.
		writer.removeEmptyFields("E_STN, E_HRN, E_Kontakt, E_Branche, E_Mail");
		
		// date of delivery note if used, else document date
		DeliveryNote dn = null;
		// The delivery note date is used only when the document asks for it and a first delivery
		// note loads; in every other case the document date is used.
		if ( (doc.usesDeliveryNoteDate()) && ((dn = DeliveryNote.loadFirst(doc.id)) != null) )
			writer.setField("Datum", AppUtil.formatDate(dn.date));
		else
			writer.setField("Datum", AppUtil.formatDate(doc.date));
		writer.setField("Zahlung", AppUtil.formatDate(doc.paymentDate));
		
		// doc number
		writer.setField("Nr", doc.number);
		
		// fields of generating document
		Document generatorDoc;
	    // Each generator field loads the generating document on its own; with none found the field
	    // becomes an empty string, and for "Gen" a generator of type T and number 42 gives "T 42".
	    if (writer.hasField("GenNr")) {
	    	writer.setField("GenNr", (generatorDoc = Document.load(doc.generatorId)) == null ?
	    			(new String()) : generatorDoc.number);
	    }
		if (writer.hasField("GenTyp")) {	
	    	writer.setField("GenTyp", (generatorDoc = Document.load(doc.generatorId)) == null ?
	    			(new String()) : generatorDoc.getTypeName());
	    }
		if (writer.hasField("Gen")) {
			writer.setField("Gen", (generatorDoc = Document.load(doc.generatorId)) == null ?
					(new String()) : StringUtil.concat(generatorDoc.getTypeName(), " ", generatorDoc.number, new String()));
		}
		
		// doc sign
		writer.setField("Zeichen", doc.sign);
		
		// barcode of document number
		if (writer.hasField("BC:Nr")) {
			// The number is drawn as a barcode into a temporary PNG, which is then put into the
			// "BC:Nr" field as a file.
			File bcDocNumberPNG = DocumentWriter.createTempFile("png");
			Barcode.write("BC_Dokument", doc.number, 0,
					bcDocNumberPNG);
			writer.setFieldFile("BC:Nr", bcDocNumberPNG);
		}
		
		writer.setField("KNr", doc.getCustomerNumber());
		
		// doc info
		writer.setField("Leistung", doc.getServiceText());
		writer.setField("Fällig", AppUtil.formatDate(doc.dueDate));
		String docUserName = UserFormatter.format(doc.userId, false);
		writer.setField("Bearbeiter", docUserName);
		writer.setField("Zahlungsart", AppUtil.getPaymentTypeName(doc.paymentType));
		writer.setField("Versand", AppUtil.formatDate(doc.shippingDate));
		writer.setField("Druck", AppUtil.formatDate(doc.printDate));
		writer.setField("Tracking", doc.tracking);
		
		// greeting, intro, text
		writer.setField("Anrede", doc.getGreeting());
		writer.setField("Text1", doc.getText1());
		writer.setField("Text2", doc.getText2());
		writer.setField("Text", doc.text);
		
		// type 2 takes the items of the generating document
		if (doc.type == 2) {
			generatorDoc = Document.load(doc.generatorId);
			if (generatorDoc != null)
				fillItems(writer, generatorDoc, doc.amount);
		}
		else
			fillItems(writer, doc, null);
		
		// document type placeholders
		ArrayList<Placeholder> docPlaceholders = PlaceholderUtil.load(
				Document.typeNameOf(doc.type), doc.id);
		if (docPlaceholders != null) {
			for (Placeholder ph : docPlaceholders)
				writer.setField(ph.name, ph.value);
		}
		return writer;
	}
	
	/*
	 * private: part of document filling => fill item rows and sums
	 */

	private static void fillItems(DocumentWriter writer, Document doc, BigDecimal sumDiscount) {
		ArrayList alItems = null;
		int vehicleID = 0;
		int categoryID = 0;
		Vehicle vehicle = null;
		ServiceCategory serviceCategory = null;
		InvoiceItem docItem = null;
		Article article = null;
		int posCount = 1;
		BigDecimal sumRp = null;
		String sumRpText = null;
		String sumRpGroupText = null;

		// optional or normal position
		String posCounter;

		// article totals
		ItemTotals totals = new ItemTotals();

		// vehicle data
		StringBuilder vehicleData = new StringBuilder();

		// Totals and tax rates must be calculated before the items and sums below read them.
		doc.calculate();
		writer.beginTable("Bezeichnung, Kurzbeschreibung, Hersteller, Zusatztext, Beschreibung");
		
		// Both print settings decide how InvoiceItem.loadAll builds the item list.
		boolean isLargeSize = PrintSettings.isLargeSize();
		boolean isNetPrice = PrintSettings.isNetPrice();

		alItems = InvoiceItem.loadAll(doc.id, isLargeSize,
				isNetPrice);

		// article placeholders
		int isEventDataUsed = -1;
		ArrayList alEventData = PlaceholderUtil.load("Artikel", 0);
		if ((alEventData == null) || (alEventData.isEmpty()))
			isEventDataUsed = 0;
		// The joined article placeholder names are passed to finishCells for every item row.
		String eventData = AppUtil.join(alEventData, ", ", true);
		boolean isIdleTimeTemplate = false;
		// A template with an "Objekt" field collects category names into one text instead of
		// writing category rows into the table.
		isIdleTimeTemplate = writer.hasField("Objekt");
		StringBuilder idleTimeCategory = new StringBuilder();
		
		// vehicleID and categoryID start at 0, so an item with id 0 never triggers a load, and the
		// first item with a non-zero id always does.
		for (Iterator iter = alItems.iterator(); iter.hasNext();) {
			docItem = (InvoiceItem) iter.next();

			// vehicle data when vehicle changes
			if (docItem.vehicleId != vehicleID) {
				vehicleID = docItem.vehicleId;
				vehicle = Vehicle.load(vehicleID);
				if (vehicle != null) {
					vehicleData.append(vehicle.getDescription() + "\n");
					writer.setField("KfzNr, AuftragsNr, RepNr", vehicle.number);
					writer.setField("Kennzeichen", vehicle.licensePlate);
					writer.setField("Fgst-Nr.", vehicle.chassisNumber);
					String txtMileage = IntParser.format(Integer.valueOf(vehicle.mileage), -1);
					writer.setField("km-Stand", txtMileage);
					String txtFirstLicense = AppUtil.formatDate(vehicle.firstRegistration);
					writer.setField("Erstzul", txtFirstLicense);
					writer.setField("Baujahr", vehicle.buildYear);
					writer.setField("Hubraum", vehicle.displacement);
					writer.setField("KfzLeistung", vehicle.power);
					writer.setField("NächsteHU", AppUtil.formatDate(vehicle.getNextInspection()));
					writer.setField("Kfz", vehicle.getModel());
					
					writer.setField("Schl2, HSN", vehicle.manufacturerKey);
					writer.setField("Schl3, TSN", vehicle.typeKey);
					
					// optional own row for the vehicle
					if (PrintSettings.printVehicleRow()) {
						writer.setCell("Bezeichnung", vehicle.getDescription());
						writer.nextRow();
					}
					writer.setCell("Kfz", vehicle.getDescription());
					
					// custom vehicle data
					ArrayList vehiclePlaceholders = PlaceholderUtil.load("Kfz", vehicleID);
					for (Iterator pIter = vehiclePlaceholders.iterator(); pIter.hasNext();) {
						Placeholder ph = (Placeholder) pIter.next();
						writer.setField(ph.name, ph.value);
					}
				} // vehicle found
			}

			// service category when category changes
			if (docItem.categoryId != categoryID) {	
				// As with vehicles, only a change of category id from one item to the next adds a
				// category entry.
				categoryID = docItem.categoryId;
				serviceCategory = ServiceCategory.load(categoryID);
				// put category into object field or into own row; items without one get neither
				if (serviceCategory != null && isIdleTimeTemplate)
					idleTimeCategory.append( serviceCategory.getName() + "\n");
				else if (serviceCategory != null) {
					writer.setCell("Bezeichnung", serviceCategory.getName());
					writer.nextRow();
				}
			} // category

			// 1) use 'opt.' for optional position
			if (docItem.positionType == InvoiceItem.OPTIONAL)
				writer.setCell("Pos", "opt.");
			// 2) normal
			else {
				posCounter = String.valueOf(posCount);
				writer.setCell("Pos", posCounter);
				posCount++;
			}
			
			// article number
			writer.setCell("ArtNr", docItem.getArticleNumber());

			// ean number
			String ean = (article = docItem.getArticle()) == null ? null : article.ean;
			writer.setCell("EAN", ean);
			
			// item name
			writer.setCell("Bezeichnung", docItem.getName());
			
			// manufacturer
			String manufactor = (article = docItem.getArticle()) == null ? null : article.manufacturer;
			writer.setCell("Hersteller", manufactor);
			
			// description
			article = docItem.getArticle();
			writer.setCell("Kurzbeschreibung", article != null ? article.shortDescription : null);
			writer.setCell("Beschreibung", article != null ? article.description : null);
			
			writer.setCell("Zusatztext", docItem.additionalText); 
			
			String nettoOrBruttoText;
			// "N/B" is set again for each item, always with the same value, as it depends only on
			// the document.
			if (doc.isNet()) {
				nettoOrBruttoText = "Netto";
			} else {
				nettoOrBruttoText = "Brutto";
			}
			
			writer.setField("N/B", nettoOrBruttoText);
			writer.setCell("Menge", docItem.getQuantityText());
			// Unit and total prices come from the item as net or gross, following doc.isNet.
			writer.setCell("E", IntParser.format(docItem.getPrice(true, doc.isNet()), 2));
			writer.setCell("G", IntParser.format(docItem.getPrice(false, doc.isNet()), 2));
			writer.setCell("EN", IntParser.format(docItem.unitNet, 2));
			writer.setCell("EB", IntParser.format(docItem.unitGross, 2));
			
			// tax rate
			String taxText;
			// Items with a zero gross total show no tax rate.
			if (docItem.totalGross.signum() == 0)
				taxText = null;
			else {
				taxText = IntParser.format(docItem.vatRate, -1) + " %";
			}
			writer.setCell("MwSt", taxText);
			
			// net and gross total
			writer.setCell("GN", IntParser.format(docItem.totalNet, 2));
			writer.setCell("GB", IntParser.format(docItem.totalGross, 2));
			
			// vat amount
			writer.setCell("M", IntParser.format(docItem.totalGross.subtract(docItem.totalNet), 2));
			
			writer.setCell("LN", IntParser.format(docItem.listNet, 2));
			writer.setCell("LB", IntParser.format(docItem.listGross, 2));
			// The article assigned here is the one the image, labour check, barcodes and row
			// placeholders below use.
			writer.setCell("EK", IntParser.format((article = docItem.getArticle()) != null ? article.purchasePrice : null, 2));

			writer.setImage("Bild", null, article != null ? article.getImage() : null, 2, 10);

			// Decided once, on the first item row, and kept for all later rows.
			if (isEventDataUsed == -1) {
				if (writer.hasColumn(eventData))
					isEventDataUsed = 1;
				else
					isEventDataUsed = 0;
			}
			
			// Labour articles add their net or gross total, whichever the document uses, together
			// with their rate into the totals behind "Lohnanteil".
			if (article != null) {
				// labour articles go into the labour share totals
				if (article.isLabour) {
					if (doc.isNet()) {
						totals.add(docItem.totalNet,
								docItem.vatRate);
					} else {
						totals.add(docItem.totalGross,
								docItem.vatRate);
					}
				}
				// Barcode cells are made only when the table has that column, one temporary PNG
				// per row.
				if (writer.hasColumn("BC:ArtNr")) {
					File bcArtNrPNG = DocumentWriter.createTempFile("png");
					Barcode.write("BC_Artikelnr", article.number, 0,
							bcArtNrPNG);
					writer.setCellFile("BC:ArtNr", bcArtNrPNG);
				}
				
				if (writer.hasColumn("BC:EAN")) {
					File bcEANpng = DocumentWriter.createTempFile("png");
					Barcode.write("BC_EAN", article.ean, 0, bcEANpng);
					writer.setCellFile("BC:EAN", bcEANpng);
				}
				
				// write article placeholders
				ArrayList alPlaceholders = PlaceholderUtil.loadRowValues("Artikel", article.id);
				for (Iterator iter2 = alPlaceholders.iterator(); iter2.hasNext();) {
					Placeholder ph = (Placeholder) iter2.next();
					writer.setCell(ph.name, ph.value);
				}
			}
			
			writer.finishCells(eventData);
			
			// discount percentage
			BigDecimal bdRp = docItem.getDiscountPercent();
			sumRpText = null;
			sumRpGroupText = null;
			// A non-zero percentage is rounded half up to one decimal and its trailing zeros
			// dropped, so 12.345 becomes 12.3; "RPG" shows it with 0 decimals.
			if ( (bdRp != null) && (bdRp.signum() != 0)) {
				bdRp = bdRp.setScale(1, BigDecimal.ROUND_HALF_UP);
				bdRp = bdRp.stripTrailingZeros();
				sumRpText = IntParser.format(bdRp, -1) + " %";
				sumRpGroupText = IntParser.format(bdRp, 0) + " %";
			}
			writer.setCell("RP", sumRpText);
			writer.setCell("RPG", sumRpGroupText);
			
			// discount amount per unit
			if ( (sumRp = docItem.listNet) == null)
				sumRp = new BigDecimal(0);
			else 
				sumRp = sumRp.subtract(docItem.unitNet);
			
			writer.setCell("R", IntParser.format(sumRp, 2));
			
			// The item row is closed before any assembly part rows, so the parts appear below
			// their item.
			writer.nextRow();
			
			// Both part settings are read again from DbSettings for each item.
			boolean isPartDecomposed = DbSettings.getBoolean("TeilartikelDrucken", true);
			boolean showPartPrice = DbSettings.getBoolean("TeilartikelDruckenInklPreis", false);

			// assembly parts of the article
			Hashtable htAssemblyParts = AppUtil.loadAssemblyParts(docItem.articleId);
			for (Iterator partIter = htAssemblyParts.keySet().iterator(); partIter.hasNext();) {
				Article part = (Article) partIter.next();
				BigDecimal assemblyPartQuantity = (BigDecimal) htAssemblyParts.get(part);
	
				// write assembly part row if set in settings
				if (isPartDecomposed) {
					writer.setCell("ArtNr", part.number);
					writer.setCell("Bezeichnung", part.getName(null));
					writer.setCell("Menge", part.formatQuantity(assemblyPartQuantity, -1));
					if (showPartPrice) {
						BigDecimal partNetPrice = part.getPrice(null, true);
						BigDecimal partGrossPrice = part.getPrice(null, false);

						writer.setCell("LN, EN", IntParser.format(partNetPrice, 2));
						writer.setCell("LB, EB", IntParser.format(partGrossPrice, 2));
						
						writer.setCell("GN", IntParser.format(partNetPrice.multiply(assemblyPartQuantity), 2));
						writer.setCell("GB", IntParser.format(partGrossPrice.multiply(assemblyPartQuantity), 2));
						
						// vat rate
						writer.setCell("MwSt", IntParser.format(AppUtil.getVatRate(part.taxClass), 2));
					}
					writer.nextRow();
				}
				// labour parts of a non labour article go into the labour share totals
				if ( (article == null || !article.isLabour) && (part.isLabour) ) {
					BigDecimal gNet;
					BigDecimal gBrut;
					// The price is gross or net depending on isGrossPrice, and the other value is
					// derived from the part's VAT rate; net 10 with quantity 3 gives gNet 30.
					if (part.isGrossPrice) {
						gBrut = assemblyPartQuantity.multiply(part.price);
						gNet = AppUtil.netFromGross(gBrut, AppUtil.getVatRate(part.taxClass));
					}
					else {
						gNet = assemblyPartQuantity.multiply(part.price);
						gBrut = AppUtil.toGross(gNet, AppUtil.getVatRate(part.taxClass));
					}
					if (doc.isNet()) {
						totals.add(gNet, AppUtil.getVatRate(part.taxClass));
					}
					else {
						totals.add(gBrut, AppUtil.getVatRate(part.taxClass));
					}
				}
			} // assembly parts of article if one

		} // invoice item

		// shipping row
		if (doc.shippingGross.signum() == 1) {
			writer.setCell("Bezeichnung", doc.getShippingText());
			writer.setCell("EB, LB", IntParser.format(doc.shippingGross, 2));
			writer.setCell("EN, LN", IntParser.format(doc.shippingNet, 2));
			writer.setCell("GB", IntParser.format(doc.shippingGross, 2));
			writer.setCell("GN", IntParser.format(doc.shippingNet, 2));
			writer.setCell("M", IntParser.format(doc.shippingGross.subtract(doc.shippingNet), 2));
			writer.setCell("MwSt", IntParser.format(doc.shippingVatRate, -1) + " %");
			writer.nextRow();
		}
		// dunning fee row
		if (doc.hasDunningFee()) {
			writer.setCell("Bezeichnung", "Mahngebühr");
			writer.setCell("EB", IntParser.format(doc.dunningFee, 2));
			writer.setCell("EN", IntParser.format(doc.dunningFee, 2));
			writer.setCell("GB", IntParser.format(doc.dunningFee, 2));
			writer.setCell("GN", IntParser.format(doc.dunningFee, 2));
			writer.setCell("MwSt", "-");
			writer.nextRow();
		}
		writer.endTable();
		
		// sums per tax rate
		writer.beginTable("MwStSatz");
		for (Iterator iter = doc.getTaxRates().iterator(); iter.hasNext();) {
			TaxRate taxRate = (TaxRate) iter.next();
			if (taxRate.tax.signum() == 0)
				continue;
			String taxRateText = IntParser.format(taxRate.rate, -1) + " %";
			writer.setCell("MwStSatz", taxRateText);
			writer.setCell("SummeMwSt", IntParser.formatCurrency(taxRate.tax));
			writer.setCell("Grundlage", IntParser.formatCurrency(taxRate.base));
			writer.nextRow();
		}
		for (Iterator iter = doc.getOldPartTaxRates().iterator(); iter.hasNext();) {
			TaxRate taxRate = (TaxRate) iter.next();
			if (taxRate.tax.signum() == 0)
				continue;
			// Rows for old parts add the base to the rate text, labelled as being for old parts.
			String taxRateText = IntParser.format(taxRate.rate, -1) + " % (" + IntParser.formatCurrency(taxRate.base) + " für Altteile)";
			writer.setCell("MwStSatz", taxRateText);
			writer.setCell("SummeMwSt", IntParser.formatCurrency(taxRate.tax));
			writer.setCell("Grundlage", IntParser.formatCurrency(taxRate.base));
			writer.nextRow();
		}

		writer.endTable();

		BigDecimal bdLabourTotalPrice = null;
		BigDecimal bdPercentage = null;
		BigDecimal bdServicePercentage = null;

		StringBuilder sbLabourPercentage = new StringBuilder();

		// "Lohnanteil" gets text only when labour totals exist and a share text is configured;
		// otherwise it is set to an empty string.
		boolean hasArticleSum = !totals.entries.isEmpty();

		if (hasArticleSum) {
			// text for labour share
			String percentExpression = PrintSettings.getLabourShareText();
			if (percentExpression != null) {
				bdLabourTotalPrice = new BigDecimal(0);
				bdPercentage = new BigDecimal(0);
				bdServicePercentage = new BigDecimal(0);

				if (doc.isNet()) {
					// The totals derive net, gross and VAT from the summed values, from net or
					// from gross following the document.
					totals.calculateFromNet();
				} else {
					totals.calculateFromGross();
				}

				// The placeholders in the configured text are replaced with the computed VAT, net
				// and gross amounts.
				String percentExpr = percentExpression.replace("<<MwSt>>", IntParser
						.formatCurrency(totals.vat));
				percentExpr = percentExpr.replace("<<Netto>>", IntParser
						.formatCurrency(totals.net));
				percentExpr = percentExpr.replace("<<Brutto>>", IntParser
						.formatCurrency(totals.gross));
				sbLabourPercentage.append(percentExpr);
			}
		}

		writer.setField("Lohnanteil", sbLabourPercentage.toString());

		// discount sum
		writer.beginTable("SummeAbschlag");

		// The table is always opened and closed, but gets a row only when a discount sum was
		// passed in.
		if (sumDiscount != null) {
			String discountSumText = IntParser.formatCurrency(sumDiscount);
			writer.setCell("SummeAbschlag", discountSumText);
			writer.nextRow();
		}
		
		writer.endTable();

		// paid and open value only when something was paid
		boolean isPaid = false;

		// The "gezahlt" and "offen" tables get rows only when something has been paid; otherwise
		// both stay empty.
		if (doc.paid.signum() == 1) {
			isPaid = true;
		}
		writer.beginTable("gezahlt");
		if (isPaid) {
			writer.setCell("gezahlt", IntParser.formatCurrency(doc.paid));
			writer.nextRow();
		}
		
		writer.endTable();
		writer.beginTable("offen");
		if (isPaid) {
			writer.setCell("offen", IntParser.formatCurrency(doc.getOpenAmount()));
			writer.nextRow();
		}
		writer.endTable();
		
		// vehicle data and object categories
		writer.setField("Kfz-Daten, Objekt-Daten", vehicleData.toString());
		writer.setField("Objekt", idleTimeCategory.toString().trim());

		writer.setField("SummeBrutto", IntParser.formatCurrency(doc.getGrossSum()));
		writer.setField("SummeNetto", IntParser.formatCurrency(doc.getNetSum()));

		// Skontotext
		String discountText = null;
		// The discount text needs a percentage, a date and a non-empty configured text; "<<Rest>>"
		// is the gross sum minus the discount amount, for example 1000.00 − 20.00 = 980.00.
		if ( (doc.discountPercent != null) && (doc.discountDate != null) ) {
			discountText = PrintSettings.getDiscountText();
			if ( (discountText != null) && (!discountText.isEmpty()) ) {
				discountText = discountText.replace("<<Prozentsatz>>", IntParser.format(doc.discountPercent, -1));
				discountText = discountText.replace("<<Datum>>", AppUtil.formatDate(doc.discountDate));
				discountText = discountText.replace("<<Betrag>>", IntParser.formatCurrency(doc.getDiscountAmount()));
				discountText = discountText.replace("<<Rest>>", IntParser.formatCurrency( doc.getGrossSum().subtract( doc.getDiscountAmount() ) ) );
			} else
				discountText = null;
		}
		writer.setField("Skontotext", discountText);

		writer.setField("SummeGewicht", IntParser.format(doc.weight, -1));
	} // FillItems

	/*
	 * fill all sender fields
	 */

	private static void fillSenderFields(DocumentWriter writer) {

		if (writer == null)
			return;
		
		// sender data - full and single line
		String sender = AppUtil.getSenderText();
		writer.setField("Absender", sender);
		sender = AppUtil.getSenderText();
		sender = sender.replace("\n", " - ");
		sender = sender.trim();
		writer.setField("AbsenderKlein", sender);
	}

	/*
	 * public: create all documents with standard templates and print them 
	 * in batches without showing them
	 */

	public static void printDocuments(ArrayList alDocuments, File defaultTemplate) {
		// Null or empty lists return before any dialog is shown.
		if ( (alDocuments == null) || (alDocuments.isEmpty()) )
			return;

		// ask user: print or print with copy
		String message;
		message = alDocuments.size() + " Dokumente zum Drucken ausgewählt\n\nHinweis:\n" +
				"Der Druck erfolgt mit der Standardvorlage für den jeweiligen Dokumenten-Typ\n" +
				"und ohne vorherige Ansicht in OpenOffice.\n\n";
		String title = "Drucken";
		String question = "Drucken\nMit Kopie drucken";
		// The choice index becomes the copy count: 0 gives 1 copy, 1 gives 2, and -1 cancels.
		int choice = MessageDialogs.askChoice(title, message, question, 0, true);
		if (choice == -1)
			return;

		// number of copies per print job
		int printCopyQuantity = choice + 1;

		// Without an output directory from the print settings nothing is generated.
		File outputPDF = PrintSettings.getOutputDirectory();
		if (outputPDF == null)
			return;

		// generate and print in batches of 5 documents
		final int BATCH_QUANTITY = 5;
		boolean isRunOK = false;
		TotalsAccumulator totalsAccu = new TotalsAccumulator();
		// Each element of the split list is one batch of at most BATCH_QUANTITY documents,
		// generated and then printed before the next batch starts.
		for (Iterator iter = AppUtil.split(alDocuments, BATCH_QUANTITY).iterator(); iter.hasNext();) {
			ArrayList alBatchDocuments = (ArrayList) iter.next();
			
			// generated files of this batch
			final ArrayList alGeneratedFiles = new ArrayList();
			final ProgressDialog progDlg = new ProgressDialog();
			progDlg.setTask(new PrintWorker(
					alBatchDocuments, totalsAccu,
					progDlg, defaultTemplate, alGeneratedFiles));
			progDlg.setMessage("Dokumente werden erstellt");
			progDlg.setTotal(alDocuments.size());
			progDlg.setUnitText("wurden erstellt");
			progDlg.setVisible(true);
			
			// stop if nothing was generated
			if (alGeneratedFiles.isEmpty())
				return;
			
			// stop if user cancelled
			if (progDlg.isCancelled())
				return;
		
			// stop if printing failed or was cancelled
			isRunOK = DocumentWriterFactory.print(alGeneratedFiles,
					printCopyQuantity);
			if (!isRunOK)
				return;
		}
	}

	/*
	 * template selection according to document typ
	 */
	
	public static void showTemplateMenu(JComponent container, Document doc, boolean forMail) {
		
		// Templates are found in the "faktura" directory through a filter on the document type
		// name.
		String docTypName = Document.typeNameOf(doc.type);
		TemplateFilter filterTemplate = new TemplateFilter(docTypName);
		File templateDir = new File(
				AppPaths.getPath("faktura"));

		File [] templates = null;
		templates = templateDir.listFiles(filterTemplate);
		// A null result from listFiles or no match both give the same message.
		if ((templates == null) || (templates.length == 0)) {
			// template directory broken or template missing
			MessageDialogs.showMessage(null, "Keine Druckvorlagen gefunden.");
			return;
		}
		// use single template without menu
		else if (templates.length == 1) {
			if (forMail)
				mailDocument(doc, templates[0]);
			else
				isGenerated(doc, templates[0]);
		}
		else {
			// The first menu item is a disabled title; each template item maps to its file through
			// one shared map.
			JPopupMenu templateMenu = new JPopupMenu();
			JMenuItem mnuTitle = new JMenuItem("Druckvorlage wählen");
			mnuTitle.setEnabled(false);
			templateMenu.add(mnuTitle);
			HashMap<Object, File> htTemplateMenu = new HashMap<Object, File>();
			for (File template : templates) {
				String name = template.getName();
				// Only ".odt" is removed from the shown name.
				name = name.replace(".odt", "");
				JMenuItem mnuTemplate = new JMenuItem(name);
				templateMenu.add(mnuTemplate);
				htTemplateMenu.put(mnuTemplate, template);
				mnuTemplate.addActionListener(new TemplateMenuItemAction(htTemplateMenu, forMail, doc));
			}
			
			// The menu opens at a fixed offset of 3, 30 within the container.
			int x = 3;
			int y = 30;
			templateMenu.show(container, x, y);
		}
	}
	
	/*
	 * set and get copy export dir from db settings. same for all document types.
	 */
	
	public static File getCopyDir() {
		// After the first call the cached value is returned without reading DbSettings again.
		if (copyDirLoaded)
			return copyDir;
		
		// load setting from db
		String strCopyDir = DbSettings.getString("DruckKopieRechnungswesen", true);
		// The flag is set before the null check, so a missing setting is cached as null.
		copyDirLoaded = true;
		// no copy dir set
		if (strCopyDir == null)
			return null;
		copyDir = new File(strCopyDir);
		
		return copyDir; 
		
	}
	
	/**
	 * The cache and the stored setting are both updated; null removes the setting instead of
	 * storing it.
	 */
	public static void setCopyDir(File copyDir) {
		InvoiceExport.copyDir = copyDir;
		
		if (copyDir == null)
			DbSettings.remove("DruckKopieRechnungswesen");
		else
			DbSettings.putFile("DruckKopieRechnungswesen", copyDir);
			
		copyDirLoaded = true;
	}
		
	/*
	 * export article list with variants
	 */
	
	public static void exportArticles(ArrayList alArticleIDs, File template) {
		
		if (alArticleIDs == null)
			return;
		
		// ids of articles that have variants
		DatabaseQuery query = new DatabaseQuery(
				"R_ARTIKEL_VARIANTEN");
		String columnList = "ID_ARTIKEL";
		query.addIn(columnList, alArticleIDs, true);
		columnList = "DISTINCT(" + columnList + ")";
		String sql = query.selectColumn(columnList);
		ArrayList alArticleIDsFiltered = AppUtil.queryList(sql);
		
		DocumentWriter writer = null;
		if ((writer = DocumentWriterFactory.create(template)) == null)
			return;

		writer.beginTable("Nr, EAN, Bezeichnung, Herstseller, Kurzbeschreibung, Beschreibung, Bestand, EK, VK");
		BigDecimal sum = new BigDecimal(0);
		BigDecimal inventoryValue = null;
		String inventoryWithUnit;
		BigDecimal quantity = null;
		BigDecimal realPrice = null;
		
		// get all articles for list and iterate
		ArrayList alArticles = Article.loadAll(alArticleIDs);
		for (Iterator iter = alArticles.iterator(); iter.hasNext();) {
			Article article = (Article) iter.next();

			writer.setCell("Nr", article.number);
			writer.setCell("EAN", article.ean);
			writer.setCell("Bezeichnung", article.name);
			writer.setCell("Hersteller", article.manufacturer);
			writer.setCell("Kurzbeschreibung", article.shortDescription);
			writer.setCell("Beschreibung", article.description);

			writer.setCell("Bestand", IntParser
					.format(article.stock, -1));
			
			inventoryWithUnit = null;
			// Stock with unit is built only when stock is non-null.
			if (article.stock != null)
				inventoryWithUnit = StringUtil.concat(
						IntParser.format(article.stock, -1), " ", article.getUnit(false), null);
			
			writer.setCell("Bestand_E", inventoryWithUnit);
			writer.setCell("EK", IntParser.format(article.purchasePrice, 2));
			writer.setCell("VK", IntParser.format(article.price, 2));
			writer.setCell("MwSt-Satz", IntParser.format(AppUtil.getVatRate(article.taxClass), -1));

			quantity = article.stock;
			
			inventoryValue = null;
			// Inventory value is purchase price times stock, for example 2.50 × 40 = 100.00; only
			// non-null values add to the total.
			if ( (article.purchasePrice != null) && (quantity != null) ) {
				inventoryValue = article.purchasePrice.multiply(quantity);
			}
			writer.setCell("Wert", IntParser.format(inventoryValue, 2));
			if (inventoryValue != null)
				sum = sum.add(inventoryValue);

			writer.setImage("Bild", null, article.getImage(), 2, 10);

			writer.nextRow();
			// append variants if there exist ones
			if (alArticleIDsFiltered.contains(article.id) ) {
				ArrayList alVariants = ArticleVariant.loadForArticle(article.id);
				for (Iterator iterVariant = alVariants.iterator(); iterVariant.hasNext();) {
					ArticleVariant articleVariant = (ArticleVariant) iterVariant.next();
					writer.setCell("Bezeichnung", articleVariant.name);
					writer.setCell("Bestand", IntParser.format(articleVariant.stock, -1));
					if (article.price != null) {
						realPrice = article.price;
						if (articleVariant.priceDeviation != null)
							realPrice = realPrice.add(articleVariant.priceDeviation);
						writer.setCell("VK", IntParser.format(realPrice, 2));
						writer.nextRow();
					}
				}
			} // variants
		} // articles
		writer.endTable();
		// "Datum" is the date of the export, not of any article.
		String currentDate = AppUtil.formatDate(Calendar.getInstance());
		writer.setField("Datum", currentDate);
		writer.setField("Gesamtwert", IntParser.format(sum, 2));
		
		writer.show();
	}

	public static void exportDocumentList(ArrayList alDocuments, File template, Calendar from, Calendar to) {
		
		if (alDocuments == null)
			return;
		
		DocumentWriter writer = null;
		if ((writer = DocumentWriterFactory.create(template)) == null)
			return;
		
		// write header
		writer.beginTable("Datum, Typ, Status, Nr, KNr, Empfänger, Betrag, Netto, Brutto, MwSt, Versand");
		
		BigDecimal grossSumAll = new BigDecimal(0);
		BigDecimal nettoSumAll = new BigDecimal(0);
		BigDecimal gesamtVersandNettoAll = new BigDecimal(0);
		BigDecimal gesamtVersandAll = new BigDecimal(0);
		BigDecimal gesamtBezahltAll = new BigDecimal(0);
		BigDecimal gesamtOffenAll = new BigDecimal(0);

		// per document type: are its placeholders used in the template
		HashMap<Integer, Boolean> htPlaceholders = new HashMap<Integer, Boolean>();
		
		// fill rows
		int docID = 0;
		Document doc = null;
		Boolean isDocTypeFound = false;
		int listQuantity = 0;
		for (Iterator iterListDoc = alDocuments.iterator(); iterListDoc.hasNext();) {
			docID = ((Integer) iterListDoc.next()).intValue();
			
			// Ids whose document does not load are skipped and not counted in "Anzahl".
			if ( (doc = Document.load(docID)) == null)
				continue;
			listQuantity++;
			
			int docTypID = doc.type;
			isDocTypeFound = htPlaceholders.get(docTypID);
			if (isDocTypeFound == null) {
				ArrayList alTypePlaceholders = PlaceholderUtil.load(Document.typeNameOf(docTypID), 0);
				isDocTypeFound = writer.hasField(AppUtil.join(alTypePlaceholders, ", ", true));
				htPlaceholders.put(docTypID, isDocTypeFound);
			}
			if (isDocTypeFound) {
				ArrayList alPlaceholders = PlaceholderUtil.load(doc.getTypeName(), doc.id);
				for (Iterator iterPlaceholder = alPlaceholders.iterator(); iterPlaceholder.hasNext();) {
					Placeholder ph = (Placeholder) iterPlaceholder.next();
					writer.setCell(ph.name, ph.value);
				}
			}
			
			writer.setCell("Typ", doc.getTypeName());
			writer.setCell("Status", doc.getStatus());
			
			// dates
			writer.setCell("Datum", AppUtil.formatDate(doc.date));
			writer.setCell("Fällig", AppUtil.formatDate(doc.dueDate));
			writer.setCell("Leistung", doc.getServiceText());
			writer.setCell("Gedruckt", AppUtil.formatDate(doc.printDate));
			writer.setCell("Mailversand", AppUtil.formatDate(doc.mailDate));
			writer.setCell("Versanddatum", AppUtil.formatDate(doc.shippingDate));
			
			writer.setCell("Nr", doc.number);
			writer.setCell("KNr", doc.getCustomerNumber());
			writer.setCell("Empfänger", doc.getName());
			writer.setCell("Betrag", IntParser.format(doc.amount, 2));
			
			// paid and open values for type 1
			if (doc.type == 1) {
				writer.setCell("Gezahlt", IntParser.format(doc.paid, 2));
				gesamtBezahltAll = gesamtBezahltAll.add(doc.paid);
				BigDecimal docSum = doc.getOpenAmount();
				writer.setCell("Offen", IntParser.format(docSum, 2));
				if (docSum != null)
					gesamtOffenAll = gesamtOffenAll.add(docSum);
			}
			
			// netto & mwst
			writer.setCell("Netto", IntParser.format(doc.net, 2));
			// The VAT column is gross minus net of the document.
			writer.setCell("MwSt.", IntParser.format(doc.gross.subtract(doc.net), 2));

			writer.setCell("Versand", IntParser.format(doc.shippingGross, 2));
			
			writer.setCell("Zahlungsart", AppUtil.getPaymentTypeName(doc.paymentType));
			writer.setCell("Bezahldatum, Zahlungsdatum", AppUtil.formatDate(doc.paymentDate));
			
			// sum over all docs
			grossSumAll = grossSumAll.add(doc.amount);
			nettoSumAll = nettoSumAll.add(doc.net);
			gesamtVersandNettoAll = gesamtVersandNettoAll.add(doc.shippingNet);
			gesamtVersandAll = gesamtVersandAll.add(doc.shippingGross);
			
			// next row
			writer.nextRow();
		} // documents
		writer.endTable();
		String dateRange = StringUtil.concat(AppUtil.formatDate(from),
				" - ", AppUtil.formatDate(to), "gesamt");
		writer.setField("Zeitraum", dateRange);
		writer.setField("Anzahl", String.valueOf(listQuantity));
		writer.setField("Gesamt", IntParser.format(grossSumAll, 2));
		writer.setField("GesamtNetto", IntParser.format(nettoSumAll, 2));
		writer.setField("GesamtVersand", IntParser.format(gesamtVersandAll, 2));
		writer.setField("GesamtVersandNetto", IntParser.format(gesamtVersandNettoAll, 2));
		writer.setField("GesamtBezahlt", IntParser.format(gesamtBezahltAll, 2));
		writer.setField("GesamtOffen", IntParser.format(gesamtOffenAll, 2));
		
		writer.show();
	} // export document list
	
	/*
	 * export list of receipts
	 */
	
	public static void exportDocumentSummary(ArrayList alReceipts, File template) {
		
		if (alReceipts == null)
			return;
		
		DocumentWriter writer = null;
		if ((writer = DocumentWriterFactory.create(template)) == null)
			return;

		writer.beginTable("Datum, Nr, Name, Verwendungszweck, Betrag, MwSt");
		
		// totals (number, brutto)
		TotalsAccumulator totals = new TotalsAccumulator();
		Calendar dateFrom = null;
		Calendar dateTo = null;
		Receipt receipt;

		// fill rows
		for (Iterator iterReceipts = Receipt.loadAll(alReceipts).iterator(); iterReceipts.hasNext();) {
			
			receipt = (Receipt) iterReceipts.next();

			writer.setCell("Datum", AppUtil.formatDate(receipt.date));
			writer.setCell("Nr", receipt.number);
			writer.setCell("Name", receipt.name);
			writer.setCell("Verwendungszweck", receipt.purpose);
			
			writer.setCell("Betrag", IntParser.format(receipt.amount, 2));
			
			writer.setCell("Netto", IntParser.format(receipt.getNet(), 2));
			totals.add("Q", receipt.amount, false);

			// earliest date
			if ( (dateFrom == null ) && (receipt.date == null) )
				dateFrom = null;
			else if (dateFrom != null) {
				if (receipt.date != null )
					dateFrom = (dateFrom.getTimeInMillis() < receipt.date.getTimeInMillis()) ?
							dateFrom : receipt.date;
			} else 
				dateFrom = receipt.date;
		
			// latest date
			if ( (dateTo == null ) && (receipt.date == null) )
				dateTo = null;
			else if (dateTo != null) {
				if (receipt.date != null )
					dateTo = (dateTo.getTimeInMillis() > receipt.date.getTimeInMillis()) ?
							dateTo : receipt.date;
			} else 
				dateTo = receipt.date;
			
			writer.setCell("MwSt-Satz", IntParser.format(receipt.vatRate, -1));

			// row complete => next row
			writer.nextRow();
		}
		writer.endTable();
		
		// quantity, gross sum
		int totalQuantity = totals.getCount();
		writer.setField("Anzahl", String.valueOf(totalQuantity));
		writer.setField("Gesamt", IntParser.format(totals.getSum("Q", true), 2));
		
		// from/to
		String dateRange = "-";
		// With no dated receipts the range is "-"; when both ends format the same it shows a
		// single date.
		if ((dateFrom == null) && (dateTo == null))
			dateRange = "-";
		else {
			
			String txtFrom = AppUtil.formatDate(dateFrom);
			String txtTo = AppUtil.formatDate(dateTo);
			if (StringUtil.equalsAny(txtFrom, true, new String[] {txtTo}))
				dateRange = txtFrom;
			else
				dateRange = StringUtil.concat(txtFrom, " - ", txtTo, null);
		}
		writer.setField("Zeitraum", dateRange);
		
		String title = "Liste Quittungen";
		writer.showAs(title);
	}
	
}
