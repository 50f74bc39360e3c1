package app.common;

/** Regeln für Texte in Zahlungsdateien. */
public final class TextRules {
    /** Zeichen, die in SEPA-Namen nicht erlaubt sind. */
    public static final String[] forbiddenChars = {
        "&", "*", "$", "%", "\"", ";", "<", ">", "!", "#", "@", "_", "=", "~", "|", "{", "}", "[", "]", "\\", "^", "`"
    };

    private TextRules() {
    }
}
