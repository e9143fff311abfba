// Stand-in for the app's server, which can't be had here: answers RetrofitManager's calls (POST login, coins,
// user, pool with form fields) from a data file of lines "user,NAME,PASSWORD,COINS,INVITE,POOL_ID" (invite and
// pool id may be empty) and "pool,POOL_ID,VALUE". Run: java stubs/AppServer.java PORT DATAFILE
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AppServer {
    public static void main(String[] args) throws Exception {
        Map<String, String[]> users = new HashMap<>();
        Map<String, String> pools = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            String[] fields = line.split(",", -1);
            if (fields[0].equals("user")) users.put(fields[1], fields);
            if (fields[0].equals("pool")) pools.put(fields[1], fields[2]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) form.put(keyValue[0], URLDecoder.decode(keyValue[1], UTF_8));
            }
            String[] user = users.get(form.get("name"));
            boolean loggedIn = user != null && user[2].equals(form.get("password"));
            String path = exchange.getRequestURI().getPath();
            String answer = path.equals("/login") && loggedIn ? ""
                    : path.equals("/coins") && loggedIn ? user[3]
                    : path.equals("/user") && user != null ? user[4] + "\n" + user[5]
                    : path.equals("/pool") ? pools.get(form.get("id")) : null;
            byte[] body = (answer == null ? "refused" : answer).getBytes(UTF_8);
            exchange.sendResponseHeaders(answer == null ? 403 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
