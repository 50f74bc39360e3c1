/*
 * Checks the plain rules behind the member administration: how the next due date follows the
 * expiry date, which text each invoice status has, how invoice number patterns are filled, how
 * member data is validated, and how bank data is built, checked, looked up and formatted. Each
 * test builds its inputs directly and compares the results with fixed strings.
 */
package app.serial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Tools.docs.DocumentNumber;
import Tools.util.MemberFormat;

import app.util.AppUtil;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

/** The rules the administration jobs rest on: due dates, status texts, invoice numbers, bank data. */
class MemberRulesTest {
    @Test
    void nextDueDateFollowsTheExpiryOrToday() {
        UpdateClubCustomer c = new UpdateClubCustomer();
        c.expiryDate = AppUtil.makeDate(2999, 1, 28);
        // A future expiry gives a due date one year after it: year 2999, month argument 1, day 28
        // comes out as 28.02.3000, and the licence counts as valid.
        assertEquals("28.02.3000", AppUtil.formatDate(c.getNextDueDate()));
        assertTrue(c.isLicenseValid());
        // An expiry in the past does not carry over. The due date becomes one year from today, and
        // the licence counts as invalid.
        c.expiryDate = AppUtil.makeDate(2014, 1, 28);
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        assertTrue(AppUtil.sameDay(nextYear, c.getNextDueDate()));
        assertFalse(c.isLicenseValid());
        c.expiryDate = null;
        assertFalse(c.hasExpiryDate());
    }

    @Test
    void statusTextsAndInvoiceNumbers() {
        assertEquals("OK", UpdateClubCustomer.getStatusText(0));
        assertEquals("SEPA-Lastschrift in Bearbeitung", UpdateClubCustomer.getStatusText(UpdateClubCustomer.statusSepaPending));
        // A code past the listed statuses has no text and yields null rather than an error.
        assertNull(UpdateClubCustomer.getStatusText(4));
        assertEquals("[OK, Warten auf Zahlungseingang, SEPA-Lastschrift in Bearbeitung, SEPA-Lastschrift konnte nicht ausgef\u00fchrt werden]",
                UpdateClubCustomer.getStatusOptions().toString());
        // Each # is a digit place. 1 is padded to 001, and 1234 needs four digits and is not cut.
        // A pattern with no # gets the plain number appended.
        assertEquals("Re1407001", DocumentNumber.format("Re1407###", 1));
        assertEquals("Re14071234", DocumentNumber.format("Re1407###", 1234));
        assertEquals("R-5", DocumentNumber.format("R-", 5));
    }

    @Test
    void memberDataIsChecked() {
        UpdateClubCustomer c = new UpdateClubCustomer();
        c.company = "Alpha";
        c.street = "Weg 1";
        c.email = "a@example.org";
        // With payment method 1 the missing bank data raises no error, so the only fault reported
        // is the incomplete address.
        c.paymentMethod = 1;
        assertEquals("Rechnungsadresse ist nicht vollst\u00e4ndig", c.isValid().getText());
        c.zip = "12345";
        c.city = "Ort";
        assertFalse(c.isValid().hasErrors());
        // Payment method 0 brings in the IBAN and BIC checks. This IBAN differs only in its last
        // digit from the one the bank test accepts, and the four-letter BIC fails the format
        // check.
        c.paymentMethod = 0;
        c.iban = "DE02 1203 0000 0000 2020 52";
        c.bic = "BYLA";
        assertEquals("IBAN-Pr\u00fcfziffer ist falsch\nBIC hat nicht das richtige Format", c.isValid().getText());
        // A blank company counts as missing, just as a null name does. Each fault is put on its
        // own line, with the name fault first.
        c.name = null;
        c.company = " ";
        c.email = "kein";
        assertTrue(c.isValid().getText().startsWith("Name oder Firmenname fehlt\nE-Mail-Adresse ist fehlerhaft"));
    }

    @Test
    void bankDataIsFormattedBuiltAndLookedUp() {
        assertEquals("DE02120300000000202051", MemberFormat.buildIban("DE", "12030000", "202051"));
        // The four-digit bank code 1203 builds no IBAN, so the result is null.
        assertNull(MemberFormat.buildIban("DE", "1203", "202051"));
        // The check accepts lower-case input. Dropping one digit, which leaves 21 characters
        // instead of 22, makes it fail.
        assertFalse(MemberFormat.checkIban("de02120300000000202051").failed());
        assertTrue(MemberFormat.checkIban("DE0212030000000020205").failed());
        // Spaces inside the bank code are ignored, and an unknown code gives null.
        assertEquals("BYLADEM1001", MemberFormat.bicFromBankCode("120 300 00"));
        assertNull(MemberFormat.bicFromBankCode("99999999"));
        assertFalse(MemberFormat.checkBic("COBADEFFXXX").failed());
        // formatBlocks upper-cases the account and groups it in fours. formatAccount does the
        // reverse and drops every space, the leading one included.
        assertEquals("DE02 1203 0000 0000 2020 51", MemberFormat.formatBlocks("de02120300000000202051"));
        assertEquals("DE02120300000000202051", MemberFormat.formatAccount(" DE02 1203 0000 0000 2020 51"));
    }
}
