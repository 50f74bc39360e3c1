package Tools;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;

/** Schreibt Barcodes als PNG-Datei. */
public final class Barcode {
    private Barcode() {
    }

    /**
     * @param kind Art des Codes: "BC_EAN" für EAN-13 (bei 13 Ziffern), sonst Code 128
     * @param height Höhe in Pixeln (0: 60)
     * @return ob die Datei geschrieben wurde
     */
    public static boolean write(String kind, String text, int height, File png) {
        if (text == null || text.isEmpty()) return false;
        BarcodeFormat format = "BC_EAN".equals(kind) && text.matches("\\d{13}") ? BarcodeFormat.EAN_13 : BarcodeFormat.CODE_128;
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, 0, height > 0 ? height : 60);
            MatrixToImageWriter.writeToPath(matrix, "PNG", png.toPath());
            return true;
        } catch (Exception e) {
            System.err.println("Barcode kann nicht erstellt werden: " + text + " (" + e + ")");
            return false;
        }
    }
}
