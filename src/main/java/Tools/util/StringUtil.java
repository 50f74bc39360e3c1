package Tools.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text-Hilfen; eine Instanz sammelt Zeilen zu einem Text. */
public final class StringUtil {
    private final StringBuilder text = new StringBuilder();

    /** Hängt eine Zeile an; null wird übergangen. */
    public void addLine(String line) {
        if (line != null) text.append(line).append('\n');
    }

    public void append(String s) {
        if (s != null) text.append(s);
    }

    @Override
    public String toString() {
        return text.toString();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    /** Bei all: sind alle Texte leer? Sonst: ist einer der Texte leer? */
    public static boolean areEmpty(boolean all, String... values) {
        for (String v : values) {
            if (isBlank(v) != all) return !all;
        }
        return all;
    }

    public static boolean equalsAny(String s, boolean ignoreCase, String... candidates) {
        if (s == null) return false;
        for (String c : candidates) {
            if (ignoreCase ? s.equalsIgnoreCase(c) : s.equals(c)) return true;
        }
        return false;
    }

    /** a, separator, b verbunden; fehlt einer der Texte, nur der andere; fehlen beide, ifEmpty. */
    public static String concat(String a, String separator, String b, String ifEmpty) {
        if (isBlank(a)) return isBlank(b) ? ifEmpty : b;
        return isBlank(b) ? a : a + separator + b;
    }

    /** Ersetzt search durch replacement (erste oder alle Stellen, wahlweise ohne Groß-/Kleinschreibung). */
    public static String replace(String text, String search, String replacement, boolean ignoreCase, boolean all) {
        if (text == null || isEmpty(search)) return text;
        Matcher m = Pattern.compile(Pattern.quote(search), ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0)
                .matcher(text);
        String r = Matcher.quoteReplacement(replacement);
        return all ? m.replaceAll(r) : m.replaceFirst(r);
    }
}
