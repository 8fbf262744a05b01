// Replacement for the school back end, which cannot be had here: a small working server on loopback
// with its data in stubs/server/data (see README).
package com.melvonor.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the school back end the app calls (EndpointInterface, Login), on 127.0.0.1 only.
 * The API calls are served under /school/ and the portal calls under /portal/school/ (and
 * /portal/v3/school/), so the app runs with -Dmelvonor.api.url=http://127.0.0.1:PORT/school/ and
 * -Dmelvonor.portal.url=http://127.0.0.1:PORT/portal/. Data comes from the JSON files of the
 * folder named by the system property melvonor.backend.data (default stubs/server/data).
 * <p>
 * whoami, grades, planning and idcard/generate check X-Melvonor-Token: the HMAC-SHA1, keyed with
 * the user's stored SHA-1 hex of the password, of X-Melvonor-Timestamp + X-Melvonor-Url +
 * X-Melvonor-Id, where the timestamp may also be one second before or after the one sent (the app
 * takes the two from separate clock reads). Strings "@N" and "@N HH:mm" in the data are dates N
 * days from today, served as "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss Z".
 */
public class BackendServer {
    private static final Pattern TIMESTAMP = Pattern.compile("^\\w{3} (\\w{3}) (\\d{1,2}) (\\d{2}:\\d{2}:\\d{2}) (.+) (\\d{4})$");
    private static final DateTimeFormatter TIMESTAMP_IN = DateTimeFormatter.ofPattern("MMM d yyyy HH:mm:ss", Locale.ENGLISH);
    private static final DateTimeFormatter TIMESTAMP_OUT = DateTimeFormatter.ofPattern("EEE MMM d HH:mm:ss", Locale.ENGLISH);
    private static final Pattern RELATIVE_DATE = Pattern.compile("^@([+-]?\\d+)(?: (\\d{2}):(\\d{2}))?$");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH);
    private static final ZoneId DEFAULT_ZONE = ZoneId.of("Europe/Paris");
    private static final List<String> FEEDS = List.of("news", "facebook", "twitter", "youtube", "career/events", "career/offers");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<JsonObject> subscriptions = new CopyOnWriteArrayList<>();
    private final JsonArray users;
    private final JsonObject grades;
    private final JsonObject planning;
    private final JsonObject feeds;
    private final JsonArray webviews;
    private final JsonArray knowledgebase;
    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(int port, Path data) throws IOException {
        users = read(data, "users.json").getAsJsonArray();
        grades = read(data, "grades.json").getAsJsonObject();
        planning = read(data, "planning.json").getAsJsonObject();
        feeds = read(data, "feeds.json").getAsJsonObject();
        webviews = read(data, "webviews.json").getAsJsonArray();
        knowledgebase = read(data, "knowledgebase.json").getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on the given port of 127.0.0.1 (0 = any free port).
     */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, Paths.get(System.getProperty("melvonor.backend.data", "stubs/server/data")));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The JSON bodies posted to subscribe, oldest first.
     */
    public List<JsonObject> getSubscriptions() {
        return Collections.unmodifiableList(subscriptions);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(Integer.getInteger("melvonor.backend.port", 8089));
        String base = "http://127.0.0.1:" + backend.getPort() + "/";
        System.out.println("Back end on " + base + ": -Dmelvonor.api.url=" + base + "school/ -Dmelvonor.portal.url=" + base + "portal/");
    }

    private static JsonElement read(Path data, String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (path.startsWith("/school/")) {
                String call = path.substring("/school/".length());
                if (call.equals("subscribe") && post)
                    subscribe(exchange);
                else if (post)
                    send(exchange, 405, null);
                else if (FEEDS.contains(call))
                    send(exchange, 200, wrap(feeds.get(call)));
                else
                    signedCall(exchange, call);
            } else if (path.equals("/portal/school/knowledgebase") || path.equals("/portal/v3/school/knowledgebase")) {
                knowledgebase(exchange);
            } else if (path.equals("/portal/school/webviews")) {
                send(exchange, 200, webviews);
            } else {
                send(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, null);
        } finally {
            exchange.close();
        }
    }

    /**
     * The calls signed with a timestamp: whoami, grades, planning and idcard/generate.
     */
    private void signedCall(HttpExchange exchange, String call) throws IOException {
        if (!List.of("whoami", "grades", "planning", "idcard/generate").contains(call)) {
            send(exchange, 404, null);
            return;
        }
        JsonObject user = signedUser(exchange, call);
        if (user == null) {
            send(exchange, 401, null);
            return;
        }
        String login = user.get("login").getAsString();
        JsonObject whoami = user.getAsJsonObject("whoami");
        JsonObject body;
        switch (call) {
            case "whoami":
                body = new JsonObject();
                body.addProperty("title", "ok");
                body.addProperty("uuid", now());
                body.add("response", whoami);
                break;
            case "grades":
                body = wrap(grades.get(login));
                break;
            case "planning":
                JsonObject events = new JsonObject();
                events.add("events", relativeDates(planning.get(login), DEFAULT_ZONE));
                body = new JsonObject();
                body.addProperty("school", whoami.get("school").getAsString());
                body.addProperty("state", "ok");
                body.addProperty("uuid", now());
                body.addProperty("planning_available", true);
                body.add("response", events);
                break;
            default:
                body = studentCard(whoami);
        }
        send(exchange, 200, body);
    }

    /**
     * The user named by X-Melvonor-Id when X-Melvonor-Token is the HMAC of the sent timestamp (or
     * one second either side, same zone text), X-Melvonor-Url and X-Melvonor-Id, with Url ending in
     * the path called; null otherwise.
     */
    private JsonObject signedUser(HttpExchange exchange, String call) {
        String id = header(exchange, "X-Melvonor-Id");
        String token = header(exchange, "X-Melvonor-Token");
        String timestamp = header(exchange, "X-Melvonor-Timestamp");
        String url = header(exchange, "X-Melvonor-Url");
        JsonObject user = find(users, "login", id);
        if (user == null || token.isEmpty() || timestamp.isEmpty() || !url.endsWith("/" + call))
            return null;
        String secret = user.get("password_sha1").getAsString();
        for (String ts : timestampsAround(timestamp))
            if (MessageDigest.isEqual(hmacSha1(secret, ts + url + id).getBytes(StandardCharsets.US_ASCII), token.getBytes(StandardCharsets.US_ASCII)))
                return user;
        return null;
    }

    /**
     * The timestamp as sent, then one second before and after, keeping its zone text.
     */
    static List<String> timestampsAround(String timestamp) {
        List<String> result = new ArrayList<>();
        result.add(timestamp);
        Matcher m = TIMESTAMP.matcher(timestamp);
        if (m.matches()) {
            LocalDateTime time = LocalDateTime.parse(m.group(1) + " " + m.group(2) + " " + m.group(5) + " " + m.group(3), TIMESTAMP_IN);
            for (int shift = -1; shift <= 1; shift += 2) {
                LocalDateTime shifted = time.plusSeconds(shift);
                result.add(TIMESTAMP_OUT.format(shifted) + " " + m.group(4) + " " + shifted.getYear());
            }
        }
        return result;
    }

    /**
     * Lowercase hex HMAC-SHA1 keyed with the ASCII bytes of key, as LoginTools.createHmac.
     */
    static String hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The card of the signed-in user: the whoami identity plus a CODE_128 text made of the uid and
     * the school year, valid until the end of that year (31 August).
     */
    private JsonObject studentCard(JsonObject whoami) {
        LocalDate today = LocalDate.now();
        int startYear = today.getMonthValue() >= 9 ? today.getYear() : today.getYear() - 1;
        JsonObject card = new JsonObject();
        for (String field : List.of("uid", "firstname", "lastname", "profile", "program", "promotion", "picture", "school", "campus"))
            card.add(field, whoami.get(field));
        card.addProperty("barcode", whoami.get("uid").getAsString().toUpperCase(Locale.ROOT) + "-" + startYear);
        card.addProperty("valid_until", LocalDate.of(startYear + 1, 8, 31).toString());
        return card;
    }

    /**
     * Categories for the profiles asked: the signed-in user's own profile when X-Melvonor-Token is
     * an id_token, otherwise those listed in X-Melvonor-ProfilesID (all categories when none). A
     * category without profiles is for everyone. An unknown id_token gets 401.
     */
    private void knowledgebase(HttpExchange exchange) throws IOException {
        Set<String> profiles = new HashSet<>();
        String token = header(exchange, "X-Melvonor-Token");
        if (!token.isEmpty()) {
            JsonObject user = null;
            for (JsonElement u : users)
                if (token.equals(u.getAsJsonObject().getAsJsonObject("whoami").get("id_token").getAsString()))
                    user = u.getAsJsonObject();
            if (user == null) {
                send(exchange, 401, null);
                return;
            }
            profiles.add(user.getAsJsonObject("whoami").get("profile").getAsString());
        } else {
            for (String profile : header(exchange, "X-Melvonor-ProfilesID").split(","))
                if (!profile.trim().isEmpty())
                    profiles.add(profile.trim());
        }
        JsonArray result = new JsonArray();
        for (JsonElement category : knowledgebase) {
            JsonArray own = category.getAsJsonObject().getAsJsonArray("profiles");
            boolean shown = profiles.isEmpty() || own == null || own.size() == 0;
            for (int i = 0; !shown && i < own.size(); i++)
                shown = profiles.contains(own.get(i).getAsString());
            if (shown)
                result.add(category);
        }
        send(exchange, 200, result);
    }

    private void subscribe(HttpExchange exchange) throws IOException {
        JsonElement body;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = new JsonParser().parse(reader);
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null || !body.isJsonObject()) {
            send(exchange, 400, null);
            return;
        }
        subscriptions.add(body.getAsJsonObject());
        JsonObject answer = new JsonObject();
        answer.addProperty("state", "ok");
        send(exchange, 200, answer);
    }

    /**
     * {"state":"ok", "timestamp": now, "response": feed} for a list, or with the feed's own keys for
     * an object (news holds both "events" and "news"), relative dates resolved.
     */
    private JsonObject wrap(JsonElement feed) {
        JsonObject body = new JsonObject();
        body.addProperty("state", "ok");
        body.addProperty("timestamp", now());
        if (feed != null && feed.isJsonObject()) {
            JsonObject lists = relativeDates(feed, DEFAULT_ZONE).getAsJsonObject();
            for (String key : lists.keySet())
                body.add(key, lists.get(key));
        } else {
            body.add("response", relativeDates(feed, DEFAULT_ZONE));
        }
        return body;
    }

    /**
     * A copy of element where "@N" and "@N HH:mm" strings become dates N days from today (the date
     * in this JVM's zone, as the app sees it when run in-process), the time being in the zone named
     * by the enclosing object's "timezone" field, else in zone.
     */
    static JsonElement relativeDates(JsonElement element, ZoneId zone) {
        if (element == null || element.isJsonNull())
            return new JsonArray();
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray())
                copy.add(relativeDates(item, zone));
            return copy;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            ZoneId own = object.has("timezone") ? ZoneId.of(object.get("timezone").getAsString()) : zone;
            JsonObject copy = new JsonObject();
            for (String key : object.keySet())
                copy.add(key, relativeDates(object.get(key), own));
            return copy;
        }
        Matcher m = element.getAsJsonPrimitive().isString() ? RELATIVE_DATE.matcher(element.getAsString()) : null;
        if (m == null || !m.matches())
            return element;
        LocalDate day = LocalDate.now().plusDays(Integer.parseInt(m.group(1)));
        if (m.group(2) == null)
            return new JsonPrimitive(day.toString());
        LocalTime time = LocalTime.of(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        return new JsonPrimitive(DATE_TIME.format(ZonedDateTime.of(day, time, zone)));
    }

    private static String now() {
        return DATE_TIME.format(ZonedDateTime.now());
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement item : array)
            if (item.getAsJsonObject().get(key).getAsString().equals(value))
                return item.getAsJsonObject();
        return null;
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        if (body != null)
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0)
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
    }
}
