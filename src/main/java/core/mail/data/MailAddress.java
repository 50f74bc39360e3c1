/*
 * Pairs a display name with an e-mail address and judges validity in two stages: a quick pattern
 * check first, then the strict jakarta.mail parser. equals and hashCode look only at the address
 * and ignore case and name, so a list's contains treats differently named entries as duplicates.
 */
package core.mail.data;

import Tools.dialogs.MessageDialogs;

import java.awt.Component;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

/** Eine E-Mail-Adresse mit Namen. */
public class MailAddress {
    public String name;
    public String address;

    public MailAddress(String name, String address) {
        this.name = name;
        this.address = address == null ? null : address.trim();
    }

    /** Ist der Text eine gültige E-Mail-Adresse (name@domain.tld)? */
    public static boolean isValid(String address) {
        if (address == null || !address.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+")) return false;
        try {
            new InternetAddress(address.trim(), true).validate();
            return true;
        } catch (AddressException e) {
            return false;
        }
    }

    /** Prüft die Adresse und meldet eine ungültige im Fenster owner. */
    public boolean verify(Component owner) {
        if (isValid(address)) return true;
        MessageDialogs.showError(owner, "Die E-Mail-Adresse ist ungültig: " + (address == null ? "" : address));
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MailAddress && address != null && address.equalsIgnoreCase(((MailAddress) o).address);
    }

    @Override
    public int hashCode() {
        // Lowercasing keeps the hash consistent with the case-insensitive equals.
        return address == null ? 0 : address.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return name == null || name.isBlank() ? address : name + " <" + address + ">";
    }
}
