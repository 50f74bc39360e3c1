package modules.contacts.data;

import Control.db.DbQuery;
import Control.db.DbRecord;

import Tools.util.StringUtil;

import app.model.IdItem;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ein Kontakt (KONTAKT_HAUPT) mit einer Person, einer Anschrift, seinen Kontaktdaten und, bei einer
 * Firma, den Firmendaten. AppUtil.loadCustomer liest ihn, save schreibt ihn.
 */
public class Customer extends IdItem {
    /** Kunden-Nr.; null bei Kontakten, die keine Kunden sind. */
    public Integer number;
    public String name;
    public String nickname;
    public String taxNumber;
    public String vatId;
    public Calendar admissionDate;
    /** Vor- und Nachname der Person (des Ansprechpartners). */
    public String firstName;
    public String lastName;
    public String street;
    public String zip;
    public String city;
    /** Kontaktdaten: je Kontaktart (ID in KONTAKT_COMBOS, 4 = E-Mail) ein Wert. */
    public final Map<Integer, String> entries = new LinkedHashMap<>();
    private CustomerCompany company;
    private boolean modified;

    public boolean isCompany() {
        return company != null;
    }

    /** Die Firmendaten oder null, wenn der Kontakt keine Firma ist. */
    public CustomerCompany getCompany() {
        return company;
    }

    public void setCompany(CustomerCompany company) {
        this.company = company;
    }

    /** Gibt es Eingaben, die noch nicht gespeichert sind? */
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** Der Name, auf Wunsch mit Spitzname (in Klammern) und Kunden-Nr. */
    public String getDisplayName(boolean withNickname, boolean withNumber) {
        String text = withNickname && !StringUtil.isBlank(nickname) ? name + " (" + nickname + ")" : name;
        return withNumber && number != null ? text + ", Nr. " + number : text;
    }

    /**
     * Die Anschrift in Zeilen: Name, Person, Straße, PLZ und Ort; leere Teile entfallen. Gespeichert
     * sind eine Anschrift und eine Person, die Indizes wählen unter ihnen.
     */
    public String getAddress(int addressIndex, int personIndex) {
        return getAddress(addressIndex, null);
    }

    /** Die Anschrift wie getAddress(int, int), mit recipient (falls angegeben) statt des Namens. */
    public String getAddress(int addressIndex, String recipient) {
        String first = StringUtil.isBlank(recipient) ? name : recipient;
        String person = StringUtil.concat(firstName, " ", lastName, null);
        return AppUtil.join(Arrays.asList(first, person != null && person.equals(first) ? null : person, street,
                StringUtil.concat(zip, " ", city, null)), "\n", true);
    }

    /** Die Kontaktdaten in Zeilen, z.B. "Telefon: 0301234". */
    public String getContact() {
        ArrayList<String> lines = new ArrayList<>();
        for (EmailAddressList entry : EmailAddressList.load(id, 0)) lines.add(entry.typeName + ": " + entry.value);
        return AppUtil.join(lines, "\n", true);
    }

    /** Die (erste) Abteilung des Kontaktes oder null. */
    public Department getDepartment() {
        return Department.load(id, "ID_KONTAKT");
    }

    /** Schreibt den Kontakt (neu, wenn id 0 ist) mit Person, Anschrift, Firma und Kontaktdaten. */
    public boolean save() {
        DbRecord record = new DbRecord(id, "KONTAKT_HAUPT");
        record.set("NR", number);
        record.set("NAME", name);
        record.set("NICKNAME", nickname, true);
        record.set("AUFNAHMEDATUM", admissionDate);
        record.set("STEUERNUMMER", taxNumber, true);
        record.set("USTID", vatId, true);
        if ((id = record.save()) == 0) return false;
        DbQuery q = new DbQuery();
        for (String table : new String[] {"KONTAKT_PERSON", "KONTAKT_ADRESSEN", "KONTAKT_FIRMA", "KONTAKT_KONTAKT"}) {
            q.execute("DELETE FROM " + table + " WHERE ID_KONTAKT=?", id);
        }
        if (!StringUtil.areEmpty(true, firstName, lastName)) {
            q.execute("INSERT INTO KONTAKT_PERSON (ID_KONTAKT, VORNAME, NAME) VALUES (?, ?, ?)", id, firstName, lastName);
        }
        if (!StringUtil.areEmpty(true, street, zip, city)) {
            q.execute("INSERT INTO KONTAKT_ADRESSEN (ID_KONTAKT, STRASSE, PLZ, ORT) VALUES (?, ?, ?, ?)", id, street, zip, city);
        }
        if (company != null) {
            q.execute("INSERT INTO KONTAKT_FIRMA (ID_KONTAKT, BRANCHE, HRN) VALUES (?, ?, ?)", id, company.industry, company.registerNumber);
        }
        for (Map.Entry<Integer, String> entry : entries.entrySet()) {
            if (StringUtil.isBlank(entry.getValue())) continue;
            q.execute("INSERT INTO KONTAKT_KONTAKT (ID_KONTAKT, TYP, WERT) VALUES (?, ?, ?)", id, entry.getKey(), entry.getValue().trim());
        }
        modified = false;
        return true;
    }
}
