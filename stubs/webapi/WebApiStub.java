/*
 * Stand-in for the app's web API, which can't be had here: a small working replacement of it on
 * the JDK's HTTP server, keeping numbers, accounts, sessions and favourites in memory. Its accounts
 * (email:key) are given when it starts. Start it with: mvn test-compile exec:java
 */
package webapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class WebApiStub {

    private final Gson gson = new Gson();
    private final HttpServer server;
    // number -> link
    private final Map<String, String> links = new HashMap<>();
    // email -> key
    private final Map<String, String> keys = new HashMap<>();
    // access token -> the login's body (email, device token and type)
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    // email -> (number -> favourite)
    private final Map<String, Map<String, Map<String, String>>> favourites = new HashMap<>();
    // numbers are longer than the dialler's box of 10 digits
    private long nextNumber = 10000000000L;

    public WebApiStub(int port, String... accounts) throws IOException {
        for (String account : accounts) {
            String[] emailKey = account.split(":", 2);
            keys.put(emailKey[0], emailKey[1]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    // port, then the accounts as email:key,email:key
    public static void main(String[] args) throws IOException {
        WebApiStub stub = new WebApiStub(Integer.parseInt(args[0]), args[1].split(","));
        System.out.println("web API stub on http://localhost:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // POST /url: a new number for the link
    public synchronized String createNumber(String link) {
        String number = String.valueOf(nextNumber++);
        links.put(number, link);
        return number;
    }

    // POST /login/external: an access token when email and key match an account, else null
    private String login(Map<String, Object> body) {
        String key = keys.get(body.get("email"));
        if (key == null || !key.equals(body.get("key"))) return null;
        String token = UUID.randomUUID().toString();
        sessions.put(token, body);
        return token;
    }

    // POST /favourite: saves a number for the account of the token
    public synchronized void createFavourite(String token, String number) {
        Map<String, String> favourite = new HashMap<>();
        favourite.put("url", number);
        favourite.put("full_url", links.get(number));
        favourite.put("datetime_created", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        favourites.computeIfAbsent(email(token), e -> new LinkedHashMap<>()).putIfAbsent(number, favourite);
    }

    private String email(String token) {
        return sessions.containsKey(token) ? (String) sessions.get(token).get("email") : null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? null : auth.replaceFirst("^Bearer ", "");
        @SuppressWarnings("unchecked")
        Map<String, Object> body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
        Map<String, Object> answer = new HashMap<>();
        int status = 200;

        if (path.matches("/uri/\\d+")) {
            String number = path.substring("/uri/".length());
            if (links.containsKey(number)) {
                answer.put("message", "url found");
                answer.put("data", new Object[]{number(number)});
            } else {
                answer.put("message", "no result found");
            }
        } else if (path.equals("/url") && body != null && body.get("full_url") != null) {
            answer.put("message", "url created");
            answer.put("data", number(createNumber((String) body.get("full_url"))));
        } else if (path.equals("/login/external") && body != null) {
            String accessToken = login(body);
            answer.put("message", accessToken == null ? "email or key is wrong" : "login success");
            answer.put("access_token", accessToken);
        } else if (path.equals("/logout")) {
            answer.put("message", sessions.remove(token) != null ? "user logout success" : "unknown token");
        } else if (path.startsWith("/favourite") && email(token) == null) {
            status = 401;
            answer.put("message", "unknown token");
        } else if (path.equals("/favourite") && body != null && links.containsKey(body.get("url"))) {
            createFavourite(token, (String) body.get("url"));
            answer.put("message", "favourite created");
        } else if (path.equals("/favourite/user")) {
            answer.put("message", "favourites found");
            answer.put("data", new ArrayList<>(favourites.getOrDefault(email(token), new HashMap<>()).values()));
        } else {
            status = 404;
            answer.put("message", "not found");
        }

        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // a number and the link behind it, as the answers give them
    private Map<String, String> number(String number) {
        Map<String, String> data = new HashMap<>();
        data.put("url", number);
        data.put("full_url", links.get(number));
        return data;
    }
}
