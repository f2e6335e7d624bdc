/*
 * Stand-in for the game server (http://www.puzzle-server.example/sync.php): not the real server,
 * a plain in-memory one for tests and local runs, on the JDK's HTTP server alone.
 * Run: java stubs/GameServer.java <port>, and give the app http.proxyHost=127.0.0.1 and
 * http.proxyPort=<port>, so that its requests, whose request line holds the absolute URI, come here.
 *
 * GET /sync.php?action=getLatest&level=N: who last synced level N, and how many seconds ago.
 * GET /sync.php?action=sync&username=..&score=..&levelCode=..&duration=..&timeTotal=..&force=..:
 * notes the sync and keeps each user's furthest level; a device behind it is sent that level.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GameServer {
    static class Sync {
        String username;
        int score;
        String levelCode;
        String duration;
        String timeTotal;
        long millis;
    }

    static final Map<Integer, Sync> latestByLevel = new HashMap<>();
    static final Map<String, Sync> furthestByUser = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/sync.php", GameServer::handle);
        server.start();
        System.out.println("game server stand-in listening on 127.0.0.1:" + args[0]);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer;
        try {
            if ("getLatest".equals(query.get("action"))) {
                answer = latest(Integer.parseInt(query.get("level")));
            } else if ("sync".equals(query.get("action"))) {
                answer = sync(query);
            } else {
                answer = "{\"status\":\"ERROR\"}";
            }
        } catch (NumberFormatException | NullPointerException ex) {
            answer = "{\"status\":\"ERROR\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String latest(int level) {
        Sync last = latestByLevel.get(level);
        if (last == null) {
            return "{\"status\":\"OK\"}";
        }
        long seconds = (System.currentTimeMillis() - last.millis) / 1000;
        return "{\"status\":\"OK\",\"time\":\"" + seconds + "\",\"name\":" + quote(last.username) + "}";
    }

    static String sync(Map<String, String> query) {
        Sync sync = new Sync();
        sync.username = query.get("username");
        sync.score = Integer.parseInt(query.get("score"));
        sync.levelCode = query.getOrDefault("levelCode", "");
        sync.duration = query.getOrDefault("duration", "0");
        sync.timeTotal = query.getOrDefault("timeTotal", "0");
        sync.millis = System.currentTimeMillis();
        boolean force = "1".equals(query.get("force"));
        latestByLevel.put(sync.score, sync);
        Sync kept = furthestByUser.get(sync.username);
        if (kept == null || sync.score > kept.score || (force || sync.score == kept.score) && !sync.levelCode.isEmpty()) {
            furthestByUser.put(sync.username, sync);
        } else if (sync.score < kept.score && !force) {
            return "{\"status\":\"OK\",\"levelCode\":" + quote(kept.levelCode) + ",\"duration\":" + quote(kept.duration)
                    + ",\"timeTotal\":" + quote(kept.timeTotal) + "}";
        }
        return "{\"status\":\"OK\"}";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
