// Part of the stand-in for the app's backend server: the HTTP(S) listener the app reaches through the JVM's proxy settings.
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class BackendServer {

    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    private static BackendServer instance;

    public final Store store = new Store();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final ServerSocket server;
    private final SSLContext ssl;

    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return instance;
    }

    private BackendServer() throws Exception {
        // Each area registers its paths here, one line each.
        SettingsRoutes.register(this);
        FavoriteRoutes.register(this);
        OrderRoutes.register(this);
        UserRoutes.register(this);
        ContactRoutes.register(this);
        LockerRoutes.register(this);
        ParcelRoutes.register(this);
        OverweightRoutes.register(this);
        CouponRoutes.register(this);
        MyOrderRoutes.register(this);
        MessageRoutes.register(this);
        SlideRoutes.register(this);

        ssl = sslContext();
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        String port = String.valueOf(server.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        Thread t = new Thread(this::acceptLoop, "backend-accept");
        t.setDaemon(true);
        t.start();
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "backend-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                System.err.println("backend: accept failed: " + e);
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String line = readLine(in);
            if (line == null) {
                return;
            }
            if (line.startsWith("CONNECT ")) {
                readHeaders(in);
                OutputStream out = sock.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                try (SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(sock, "127.0.0.1", sock.getPort(), true)) {
                    tls.setUseClientMode(false);
                    InputStream tin = new BufferedInputStream(tls.getInputStream());
                    String tline = readLine(tin);
                    if (tline != null) {
                        answer(tline, tin, tls.getOutputStream());
                    }
                }
            } else {
                answer(line, in, sock.getOutputStream());
            }
        } catch (IOException e) {
            System.err.println("backend: connection failed: " + e);
        }
    }

    private void answer(String requestLine, InputStream in, OutputStream out) throws IOException {
        String[] parts = requestLine.split(" ");
        Map<String, String> headers = readHeaders(in);
        Req req = new Req();
        String target = parts.length > 1 ? parts[1] : "/";
        String query;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            URI uri = URI.create(target);
            req.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            query = uri.getRawQuery();
        } else {
            int q = target.indexOf('?');
            req.path = q < 0 ? target : target.substring(0, q);
            query = q < 0 ? null : target.substring(q + 1);
        }
        req.body = readBody(in, headers);
        req.params = new HashMap<>();
        parseForm(query, req.params);
        String type = headers.get("content-type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        Reply reply;
        Route r = find(req.path);
        if (r == null) {
            reply = new Reply(404, "text/plain;charset=UTF-8", ("no route for " + req.path).getBytes(StandardCharsets.UTF_8));
        } else {
            try {
                reply = r.handle(req);
            } catch (Exception e) {
                System.err.println("backend: " + req.path + " failed");
                e.printStackTrace();
                reply = new Reply(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
        String head = "HTTP/1.1 " + reply.code + " " + (reply.code == 200 ? "OK" : reply.code == 404 ? "Not Found" : "Error") + "\r\n"
                + "Content-Type: " + reply.contentType + "\r\n"
                + "Content-Length: " + reply.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply.body);
        out.flush();
    }

    /** A path registered with a trailing slash (such as /file/image/) also answers every path below it. */
    private Route find(String path) {
        Route r = routes.get(path);
        if (r != null) {
            return r;
        }
        String best = null;
        for (String p : routes.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    /** Header names in lower case. */
    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                int n = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    readHeaders(in);
                    return b.toByteArray();
                }
                b.write(in.readNBytes(n));
                readLine(in);
            }
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    /** The keystore is made once per JVM; its path stays in javax.net.ssl.trustStore for the client's trust. */
    private static synchronized SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        String pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
        if (path == null || !new File(path).isFile()) {
            File f = File.createTempFile("backend", ".p12");
            f.delete();
            f.deleteOnExit();
            path = f.getAbsolutePath();
            pass = "changeit";
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=api.parcel-service.example",
                    "-ext", "SAN=dns:api.parcel-service.example,dns:*.example,dns:api.example,dns:api.parcel.example,dns:api.service.example,dns:apps.parcelbox.example",
                    "-storetype", "PKCS12", "-keystore", path, "-storepass", pass, "-keypass", pass)
                    .redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            System.setProperty("javax.net.ssl.trustStore", path);
            System.setProperty("javax.net.ssl.trustStorePassword", pass);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
