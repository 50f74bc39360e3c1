package Control;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Pfade der Installation. Der Installationsordner ist die Systemeigenschaft app.dir (Vorgabe: der
 * Ordner install im Arbeitsverzeichnis).
 */
public final class AppPaths {
    private AppPaths() {
    }

    public static String getBaseDir() {
        return new File(System.getProperty("app.dir", "install")).getAbsolutePath();
    }

    /** Eine Datei in einem Unterordner der Installation, z.B. getFile("admin", "Lizenz.odt"). */
    public static File getFile(String folder, String name) {
        return new File(new File(getBaseDir(), folder), name);
    }

    /** Ein Arbeitsordner im Installationsordner nach Schlüssel (z.B. updateDownload, faktura). */
    public static String getPath(String key) {
        return new File(getBaseDir(), key.equals("faktura") ? "Faktura" : key).getAbsolutePath();
    }

    /** Der Programmordner, den ein Update ersetzt: der Installationsordner. */
    public static String getCurrentAppPath() {
        return getBaseDir();
    }

    /** Das Programm, das ein entpacktes Update in den Programmordner kopiert (updater.sh). */
    public static File getUpdaterFile() {
        return new File(getBaseDir(), "updater.sh");
    }

    /** Die Befehlszeile, mit der der Updater das Programm danach wieder startet. */
    public static String getUpdaterArgs() {
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        // the updater runs it in the installation folder: every class-path entry absolute
        String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(entry -> new File(entry).getAbsolutePath()).collect(Collectors.joining(File.pathSeparator));
        return java + " -Dapp.dir=" + getBaseDir() + " -cp " + classPath + " Control.Main "
                + (Main.getProgramInfo() == null ? "" : Main.getProgramInfo().code);
    }

    /** Ordner mit einem Unterordner je Datenbank. */
    public static File getDatabaseRoot() {
        File root = new File(getBaseDir(), "data");
        root.mkdirs();
        return root;
    }

    public static File getHelpFile(String name) {
        return getFile("help", name);
    }

    /** Pfad der Listen-Vorlage name (ODT) im Ordner lists. */
    public static String getListPath(String name) {
        return getFile("lists", name + ".odt").getAbsolutePath();
    }
}
