package Control;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;

/**
 * Liest Serien-Nummern: 12 Zeichen und eine Prüfsumme aus 4 Zeichen, die Summe der Zeichen-Codes
 * plus Version als Hex-Zahl (drei Stellen mit vorangestelltem X).
 */
public final class LicenseUtil {
    private LicenseUtil() {
    }

    /** Die in der Prüfsumme enthaltene Version, -1 bei einer ungültigen Serien-Nummer. */
    public static int getVersion(String serial) {
        if (serial == null) return -1;
        String s = serial.replace("-", "").trim().toUpperCase();
        if (s.length() != 16) return -1;
        int sum = 0;
        for (byte b : s.substring(0, 12).getBytes()) sum += b;
        String check = s.substring(12);
        if (check.startsWith("X")) check = check.substring(1);
        try {
            return Integer.parseInt(check, 16) - sum;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Bezeichnung der Version eines Programms aus SerialGenerator.csv (Spalte 2), sonst "Version n". */
    public static String getVersionLabel(String program, int version) {
        File f = new File(AppPaths.getBaseDir(), "SerialGenerator.csv");
        try (CSVReader reader = new CSVReader(new FileReader(f), ',', '"', 0)) {
            for (String[] row; (row = reader.readNext()) != null;) {
                if (row.length > 2 && row[0].equals(program) && row[2].trim().equals(String.valueOf(version))) return row[1];
            }
        } catch (Exception e) {
            System.err.println("SerialGenerator.csv kann nicht gelesen werden (" + e + ")");
        }
        return "Version " + version;
    }
}
