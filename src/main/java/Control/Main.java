package Control;

import Control.db.DbQuery;

import app.model.ProductInfo;
import app.update.UpdateChecker;
import app.util.AppUtil;

import gui.BaseDialog;
import gui.WindowOpener;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * Der Start: java Control.Main [Produkt]. Das Produkt (interner Name oder Code aus ProductInfo,
 * Vorgabe Updateclub) öffnet seine Datenbank und sein Hauptfenster; dessen Schließen beendet das
 * Programm.
 */
public final class Main {
    private static ProductInfo programInfo;
    private static boolean demo;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        ProductInfo product = findProduct(args.length > 0 ? args[0] : "Updateclub");
        if (product == null) {
            System.err.println("Unbekanntes Produkt: " + args[0]);
            System.exit(1);
        }
        start(product);
        SwingUtilities.invokeAndWait(() -> {
            Window w = WindowOpener.open(product.productClass, true);
            w.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    DbQuery.close();
                    System.exit(0);
                }
            });
        });
        // Update-Hinweis und tägliche Prüfung "bei Programmstart"
        SwingUtilities.invokeLater(() -> UpdateChecker.checkForUpdates(true));
    }

    /** Das Produkt mit dem internen Namen oder Code, oder null. */
    public static ProductInfo findProduct(String name) {
        for (ProductInfo p : ProductInfo.products) {
            if (p.matchesInternalName(name) || name.equalsIgnoreCase(p.code)) return p;
        }
        return null;
    }

    /**
     * Öffnet die Datenbank des Produkts im ersten Datenbank-Ordner (ein neuer Ordner "Standard",
     * wenn es keinen gibt) und stellt den Lizenz-Zustand fest.
     */
    public static void start(ProductInfo product) throws IOException {
        programInfo = product;
        File[] folders = AppPaths.getDatabaseRoot().listFiles(f -> new File(f, "db.txt").isFile());
        File folder;
        if (folders == null || folders.length == 0) {
            folder = new File(AppPaths.getDatabaseRoot(), "Standard");
            folder.mkdirs();
            try (FileWriter w = new FileWriter(new File(folder, "db.txt"))) {
                w.write("db-name=Standard\n");
            }
        } else {
            Arrays.sort(folders);
            folder = folders[0];
        }
        DbQuery.open(folder, product.getDatabaseFile().replaceFirst("(?i)\\.FDB$", ""));
        // Ohne Bestätigung der Serien-Nummer durch den Lizenz-Server läuft ein lizenziertes
        // Produkt als Demo-Version.
        demo = product.isLicensed() && !UpdateChecker.checkSerial(AppUtil.currentSerial());
    }

    public static ProductInfo getProgramInfo() {
        return programInfo;
    }

    /** Das Programm ist immer eine Release-Version. */
    public static boolean isRelease() {
        return true;
    }

    public static boolean isDemo() {
        return demo;
    }

    /** Die Edition: 0 in der Demo-Version, sonst die Version der Lizenz (1 ohne Lizenzpflicht). */
    public static int getEdition() {
        if (demo) return 0;
        if (!programInfo.isLicensed()) return 1;
        return LicenseUtil.getVersion(AppUtil.currentSerial());
    }

    /** Eine Abfrage auf der geöffneten Datenbank. */
    public static DbQuery getDb() {
        return AppUtil.getDb();
    }

    public static DbQuery getQuery() {
        return AppUtil.getDb();
    }

    /** Liest den angezeigten Zustand aller offenen Programmfenster neu. */
    public static void update() {
        for (Window w : Window.getWindows()) {
            if (w instanceof BaseDialog && w.isVisible()) WindowOpener.open(w.getClass(), false);
        }
    }
}
