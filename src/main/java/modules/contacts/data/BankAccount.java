/*
 * Reads a contact's bank accounts from KONTAKT_BANK into plain objects and formats one of them as
 * a single line of text.
 */
package modules.contacts.data;

import Control.db.DbQuery;

import Tools.util.StringUtil;

import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;

/** Eine Bankverbindung (KONTAKT_BANK); die des Kontaktes 0 ist die eigene. */
public class BankAccount {
    public String holder;
    public String accountNumber;
    public String bankName;
    public String bankCode;
    public String iban;
    public String bic;

    /** Die Bankverbindungen des Kontaktes (0: die eigenen). */
    public static ArrayList<BankAccount> loadAll(int contactId) {
        ArrayList<BankAccount> list = new ArrayList<>();
        DbQuery q = new DbQuery();
        // Rows come back in ID order; a contact without accounts yields an empty list.
        q.execute("SELECT * FROM KONTAKT_BANK WHERE ID_KONTAKT=? ORDER BY ID", contactId);
        while (q.next()) {
            BankAccount b = new BankAccount();
            b.holder = q.getString("INHABER");
            b.accountNumber = q.getString("KONTONR");
            b.bankName = q.getString("BANK");
            b.bankCode = q.getString("BLZ");
            b.iban = q.getString("IBAN");
            b.bic = q.getString("BIC");
            list.add(b);
        }
        return list;
    }

    /** Bank, IBAN und BIC, getrennt durch separator; leere Angaben entfallen. */
    public String toText(String separator) {
        // A blank IBAN or BIC becomes null, and join drops null and empty parts. For example, bank
        // X with IBAN DE02 and a blank BIC gives X, the separator, then IBAN: DE02.
        return AppUtil.join(Arrays.asList(bankName, StringUtil.isBlank(iban) ? null : "IBAN: " + iban,
                StringUtil.isBlank(bic) ? null : "BIC: " + bic), separator, true);
    }
}
