/* Small working replacement for the PubNub service (which can't be reached here), for the real
 * pubnub-gson client: channels and their subscribers, a queue of messages by timetoken per
 * channel, long-poll subscribe, publish, presence join/leave/timeout/state-change events on
 * <channel>-pnpres, per-uuid state per channel, here_now, heartbeat and leave. Plain HTTP on
 * 127.0.0.1; the client reaches it with origin "127.0.0.1:PORT" and secure false. Started with
 * tokens, it serves only requests whose auth is one of them and refuses the others with the
 * service's 403 answer; started without, it serves every request.
 * Run: PubNubServer <port> [<granted token> ...] */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Keeps every channel, message, presence entry and state in memory for this process alone, and
 * never separates data by key: the publish and subscribe keys in a path are ignored, unlike the
 * service, where each subscribe key has its own channels.
 */
public class PubNubServer {
    /**
     * An idle subscribe is answered empty after 20 seconds, much sooner than the service, which
     * holds an idle subscribe for minutes; the client simply polls again.
     */
    private static final long POLL_MS = 20000;
    private static final int KEPT_EVENTS = 1000;

    /** One published message or presence event, on its channel ("room1" or "room1-pnpres"). */
    private static class Event {
        final long timetoken;
        final String channel;
        final String publisher;
        final JsonElement payload;

        Event(long timetoken, String channel, String publisher, JsonElement payload) {
            this.timetoken = timetoken;
            this.channel = channel;
            this.publisher = publisher;
            this.payload = payload;
        }
    }

    private final HttpServer mServer;
    private final Thread mReaper;
    private final List<Event> mEvents = new ArrayList<>();
    /** channel -> uuid -> time (ms) after which the uuid times out */
    private final Map<String, Map<String, Long>> mPresent = new HashMap<>();
    /** channel -> uuid -> state */
    private final Map<String, Map<String, JsonObject>> mStates = new HashMap<>();
    private final List<String> mRequests = new ArrayList<>();
    private final Set<String> mGrantedTokens;
    private long mLastTimetoken;
    private boolean mStopped;

    public PubNubServer(int port, String... grantedTokens) throws IOException {
        mGrantedTokens = new HashSet<>(Arrays.asList(grantedTokens));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "PubNubServer");
            thread.setDaemon(true);
            return thread;
        }));
        mServer.createContext("/", this::handle);
        mServer.start();
        mReaper = new Thread(this::reapTimedOut, "PubNubServerPresence");
        mReaper.setDaemon(true);
        mReaper.start();
    }

    /**
     * Stops at once; pending polls end with the connections.
     */
    public void stop() {
        synchronized (this) {
            mStopped = true;
            notifyAll();
        }
        mReaper.interrupt();
        mServer.stop(0);
    }

    /**
     * The path and query of every request received so far.
     */
    public synchronized List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        String[] path = rawPath.substring(1).split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8.name());
        }
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8.name()));
                }
            }
        }
        synchronized (this) {
            mRequests.add(rawPath + (rawQuery != null ? "?" + rawQuery : ""));
        }
        System.out.println("PubNubServer <- " + String.join("/", path) + " " + query);

        JsonElement answer;
        try {
            answer = answer(path, query);
        } catch (RuntimeException e) {
            answer = status(400, "Invalid request: " + e.getMessage());
        }
        int code = answer.isJsonObject() && answer.getAsJsonObject().has("status") ? answer.getAsJsonObject().get("status").getAsInt() : 200;
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        try {
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (IOException e) {
            // the client gave up on this request
        }
    }

    private JsonElement answer(String[] path, Map<String, String> query) {
        // Any listed token passes for every channel and every call, unlike the service's Access
        // Manager, whose tokens grant only named resources with given permissions and an expiry; a
        // missing or unlisted auth is refused whatever it asks for.
        if (!mGrantedTokens.isEmpty() && !mGrantedTokens.contains(query.get("auth"))) {
            // The refused channels are the ones the request names, by where each call puts them.
            JsonArray refused = new JsonArray();
            channels(path[path[0].equals("publish") ? 4 : path[1].equals("subscribe") ? 3 : 5]).forEach(refused::add);
            JsonObject payload = new JsonObject();
            payload.add("channels", refused);
            JsonObject denied = status(403, "Forbidden");
            denied.add("payload", payload);
            denied.addProperty("service", "Access Manager");
            denied.addProperty("error", true);
            return denied;
        }
        String uuid = query.get("uuid");
        if (path[0].equals("publish")) {
            // publish/{pub}/{sub}/0/{channel}/0/{message}
            long timetoken = addEvent(path[4], uuid, JsonParser.parseString(path[6]));
            JsonArray sent = new JsonArray();
            sent.add(1);
            sent.add("Sent");
            sent.add(String.valueOf(timetoken));
            return sent;
        }
        if (path[0].equals("v2") && path[1].equals("subscribe")) {
            // v2/subscribe/{sub}/{channels}/0
            return subscribe(path[2], channels(path[3]), uuid, query);
        }
        if (path[0].equals("v2") && path[1].equals("presence")) {
            List<String> channels = channels(path[5]);
            if (path[2].equals("sub_key")) {
                return hereNow(channels);
            }
            if (path.length == 7 && path[6].equals("heartbeat")) {
                heartbeat(channels, uuid, query);
                return status(200, "OK");
            }
            if (path.length == 7 && path[6].equals("leave")) {
                leave(channels, uuid, "leave");
                JsonObject left = status(200, "OK");
                left.addProperty("action", "leave");
                return left;
            }
            if (path.length == 9 && path[8].equals("data")) {
                return setState(channels, path[7], JsonParser.parseString(query.get("state")).getAsJsonObject());
            }
            if (path.length == 8) {
                return getState(channels, path[7]);
            }
        }
        // Every other call, such as message history or access grants, gets 404 here, while the
        // service serves them.
        return status(404, "Not found");
    }

    private static List<String> channels(String list) {
        List<String> channels = new ArrayList<>();
        for (String channel : list.split(",")) {
            if (!channel.isEmpty()) {
                channels.add(channel);
            }
        }
        return channels;
    }

    private static JsonObject status(int code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("status", code);
        status.addProperty("message", message);
        status.addProperty("service", "Presence");
        return status;
    }

    private synchronized long nextTimetoken() {
        mLastTimetoken = Math.max(System.currentTimeMillis() * 10000, mLastTimetoken + 1);
        return mLastTimetoken;
    }

    private synchronized long addEvent(String channel, String publisher, JsonElement payload) {
        long timetoken = nextTimetoken();
        mEvents.add(new Event(timetoken, channel, publisher, payload));
        if (mEvents.size() > KEPT_EVENTS) {
            mEvents.remove(0);
        }
        notifyAll();
        return timetoken;
    }

    private synchronized void presenceEvent(String channel, String action, String uuid, JsonObject state) {
        JsonObject event = new JsonObject();
        event.addProperty("action", action);
        event.addProperty("uuid", uuid);
        event.addProperty("timestamp", System.currentTimeMillis() / 1000);
        event.addProperty("occupancy", mPresent.getOrDefault(channel, new HashMap<>()).size());
        if (state != null) {
            event.add("data", state);
        }
        addEvent(channel + "-pnpres", uuid, event);
    }

    /**
     * Marks the uuid present in the channels until its heartbeat timeout, with a join event for
     * each channel it was not in; the state parameter ({"room1":{...}}) is taken as its state.
     */
    private synchronized void heartbeat(List<String> channels, String uuid, Map<String, String> query) {
        long timeoutMs = Long.parseLong(query.getOrDefault("heartbeat", "300")) * 1000;
        JsonObject states = query.containsKey("state") ? JsonParser.parseString(query.get("state")).getAsJsonObject() : new JsonObject();
        for (String channel : channels) {
            if (channel.endsWith("-pnpres")) {
                continue;
            }
            Map<String, Long> present = mPresent.computeIfAbsent(channel, name -> new LinkedHashMap<>());
            boolean joined = !present.containsKey(uuid);
            present.put(uuid, System.currentTimeMillis() + timeoutMs);
            if (states.has(channel)) {
                mStates.computeIfAbsent(channel, name -> new HashMap<>()).put(uuid, states.getAsJsonObject(channel));
            }
            if (joined) {
                presenceEvent(channel, "join", uuid, null);
            }
        }
    }

    private synchronized void leave(List<String> channels, String uuid, String action) {
        for (String channel : channels) {
            Map<String, Long> present = mPresent.get(channel);
            if (present != null && present.remove(uuid) != null) {
                presenceEvent(channel, action, uuid, null);
            }
        }
    }

    private void reapTimedOut() {
        while (!Thread.currentThread().isInterrupted()) {
            synchronized (this) {
                long now = System.currentTimeMillis();
                for (Map.Entry<String, Map<String, Long>> channel : new ArrayList<>(mPresent.entrySet())) {
                    for (Iterator<Map.Entry<String, Long>> it = channel.getValue().entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<String, Long> uuid = it.next();
                        if (uuid.getValue() < now) {
                            it.remove();
                            presenceEvent(channel.getKey(), "timeout", uuid.getKey(), null);
                        }
                    }
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * A channel name with ':', '*', '/', '\\' or white space is refused, as the service does.
     * tt=0 answers at once with the current timetoken; otherwise the poll waits until events
     * newer than tt arrive on the subscribed channels, or answers empty after a while.
     */
    private synchronized JsonObject subscribe(String subscribeKey, List<String> channels, String uuid, Map<String, String> query) {
        for (String channel : channels) {
            if (!channel.matches("[^:*/\\\\\\s]+")) {
                return status(400, "Invalid Subscribe Channel");
            }
        }
        heartbeat(channels, uuid, query);
        long since = Long.parseLong(query.getOrDefault("tt", "0"));
        List<Event> events = new ArrayList<>();
        if (since != 0) {
            long deadline = System.currentTimeMillis() + POLL_MS;
            while (true) {
                for (Event event : mEvents) {
                    if (event.timetoken > since && channels.contains(event.channel)) {
                        events.add(event);
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (!events.isEmpty() || left <= 0 || mStopped) {
                    break;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        JsonArray messages = new JsonArray();
        long last = events.isEmpty() ? (since == 0 ? nextTimetoken() : since) : events.get(events.size() - 1).timetoken;
        for (Event event : events) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("a", "1");
            envelope.addProperty("f", 0);
            envelope.addProperty("i", event.publisher);
            envelope.add("p", timetoken(event.timetoken));
            envelope.addProperty("k", subscribeKey);
            envelope.addProperty("c", event.channel);
            envelope.add("d", event.payload);
            envelope.addProperty("b", event.channel);
            messages.add(envelope);
        }
        JsonObject answer = new JsonObject();
        answer.add("t", timetoken(last));
        answer.add("m", messages);
        return answer;
    }

    private static JsonObject timetoken(long timetoken) {
        JsonObject t = new JsonObject();
        t.addProperty("t", String.valueOf(timetoken));
        t.addProperty("r", 1);
        return t;
    }

    private synchronized JsonObject setState(List<String> channels, String uuid, JsonObject state) {
        for (String channel : channels) {
            mStates.computeIfAbsent(channel, name -> new HashMap<>()).put(uuid, state);
            presenceEvent(channel, "state-change", uuid, state);
        }
        JsonObject answer = status(200, "OK");
        answer.add("payload", state);
        return answer;
    }

    private synchronized JsonObject getState(List<String> channels, String uuid) {
        JsonObject state = mStates.getOrDefault(channels.get(0), new HashMap<>()).get(uuid);
        JsonObject answer = status(200, "OK");
        answer.add("payload", state != null ? state : new JsonObject());
        answer.addProperty("uuid", uuid);
        answer.addProperty("channel", channels.get(0));
        return answer;
    }

    private synchronized JsonObject hereNow(List<String> channels) {
        JsonObject byChannel = new JsonObject();
        int total = 0;
        for (String channel : channels) {
            JsonArray uuids = new JsonArray();
            for (String uuid : mPresent.getOrDefault(channel, new HashMap<>()).keySet()) {
                JsonObject occupant = new JsonObject();
                occupant.addProperty("uuid", uuid);
                JsonObject state = mStates.getOrDefault(channel, new HashMap<>()).get(uuid);
                if (state != null) {
                    occupant.add("state", state);
                }
                uuids.add(occupant);
            }
            JsonObject data = new JsonObject();
            data.addProperty("occupancy", uuids.size());
            data.add("uuids", uuids);
            byChannel.add(channel, data);
            total += uuids.size();
        }
        JsonObject answer = status(200, "OK");
        if (channels.size() == 1) {
            JsonObject only = byChannel.getAsJsonObject(channels.get(0));
            answer.add("occupancy", only.get("occupancy"));
            answer.add("uuids", only.get("uuids"));
        } else {
            JsonObject payload = new JsonObject();
            payload.add("channels", byChannel);
            payload.addProperty("total_channels", channels.size());
            payload.addProperty("total_occupancy", total);
            answer.add("payload", payload);
        }
        return answer;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: PubNubServer <port> [<granted token> ...]");
            System.exit(2);
        }
        new PubNubServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("PubNubServer listening on 127.0.0.1:" + args[0] + " (client origin 127.0.0.1:" + args[0] + ", secure false)");
    }
}
