// Stand-in for the app's web backend (https://api.service.example/ *.php), which can't be had: a small working HTTP server on 127.0.0.1.
package backend;

import com.android.billingclient.api.PlayStoreStandIn;
import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * The app's web backend, which can't be had, played by a small in-memory HTTP server (JDK HttpServer + Gson)
 * on 127.0.0.1. It keeps users (keyed by the app's email, user_id in some requests), call and recording credit,
 * recordings, caller-id registrations, push tokens, ratings, in-call sounds and purchases, and answers every
 * endpoint the app calls from that state.
 *
 * <p><b>Start:</b> {@code BackendServer server = new BackendServer().start();} binds a free port;
 * {@code server.baseUrl()} is {@code "http://127.0.0.1:<port>/"} (give it to ApiClient's base URL);
 * {@code server.stop()} ends it.
 *
 * <p><b>Wire format:</b> POST &lt;path&gt;, text/plain body = Base64 (standard, no wrap) of the UTF-8 JSON of the
 * app's request object (EncodedBodyInterceptor + encoding.BodyEncoder); a body that is not that gets 400.
 * Answers are plain JSON (application/json), HTTP 200, with every field the app's response class declares
 * (empty strings and lists, never null). POST endpoints: get_caller_info.php, call_request.php,
 * get_call_history.php, delete_caller_history.php, send_incall_sounds.php, user_purchase_android.php,
 * rate_call_request.php, register_user.php, set_caller_token.php. GET download_recording.php?uniqueid=&amp;user_id=
 * (audio/wav; 402 without recording credit; 404 unknown) and GET pages info.html, offers.html, paypal.html,
 * paypal/user_view.php, support_page/index.php (text/html).
 *
 * <p><b>Rules:</b> a new user has no call credit and no recording credit; credit comes only from a purchase
 * this server verified or from {@link #grantCredit}. Catalogue (purchase_options): code_N (N=1..5) gives N*10
 * minutes; record_code_N (N=0..2) gives (N+1)*5 recordings; subscription_N (N=1..4) puts product_id in the
 * user's subscribed list with status "new". A purchase is checked with SHA256withRSA over order_json's UTF-8
 * bytes against {@code PlayStoreStandIn.signingPublicKey()}; a bad signature, a reused purchaseToken or
 * orderId, a pending purchase (purchaseState 2) or an unknown product is refused with <b>HTTP 403</b> and
 * {status "error", display_text reason} (the app takes any 200 as success). call_request needs credit &gt; 0
 * except for the demo number "test-call" (60 s); call time is not charged (the server never sees the call).
 * A call with record_call true stores a recording whose audio is a WAV of the dialled digits' DTMF tones
 * (DtmfWav). Downloading a rec_purchased "0" recording uses one recording credit and makes it "1"; a user
 * with a subscription whose status is not "cancel" downloads free. A rating clears rate_last_call.
 * Requests other than get_caller_info with an empty email/user_id are refused (status "error").
 *
 * <p><b>Test control</b> (thread-safe; getters of an unknown user give 0 / null / empty; setters create it):
 * {@link #grantCredit}, {@link #credit}, {@link #recordingCredit}, {@link #recordings}, {@link #pushToken},
 * {@link #ratings}, {@link #inCallSounds}, {@link #callRequests}, {@link #purchases}, {@link #registrationCode},
 * {@link #registeredNumber}, {@link #subscriptions}, {@link #setSubscriptionStatus}, {@link #setVoipExtensions},
 * {@link #voipExtensions}, {@link #failNextCallerInfo}, {@link #setRateLastCall},
 * {@link #setRegisterRequired}, {@link #setPopupMessage}, {@link #setForceAppUpdate}, {@link #setPageSize}, {@link #addMessage},
 * {@link #requests}.
 */
public final class BackendServer {

    /** One voip_exten entry, as the app's VoipExtension. */
    public static final class VoipExtension {
        public final String user, pass, server, allowTest, provider, port;

        public VoipExtension(String user, String pass, String server, String allowTest, String provider, String port) {
            this.user = user;
            this.pass = pass;
            this.server = server;
            this.allowTest = allowTest;
            this.provider = provider;
            this.port = port;
        }
    }

    /** A stored call recording; the control getters hand out snapshots. */
    public static final class Recording {
        private final String uniqueid, startDate, dialoutNum, answeredTime;
        private final byte[] wav;
        private String recPurchased;

        Recording(String uniqueid, String startDate, String dialoutNum, String answeredTime, String recPurchased, byte[] wav) {
            this.uniqueid = uniqueid;
            this.startDate = startDate;
            this.dialoutNum = dialoutNum;
            this.answeredTime = answeredTime;
            this.recPurchased = recPurchased;
            this.wav = wav;
        }

        public String uniqueid() { return uniqueid; }
        public String startDate() { return startDate; }
        public String dialoutNum() { return dialoutNum; }
        public String dialoutName() { return ""; }
        public String answeredTime() { return answeredTime; }
        public String recPurchased() { return recPurchased; }
        public byte[] wav() { return wav.clone(); }
    }

    /** One user's state; guarded by the server's lock. */
    private static final class Account {
        final String voipUser, voipPass;
        int credit, recordingCredit, answeredCalls;       // credit in minutes
        final List<Recording> recordings = new ArrayList<>();   // oldest first
        String clidType = "default", userNumber = "", pendingNumber = "", registrationCode, pushToken;
        boolean registered, registerRequired, rateLastCall;
        final Map<String, String> subscribed = new LinkedHashMap<>();   // product_id -> status
        List<VoipExtension> voip;                          // null = one default voipsipsdk entry
        final List<JsonObject> ratings = new ArrayList<>(), inCallSounds = new ArrayList<>(),
                callRequests = new ArrayList<>(), purchases = new ArrayList<>();

        Account(String voipUser, String voipPass) {
            this.voipUser = voipUser;
            this.voipPass = voipPass;
        }

        boolean hasSubscription() {
            return subscribed.values().stream().anyMatch(s -> !"cancel".equals(s));
        }

        Recording recording(String uniqueid) {
            return recordings.stream().filter(r -> r.uniqueid.equals(uniqueid)).findFirst().orElse(null);
        }

        List<VoipExtension> voipExtensions() {
            return voip != null ? voip : Collections.singletonList(extension("voipsipsdk"));
        }

        /** This user's credentials on a local VoIP server: SIP on 5060, IAX2 on 4569. */
        VoipExtension extension(String provider) {
            return new VoipExtension(voipUser, voipPass, "127.0.0.1", "true", provider,
                    "iaxsdk".equals(provider) ? "4569" : "5060");
        }
    }

    private static final List<String> POST_PATHS = Arrays.asList("get_caller_info.php", "call_request.php",
            "get_call_history.php", "delete_caller_history.php", "send_incall_sounds.php",
            "user_purchase_android.php", "rate_call_request.php", "register_user.php", "set_caller_token.php");
    private static final Map<String, String> PAGES = new LinkedHashMap<>();
    static {
        PAGES.put("info.html", "How it works");
        PAGES.put("offers.html", "Free minutes");
        PAGES.put("paypal.html", "Pay with PayPal");
        PAGES.put("paypal/user_view.php", "PayPal");
        PAGES.put("support_page/index.php", "Support");
    }
    /** message_list: {text, action, location_type, page (action_data under the base URL, "" = none)}. */
    private static final String[][] MESSAGES = {{"Buy time", "time", "main", ""},
            {"Recordings", "recordings", "main", ""}, {"Settings", "settings", "main", ""},
            {"Minutes", "purchase", "time_cards", ""}, {"Subscriptions", "subscriptions", "time_cards", ""},
            {"Free minutes", "offerwall", "time_cards", ""}, {"How it works", "info", "time_cards", "info.html"},
            {"PayPal", "paypal_web", "time_cards", "paypal.html"}};
    private static final String[][] SOUNDS = {{"1", "Laugh"}, {"2", "Applause"}, {"3", "Boo"}, {"4", "Drum roll"}};
    private static final List<String> PITCHES = Arrays.asList("regular", "highest", "high", "low", "lowest");
    private static final List<String> PRODUCTS = Arrays.asList("code_1", "code_2", "code_3", "code_4", "code_5",
            "record_code_0", "record_code_1", "record_code_2",
            "subscription_1", "subscription_2", "subscription_3", "subscription_4");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String TEXT = "text/plain; charset=utf-8";

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Set<String> usedTokens = new HashSet<>(), usedOrders = new HashSet<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private final List<String[]> messageRows = new ArrayList<>(Arrays.asList(MESSAGES));
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private int userCounter, callCounter, recordingCounter, pageSize = 10;
    private String nextCallerInfoError, popupMessage, forceAppUpdate;

    // ---- lifecycle ----

    public synchronized BackendServer start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", this::handle);
            server.start();
        }
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized String baseUrl() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- HTTP ----

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, Object body) {
            this.code = code;
            this.type = type;
            this.body = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && POST_PATHS.contains(path)) {
                JsonObject req = decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                log(method, path, req == null ? new JsonObject() : req);
                reply = req == null ? json(400, base("error", "Body is not Base64 of a JSON object")) : post(path, req);
            } else if ("GET".equals(method) && "download_recording.php".equals(path)) {
                Map<String, String> q = query(ex.getRequestURI());
                log(method, path, GSON.toJsonTree(q).getAsJsonObject());
                reply = download(q.getOrDefault("user_id", ""), q.getOrDefault("uniqueid", ""));
            } else if ("GET".equals(method) && PAGES.containsKey(path)) {
                log(method, path, new JsonObject());
                String title = PAGES.get(path);
                reply = new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>" + title + "</title></head><body><h1>" + title + "</h1>"
                        + "<p>Funcalls backend stand-in page.</p></body></html>");
            } else {
                reply = new Reply(404, TEXT, "Not found");
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, TEXT, String.valueOf(e));
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            out.write(reply.body);
        }
    }

    private Reply post(String path, JsonObject req) {
        switch (path) {
            case "get_caller_info.php": return json(200, callerInfo(req));
            case "call_request.php": return json(200, callRequest(req));
            case "get_call_history.php": return json(200, callHistory(req));
            case "delete_caller_history.php": return json(200, deleteRecording(req));
            case "send_incall_sounds.php": return json(200, inCallSound(req));
            case "user_purchase_android.php": return purchase(req);
            case "rate_call_request.php": return json(200, rateCall(req));
            case "register_user.php": return json(200, registerUser(req));
            default: return json(200, pushTokenRequest(req));   // set_caller_token.php
        }
    }

    private static JsonObject decode(String body) {
        try {
            JsonElement e = parse(new String(Base64.getDecoder().decode(body.trim()), StandardCharsets.UTF_8));
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // the app concatenates the URL without form encoding, so a '+' is a plus, not a space
            q.put(eq < 0 ? pair : pair.substring(0, eq), URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Reply json(int code, JsonObject body) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private synchronized void log(String method, String path, JsonObject body) {
        requests.add(obj("method", method, "path", path, "body", body.deepCopy()));
    }

    // ---- endpoints ----

    private synchronized JsonObject callerInfo(JsonObject req) {
        String email = str(req, "email"), setUserId = "";
        if (nextCallerInfoError != null) {
            JsonObject o = callerInfoJson(new Account("", ""), "");
            o.addProperty("status", "error");
            o.addProperty("error_msg", nextCallerInfoError);
            nextCallerInfoError = null;
            return o;
        }
        if (email.isEmpty()) {
            do {
                email = "user-" + (++userCounter);
            } while (accounts.containsKey(email));
            setUserId = email;
        }
        Account a = account(email);
        String clid = str(req, "callerid_type");
        if ("default".equals(clid) || ("my_number".equals(clid) && a.registered)) {
            a.clidType = clid;
        }
        return callerInfoJson(a, setUserId);
    }

    private JsonObject callerInfoJson(Account a, String setUserId) {
        String base = server == null ? "http://127.0.0.1/" : baseUrl();
        JsonArray subscribed = new JsonArray(), offers = new JsonArray(), voip = new JsonArray(),
                messages = new JsonArray(), sounds = new JsonArray(), options = new JsonArray();
        a.subscribed.forEach((product, status) -> subscribed.add(obj("product_id", product, "status", status)));
        offers.add(obj("image_url", "", "name", "How to get free minutes", "type", "info", "reward", "",
                "action", "info", "url", base + "offers.html"));
        offers.add(obj("image_url", "", "name", "Offerwall", "type", "tapjoy", "reward", "Free minutes",
                "action", "tapjoy_offerwall", "url", ""));
        for (VoipExtension v : a.voipExtensions()) {
            voip.add(obj("user", v.user, "pass", v.pass, "server", v.server, "allowTest", v.allowTest,
                    "provider", v.provider, "port", v.port));
        }
        for (String[] m : messageRows) {
            messages.add(obj("text", m[0], "action", m[1], "action_data", m[3].isEmpty() ? "" : base + m[3],
                    "location_type", m[2]));
        }
        for (String[] s : SOUNDS) {
            sounds.add(obj("id", s[0], "text", s[1]));
        }
        PRODUCTS.forEach(options::add);
        JsonObject none = obj("advertiser", "none");
        return obj("status", "ok", "error_msg", "", "subscribed", subscribed, "credit", a.credit,
                "txt_price", "packs of 10 min", "offers", offers, "voip_exten", voip,
                "force_app_update", forceAppUpdate == null ? "false" : forceAppUpdate,
                "popup_user_message", popupMessage == null ? "false" : popupMessage,
                "resend_token", false, "allow_all_voices", true, "rate_last_call", a.rateLastCall,
                "set_userid", setUserId, "advertiser_id", "", "message_list", messages, "incall_sounds", sounds,
                "total_answer_calls", a.answeredCalls,
                "register_callerid", obj("clid_type", a.clidType, "enabled", a.registered,
                        "user_number", a.userNumber, "register_price", "0"),
                "purchase_options", options, "recording_credit", a.recordingCredit,
                "ads_control", obj("after_call", none, "after_demo_call", none, "after_daily_bonus", none),
                "register_required", a.registerRequired, "allow_change_clid", true);
    }

    private synchronized JsonObject callRequest(JsonObject req) {
        String email = str(req, "email"), number = str(req, "dial_number");
        boolean demo = "test-call".equals(number);
        Account a = email.isEmpty() ? null : account(email);
        String refusal = a == null ? "Unknown user" : number.isEmpty() ? "No number to call"
                : !demo && a.credit <= 0 ? "Not enough credit" : null;
        if (a != null) {
            a.callRequests.add(req.deepCopy());
        }
        if (refusal != null) {
            return obj("status", "error", "display_text", refusal, "return_number", "", "max_call_time", 0);
        }
        a.answeredCalls++;
        if (req.has("record_call") && req.get("record_call").getAsBoolean()) {
            byte[] wav = DtmfWav.of(number);
            int secs = DtmfWav.seconds(wav);
            a.recordings.add(new Recording((System.currentTimeMillis() / 1000) + "." + (++recordingCounter),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), number,
                    String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60), "0", wav));
        }
        return obj("status", "ok", "display_text", "", "return_number", String.format("7700%04d", ++callCounter),
                "max_call_time", demo ? 60 : a.credit * 60);
    }

    private synchronized JsonObject callHistory(JsonObject req) {
        Account a = accounts.get(str(req, "user_id"));
        List<Recording> newestFirst = a == null ? new ArrayList<>() : new ArrayList<>(a.recordings);
        Collections.reverse(newestFirst);
        String offset = str(req, "offset_uniqueid");
        int from = offset.isEmpty() ? 0 : newestFirst.size();   // an unknown cursor ends paging
        for (int i = 0; i < newestFirst.size() && !offset.isEmpty(); i++) {
            if (newestFirst.get(i).uniqueid.equals(offset)) {
                from = i + 1;
            }
        }
        JsonArray page = new JsonArray();
        for (Recording r : newestFirst.subList(from, Math.min(newestFirst.size(), from + pageSize))) {
            page.add(obj("rec_purchased", r.recPurchased, "start_date", r.startDate, "dialout_num", r.dialoutNum,
                    "dialout_name", "", "uniqueid", r.uniqueid, "answered_time", r.answeredTime));
        }
        int credit = a == null ? 0 : a.recordingCredit;
        return obj("download_credit", credit, "call_history_credit_text", credit + " recordings left",
                "call_history", page);
    }

    private synchronized JsonObject deleteRecording(JsonObject req) {
        Account a = accounts.get(str(req, "user_id"));
        Recording r = a == null ? null : a.recording(str(req, "uniqueid"));
        if (r == null) {
            return base("error", "Recording not found");
        }
        a.recordings.remove(r);
        return base("ok", "");
    }

    private synchronized JsonObject inCallSound(JsonObject req) {
        String email = str(req, "email"), sound = str(req, "sound_id"), pitch = str(req, "set_pitch");
        boolean known = Arrays.stream(SOUNDS).anyMatch(s -> s[0].equals(sound));
        if (email.isEmpty() || sound.isEmpty() == pitch.isEmpty() || (!sound.isEmpty() && !known)
                || (!pitch.isEmpty() && !PITCHES.contains(pitch))) {
            return base("error", "Unknown user, sound or pitch");
        }
        account(email).inCallSounds.add(sound.isEmpty() ? obj("email", email, "set_pitch", pitch)
                : obj("email", email, "sound_id", sound));
        return base("ok", "");
    }

    private synchronized Reply purchase(JsonObject req) {
        String email = str(req, "email"), signature = str(req, "signature"), orderJson = str(req, "order_json");
        String reason = null, productId = "", token = "", orderId = "";
        if (email.isEmpty() || signature.isEmpty() || orderJson.isEmpty()) {
            reason = "Missing purchase data";
        } else if (!verified(orderJson, signature)) {
            reason = "Bad signature";
        } else {
            JsonElement parsed = parse(orderJson);
            JsonObject order = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            productId = str(order, "productId");
            JsonElement ids = order.get("productIds");
            if (productId.isEmpty() && ids != null && ids.isJsonArray() && ids.getAsJsonArray().size() > 0) {
                productId = ids.getAsJsonArray().get(0).getAsString();
            }
            token = str(order, "purchaseToken");
            orderId = str(order, "orderId");
            reason = parsed == null || !parsed.isJsonObject() ? "Bad order_json" : token.isEmpty() ? "No purchase token"
                    : usedTokens.contains(token) || usedOrders.contains(orderId) ? "Purchase already used"
                    : "2".equals(str(order, "purchaseState")) ? "Purchase is pending"
                    : !PRODUCTS.contains(productId) ? "Unknown product" : null;
        }
        JsonObject record = req.deepCopy();
        record.addProperty("product_id", productId);
        record.addProperty("accepted", reason == null);
        record.addProperty("reason", reason == null ? "" : reason);
        if (!email.isEmpty()) {
            account(email).purchases.add(record);
        }
        if (reason != null) {
            return json(403, base("error", reason));
        }
        usedTokens.add(token);
        if (!orderId.isEmpty()) {
            usedOrders.add(orderId);
        }
        Account a = account(email);
        int n = Integer.parseInt(productId.substring(productId.lastIndexOf('_') + 1));
        if (productId.startsWith("code_")) {
            a.credit += n * 10;
            return json(200, base("ok", "Added " + (n * 10) + " minutes"));
        } else if (productId.startsWith("record_code_")) {
            a.recordingCredit += (n + 1) * 5;
            return json(200, base("ok", "Added " + ((n + 1) * 5) + " recordings"));
        }
        a.subscribed.put(productId, "new");
        return json(200, base("ok", "Subscribed to " + productId));
    }

    private static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean verified(String orderJson, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(PlayStoreStandIn.signingPublicKey());
            verifier.update(orderJson.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {   // bad Base64 or a malformed signature
            return false;
        }
    }

    private synchronized JsonObject rateCall(JsonObject req) {
        String email = str(req, "email");
        if (email.isEmpty()) {
            return base("error", "Unknown user");
        }
        Account a = account(email);
        a.ratings.add(obj("email", email, "text", str(req, "text"), "rating", str(req, "rating")));
        a.rateLastCall = false;
        return base("ok", "");
    }

    private synchronized JsonObject registerUser(JsonObject req) {
        String email = str(req, "email"), number = str(req, "number"), code = str(req, "register_code");
        Account a = email.isEmpty() ? null : account(email);
        if (a == null || (code.isEmpty() && number.isEmpty())) {
            return obj("status", "error", "user_number", "", "display_text", a == null ? "Unknown user" : "Enter a phone number");
        } else if (code.isEmpty()) {
            a.pendingNumber = number;
            a.registrationCode = String.format("%04d", random.nextInt(10000));
            return obj("status", "create_success", "user_number", number,
                    "display_text", "We are calling " + number + " with your code");
        } else if (code.equals(a.registrationCode) && (number.isEmpty() || number.equals(a.pendingNumber))) {
            a.userNumber = a.pendingNumber;
            a.registered = true;
            a.clidType = "my_number";
            a.registrationCode = null;
            a.pendingNumber = "";
            return obj("status", "register_success", "user_number", a.userNumber,
                    "display_text", "Your number is registered");
        }
        return obj("status", "error", "user_number", "", "display_text", "Wrong code");
    }

    private synchronized JsonObject pushTokenRequest(JsonObject req) {
        String email = str(req, "email"), token = str(req, "token");
        if (email.isEmpty() || token.isEmpty()) {
            return base("error", "Missing email or token");
        }
        account(email).pushToken = token;
        return base("Success", "");
    }

    private synchronized Reply download(String userId, String uniqueid) {
        Account a = accounts.get(userId);
        Recording r = a == null ? null : a.recording(uniqueid);
        if (r == null) {
            return new Reply(404, TEXT, "Unknown recording");
        }
        if ("0".equals(r.recPurchased) && !a.hasSubscription()) {
            if (a.recordingCredit <= 0) {
                return new Reply(402, TEXT, "No recording credit");
            }
            a.recordingCredit--;
            r.recPurchased = "1";
        }
        return new Reply(200, "audio/wav", r.wav);
    }

    // ---- helpers ----

    /** The user with this id, created (no credit; own VoIP credentials) if new. */
    private Account account(String email) {
        return accounts.computeIfAbsent(email, e -> new Account("sip" + (1001 + accounts.size()),
                String.format("%012x", random.nextLong() & 0xffffffffffffL)));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON object from key/value pairs (String, Number, Boolean or JsonElement values). */
    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject base(String status, String text) {
        return obj("status", status, "display_text", text);
    }

    private synchronized <T> T read(String email, Function<Account, T> getter, T none) {
        Account a = accounts.get(email);
        return a == null ? none : getter.apply(a);
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        list.forEach(o -> out.add(o.deepCopy()));
        return out;
    }

    // ---- test control ----

    /** Adds call minutes and recording credit. */
    public synchronized void grantCredit(String email, int minutes, int recordings) {
        Account a = account(email);
        a.credit += minutes;
        a.recordingCredit += recordings;
    }

    /** Call credit in minutes. */
    public int credit(String email) { return read(email, a -> a.credit, 0); }

    public int recordingCredit(String email) { return read(email, a -> a.recordingCredit, 0); }

    /** The user's recordings, oldest first (snapshots: uniqueid, startDate, dialoutNum, answeredTime, recPurchased, wav). */
    public List<Recording> recordings(String email) {
        return read(email, a -> {
            List<Recording> out = new ArrayList<>();
            a.recordings.forEach(r -> out.add(new Recording(r.uniqueid, r.startDate, r.dialoutNum, r.answeredTime, r.recPurchased, r.wav)));
            return out;
        }, new ArrayList<>());
    }

    /** The last push token set_caller_token.php stored, or null. */
    public String pushToken(String email) { return read(email, a -> a.pushToken, null); }

    /** {email, text, rating} per rating received. */
    public List<JsonObject> ratings(String email) { return read(email, a -> copies(a.ratings), new ArrayList<>()); }

    /** {email, sound_id} or {email, set_pitch} per accepted in-call sound request. */
    public List<JsonObject> inCallSounds(String email) { return read(email, a -> copies(a.inCallSounds), new ArrayList<>()); }

    /** The call_request.php bodies as received (dial_number, starting_pitch, record_call ...), refused ones too. */
    public List<JsonObject> callRequests(String email) { return read(email, a -> copies(a.callRequests), new ArrayList<>()); }

    /** Every purchase request: its body (email, signature, order_json) plus product_id, accepted, reason. */
    public List<JsonObject> purchases(String email) { return read(email, a -> copies(a.purchases), new ArrayList<>()); }

    /** The 4-digit code made for the number waiting for confirmation, or null. */
    public String registrationCode(String email) { return read(email, a -> a.registrationCode, null); }

    /** The confirmed caller-id number, "" if none. */
    public String registeredNumber(String email) { return read(email, a -> a.userNumber, ""); }

    /** product_id -> status of the user's subscriptions. */
    public Map<String, String> subscriptions(String email) {
        return read(email, a -> new LinkedHashMap<>(a.subscribed), new LinkedHashMap<>());
    }

    /** Sets a subscription's status ("new", "autoRenewing", "cancel", "restore"); null removes it. */
    public synchronized void setSubscriptionStatus(String email, String productId, String status) {
        Map<String, String> subscribed = account(email).subscribed;
        if (status == null) subscribed.remove(productId); else subscribed.put(productId, status);
    }

    /** Replaces the user's voip_exten list, in this order; null restores the default single voipsipsdk entry. */
    public synchronized void setVoipExtensions(String email, List<VoipExtension> extensions) {
        account(email).voip = extensions == null ? null : new ArrayList<>(extensions);
    }

    /** The user's voip_exten list as get_caller_info.php sends it. */
    public List<VoipExtension> voipExtensions(String email) {
        return read(email, a -> new ArrayList<>(a.voipExtensions()), new ArrayList<>());
    }

    /** The next get_caller_info.php answer is status "error" with this error_msg. */
    public synchronized void failNextCallerInfo(String errorMsg) { nextCallerInfoError = errorMsg == null ? "" : errorMsg; }

    public synchronized void setRateLastCall(String email, boolean rate) { account(email).rateLastCall = rate; }

    public synchronized void setRegisterRequired(String email, boolean required) { account(email).registerRequired = required; }

    /** popup_user_message for every user; null restores "false" (none). */
    public synchronized void setPopupMessage(String message) { popupMessage = message; }

    /** force_app_update for every user; null restores "false" (none). */
    public synchronized void setForceAppUpdate(String message) { forceAppUpdate = message; }

    /** Rows per get_call_history.php page (default 10). */
    public synchronized void setPageSize(int n) { pageSize = Math.max(1, n); }

    /** Appends a message_list entry for every user; page is action_data under the base URL ("" = none). */
    public synchronized void addMessage(String text, String action, String locationType, String page) {
        messageRows.add(new String[]{text, action, locationType, page});
    }

    /** Every request received: {method, path, body} with the decoded JSON body (GET: the query). */
    public synchronized List<JsonObject> requests() { return copies(requests); }
}
