/* Stand-in for the PlayLink backend (the maker's server, not rebuilt here): a plain HTTP+JSON
 * server on 127.0.0.1 that answers what the PlayLink SDK asks (sign-in, rewarded-ad verify and
 * redeem, coupon fetch and redeem, push registration, BI events) and prints what it receives.
 * Run: PlayLinkBackend <port> <sdk key> <sdk secret> [<coupon id>=<reward name>:<amount> ...] */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlayLinkBackend {
    public static final String PATH = "/playlink/";
    private static final Gson GSON = new Gson();

    private final HttpServer mServer;
    private final String mAppKey;
    private final String mAppSecret;
    private final Map<String, String> mPlayerByDevice = new HashMap<>();
    private final Map<String, String> mPlayerByToken = new HashMap<>();
    private final Map<String, Long> mCreationTimeByPlayer = new HashMap<>();
    private final Map<String, String> mAdEvents = new HashMap<>();
    private final Set<String> mRedeemed = new HashSet<>();
    private final Map<String, JsonArray> mCoupons = new HashMap<>();
    private final List<JsonObject> mReceived = new ArrayList<>();

    public PlayLinkBackend(int port, String appKey, String appSecret) throws IOException {
        mAppKey = appKey;
        mAppSecret = appSecret;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(PATH, this::handle);
        mServer.start();
    }

    public synchronized void addCoupon(String couponId, String rewardName, int amount) {
        JsonObject reward = new JsonObject();
        reward.addProperty("name", rewardName);
        reward.addProperty("amount", amount);
        JsonArray rewards = new JsonArray();
        rewards.add(reward);
        mCoupons.put(couponId, rewards);
    }

    /**
     * Every request received so far: its "path" and its JSON "body".
     */
    public synchronized List<JsonObject> received() {
        return new ArrayList<>(mReceived);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        JsonObject body;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        Object[] answer = answer(path, body, token);
        System.out.println("PlayLinkBackend <- " + path + " " + body + " -> " + answer[0]);
        byte[] bytes = GSON.toJson(answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Returns {http code, JSON answer}.
     */
    private synchronized Object[] answer(String path, JsonObject body, String token) {
        JsonObject received = new JsonObject();
        received.addProperty("path", path);
        received.add("body", body);
        mReceived.add(received);

        if (path.equals("auth/signin")) {
            return signIn(body);
        }
        String player = mPlayerByToken.get(token);
        if (player == null) {
            return error(401, "unauthorized", "Sign in first");
        }
        JsonObject result = new JsonObject();
        switch (path) {
            case "ads/verify": {
                String placement = text(body, "placement");
                result.addProperty("valid", !placement.isEmpty());
                if (!placement.isEmpty()) {
                    String eventId = UUID.randomUUID().toString();
                    mAdEvents.put(eventId, player + "/" + placement);
                    result.addProperty("event_id", eventId);
                }
                return new Object[] {200, result};
            }
            case "ads/redeem": {
                String eventId = text(body, "event_id");
                String placement = text(body, "placement");
                boolean redeemable = (player + "/" + placement).equals(mAdEvents.get(eventId)) && mRedeemed.add("ad/" + eventId);
                JsonObject payload = new JsonObject();
                payload.addProperty("event_id", eventId);
                payload.addProperty("placement", placement);
                payload.addProperty("player_id", player);
                result.addProperty("success", redeemable);
                result.addProperty("payload", redeemable ? payload.toString() : "Ad event " + eventId + " is unknown or already redeemed");
                return new Object[] {redeemable ? 200 : 409, result};
            }
            case "coupons/get":
            case "coupons/redeem": {
                String couponId = text(body, "coupon_id");
                if (!mCoupons.containsKey(couponId)) {
                    return error(404, "coupon_not_found", "Coupon " + couponId + " does not exist");
                }
                result.addProperty("coupon_id", couponId);
                result.add("rewards", mCoupons.get(couponId));
                if (path.equals("coupons/redeem")) {
                    if (!mRedeemed.add("coupon/" + player + "/" + couponId)) {
                        return error(409, "coupon_already_redeemed", "Coupon " + couponId + " was already redeemed");
                    }
                    JsonObject payload = new JsonObject();
                    payload.addProperty("coupon_id", couponId);
                    payload.addProperty("player_id", player);
                    result.addProperty("payload", payload.toString());
                }
                return new Object[] {200, result};
            }
            case "push/register":
            case "push/unregister":
                result.addProperty("registered", path.equals("push/register"));
                return new Object[] {200, result};
            case "bi/events":
                result.addProperty("accepted", true);
                return new Object[] {200, result};
            default:
                return error(404, "not_found", "No such call: " + path);
        }
    }

    private Object[] signIn(JsonObject body) {
        if (!mAppKey.equals(text(body, "app_key")) || !mAppSecret.equals(text(body, "app_secret"))) {
            return error(401, "invalid_credentials", "Unknown SDK key or wrong secret");
        }
        String device = text(body, "device_id");
        String player = mPlayerByDevice.get(device);
        if (player == null) {
            player = "player-" + (mPlayerByDevice.size() + 1);
            mPlayerByDevice.put(device, player);
            mCreationTimeByPlayer.put(player, System.currentTimeMillis());
        }
        String token = UUID.randomUUID().toString();
        mPlayerByToken.put(token, player);

        JsonObject customer = new JsonObject();
        customer.addProperty("level", 1);
        customer.addProperty("total_purchase_count", 0);
        customer.addProperty("total_purchase_amount", 0.0);
        customer.addProperty("creation_time", mCreationTimeByPlayer.get(player));
        customer.addProperty("player_network_id", player);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("player_id", player);
        result.addProperty("login_type", "jalriria_identity");
        result.add("customer", customer);
        return new Object[] {200, result};
    }

    private static Object[] error(int httpCode, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject result = new JsonObject();
        result.add("errors", errors);
        return new Object[] {httpCode, result};
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: PlayLinkBackend <port> <sdk key> <sdk secret> [<coupon id>=<reward name>:<amount> ...]");
            System.exit(2);
        }
        PlayLinkBackend backend = new PlayLinkBackend(Integer.parseInt(args[0]), args[1], args[2]);
        for (int i = 3; i < args.length; i++) {
            String[] coupon = args[i].split("[=:]");
            backend.addCoupon(coupon[0], coupon[1], Integer.parseInt(coupon[2]));
        }
        System.out.println("PlayLinkBackend listening on http://127.0.0.1:" + args[0] + PATH);
    }
}
