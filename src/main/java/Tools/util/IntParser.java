package Tools.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Liest und formatiert Zahlen in deutscher Schreibweise (1.234,56). */
public final class IntParser {
    private IntParser() {
    }

    /** Ganzzahl aus Text, 0 wenn der Text keine Zahl ist. */
    public static int parseInt(String text) {
        BigDecimal d = parse(text, 0, false);
        return d.intValue();
    }

    public static long parseLong(String text) {
        return parse(text, 0, false).longValue();
    }

    public static double parseDecimal(String text) {
        return parse(text, 10, false).doubleValue();
    }

    /**
     * Dezimalzahl aus Text (deutsch oder mit Punkt), auf scale Stellen gerundet.
     * @param nullIfEmpty bei true liefert ein leerer oder ungültiger Text null, sonst 0
     */
    public static BigDecimal parse(Object value, int scale, boolean nullIfEmpty) {
        BigDecimal result = null;
        if (value instanceof BigDecimal) {
            result = (BigDecimal) value;
        } else if (value instanceof Number) {
            result = new BigDecimal(value.toString());
        } else if (value != null) {
            String s = value.toString().replace("€", "").replace("%", "").replace(" ", "").replace("\u00a0", "").trim();
            if (s.contains(",")) s = s.replace(".", "").replace(',', '.');
            try {
                if (!s.isEmpty()) result = new BigDecimal(s);
            } catch (NumberFormatException e) {
                result = null;
            }
        }
        if (result == null) return nullIfEmpty ? null : BigDecimal.ZERO.setScale(scale);
        return result.setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * Zahl mit Tausenderpunkten und decimals Nachkommastellen; bei -1 so viele wie nötig.
     * null ergibt einen leeren Text.
     */
    public static String format(Object number, int decimals) {
        if (number == null) return "";
        BigDecimal d = parse(number, 10, true);
        if (d == null) return number.toString();
        DecimalFormat f = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.GERMANY));
        f.setRoundingMode(RoundingMode.HALF_UP);
        f.setMinimumFractionDigits(decimals < 0 ? 0 : decimals);
        f.setMaximumFractionDigits(decimals < 0 ? 10 : decimals);
        return f.format(d);
    }

    /** Betrag mit 2 Nachkommastellen und Euro-Zeichen, z.B. "1.234,50 €". */
    public static String formatCurrency(Object amount) {
        return amount == null ? "" : format(amount, 2) + " €";
    }
}
