/*
 * Stand-in server for development and tests (not the real back end). A small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver, Gson) keeping its state in memory. It serves the mkm_* API
 * under /api/ (path segments, trailing "/"), the parking module's calls under /api/ (token as the
 * last segment), the images it hands out and the Przelewy24 status notification
 * /api_przelewy24/mkmCallback, which marks a transaction and what it pays for as paid.
 *
 * Alone:  java -cp <classes>:<gson.jar> pl.talrirel.mkm.standin.server.StandInServer [port]
 * Tests:  StandInServer.start(18080) ... StandInServer.stop()
 */
package pl.talrirel.mkm.standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    public static final int DEFAULT_PORT = 18080;

    private static StandInServer running;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int port;
    final Store store = new Store();
    private final HttpServer http;
    private final ExecutorService executor;
    private final AccountApi accounts;
    private final TicketApi tickets;
    private final ParkingApi parking;

    /** One API call: the endpoint, its URL-decoded path segments after it, and the JSON body. */
    static class Request {
        String method;
        String endpoint;
        List<String> args = new ArrayList<>();
        JsonObject body;
        String rawBody = "";
        String deviceId;

        String arg(int i) {
            return i < args.size() ? args.get(i) : null;
        }

        /** The parking module's token: the last path segment. */
        String lastArg() {
            return args.isEmpty() ? null : args.get(args.size() - 1);
        }
    }

    private StandInServer(int port) throws IOException {
        this.port = port;
        accounts = new AccountApi(this);
        tickets = new TicketApi(this);
        parking = new ParkingApi(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server in this process, or returns the one already started. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running == null) running = new StandInServer(port);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    public static synchronized StandInServer get() {
        return running;
    }

    /** The one-time password last "e-mailed" to this address (also printed on the console), or null. */
    public synchronized String oneTimePassword(String email) {
        Store.User u = store.userByEmail(email);
        return u == null ? null : u.otp;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stand-in server: http://127.0.0.1:" + port + "/api/ (demo account "
                + "jan.kowalski@example.com / Haslo123). Ctrl+C stops it.");
    }

    String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] raw = ex.getRequestURI().getRawPath().split("/");
            List<String> segments = new ArrayList<>();
            for (String s : raw) if (!s.isEmpty()) segments.add(URLDecoder.decode(s, "UTF-8"));
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.deviceId = ex.getRequestHeaders().getFirst("X-Device-ID");
            req.rawBody = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (req.rawBody.trim().startsWith("{")) {
                req.body = new JsonParser().parse(req.rawBody).getAsJsonObject();
            }
            System.out.println("[stand-in server] " + req.method + " /"
                    + String.join("/", segments.subList(0, Math.min(2, segments.size()))));
            if (segments.size() >= 2 && segments.get(0).equals("api")) {
                req.endpoint = segments.get(1);
                req.args = segments.subList(2, segments.size());
                JsonObject answer;
                synchronized (this) {
                    answer = route(req);
                }
                if (answer == null) send(ex, 404, "text/plain", "Unknown endpoint".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (segments.size() == 2 && segments.get(0).equals("api_przelewy24")
                    && segments.get(1).equals("mkmCallback")) {
                String result;
                synchronized (this) {
                    result = p24Notification(req.rawBody, req.body);
                }
                send(ex, result.equals("OK") ? 200 : 400, "text/plain", result.getBytes(StandardCharsets.UTF_8));
            } else if (segments.size() == 1 && segments.get(0).equals("regulamin.html")) {
                send(ex, 200, "text/html; charset=UTF-8", AccountApi.REGULATIONS_PAGE.getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] image;
                synchronized (this) {
                    image = store.images.get(String.join("/", segments));
                }
                if (image == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, image[0] == (byte) 0x89 ? "image/png" : "image/jpeg", image);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(Request r) {
        switch (r.endpoint) {
            case "mkm_login": return accounts.login(r);
            case "mkm_reset_password": return accounts.resetPassword(r);
            case "mkm_verify_otp": return accounts.verifyOtp(r);
            case "mkm_set_password": return accounts.setPassword(r);
            case "mkm_registration_info": return accounts.registrationInfo(r);
            case "mkm_registration_form": return accounts.registrationForm(r);
            case "mkm_registration": return accounts.register(r);
            case "mkm_edit_profile_form": return accounts.editProfileForm(r);
            case "mkm_edit_profile": return accounts.editProfile(r);
            case "mkm_get_security_codes": return accounts.securityCodes(r);
            case "mkm_cof_get_user_session": return accounts.cofSession(r);
            case "mkm_get_static_content": return accounts.staticContent(r);
            case "mkm_get_tickets": return tickets.offer(r);
            case "mkm_get_ticket_form": return tickets.seasonForm(r);
            case "mkm_buy_one_time_tickets":
            case "mkm_buy_passes": return tickets.buy(r);
            case "mkm_buy_season_ticket": return tickets.buySeason(r);
            case "mkm_get_user_tickets": return tickets.userTickets(r);
            case "mkm_activate_ticket": return tickets.activate(r);
            case "mkm_cancel_ticket": return tickets.cancel(r);
            case "mkm_block_ticket": return tickets.block(r);
            case "mkm_parking_zones": return parking.zones(r);
            case "mkm_parking_modes": return parking.modes(r);
            case "mkm_vehicles_list": return parking.vehicles(r);
            case "mkm_vehicle_save": return parking.saveVehicle(r);
            case "mkm_vehicle_delete": return parking.deleteVehicle(r);
            case "mkm_count_park": return parking.countPark(r);
            case "mkm_park": return parking.park(r);
            case "mkm_exit_park": return parking.exitPark(r);
            case "mkm_get_pools": return parking.pools(r);
            case "mkm_get_pools_info": return parking.poolsInfo(r);
            case "mkm_get_pools_tickets": return parking.poolTickets(r);
            case "mkm_buy_pools_tickets": return parking.buyPoolTickets(r);
            default: return null;
        }
    }

    /**
     * The Przelewy24 status notification: form fields (or JSON) p24_session_id = the transaction id
     * and p24_amount in grosz, which must match the transaction's amount.
     */
    private String p24Notification(String rawBody, JsonObject json) {
        Map<String, String> form = new HashMap<>();
        if (json != null) {
            for (String key : json.keySet()) form.put(key, json.get(key).getAsString());
        } else {
            for (String pair : rawBody.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Store.Transaction t;
        try {
            t = store.transactions.get(Integer.parseInt(form.get("p24_session_id")));
        } catch (NumberFormatException e) {
            t = null;
        }
        if (t == null) return "ERROR unknown p24_session_id";
        if (!String.valueOf(t.amount).equals(form.get("p24_amount"))) return "ERROR p24_amount differs";
        store.markPaid(t);
        System.out.println("[stand-in server] transaction " + t.id + " paid (" + t.amount + " gr)");
        return "OK";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    // JSON helpers shared by the API classes.

    /** A JSON object from key/value pairs; values are String, Number, Boolean, JsonElement or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray array(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(json(v));
        return a;
    }

    static JsonArray array(List<?> values) {
        return array(values.toArray());
    }

    /** A string member, or null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Integer integer(JsonObject o, String key) {
        try {
            String s = str(o, key);
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Integer integer(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
