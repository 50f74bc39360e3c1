package Control;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Einstellungen der Installation aus config.properties im Installationsordner. */
public final class AppConfig {
    private AppConfig() {
    }

    /** Der Wert zum Schlüssel oder null, wenn er fehlt oder leer ist. */
    public static String get(String key) {
        Properties p = new Properties();
        File file = new File(AppPaths.getBaseDir(), "config.properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                System.err.println(e);
            }
        }
        String value = p.getProperty(key);
        return value == null || value.isBlank() ? null : value.trim();
    }
}
