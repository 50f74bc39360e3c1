package Control;

/** Programm-Optionen, gelesen aus config.properties. */
public final class Options {
    /** Vorschau eines Kontakts beim Überfahren mit der Maus. */
    public static boolean contactPreview = Boolean.parseBoolean(AppConfig.get("contactPreview"));

    private Options() {
    }

    /** Suche schon während der Eingabe statt erst mit Enter. */
    public static boolean instantSearch() {
        return Boolean.parseBoolean(AppConfig.get("instantSearch"));
    }
}
