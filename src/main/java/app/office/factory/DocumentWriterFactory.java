package app.office.factory;

import app.office.writer.DocumentWriter;

import java.io.File;
import java.util.List;

import org.odftoolkit.odfdom.doc.OdfTextDocument;

/** Öffnet Vorlagen zum Füllen und druckt erzeugte Dokumente mit LibreOffice. */
public final class DocumentWriterFactory {
    private DocumentWriterFactory() {
    }

    /** Ein DocumentWriter für die Vorlage oder null, wenn sie fehlt oder nicht lesbar ist. */
    public static DocumentWriter create(File template) {
        if (template == null || !template.isFile()) {
            System.err.println("Vorlage nicht gefunden: " + template);
            return null;
        }
        try {
            return new DocumentWriter(OdfTextDocument.loadDocument(template), template);
        } catch (Exception e) {
            System.err.println("Vorlage kann nicht gelesen werden: " + template + " (" + e + ")");
            return null;
        }
    }

    /** Druckt die Dateien auf dem Standarddrucker, jede copies Mal; false bei einem Fehler. */
    public static boolean print(List files, int copies) {
        for (Object f : files) {
            for (int i = 0; i < Math.max(1, copies); i++) {
                try {
                    Process p = new ProcessBuilder("soffice", "--headless", "-p", ((File) f).getAbsolutePath())
                            .redirectErrorStream(true).start();
                    p.getInputStream().readAllBytes();
                    if (p.waitFor() != 0) return false;
                } catch (Exception e) {
                    System.err.println("Drucken nicht möglich: " + f + " (" + e + ")");
                    return false;
                }
            }
        }
        return true;
    }
}
