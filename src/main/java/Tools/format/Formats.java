package Tools.format;

import java.text.DecimalFormat;
import java.text.Format;

/** Formate für die Anzeige von Werten. */
public final class Formats {
    private Formats() {
    }

    /** Ganze Zahlen ohne Tausenderpunkte (z.B. Nummern). */
    public static Format number() {
        return new DecimalFormat("0");
    }
}
