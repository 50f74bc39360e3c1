package Control;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

/** Einstellungen der Installation aus config.properties im Installationsordner. */
public final class AppConfig {
    private AppConfig() {
    }

    /** Der Wert zum Schlüssel (die Datei ist UTF-8) oder null, wenn er fehlt oder leer ist. */
    public static String get(String key) {
        Properties p = new Properties();
        File file = new File(AppPaths.getBaseDir(), "config.properties");
        if (file.isFile()) {
            try (Reader in = Files.newBufferedReader(file.toPath())) {
                p.load(in);
            } catch (IOException e) {
                System.err.println(e);
            }
        }
        String value = p.getProperty(key);
        return value == null || value.isBlank() ? null : value.trim();
    }
}
