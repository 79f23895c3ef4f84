/*
 * Stand-in for the game's highscore server, which is not here. A small HTTP server on 127.0.0.1
 * that keeps the scores of each table in memory. The app keeps its own URLs; the JVM's proxy
 * setting (http.proxyHost/http.proxyPort, set by Host) sends its requests here, so none leaves
 * the machine. It answers:
 *   .../1.php?status4=TABLE&status1=NAME&status2=SCORE&status3=WAVE  stores, answers the board
 *   .../3.php?status1=TABLE                                          the board, "\n" when empty
 *   .../2.php and .../4.php                                          a message line
 *   anything else                                                    200 with an empty body
 * A board is "rank;name;score;wave" records joined by "|", best score first.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighscoreServer {
    public static final String MESSAGE = "Welcome back, commander!";

    private final HttpServer server;
    private final Map<String, List<String[]>> tables = new HashMap<>();

    public HighscoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = "";
        if (path.endsWith("/1.php")) {
            body = submit(query.getOrDefault("status4", ""), query.getOrDefault("status1", ""),
                query.getOrDefault("status2", ""), query.getOrDefault("status3", ""));
        } else if (path.endsWith("/3.php")) {
            body = board(query.getOrDefault("status1", ""));
        } else if (path.endsWith("/2.php") || path.endsWith("/4.php")) {
            body = MESSAGE + "\n";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized String submit(String table, String name, String score, String wave) {
        List<String[]> scores = tables.computeIfAbsent(table, t -> new ArrayList<>());
        scores.add(new String[] {name, score, wave});
        scores.sort((a, b) -> Integer.compare(number(b[1]), number(a[1])));
        return board(table);
    }

    private synchronized String board(String table) {
        List<String> records = new ArrayList<>();
        for (String[] s : tables.getOrDefault(table, List.of()))
            records.add((records.size() + 1) + ";" + s[0] + ";" + s[1] + ";" + s[2]);
        return String.join("|", records) + "\n";
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return query;
    }
}
