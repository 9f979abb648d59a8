package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the building's panel server (the maker's service, not to be had here): serves the
 * users and buildings of a data file (stubs/building.json) on 127.0.0.1. "token" signs a user in
 * and hands out a bearer token; the apiPos calls need that token, and the building calls pick the
 * building by its tp.
 */
public class PanelServer {
    private final JSONObject data;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final HttpServer server;

    public PanelServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address the app's MyCode.urlPanel is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/token") && exchange.getRequestMethod().equals("POST")) {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject user = user(body.optString("username"));
                if (user == null || !user.getString("password").equals(body.optString("password"))) {
                    status = 400;
                    answer = new JSONObject().put("error", "invalid_grant").put("error_description", "wrong user name or password");
                } else {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, user);
                    answer = new JSONObject().put("access_token", token).put("customer_id", user.getString("customerId"));
                }
            } else if (path.startsWith("/apiPos/")) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                JSONObject user = auth == null ? null : tokens.get(auth.replace("Bearer ", ""));
                if (user == null) {
                    status = 401;
                    answer = new JSONObject().put("message", "Authorization has been denied for this request.");
                } else {
                    answer = api(path.substring("/apiPos/".length()), query, user);
                }
            } else {
                status = 404;
                answer = new JSONObject().put("message", "not found");
            }
        } catch (JSONException e) {
            status = 500;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject api(String call, Map<String, String> query, JSONObject user) throws JSONException {
        if (call.equals("GetBmsPanel")) {
            if (!user.getString("customerId").equals(query.get("customerId"))) {
                return error("unknown customer");
            }
            return ok(new JSONArray().put(user.getJSONObject("panel"))).put("tp", user.getString("tp"));
        }
        JSONObject building = data.getJSONObject("buildings").optJSONObject(String.valueOf(query.get("tp")));
        if (building == null) {
            return error("unknown tp");
        }
        switch (call) {
            case "GetBmsCategory":
                return ok(building.getJSONArray("categories"));
            case "GetBmsRooms":
                return ok(building.getJSONArray("rooms"));
            case "GetBmsEquipmentInRoom":
                return ok(inRoom(building.getJSONArray("equipment"), query.get("roomId")));
            case "GetBmsScenarioInRoom":
                return ok(inRoom(building.getJSONArray("scenarios"), query.get("roomId")));
            default:
                return error("unknown call " + call);
        }
    }

    private JSONObject user(String name) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("username").equals(name)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray inRoom(JSONArray items, String roomId) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (String.valueOf(items.getJSONObject(i).getInt("RoomId")).equals(roomId)) {
                found.put(items.getJSONObject(i));
            }
        }
        return found;
    }

    private static JSONObject ok(JSONArray msg) throws JSONException {
        return new JSONObject().put("response", "ok").put("msg", msg);
    }

    private static JSONObject error(String msg) throws JSONException {
        return new JSONObject().put("response", "error").put("msg", msg);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
