/*
 * Each connection carries one request, whose body is read only by Content-Length and never as
 * chunks, and is then closed; any method other than POST is handled as a GET, so a HEAD request
 * also receives a body, unlike a full HTTP server.
 */
package portal;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

/**
 * Stand-in for the app's WordPress portal, which cannot be had here: one small HTTPS server, JDK
 * only, for the three host names the app calls (the hosts file beside it points them at this
 * machine, and truststore.jks holds its certificate).
 * <ul>
 * <li>GET /index.php/wp-json/wp/v2/NAME?per_page=N&amp;page=P: page P of data/NAME.jsonl (one JSON
 * object a line), N items a page, with the header X-WP-TotalPages; a page past the last is a 400.</li>
 * <li>GET /index.php/wp-json/wp/v2/: the connectivity check.</li>
 * <li>GET of any file under data/files by its path, such as /wp-content/uploads/x.pdf.</li>
 * <li>POST .../userMessage {"subject","message"} stores the message; POST .../video/start and
 * .../video/complete {"video_id"} count per video. A GET of the same path reads them back.</li>
 * </ul>
 * Header names are sent as written (X-WP-TotalPages), as the app reads them. Run alone:
 * java stubs/portal/portal/PortalServer.java [port]
 */
public class PortalServer {

    public static final Path HOME = Paths.get(System.getProperty("portal.home", "stubs/portal"));
    private static final String API = "/index.php/wp-json/wp/v2/";
    private static final Pattern FIELD = Pattern.compile("\\s*\"([^\"\\\\]*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|-?\\d+)\\s*(,|$)");

    private final ServerSocket server;
    private final Map<String, List<String>> endpoints = new ConcurrentHashMap<>();
    private final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, Integer>> counters = new ConcurrentHashMap<>();

    public PortalServer(final int port) throws Exception {
        reset();
        server = sslContext().getServerSocketFactory().createServerSocket(port);
        final Thread acceptor = new Thread(this::accept, "portal");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                final Thread worker = new Thread(() -> serve(socket), "portal-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.err.println("Portal stand-in: " + e);
                }
            }
        }
    }

    public static void main(final String[] args) throws Exception {
        final PortalServer portal = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("Portal stand-in listening on port " + portal.server.getLocalPort());
        Thread.currentThread().join();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** Serves the data set as its files hold it, with nothing stored. */
    public void reset() throws IOException {
        try (var files = Files.list(HOME.resolve("data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                final String name = file.getFileName().toString();
                if (name.endsWith(".jsonl")) {
                    endpoints.put(name.substring(0, name.length() - 6), readItems(file));
                }
            }
        }
        messages.clear();
        counters.clear();
    }

    /** The items an endpoint serves, one JSON object each; they may be replaced. */
    public List<String> items(final String endpoint) {
        return endpoints.get(endpoint);
    }

    public void setItems(final String endpoint, final List<String> items) {
        endpoints.put(endpoint, new ArrayList<>(items));
    }

    public List<Map<String, String>> messages() {
        return messages;
    }

    /** How often a video was counted by video/start or video/complete. */
    public int counter(final String kind, final int videoId) {
        return counters.getOrDefault(kind, Collections.emptyMap()).getOrDefault(String.valueOf(videoId), 0);
    }

    private static List<String> readItems(final Path file) throws IOException {
        final List<String> items = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                items.add(line.trim());
            }
        }
        return items;
    }

    private static SSLContext sslContext() throws Exception {
        final char[] password = "changeit".toCharArray();
        final KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(HOME.resolve("portal.jks").toFile())) {
            keyStore.load(in, password);
        }
        final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** One request a connection: the request line, the headers and a Content-Length body. */
    private void serve(final Socket socket) {
        try (socket) {
            final InputStream in = new BufferedInputStream(socket.getInputStream());
            final String[] requestLine = readLine(in).split(" ");
            int length = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            final Exchange exchange = new Exchange(requestLine[0], URI.create(requestLine[1]), in.readNBytes(length));
            handle(exchange);
            final OutputStream out = socket.getOutputStream();
            final StringBuilder head = new StringBuilder("HTTP/1.1 " + exchange.status + " " + (exchange.status < 400 ? "OK" : "Error") + "\r\n");
            exchange.headers.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
            head.append("Content-Length: ").append(exchange.body.length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(exchange.body);
            out.flush();
        } catch (SSLException | RuntimeException e) {
            // A client that went away, or a request that is not HTTP: nothing to answer.
        } catch (IOException e) {
            System.err.println("Portal stand-in: " + e);
        }
    }

    private static String readLine(final InputStream in) throws IOException {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static final class Exchange {
        final String method;
        final URI uri;
        final byte[] request;
        final Map<String, String> headers = new LinkedHashMap<>();
        int status;
        byte[] body;

        Exchange(final String method, final URI uri, final byte[] request) {
            this.method = method;
            this.uri = uri;
            this.request = request;
        }
    }

    private void handle(final Exchange exchange) throws IOException {
        final String path = exchange.uri.getPath();
        if (path.equals(API)) {
            // The API root answers with a short fixed object, whereas WordPress's wp/v2 index
            // lists the namespace and all its routes.
            send(exchange, 200, "application/json", "{\"name\":\"Portal stand-in\",\"namespaces\":[\"wp/v2\"]}");
        } else if (path.startsWith(API) && "POST".equals(exchange.method)) {
            post(exchange, path.substring(API.length()));
        } else if (path.startsWith(API)) {
            get(exchange, path.substring(API.length()));
        } else {
            file(exchange, path);
        }
    }

    private void get(final Exchange exchange, final String name) throws IOException {
        if (name.equals("userMessage")) {
            final List<String> stored = new ArrayList<>();
            synchronized (messages) {
                for (Map<String, String> message : messages) {
                    stored.add("{\"subject\":" + quote(message.get("subject")) + ",\"message\":" + quote(message.get("message")) + "}");
                }
            }
            send(exchange, 200, "application/json", "[" + String.join(",", stored) + "]");
            return;
        }
        if (counters.containsKey(name)) {
            final List<String> counts = new ArrayList<>();
            counters.get(name).forEach((id, count) -> counts.add(quote(id) + ":" + count));
            send(exchange, 200, "application/json", "{" + String.join(",", counts) + "}");
            return;
        }
        final List<String> items = endpoints.get(name);
        if (items == null) {
            // Error bodies here carry only the code, while WordPress also sends a message and a
            // data object with the status.
            send(exchange, 404, "application/json", "{\"code\":\"rest_no_route\"}");
            return;
        }
        final Map<String, String> query = query(exchange.uri.getRawQuery());
        final int perPage;
        final int page;
        try {
            perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
            page = Integer.parseInt(query.getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "application/json", "{\"code\":\"rest_invalid_param\"}");
            return;
        }
        final int totalPages = Math.max(1, (items.size() + perPage - 1) / Math.max(perPage, 1));
        if (perPage < 1 || perPage > 100 || page < 1 || page > totalPages) {
            send(exchange, 400, "application/json", "{\"code\":\"rest_post_invalid_page_number\"}");
            return;
        }
        final List<String> slice = items.subList((page - 1) * perPage, Math.min(items.size(), page * perPage));
        exchange.headers.put("X-WP-Total", String.valueOf(items.size()));
        exchange.headers.put("X-WP-TotalPages", String.valueOf(totalPages));
        send(exchange, 200, "application/json; charset=UTF-8", "[" + String.join(",", slice) + "]");
    }

    private void post(final Exchange exchange, final String name) throws IOException {
        final Map<String, String> body = parseObject(new String(exchange.request, StandardCharsets.UTF_8));
        if (name.equals("userMessage") && body != null && !body.getOrDefault("subject", "").isBlank()
                && !body.getOrDefault("message", "").isBlank()) {
            messages.add(body);
            send(exchange, 200, "application/json", "{\"status\":\"stored\"}");
        } else if ((name.equals("video/start") || name.equals("video/complete")) && body != null
                && body.getOrDefault("video_id", "").matches("\\d+")) {
            counters.computeIfAbsent(name, key -> new ConcurrentHashMap<>()).merge(body.get("video_id"), 1, Integer::sum);
            send(exchange, 200, "application/json", "{\"status\":\"counted\"}");
        } else {
            send(exchange, 400, "application/json", "{\"code\":\"rest_invalid_param\"}");
        }
    }

    private void file(final Exchange exchange, final String path) throws IOException {
        final Path files = HOME.resolve("data/files").toAbsolutePath().normalize();
        final Path file = files.resolve(path.substring(1)).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        final String name = file.getFileName().toString();
        final String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        exchange.status = 200;
        exchange.headers.put("Content-Type", type);
        // The whole file is always sent with status 200 and any Range header is ignored, unlike
        // the usual web servers behind uploads, which answer byte ranges with 206.
        exchange.body = Files.readAllBytes(file);
    }

    /** A flat JSON object of strings and whole numbers, or null when the text is not one. */
    static Map<String, String> parseObject(final String text) {
        final String trimmed = text.trim();
        if (!trimmed.startsWith("{") || !trimmed.endsWith("}")) {
            return null;
        }
        final String inner = trimmed.substring(1, trimmed.length() - 1);
        final Map<String, String> fields = new LinkedHashMap<>();
        final Matcher field = FIELD.matcher(inner);
        int end = 0;
        while (end < inner.length() && field.find(end) && field.start() == end) {
            fields.put(field.group(1), field.group(3) != null ? unquote(field.group(3)) : field.group(2));
            end = field.end();
        }
        return end == inner.length() && !fields.isEmpty() ? fields : null;
    }

    private static String unquote(final String value) {
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                c = value.charAt(++i);
                if (c == 'n') {
                    c = '\n';
                } else if (c == 'u' && i + 4 < value.length()) {
                    c = (char) Integer.parseInt(value.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    private static String quote(final String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static Map<String, String> query(final String rawQuery) {
        final Map<String, String> query = new TreeMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                final int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), pair.substring(equals + 1));
                }
            }
        }
        return query;
    }

    private static void send(final Exchange exchange, final int status, final String type, final String body) {
        exchange.status = status;
        exchange.headers.put("Content-Type", type);
        exchange.body = body.getBytes(StandardCharsets.UTF_8);
    }
}
