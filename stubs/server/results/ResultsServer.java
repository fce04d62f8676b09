/*
 * Each request body's form field data is MIME-Base64-decoded, inflated, shifted back one per
 * lowercase letter and digit, and split into URL-decoded pairs, which are kept in requests before
 * answer picks the reply. Answer gives status 3 when version is before the minimum property, 1
 * after storing feedback, and 1 when no htno file exists; otherwise it gives 0, or 2 when version
 * is before latest, joined with the file's contents. The join drops the head's closing brace and
 * the file's first character, so the file must hold a JSON object. Failures give status 1, and
 * every reply is deflated, MIME-Base64-encoded and sent with HTTP 200.
 */
package results;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Stand-in for the app's results server, which can't be had here: a small working replacement on
 * localhost:8642, JDK only. Start: java stubs/server/results/ResultsServer.java [latest=V] [minimum=V]
 * (or -Dlatest / -Dminimum). It reads the form field data (Base64, deflated, each lowercase letter
 * and digit moved one on), answers a hall ticket number (htno) from stubs/server/data/HTNO.json or
 * keeps a feedback text, and answers JSON with status and message, deflated and Base64-encoded.
 */
public final class ResultsServer {

    /** Every request's decoded pairs, and each feedback as "user: text", in arrival order. */
    public static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> feedback = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        for (String arg : args) {
            String[] setting = arg.split("=", 2);
            System.setProperty(setting[0], setting[1]);
        }
        start();
        System.out.println("Results server on http://localhost:8642/");
    }

    public static synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 8642), 0);
        server.createContext("/", ResultsServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> pairs = decodePairs(shiftBack(inflate(Base64.getMimeDecoder().decode(decodePairs(form).get("data")))));
            System.out.println(exchange.getRequestURI() + " " + pairs);
            requests.add(pairs);
            answer = answer(pairs);
        } catch (RuntimeException | DataFormatException e) {
            answer = json(1, "Bad request: " + e);
        }
        byte[] body = deflate(answer).getBytes(StandardCharsets.US_ASCII);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=US-ASCII");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(Map<String, String> pairs) throws IOException {
        String version = pairs.getOrDefault("version", "");
        if (older(version, System.getProperty("minimum"))) {
            return json(3, "{app}");
        }
        if (pairs.containsKey("feedback")) {
            feedback.add(pairs.get("user") + ": " + pairs.get("feedback"));
            System.out.println("feedback from " + pairs.get("user") + ": " + pairs.get("feedback"));
            return json(1, "Thank you for your feedback.");
        }
        String htno = pairs.getOrDefault("htno", "");
        Path data = Paths.get(System.getProperty("data", "stubs/server/data"), htno + ".json");
        if (htno.isEmpty() || !Files.isRegularFile(data)) {
            return json(1, "No results were found for the hall ticket number " + htno + ".");
        }
        String results = Files.readString(data).trim();
        boolean update = older(version, System.getProperty("latest"));
        String head = json(update ? 2 : 0, update ? "A newer version of {app} is out." : "");
        return head.substring(0, head.length() - 1) + "," + results.substring(1);
    }

    /** True when the app's version (v + versionName) is before the setting; an unset one is never. */
    static boolean older(String version, String setting) {
        if (setting == null || setting.isEmpty()) {
            return false;
        }
        String[] have = version.replaceFirst("^v", "").split("\\.");
        String[] want = setting.split("\\.");
        for (int i = 0; i < Math.max(have.length, want.length); i++) {
            int a = i < have.length ? number(have[i]) : 0;
            int b = i < want.length ? number(want[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String json(int status, String message) {
        return "{\"status\":" + status + ",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    /** Undoes the app's pass: each lowercase letter and digit moves one back. */
    private static String shiftBack(String query) {
        StringBuilder out = new StringBuilder(query.length());
        for (char c : query.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                c = c == 'a' ? 'z' : (char) (c - 1);
            } else if (c >= '0' && c <= '9') {
                c = c == '0' ? '9' : (char) (c - 1);
            }
            out.append(c);
        }
        return out.toString();
    }

    private static Map<String, String> decodePairs(String query) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                pairs.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return pairs;
    }

    private static String inflate(byte[] bytes) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && inflater.needsInput()) {
                throw new DataFormatException("truncated");
            }
            out.write(buffer, 0, n);
        }
        inflater.end();
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String deflate(String text) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return Base64.getMimeEncoder().encodeToString(out.toByteArray());
    }
}
