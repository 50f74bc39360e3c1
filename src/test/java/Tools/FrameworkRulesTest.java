/*
 * Checks the shared record, query, settings, number, date, text and table helpers. Each test gets
 * a new database named TEST in its temporary directory, opened before and closed after it. The
 * order helper inserts rows into shop_bestellung and names reads the NAME column back. The record,
 * query and table tests build on these two helpers.
 */
package Tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Control.db.DbQuery;
import Control.db.DbRecord;
import Control.db.DbSettings;

import Tools.date.DateUtils;
import Tools.util.CheckResult;
import Tools.util.InfoText;
import Tools.util.IntParser;
import Tools.util.StringUtil;

import app.util.AppUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the shared framework, through the calls the program makes. */
class FrameworkRulesTest {
    @TempDir
    File dir;

    @BeforeEach
    void openDatabase() {
        DbQuery.open(dir, "TEST");
    }

    @AfterEach
    void closeDatabase() {
        DbQuery.close();
    }

    /**
     * Id 0 makes save insert a new row; the returned value is that row's ID.
     */
    private static int order(String firma, String name, Calendar date) {
        DbRecord r = new DbRecord(0, "shop_bestellung");
        r.set("FIRMA", firma);
        r.set("NAME", name);
        r.set("DATUM_REGISTER", date);
        return r.save();
    }

    /**
     * Collects the NAME column of every result row in order, so the query must select a column
     * called NAME.
     */
    private static List<String> names(String sql) {
        DbQuery q = AppUtil.getDb();
        q.execute(sql);
        List<String> out = new ArrayList<>();
        while (q.next()) out.add(q.getString("NAME"));
        return out;
    }

    @Test
    void recordsAreInsertedUpdatedAndReadBack() {
        int id = order("Muster GmbH", "Meier", AppUtil.makeDate(2014, 2, 1));
        assertTrue(id > 0);
        DbRecord update = new DbRecord(id, "shop_bestellung");
        update.set("NAME", "O'Neil");
        // With true, the empty string is stored as NULL, as the read-back below shows.
        update.set("FIRMA", "", true);
        update.applyTo(AppUtil.getDb());
        // Saving an existing ID updates that row and returns the same ID.
        assertEquals(id, update.save());
        DbQuery q = AppUtil.getDb();
        // The quote in the value passes through DbQuery.escape before it is placed inside the
        // literal.
        q.execute("SELECT * FROM shop_bestellung WHERE NAME='" + DbQuery.escape("O'Neil") + "'");
        assertTrue(q.next());
        // Column names are looked up without regard to case.
        assertNull(q.getString("firma"));
        // makeDate counts months from 0, so (2014, 2, 1) reads back as 01.03.2014.
        assertEquals("01.03.2014", AppUtil.formatDate(q.getCalendar("Datum_Register")));
        assertFalse(q.next());
        // a record that is gone is written anew only when asked to
        DbRecord missing = new DbRecord(77, "shop_bestellung", true);
        missing.set("NAME", "Neu");
        assertEquals(77, missing.save());
        DbRecord plain = new DbRecord(78, "shop_bestellung");
        plain.set("NAME", "x");
        plain.save();
        assertEquals(Arrays.asList("O'Neil", "Neu"), names("SELECT NAME FROM shop_bestellung ORDER BY ID"));
    }

    @Test
    void queryConditionsFilterAsBuilt() {
        order("Alpha AG", "Schmidt", AppUtil.makeDate(2014, 0, 10));
        int b = order(null, "Schneider", AppUtil.makeDate(2014, 5, 1));
        order("Gamma", "O'Brien", null);

        DatabaseQuery query = new DatabaseQuery("shop_bestellung");
        // Matches schm in FIRMA or NAME regardless of case, which only Schmidt does.
        query.addLike("FIRMA, NAME", "schm");
        // An empty or null value drops its condition. Either condition kept as written would also
        // exclude Schmidt.
        query.addCondition("NAME", "=", "");
        query.addCondition("DATUM_REGISTER", "<", null);
        assertEquals(Arrays.asList("Schmidt"), names(query.toSql()));

        // Built without a table; its toSql is passed to main below as one condition, with the two
        // parts joined by OR.
        DatabaseQuery either = new DatabaseQuery();
        either.addCondition("DATUM_REGISTER", ">", AppUtil.makeDate(2014, 2, 1));
        either.addCondition("DATUM_REGISTER IS NULL", false);
        either.setOperator("OR");
        DatabaseQuery main = new DatabaseQuery("shop_bestellung");
        main.addCondition(either.toSql(), true);
        main.addCondition("NAME", "<>", "O'Brien");
        // Schneider (June) passes the date test. O'Brien passes only through IS NULL and is then
        // removed by the name test. Schmidt (January) fails both.
        assertEquals(Arrays.asList("Schneider"), names(main.toSql()));

        DatabaseQuery in = new DatabaseQuery("shop_bestellung");
        // An empty ID list with true leaves every row in. Ordered by NAME and limited to 2, this
        // gives O'Brien and Schmidt.
        in.addIn("ID", new ArrayList<>(), true);
        in.setOrder("NAME");
        in.limit(2);
        assertEquals(Arrays.asList("O'Brien", "Schmidt"), names(in.toSql()));
        in.addIn("ID", Arrays.asList(b), false);
        assertEquals(Arrays.asList("Schneider"), names(in.toSql()));
        // A null list with false matches no rows.
        in.addIn("ID", null, false);
        assertTrue(names(in.toSql()).isEmpty());

        DatabaseQuery terms = new DatabaseQuery("shop_bestellung");
        // The words of alpha ag, split at spaces and joined with AND, match FIRMA of Alpha AG
        // only, so the count is 1.
        terms.addTerms("FIRMA", "alpha ag", "AND", " ");
        DbQuery q = AppUtil.getDb();
        q.execute(terms.selectColumn("COUNT(*) AS ANZ"));
        assertTrue(q.next());
        assertEquals(1, q.getInt("anz"));
    }

    @Test
    void settingsAreStoredAndRemoved() {
        // An unset key returns the given default.
        assertTrue(DbSettings.getBoolean("AutoCheckForUpdates", true));
        DbSettings.setString("AutoCheckForUpdates", Boolean.FALSE);
        assertFalse(DbSettings.getBoolean("AutoCheckForUpdates", true));
        Calendar next = DateUtils.add(AppUtil.makeDate(2014, 11, 20), 20, Calendar.DAY_OF_MONTH);
        DbSettings.setString("UpdateHinweis", next);
        // Storing the same key twice still reads back one value: 20 December 2014 plus 20 days is
        // 9 January 2015.
        DbSettings.setString("UpdateHinweis", next);
        assertEquals("09.01.2015", AppUtil.formatDate(DateUtils.parseCalendar(DbSettings.getString("UpdateHinweis", true))));
        DbSettings.setString("Leer", " ");
        // With true, a blank value reads as null; with false it comes back unchanged.
        assertNull(DbSettings.getString("Leer", true));
        assertEquals(" ", DbSettings.getString("Leer", false));
        DbSettings.remove("UpdateHinweis");
        assertNull(DbSettings.getString("UpdateHinweis", true));
    }

    @Test
    void numbersAreParsedAndFormattedTheGermanWay() {
        // Dots group thousands and the comma marks decimals, so 1.234,567 at scale 2 rounds to
        // 1234.57.
        assertEquals(new BigDecimal("1234.57"), IntParser.parse("1.234,567", 2, false));
        assertEquals(new BigDecimal("-60.00"), IntParser.parse(" -60,00 € ", 2, false));
        // With the flag true, 12.5 comes back as 12.500 and an empty text as null. With false,
        // unreadable text gives zero at the requested scale.
        assertEquals(new BigDecimal("12.500"), IntParser.parse("12.5", 3, true));
        assertNull(IntParser.parse("", 3, true));
        assertEquals(BigDecimal.ZERO.setScale(2), IntParser.parse("abc", 2, false));
        // Text that is not a whole number parses to 0; surrounding spaces are ignored.
        assertEquals(0, IntParser.parseInt("AB-12"));
        assertEquals(17, IntParser.parseInt(" 17 "));
        assertEquals(3_000_000_000L, IntParser.parseLong("3000000000"));
        assertEquals("1.234,50", IntParser.format(new BigDecimal("1234.5"), 2));
        // A scale of -1 drops trailing zeros: 19.00 prints as 19 and 2.5 as 2,5.
        assertEquals("19", IntParser.format(new BigDecimal("19.00"), -1));
        assertEquals("2,5", IntParser.format(2.5, -1));
        assertEquals("", IntParser.format(null, 2));
        // 100/3 is 33.3333 at scale 4 and prints rounded to two places with the euro sign.
        assertEquals("33,33 €", IntParser.formatCurrency(new BigDecimal("100.00").divide(new BigDecimal(3), 4)));
        // Both treat 60 as a gross amount at 19 percent. Tax is 60 × 19 / 119 = 9.579, rounded to
        // 9.58; net is 60 / 1.19 = 50.42. The two add up to 60.
        assertEquals(new BigDecimal("9.58"), AppUtil.calcTax(new BigDecimal("60"), new BigDecimal(19)));
        assertEquals(new BigDecimal("50.42"), AppUtil.netFromGross(new BigDecimal("60"), new BigDecimal(19)));
    }

    @Test
    void datesAreParsedShiftedAndCompared() {
        Calendar date = AppUtil.parseDate("01.08.2014");
        // Both the German and the ISO form are parsed; an impossible date or an empty text gives
        // null.
        assertEquals("2014-08-01", AppUtil.formatDbDate(date));
        assertEquals("2014-08-01", AppUtil.formatDbDate(AppUtil.parseDate("2014-08-01")));
        assertNull(AppUtil.parseDate("32.13.2014"));
        assertNull(AppUtil.parseDate(""));
        assertEquals("", AppUtil.formatDate(null));
        Calendar yearLater = DateUtils.add(date, 1, Calendar.YEAR);
        assertEquals("01.08.2015", AppUtil.formatDate(yearLater));
        // add returns a new calendar and leaves date unchanged.
        assertEquals("01.08.2014", AppUtil.formatDate(date));
        assertEquals(365, DateUtils.daysBetween(date, yearLater));
        // daysBetween ignores the order of its arguments. 1 January to 1 August 2014 is
        // 31+28+31+30+31+30+31 = 212 days.
        assertEquals(365, DateUtils.daysBetween(yearLater, date));
        assertEquals(212, DateUtils.daysBetween(AppUtil.makeDate(2014, 0, 1), date));
        Calendar evening = (Calendar) date.clone();
        evening.set(Calendar.HOUR_OF_DAY, 23);
        assertTrue(AppUtil.sameDay(date, evening));
        // resetTime changes evening in place, back to midnight of the same day.
        AppUtil.resetTime(evening);
        assertEquals(date.getTimeInMillis(), evening.getTimeInMillis());
    }

    @Test
    void textsAreJoinedCheckedAndSummarised() {
        // concat puts the separator only between two non-empty parts and falls back to the last
        // argument when both parts are empty.
        assertEquals("Firma / Meier, Hans", StringUtil.concat("Firma", " / ", StringUtil.concat("Meier", ", ", "Hans", null), null));
        assertEquals("Hans", StringUtil.concat("", ", ", "Hans", null));
        assertEquals("gesamt", StringUtil.concat("", " - ", null, "gesamt"));
        // With true, areEmpty holds only if every value is blank; with false, one empty value is
        // enough.
        assertTrue(StringUtil.areEmpty(true, null, " "));
        assertFalse(StringUtil.areEmpty(true, "Meier", null));
        assertTrue(StringUtil.areEmpty(false, "Weg 1", "", "Ort"));
        assertFalse(StringUtil.areEmpty(false, "Weg 1", "12345", "Ort"));
        // True compares without case and finds Deutschland; false compares exactly and does not.
        assertTrue(StringUtil.equalsAny("deutschland", true, "Österreich", "Deutschland"));
        assertFalse(StringUtil.equalsAny("deutschland", false, "Deutschland"));
        // Only the ampersand is removed, so both spaces around it stay.
        assertEquals("Meier  Co", StringUtil.replace("Meier & Co", "&", "", true, true));
        StringUtil lines = new StringUtil();
        lines.addLine("Firma");
        // A null line adds nothing, so the result is Firma and Ende on two lines.
        lines.addLine(null);
        lines.append("Ende");
        assertEquals("Firma\nEnde", lines.toString());
        assertEquals("a, c", AppUtil.join(Arrays.asList("a", "", null, "c"), ", ", true));

        // An entry with a null value is left out. Values start in one column, here two spaces
        // after the longest label Programm:. The title and each separator are followed by a blank
        // line.
        InfoText info = new InfoText(2);
        info.setTitle("Meier");
        info.add("IBAN", "DE02");
        info.add("BIC", null);
        info.addSeparator();
        info.add("Programm", "Faktura");
        assertEquals("Meier\n\nIBAN:      DE02\n\nProgramm:  Faktura", info.build());

        CheckResult check = new CheckResult().addWarning("BIC fehlt");
        // A result holding only warnings does not count as failed.
        assertFalse(check.failed());
        CheckResult all = new CheckResult().addError("Name fehlt").add(check);
        assertTrue(all.hasErrors() && all.hasWarnings());
        // add merges another result; the text lists the error and then the merged warning, one per
        // line.
        assertEquals("Name fehlt\nBIC fehlt", all.getText());
    }

    @Test
    void tableRowsAreLoadedSelectedAndDeleted() {
        order("Alpha", "Meier", null);
        int second = order("Beta", "Schulz", AppUtil.makeDate(2014, 0, 2));
        order("Gamma", "Lehmann", null);
        org.jdesktop.swingx.JXTable table = new org.jdesktop.swingx.JXTable();
        Tools.view.table.TableData data = new Tools.view.table.TableData("Test");
        data.setTable(table);
        data.setMultiSelect(true);
        data.setSource("shop_bestellung", null);
        data.addColumn("NAME");
        // Added with false, the date column is not shown, so the table has a single column below.
        data.addColumn("DATUM_REGISTER", "Datum", false, null, null);
        // The filter hides Lehmann, leaving two rows.
        data.setFilter("NAME <> 'Lehmann'");
        data.reload();
        assertEquals(2, data.getRowCount());
        assertEquals(1, table.getColumnCount());
        data.selectId(second);
        assertEquals(second, data.getSelectedId());
        assertEquals(second, data.getIdAtRow(table.getSelectedRow()));
        table.addRowSelectionInterval(0, 1);
        // With two rows selected, getSelectedId gives 0.
        assertEquals(0, data.getSelectedId());
        assertEquals(2, data.selectedCount());
        data.setFilter(null);
        data.reload();
        // After reloading without the filter, all three rows load and the two selected rows stay
        // selected.
        assertEquals(3, data.allIds().size());
        assertEquals(2, data.selectedIds().size());
        org.assertj.swing.core.Robot robot = org.assertj.swing.core.BasicRobot.robotWithCurrentAwtHierarchy();
        try {
            // Run later on the event thread because deleteSelected asks for confirmation.
            // Gui.answer clicks OK on that question, and eventually waits until only Lehmann is
            // left.
            javax.swing.SwingUtilities.invokeLater(data::deleteSelected);
            support.Gui.answer(robot, "2 Datens\u00e4tze wirklich l\u00f6schen?", org.assertj.swing.fixture.JOptionPaneFixture::okButton);
            support.Gui.eventually(() -> assertEquals(Arrays.asList("Lehmann"), names("SELECT NAME FROM shop_bestellung")));
        } finally {
            // Frees the robot without disposing any window.
            robot.cleanUpWithoutDisposingWindows();
        }
    }
}
