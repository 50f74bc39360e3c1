package Tools.util;

import gui.BusyState;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Dateiauswahl, Öffnen von Dateien und Links und weitere Datei-Hilfen. */
public final class FileDialogs {
    /** Zuletzt gewählter Ordner je Schlüssel. */
    private static final Map<String, File> lastFolders = new HashMap<>();

    private FileDialogs() {
    }

    /**
     * Lässt eine Datei wählen.
     * @param save Speichern- statt Öffnen-Dialog
     * @param key merkt sich den Ordner der Auswahl unter diesem Schlüssel
     * @param extension erlaubte Endung (ohne Punkt) oder null
     */
    public static File chooseFile(String title, boolean save, String key, String extension) {
        JFileChooser chooser = new JFileChooser(lastFolders.get(key));
        chooser.setDialogTitle(title);
        if (extension != null) chooser.setFileFilter(new FileNameExtensionFilter(extension.toUpperCase() + "-Dateien", extension));
        int answer = save ? chooser.showSaveDialog(BusyState.current()) : chooser.showOpenDialog(BusyState.current());
        if (answer != JFileChooser.APPROVE_OPTION) return null;
        File file = chooser.getSelectedFile();
        lastFolders.put(key, file.getParentFile());
        return file;
    }

    /**
     * Lässt eine Datei zum Speichern wählen.
     * @param dir Ordner, in dem der Dialog beginnt (null: der zuletzt unter key gewählte)
     * @param name vorgeschlagener Dateiname
     */
    public static File chooseSaveFile(String title, File dir, String name, String key) {
        JFileChooser chooser = new JFileChooser(dir != null ? dir : lastFolders.get(key));
        chooser.setDialogTitle(title);
        if (name != null) chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
        if (chooser.showSaveDialog(BusyState.current()) != JFileChooser.APPROVE_OPTION) return null;
        File file = chooser.getSelectedFile();
        lastFolders.put(key, file.getParentFile());
        return file;
    }

    /** Schreibt den Text in die Datei (charset null: UTF-8); false, wenn das nicht gelingt. */
    public static boolean write(File file, String text, String charset) {
        try {
            java.nio.file.Files.write(file.toPath(), text.getBytes(charset == null ? "UTF-8" : charset));
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Der Inhalt einer Textdatei (charset null: UTF-8), null wenn sie nicht lesbar ist. */
    public static String readText(File file, String charset) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), charset == null ? "UTF-8" : charset);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Entpackt ein ZIP-Archiv in den Ordner; bei overwrite werden vorhandene Dateien ersetzt. */
    public static boolean unzip(File zip, String dir, boolean overwrite) {
        File target = new File(dir);
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zip))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null;) {
                File out = new File(target, e.getName()).getCanonicalFile();
                if (!out.toPath().startsWith(target.getCanonicalFile().toPath())) return false;
                if (e.isDirectory()) {
                    out.mkdirs();
                } else if (overwrite || !out.exists()) {
                    out.getParentFile().mkdirs();
                    java.nio.file.Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (java.io.IOException e) {
            System.err.println("Entpacken fehlgeschlagen: " + zip + " (" + e + ")");
            return false;
        }
    }

    /** Die Zeilen schlüssel=wert einer Datei (charset null: UTF-8), null wenn sie fehlt. */
    public static HashMap readKeyValues(File file, String charset) {
        String text = file.isFile() ? readText(file, charset) : null;
        if (text == null) return null;
        HashMap<String, String> values = new HashMap<>();
        for (String line : text.split("\\R")) {
            int eq = line.indexOf('=');
            if (eq > 0 && !line.startsWith("#")) values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        return values;
    }

    /** Löscht eine Datei oder einen Ordner mit Inhalt; true, wenn nichts übrig ist. */
    public static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        for (File c : children == null ? new File[0] : children) deleteRecursive(c);
        return file.delete() || !file.exists();
    }

    /** Öffnet eine Adresse (z.B. mailto:) mit dem Standardprogramm. */
    public static boolean open(String address) {
        try {
            Desktop.getDesktop().browse(new URI(address));
            return true;
        } catch (Exception e) {
            System.err.println("Kann nicht geöffnet werden: " + address + " (" + e + ")");
            return false;
        }
    }

    /** Öffnet eine Datei mit dem Standardprogramm. */
    public static boolean open(File file) {
        try {
            Desktop.getDesktop().open(file);
            return true;
        } catch (Exception e) {
            System.err.println("Kann nicht geöffnet werden: " + file + " (" + e + ")");
            return false;
        }
    }

    /**
     * Startet ein Programm.
     * @param command Programm, oder eine ganze Befehlszeile (Teile mit Leerzeichen in Anführungszeichen)
     * @param args weitere Argumente in derselben Schreibweise, oder null
     * @param quiet die Ausgaben des Programms verwerfen
     * @param inProgramFolder im Installationsordner starten
     * @param wait auf das Ende warten
     * @return ob das Programm gestartet wurde und, wenn gewartet wurde, ohne Fehler endete
     */
    public static boolean execute(String command, String args, boolean quiet, boolean inProgramFolder, boolean wait) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)")
                .matcher(args == null ? command : "\"" + command + "\" " + args);
        while (m.find()) parts.add(m.group(1) != null ? m.group(1) : m.group(2));
        ProcessBuilder pb = new ProcessBuilder(parts);
        if (inProgramFolder) pb.directory(new File(Control.AppPaths.getBaseDir()));
        if (quiet) pb.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
        else pb.inheritIO();
        try {
            Process p = pb.start();
            return !wait || p.waitFor() == 0;
        } catch (Exception e) {
            System.err.println("Programm kann nicht gestartet werden: " + command + " (" + e + ")");
            return false;
        }
    }

    /** Ein Symbol aus den Ressourcen oder null. */
    public static ImageIcon loadIcon(String path) {
        java.net.URL url = FileDialogs.class.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }
}
