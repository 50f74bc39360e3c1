package Tools.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Eine GET-Anfrage an ein Server-Skript. Die Parameter stehen in der Adresse; ein Proxy wird über
 * die Einstellungen der JVM (http.proxyHost, http.proxyPort) genommen.
 */
public final class HttpRequest {
    private final String address;
    private final List<String> params = new ArrayList<>();

    public HttpRequest(String address) {
        this.address = address;
    }

    /** Fügt einen Parameter hinzu; null wird als leerer Wert gesendet. */
    public void addParam(String name, String value) {
        params.add(URLEncoder.encode(name, StandardCharsets.UTF_8) + "="
                + URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
    }

    /** Die Adresse mit allen Parametern. */
    public String getUrl() {
        return params.isEmpty() ? address : address + "?" + String.join("&", params);
    }

    /** Sendet die Anfrage und liefert die Antwort als Text, null bei einem Fehler. */
    public String send() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            System.err.println("Anfrage fehlgeschlagen: " + address + " (" + e + ")");
            return null;
        }
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
