/*
 * STAND-IN for the show's server, which can't be had here. It is not the real server: it serves
 * the endpoints the app calls, computing each reply from the request and from what it holds (the
 * JSON files in stubs/data, loaded from the class path under stubdata/, and the accounts, coupons,
 * clicks and registrations it keeps in memory). start() also routes the app's https://….example
 * hosts to it (see ExampleHosts). Tests read and set its state through the public members.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServer {

    /** One customer account and its coupons. */
    public static final class Account {
        public String id, email, password, loginType, facebookId = "", name = "", pushToken = "", lang = "";
        public final Set<String> collected = new LinkedHashSet<>();
        public final Set<String> redeemed = new LinkedHashSet<>();
        public final Set<String> read = new LinkedHashSet<>();
    }

    private static final String[] DATA_SETS = {"exhibitors", "product_highlights", "messages", "countries", "activities", "event", "news"};
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static StubServer instance;

    private final HttpServer server;
    private final Map<String, JsonObject> dataSets = new HashMap<>();
    private JsonObject advertisement;
    private final Map<String, JsonObject> coupons = new LinkedHashMap<>();

    public int androidVersion;
    public boolean showCampaign;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> guestRegistrations = new ConcurrentHashMap<>();
    public final List<Map<String, String>> customerRegistrations = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> campaignRegistrations = new CopyOnWriteArrayList<>();
    /** Paths that answer with this HTTP status and a body that is not JSON, as a failing server does. */
    public final Map<String, Integer> failing = new ConcurrentHashMap<>();
    /** Every request received, as path and query. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private int nextCustomerId;

    private StubServer() throws IOException {
        int port = Integer.getInteger("stub.port", 0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        reset();
    }

    /** Starts the server once per class loader and points the .example hosts at it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ExampleHosts.routeTo(instance.port());
        }
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Reloads the data files and forgets every change a run made. */
    public synchronized void reset() {
        for (String name : DATA_SETS) {
            dataSets.put(name, load(name + ".json").getAsJsonObject());
        }
        advertisement = load("advertisement.json").getAsJsonObject();
        JsonObject app = load("app.json").getAsJsonObject();
        androidVersion = app.get("androidVersion").getAsInt();
        showCampaign = "1".equals(app.get("showCampaign").getAsString());
        coupons.clear();
        for (JsonElement c : load("coupons.json").getAsJsonArray()) {
            coupons.put(c.getAsJsonObject().get("coupon_id").getAsString(), c.getAsJsonObject());
        }
        accounts.clear();
        nextCustomerId = 101;
        for (JsonElement e : load("accounts.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.id = o.get("customer_id").getAsString();
            a.email = o.get("customer_email").getAsString();
            a.password = o.get("customer_password").getAsString();
            a.loginType = o.get("customer_login_type").getAsString();
            o.getAsJsonArray("collected").forEach(c -> a.collected.add(c.getAsString()));
            o.getAsJsonArray("redeemed").forEach(c -> a.redeemed.add(c.getAsString()));
            o.getAsJsonArray("read").forEach(c -> a.read.add(c.getAsString()));
            accounts.put(a.id, a);
            nextCustomerId = Math.max(nextCustomerId, Integer.parseInt(a.id) + 1);
        }
        clicks.clear();
        guestRegistrations.clear();
        customerRegistrations.clear();
        campaignRegistrations.clear();
        requests.clear();
        failing.clear();
    }

    public synchronized Account accountByEmail(String email) {
        return accounts.values().stream().filter(a -> a.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private static JsonElement load(String name) {
        try (InputStream in = resource(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static InputStream resource(String name) {
        return StubServer.class.getClassLoader().getResourceAsStream("stubdata/" + name);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        requests.add(ex.getRequestURI().getPath() + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
        if (failing.containsKey(path)) {
            send(ex, failing.get(path), "text/plain", "failure".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/uploaded_files/")) {
            InputStream image = resource("images/" + path.substring(path.lastIndexOf('/') + 1));
            if (image == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                try (image) {
                    send(ex, 200, "image/png", image.readAllBytes());
                }
            }
            return;
        }
        JsonObject reply;
        switch (path) {
            case "/api/app.version.php" -> {
                reply = new JsonObject();
                reply.addProperty("Android", androidVersion);
            }
            case "/api/app.php" -> reply = "POST".equals(ex.getRequestMethod())
                    ? saveCampaign(ex.getRequestHeaders().getFirst("Content-Type"), body) : dataSet(q);
            case "/api/advertisement.list.php" -> {
                reply = status(200);
                reply.add("Advertisement", advertisement);
            }
            case "/api/advertisement.click.php" -> {
                String id = q.getOrDefault("advertisement_id", "");
                boolean known = id.equals(advertisement.get("advertisement_id").getAsString());
                if (known) clicks.merge(id, 1, Integer::sum);
                reply = status(known ? 200 : -100);
            }
            case "/api/customer.signup.php" -> reply = signUp(q);
            case "/api/customer.login.php" -> reply = login(q);
            case "/api/customer.forgetpassword.php" -> reply = status(accountByEmail(q.getOrDefault("customer_email", "")) != null ? 200 : -100);
            case "/api/customer.changepassword.php" -> {
                Account a = accounts.get(q.get("customer_id"));
                boolean ok = a != null && a.password.equals(q.get("customer_password"))
                        && !q.getOrDefault("customer_new_password", "").isEmpty();
                if (ok) a.password = q.get("customer_new_password");
                reply = status(ok ? 200 : -100);
            }
            case "/api/customer.logout.php" -> {
                Account a = accounts.get(q.get("customer_id"));
                if (a != null) a.pushToken = "";
                reply = status(a != null ? 200 : -200);
            }
            case "/api/coupon.list.v2.php" -> reply = couponList(q);
            case "/api/coupon.read.php" -> {
                Account a = accounts.get(q.get("customer_id"));
                boolean ok = a != null && coupons.containsKey(q.get("coupon_id"));
                if (ok) a.read.add(q.get("coupon_id"));
                reply = status(ok ? 200 : -200);
            }
            case "/api/coupon.redeem.php" -> reply = redeem(q);
            case "/api/coupon.collect.php" -> reply = collect(q);
            case "/api/guest.push.update.php" -> {
                guestRegistrations.put(q.getOrDefault("device_id", ""), q);
                reply = status(200);
            }
            case "/api/customer.push.update.php" -> {
                Account a = accounts.get(q.get("customer_id"));
                if (a != null) {
                    a.pushToken = q.getOrDefault("customer_push_token", "");
                    a.lang = q.getOrDefault("customer_lang", "");
                    customerRegistrations.add(q);
                }
                reply = status(a != null ? 200 : -200);
            }
            default -> {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** app.php?type=1&request=R[&version=V]: the set's items, or none when V is already current. */
    private JsonObject dataSet(Map<String, String> q) {
        String request = q.getOrDefault("request", "");
        JsonObject reply = new JsonObject();
        reply.addProperty("responsetype", request);
        JsonObject set = dataSets.get(request);
        if (set == null || !"1".equals(q.get("type"))) {
            reply.addProperty("responsemsg", "Unknown request");
            reply.addProperty("responsestatus", "0");
            return reply;
        }
        String version = set.get("version").getAsString();
        JsonObject data = new JsonObject();
        data.add(request, version.equals(q.get("version")) ? new JsonArray() : set.get("items"));
        data.addProperty("version", version);
        data.addProperty("showCampaign", showCampaign ? "1" : "0");
        reply.addProperty("responsemsg", "OK");
        reply.addProperty("responsestatus", "1");
        reply.add("data", data);
        return reply;
    }

    private JsonObject signUp(Map<String, String> q) {
        String email = q.getOrDefault("customer_email", "");
        String password = q.getOrDefault("customer_password", "");
        if (email.isEmpty() || password.isEmpty() || accountByEmail(email) != null) {
            return status(-100);
        }
        Account a = new Account();
        a.id = String.valueOf(nextCustomerId++);
        a.email = email;
        a.password = password;
        a.loginType = "0";
        a.lang = q.getOrDefault("lang_code", "");
        accounts.put(a.id, a);
        return withCustomer(status(200), a);
    }

    /** Type 0 checks e-mail and password; type 1 signs in a Facebook user, creating the account once. */
    private JsonObject login(Map<String, String> q) {
        Account a = null;
        if ("0".equals(q.get("customer_login_type"))) {
            a = accountByEmail(q.getOrDefault("customer_email", ""));
            if (a != null && !a.password.equals(q.get("customer_password"))) a = null;
        } else if ("1".equals(q.get("customer_login_type")) && !q.getOrDefault("customer_facebook_id", "").isEmpty()) {
            String fbId = q.get("customer_facebook_id");
            a = accounts.values().stream().filter(x -> fbId.equals(x.facebookId)).findFirst().orElse(null);
            if (a == null) {
                a = new Account();
                a.id = String.valueOf(nextCustomerId++);
                a.email = q.getOrDefault("customer_email", "");
                a.password = "";
                a.loginType = "1";
                a.facebookId = fbId;
                a.name = q.getOrDefault("customer_name", "");
                accounts.put(a.id, a);
            }
        }
        if (a == null) return status(-100);
        a.pushToken = q.getOrDefault("customer_push_token", "");
        a.lang = q.getOrDefault("customer_lang", "");
        return withCustomer(status(200), a);
    }

    private JsonObject couponList(Map<String, String> q) {
        Account a = accounts.get(q.get("customer_id"));
        if (a == null) return status(-200);
        JsonArray collected = new JsonArray(), offers = new JsonArray(), redeemed = new JsonArray();
        for (JsonObject c : coupons.values()) {
            String id = c.get("coupon_id").getAsString();
            JsonObject item = c.deepCopy();
            item.remove("coupon_qrcode");
            item.remove("coupon_redeem_code");
            item.addProperty("customer_coupon_status", a.redeemed.contains(id) ? 1 : 0);
            item.addProperty("coupon_is_read", a.read.contains(id));
            (a.redeemed.contains(id) ? redeemed : a.collected.contains(id) ? collected : offers).add(item);
        }
        JsonObject reply = status(200);
        reply.add("CollectedCoupons", collected);
        reply.add("ExhibitorOffersCoupons", offers);
        reply.add("RedeemedCoupons", redeemed);
        return reply;
    }

    /** 200 redeemed; -100 already redeemed; -300 not collected, unknown or a wrong code. */
    private JsonObject redeem(Map<String, String> q) {
        Account a = accounts.get(q.get("customer_id"));
        JsonObject c = coupons.get(q.get("coupon_id"));
        if (a == null || c == null) return status(-300);
        String id = q.get("coupon_id");
        if (a.redeemed.contains(id)) return status(-100);
        if (!a.collected.contains(id) || !c.get("coupon_redeem_code").getAsString().equals(q.get("coupon_redeem_code"))) {
            return status(-300);
        }
        a.collected.remove(id);
        a.redeemed.add(id);
        return status(200);
    }

    /** 200 collected; -100 already collected; -200 no such customer or outside the coupon's dates; -300 else. */
    private JsonObject collect(Map<String, String> q) {
        Account a = accounts.get(q.get("customer_id"));
        JsonObject c = coupons.get(q.get("coupon_id"));
        if (a == null) return status(-200);
        if (c == null || !c.get("coupon_qrcode").getAsString().equals(q.get("coupon_qrcode"))) return status(-300);
        String id = q.get("coupon_id");
        if (a.collected.contains(id) || a.redeemed.contains(id)) return status(-100);
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(LocalDateTime.parse(c.get("coupon_startdate").getAsString(), DATE_TIME))
                || now.isAfter(LocalDateTime.parse(c.get("coupon_enddate").getAsString(), DATE_TIME))) {
            return status(-200);
        }
        a.collected.add(id);
        return status(200);
    }

    private static final String[] CAMPAIGN_REQUIRED = {"comName", "comAddressLine", "comCountry", "comEmail", "comNature",
            "perGivenName", "perSurName", "perPassport", "perEmail"};

    /** The multipart registration: required fields, a JPEG name card, one application per passport. */
    private JsonObject saveCampaign(String contentType, byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] nameCard = null;
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + contentType.substring(b + 9).trim())) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                int n = headers.indexOf("name=\"");
                if (n < 0) continue;
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                if (name.equals("namecard")) {
                    nameCard = value.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        String refusal = null;
        if (!"saveCampaign".equals(fields.get("request"))) refusal = "Unknown request";
        for (String f : CAMPAIGN_REQUIRED) {
            if (refusal == null && fields.getOrDefault(f, "").trim().isEmpty()) refusal = "Missing field: " + f;
        }
        if (refusal == null && (nameCard == null || nameCard.length < 3 || (nameCard[0] & 0xff) != 0xFF || (nameCard[1] & 0xff) != 0xD8)) {
            refusal = "The name card must be a JPEG image.";
        }
        if (refusal == null && campaignRegistrations.stream().anyMatch(r -> r.get("perPassport").equalsIgnoreCase(fields.get("perPassport")))) {
            refusal = "This passport number has already applied.";
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("responsetype", "saveCampaign");
        if (refusal != null) {
            reply.addProperty("responsestatus", "0");
            reply.addProperty("responsemsg", refusal);
            return reply;
        }
        fields.put("namecardBytes", String.valueOf(nameCard.length));
        campaignRegistrations.add(fields);
        reply.addProperty("responsestatus", "1");
        reply.addProperty("responsemsg", "Thank you, your application has been received.");
        return reply;
    }

    private static JsonObject status(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", code);
        return o;
    }

    private static JsonObject withCustomer(JsonObject reply, Account a) {
        JsonObject c = new JsonObject();
        c.addProperty("customer_id", a.id);
        c.addProperty("customer_login_type", a.loginType);
        reply.add("Customer", c);
        return reply;
    }

    /** The app appends its parameters after "?&" without encoding; values are decoded here. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
