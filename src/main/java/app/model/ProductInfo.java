/*
 * Defines the fixed set of products as instances built once in a static block. A switch on the id
 * fills in each one's main class, code, names, database file, version and license flag. Every
 * constructed instance adds itself to products, so that list holds them in creation order, and
 * TRAINER keeps a direct reference to one of them. After construction, settings, hidden and
 * displayName can change; the other fields are only read through getters or direct field access.
 */
package app.model;

import app.breeder.BreederModule;

import app.collection.CollectionModule;

import app.input.InputController;

import app.keys.KeyModule;

import app.mailer.MailerModule;

import app.roster.RosterModule;

import app.settings.ProductSettings;

import app.test.TestModule;

import app.trainer.TrainerModule;

import app.update2.MainFrame;

/**
 * Enthält alle Informationen für das aktuelle Programm
 */
public final class ProductInfo {
	/**
	 * Assigned in the static block to the instance built with id 12.
	 */
	public static final ProductInfo TRAINER;
	/** Alle Produkte in der Reihenfolge ihrer Anlage. */
	public static final java.util.List<ProductInfo> products = new java.util.ArrayList<>();

	static {
		// The products list is initialized above this block; static initializers run in text
		// order, so the list exists before these constructors add to it.
		new ProductInfo(0);
		new ProductInfo(1);
		new ProductInfo(11);
		TRAINER = new ProductInfo(12);
		new ProductInfo(14);
		new ProductInfo(16);
		new ProductInfo(17);
		new ProductInfo(18);
		new ProductInfo(100);
		new ProductInfo(101);
	}

	/**
	 * Field initializers, including licensed declared further down, run before this body, so each
	 * case only overrides defaults: database file "SFW.FDB", a general wiki address, licensed true
	 * and an empty version. An id not in the switch keeps all defaults, with null code and
	 * productClass.
	 */
	private ProductInfo(int id) {
		products.add(this);
		switch (id) {
		case 0: // Faktura
			productClass = InputController.class;
			code = "Faktura";

			displayName = "FakturaManager";
			internalName = "Faktura";
			version = "2.8.4";

			databaseFile = "SFW.FDB";
			wikiUrl = "http://wiki.examplesoft.example/index.php/Faktura";
			break;
		case 1: // Dienstplaner
			productClass = RosterModule.class;
			code = "Dienstplaner";
			databaseFile = "SFW_DP.FDB";
			displayName = "Dienstplaner";
			internalName = "Dienstplaner";
			version = "0.0.1";
			break;
		case 17: // Administration
			displayName = "Examplesoft Administration";
			internalName = "ScoutAdmin";

			databaseFile = "SFW_ADMIN.FDB";
			version = "2.3.6";
			licensed = false;
			code = "Updateclub";
			productClass = MainFrame.class;
			break;

		case 11: // SammlerScout
			displayName = "SammlerScout";
			databaseFile = "TECHNIK.FDB";
			internalName = "Collector";
			version = "3.4.6";
			productClass = CollectionModule.class;
			code = "Sammlung";
			break;

		// No databaseFile is set, so this entry uses the default "SFW.FDB", as do the entries for
		// 14, 16 and 18.
		case 12: // Trainerscout
			displayName = "Trainerscout";
			productClass = TrainerModule.class;
			code = "Trainer";
			internalName = "Trainer";

			version = "2.4.0";
			break;

		case 14: // Breeder
			displayName = "Breeder Software";
			productClass = BreederModule.class;
			code = "Tiere";
			internalName = "Breeder";
			version = "2.9.0";
			break;

		case 16: // Mailer
			displayName = "Newsletter & Kontakte";
			internalName = "Mailer";
			version = "2.8.1";
			code = "Kalender";
			productClass = MailerModule.class;
			break;

		case 18: // Schlüsselverwaltung
			displayName = "Schlüsselverwaltung";
			internalName = "Schluessel";
			version = "2.4.6";
			code = "Schlüssel";
			productClass = KeyModule.class;
			break;

		// Both test entries share the code and internal name "Test"; they differ in display name
		// and database file.
		case 100:
			displayName = "Test";
			code = "Test";
			productClass = TestModule.class;

			databaseFile = "SFW_TEST.FDB";
			licensed = false;
			internalName = "Test";
			version = "0.0.1";
			break;

		case 101:
			displayName = "Test 2";
			code = "Test";
			productClass = TestModule.class;

			databaseFile = "SFW_TEST2.FDB";
			licensed = false;
			internalName = "Test";
			version = "0.0.1";
			break;
		}
	}

	public String code;
	/**
	 * Only the Faktura entry sets its own wiki address.
	 */
	private String wikiUrl = "http://wiki.examplesoft.example";

	private String displayName = "";

	public Class productClass;

	private String databaseFile = "SFW.FDB";

	private String internalName = null;
	private String altName = null;
	private String version = "";

	/**
	 * Each product gets its own ProductSettings instance.
	 */
	private ProductSettings settings = new ProductSettings();

	public boolean hidden = false;

	public String getDatabaseFile() {
		return databaseFile;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String value) {
		displayName = value;
	}

	public ProductSettings getSettings() {
		return settings;
	}

	public String getInternalName() {
		return internalName;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Compares case-insensitively with internalName, then altName; a null argument throws
	 * NullPointerException, while a null field simply does not match.
	 */
	public boolean matchesInternalName(String name) {
		if (name.equalsIgnoreCase(internalName)) return true;
		// Alter Name
		if (name.equalsIgnoreCase(altName)) return true;
		return false;
	}

	public String getWikiUrl() {
		return wikiUrl;
	}

	/**
	 * True by default; only the Administration entry and the two test entries set it to false.
	 */
	private boolean licensed = true;

	public boolean isLicensed() {
		return licensed;
	}
}
