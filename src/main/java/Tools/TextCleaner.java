package Tools;

/** Bereinigt Texte aus der Datenbank. */
public final class TextCleaner {
    private TextCleaner() {
    }

    /** Entfernt Steuerzeichen (außer Zeilenumbrüchen) und Leerraum am Anfang und Ende. */
    public static String clean(String text) {
        return text == null ? null : text.replaceAll("[\\p{Cntrl}&&[^\\n]]", "").trim();
    }
}
