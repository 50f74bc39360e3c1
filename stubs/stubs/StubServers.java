package stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jakarta.mail.internet.MimeMessage;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the vendor's servers, on 127.0.0.1 only: an SMTP server (GreenMail) that the
 * program's sender account points at, and an HTTP server that the program reaches as its proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=port) for the update server's scripts and the update
 * downloads, and an HTTPS proxy (-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=tlsPort) that tunnels
 * to an HTTPS server with the certificate in stubs/data/stub.p12 (password stubpass; the program
 * trusts it with -Djavax.net.ssl.trustStore=stubs/data/stub.p12
 * -Djavax.net.ssl.trustStorePassword=stubpass). The update downloads are served over HTTPS only.
 * Answers come from the files in stubs/data (system property stubs.data) and from what was
 * registered. The licence scripts (checkSerial, getModule) always refuse; checkUpdate answers
 * unpaid unless markPaid was called (test code only), and tells a registered member of a new invoice
 * until it is fetched (dlDoc).
 * Start: java -cp target/suite-2.3.6.jar stubs.StubServers [smtpPort [httpPort [tlsPort]]]
 */
public final class StubServers {
    private final GreenMail smtp;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tlsProxy;
    private final File data = new File(System.getProperty("stubs.data", "stubs/data"));
    private final Map<String, Map<String, String>> registered = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Set<String> fetched = new HashSet<>();
    private final byte[] updateZip;

    /** Starts the servers on 127.0.0.1 (port 0: a free one). */
    public StubServers(int smtpPort, int httpPort, int tlsPort) throws IOException, GeneralSecurityException {
        smtp = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        updateZip = zip(new File(data, "update"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::answer);
        http.start();
        char[] password = "stubpass".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(data, "stub.p12"), password), password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::answer);
        https.start();
        tlsProxy = new ServerSocket(tlsPort, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptTunnels);
        accept.setDaemon(true);
        accept.start();
    }

    public int getSmtpPort() {
        return smtp.getSmtp().getPort();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getTlsPort() {
        return tlsProxy.getLocalPort();
    }

    /** The mails received so far. */
    public MimeMessage[] getReceivedMails() {
        return smtp.getReceivedMessages();
    }

    /** The registrations received, by serial. */
    public Map<String, Map<String, String>> getRegistrations() {
        return registered;
    }

    /** Marks a serial's club membership as paid (for tests only). */
    public void markPaid(String serial) {
        paid.add(serial);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tlsProxy.close();
        } catch (IOException e) {
            // already closed
        }
        smtp.stop();
    }

    private void acceptTunnels() {
        while (!tlsProxy.isClosed()) {
            try {
                Socket client = tlsProxy.accept();
                Thread t = new Thread(() -> tunnel(client));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers a CONNECT request, whatever host it names, and pipes the connection to the HTTPS server. */
    private void tunnel(Socket client) {
        try (client; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1; ) head.append((char) c);
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException e) {
                    // connection closed
                }
            });
            up.setDaemon(true);
            up.start();
            server.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // connection closed
        }
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            File[] files = folder.listFiles();
            for (File f : files == null ? new File[0] : files) {
                out.putNextEntry(new ZipEntry(f.getName()));
                out.write(Files.readAllBytes(f.toPath()));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private String text(String name) throws IOException {
        return Files.readString(new File(data, name).toPath(), StandardCharsets.UTF_8).trim();
    }

    private Properties versions() throws IOException {
        Properties p = new Properties();
        try (FileReader r = new FileReader(new File(data, "versions.properties"), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private synchronized void answer(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = ex.getRequestURI().getPath();
        String script = path.substring(path.lastIndexOf('/') + 1);
        String serial = q.get("serial");
        Map<String, String> member = serial == null ? null : registered.get(serial);
        String body = null;
        byte[] bytes = null;
        int status = 200;
        if (script.equals("checkSerial.php") || script.equals("getModule.php")) {
            status = 403;
        } else if (script.equals("getVersion.php")) {
            body = versions().getProperty(q.getOrDefault("program", ""), versions().getProperty("version"));
        } else if (script.equals("getChangelog.php")) {
            body = text("changelog.txt");
        } else if (script.equals("getBedingungen.php")) {
            body = text("bedingungen.txt");
        } else if (script.equals("getJahresbeitrag.php")) {
            body = text("jahresbeitrag.txt");
        } else if (script.equals("registerUpdateClub.php")) {
            if (member != null) {
                body = "ALREADY_REGISTERED";
            } else {
                q.put("rechnungsnr", "UC-" + (registered.size() + 1));
                q.put("datum_rechnung", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                registered.put(serial, q);
                body = "OK";
            }
        } else if (script.equals("shopBestellung.php")) {
            body = "OK";
        } else if (script.equals("checkUpdate.php")) {
            StringBuilder sb = new StringBuilder();
            if (paid.contains(serial)) {
                Properties v = versions();
                sb.append("VERSION=").append(v.getProperty("version")).append("@@").append(v.getProperty("fullversion"))
                        .append("@@").append(updateZip.length).append("@@").append(updateZip.length);
            } else {
                sb.append("NOACCESS");
            }
            if (member != null) {
                sb.append("@@datum_ablauf=").append(member.get("datum_ablauf")).append("@@datum_rechnung=")
                        .append(member.get("datum_rechnung")).append("@@rechnungsnr=").append(member.get("rechnungsnr"))
                        .append("@@rechnung_status=").append(paid.contains(serial) ? 0 : 1).append("@@neue_rechnung=").append(fetched.contains(serial) ? 0 : 1);
            }
            body = sb.toString();
        } else if (script.equals("dlDoc.php") && member != null) {
            fetched.add(serial);
            bytes = Files.readAllBytes(new File(data, "rechnung.pdf").toPath());
        } else if (ex instanceof HttpsExchange && (script.endsWith("Update.zip") || script.endsWith("Full.zip"))) {
            bytes = updateZip;
        } else {
            status = 404;
        }
        if (body != null) bytes = body.getBytes(StandardCharsets.UTF_8);
        if (bytes == null) bytes = new byte[0];
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServers servers = new StubServers(args.length > 0 ? Integer.parseInt(args[0]) : 3025,
                args.length > 1 ? Integer.parseInt(args[1]) : 8088, args.length > 2 ? Integer.parseInt(args[2]) : 8443);
        System.out.println("SMTP stand-in on 127.0.0.1:" + servers.getSmtpPort() + ", HTTP stand-in (proxy) on 127.0.0.1:" + servers.getHttpPort()
                + ", HTTPS proxy on 127.0.0.1:" + servers.getTlsPort());
        int shown = 0;
        while (true) {
            MimeMessage[] mails = servers.getReceivedMails();
            for (; shown < mails.length; shown++) {
                System.out.println("Mail an " + String.join(", ", mails[shown].getHeader("To")) + ": " + mails[shown].getSubject());
            }
            Thread.sleep(1000);
        }
    }
}
