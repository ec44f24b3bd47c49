/*
 * Stand-in for the app's update-check and caller-search servers (Url.APP_CHECK_UPDATE and
 * Url.SEARCH_NUMBER), listening on 127.0.0.1 only. Plain JDK, no dependencies.
 *
 * From the project root:
 *   java stubs/server/stubserver/StubServer.java [port] [latest version] [minimum version] [data file]
 * (defaults: 8765 1.0.1 1.0.0 stubs/server/numbers.tsv), then run the app with
 *   -Dtheme.server=http://127.0.0.1:<port>
 *
 * GET  /update?id=..&version=..&is_android=1
 *   -> {"status":1,"in_control":0,"update_url":"<store link for id, or \"\" when current>",
 *       "min_version_in_maintenance":"<minimum>"}   (status 0 when id or version is missing or bad)
 * POST /search  form: country_code, local_country_code, number
 *   -> {"status":1,"data":{"name":..,"type_label":..,"location":..,"icon":..,"spam":true|false}}
 *      or {"status":0} when the number is not in the data file.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String latest = args.length > 1 ? args[1] : "1.0.1";
        String minimum = args.length > 2 ? args[2] : "1.0.0";
        Path data = Paths.get(args.length > 3 ? args[3] : "stubs/server/numbers.tsv");
        HttpServer server = start(port, latest, minimum, data);
        System.out.println("stub server on http://127.0.0.1:" + server.getAddress().getPort()
                + " (latest " + latest + ", minimum " + minimum + ")");
    }

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port; read it from getAddress()).
     * Stop it with stop(0).
     */
    public static HttpServer start(int port, final String latest, final String minimum, Path dataFile) throws IOException {
        // One number a line: number, name, label, location, icon, tab-separated; # starts a comment.
        final Map<String, String[]> numbers = new HashMap<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t", -1);
            numbers.put(digits(fields[0]), fields);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/update", exchange -> {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String id = query.getOrDefault("id", "");
            String version = query.getOrDefault("version", "");
            String json;
            if (!"GET".equals(exchange.getRequestMethod()) || id.isEmpty() || !isVersion(version)) {
                json = "{\"status\":0,\"in_control\":0,\"update_url\":\"\",\"min_version_in_maintenance\":\"\"}";
            } else {
                String url = compare(version, latest) < 0 ? "https://play.google.com/store/apps/details?id=" + id : "";
                json = "{\"status\":1,\"in_control\":0,\"update_url\":\"" + esc(url)
                        + "\",\"min_version_in_maintenance\":\"" + esc(minimum) + "\"}";
            }
            send(exchange, json);
        });
        server.createContext("/search", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = form(body);
            String number = digits(form.getOrDefault("number", ""));
            String[] found = number.isEmpty() ? null : numbers.get(number);
            // A national number is also tried with the country calling code in front.
            String code = digits(form.getOrDefault("country_code", ""));
            if (found == null && !number.isEmpty() && !code.isEmpty()) {
                found = numbers.get(code + number.replaceFirst("^0", ""));
            }
            String json;
            if (!"POST".equals(exchange.getRequestMethod()) || found == null) {
                json = "{\"status\":0}";
            } else {
                String label = field(found, 2);
                json = "{\"status\":1,\"data\":{\"name\":\"" + esc(field(found, 1))
                        + "\",\"type_label\":\"" + esc(label)
                        + "\",\"location\":\"" + esc(field(found, 3))
                        + "\",\"icon\":\"" + esc(field(found, 4))
                        + "\",\"spam\":" + !label.isEmpty() + "}}";
            }
            send(exchange, json);
        });
        server.start();
        return server;
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0;
            long q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static boolean isVersion(String version) {
        return version.matches("\\d{1,9}(\\.\\d{1,9})*");
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    private static String field(String[] fields, int i) {
        return i < fields.length ? fields[i].trim() : "";
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
