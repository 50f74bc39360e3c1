package Tools.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/** Formate und Prüfungen der Bankverbindung eines Mitglieds (IBAN, BIC). */
public final class MemberFormat {
    private MemberFormat() {
    }

    /** Kontoangabe in der Form der Kontoauszüge: ohne Leerzeichen, in Großbuchstaben. */
    public static String formatAccount(String value) {
        return value == null ? "" : value.replaceAll("\\s", "").toUpperCase();
    }

    /** Kontoangabe in Vierergruppen, z.B. "DE02 1203 0000 0000 2020 51". */
    public static String formatBlocks(String value) {
        return formatAccount(value).replaceAll("(.{4})(?=.)", "$1 ");
    }

    /** Prüft Länge, Aufbau und Prüfziffern (Modulo 97) einer IBAN. */
    public static CheckResult checkIban(String iban) {
        CheckResult result = new CheckResult();
        String s = formatAccount(iban);
        if (s.isEmpty()) return result.addError("IBAN fehlt");
        if (!s.matches("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}") || s.startsWith("DE") && s.length() != 22) {
            return result.addError("IBAN hat nicht das richtige Format");
        }
        if (mod97(s.substring(4) + s.substring(0, 4)) != 1) result.addError("IBAN-Prüfziffer ist falsch");
        return result;
    }

    /** Prüft den Aufbau einer BIC (8 oder 11 Zeichen). */
    public static CheckResult checkBic(String bic) {
        CheckResult result = new CheckResult();
        String s = formatAccount(bic);
        if (s.isEmpty()) return result.addError("BIC fehlt");
        if (!s.matches("[A-Z]{6}[A-Z0-9]{2}([A-Z0-9]{3})?")) result.addError("BIC hat nicht das richtige Format");
        return result;
    }

    /** Prüft IBAN und BIC einer Lastschrift-Verbindung. */
    public static CheckResult checkBankAccount(String iban, String bic) {
        return checkIban(iban).add(checkBic(bic));
    }

    /** Bildet eine IBAN aus Land, Bankleitzahl und Kontonummer; null, wenn eine Angabe fehlt. */
    public static String buildIban(String country, String bankCode, String accountNumber) {
        String blz = formatAccount(bankCode);
        String account = formatAccount(accountNumber);
        if (!blz.matches("\\d{8}") || !account.matches("\\d{1,10}")) return null;
        String bban = blz + "0".repeat(10 - account.length()) + account;
        int check = 98 - mod97(bban + country + "00");
        return country + (check < 10 ? "0" : "") + check + bban;
    }

    /** Die BIC zu einer Bankleitzahl aus der mitgelieferten Tabelle, oder null. */
    public static String bicFromBankCode(String bankCode) {
        String blz = formatAccount(bankCode);
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                MemberFormat.class.getResourceAsStream("/bankcodes.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null;) {
                String[] parts = line.split(";");
                if (parts.length == 2 && parts[0].equals(blz)) return parts[1].trim();
            }
        } catch (Exception e) {
            System.err.println("Bankleitzahlen können nicht gelesen werden (" + e + ")");
        }
        return null;
    }

    /** Rest der Zahl (Buchstaben als 10 bis 35) bei Division durch 97. */
    private static int mod97(String s) {
        StringBuilder digits = new StringBuilder();
        for (char c : s.toCharArray()) digits.append(Character.isLetter(c) ? String.valueOf(c - 'A' + 10) : String.valueOf(c));
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue();
    }
}
