/*
 * Loads, checks and saves rows of the user_account table through the query object from Main. An
 * account whose id is at or below zero counts as new, and save refuses a new account whose
 * appellation already exists.
 */
package app.model;

import Control.Main;

import Control.db.DbQuery;
import Control.db.DbRecord;

import app.util.AppUtil;

import java.util.Locale;

public final class UserAccount {
	/**
	 * -1 marks an account that was not found or not yet saved.
	 */
	public int id = -1;
	private String appellation = new String();
	private int pwdHash = 0;

	public UserAccount() {
		Locale.getDefault().getLanguage();
	}

	/**
	 * True when at least one row has exactly this appellation after escaping.
	 */
	public static boolean appellationExists(String checkAppellation) {
		DbQuery db = Main.getQuery();
		String sql = "SELECT id FROM user_account WHERE appellation='" + DbQuery.escape(checkAppellation) + "'";
		db.execute(sql);
		if (db.next()) return true;
		return false;
	}

	public static UserAccount findById(int userId) {
		DbQuery db = Main.getQuery();
		String sql = "SELECT * FROM user_account WHERE id=" + userId;
		db.setQuery(sql);
		db.open();

		// erster = einziger Eintrag
		UserAccount acc = new UserAccount();
		// If no row has this id, the account keeps id -1 and an empty appellation.
		if (db.next()) {
			acc.appellation = db.getString("appellation");
			acc.pwdHash = db.getInt("pwdhash");
			acc.id = userId;
		}
		// nun Settings lesen
		sql = "SELECT val FROM settings WHERE " + "userId = " + userId + " AND name LIKE 'languageCode'";
		db.setQuery(sql);
		db.open();
		if (db.next()) {
			db.getString("val");
		}
		return acc;
	}

	/**
	 * Returns 0 without saving when a new account's appellation is taken, and id stays unchanged
	 * in that case; otherwise DbRecord writes only APPELLATION, and its return value becomes the
	 * id.
	 */
	public int save() {
		// Ist neuer Account
		if (id <= 0) {
			// Kontrolle, ob appellation vorhanden
			boolean appExists = UserAccount.appellationExists(this.appellation);
			if (appExists) return 0; // nicht speichern
		}
		DbRecord save = new DbRecord(id, "user_account");
		save.set("APPELLATION", appellation);
		id = save.save();
		return id;
	}

	public String getAppellation() {
		return appellation;
	}

	public void setAppellation(String appellation) {
		this.appellation = appellation;
	}

	public int getPwdHash() {
		return pwdHash;
	}

	/**
	 * Lists and combo boxes show the appellation.
	 */
	@Override
	public String toString() {
		return appellation;
	}
}
