/*
 * Drives PubnubWrapper against a local PubNubServer stub and checks what it hands to the game
 * engine, read back from the strings recorded in Engine.calls. Each test starts the stub and a
 * ShakerGameActivity. It then initialises the wrapper as "alice" through initAlice and waits for
 * callbacks such as statusCallback, presenceCallback or genericCallback. A second PubNub client,
 * "bob", plays the other end of a channel when a test needs one. Pausing and resuming the activity
 * decides whether reconnects may run. The stub's request log shows what actually went over the
 * wire.
 */
package com.jalriria.friendsList;

import static com.jalriria.Waiting.idleFor;
import static com.jalriria.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalriria.AppTestCase;
import com.jalriria.ShakerGameActivity;
import com.jalriria.shadows.Engine;
import stubs.PubNubServer;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.UserId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

public class PubnubWrapperTest extends AppTestCase {
    private static final int PORT = 18090;
    private PubNubServer server;
    private PubNub bob;
    private ActivityController<ShakerGameActivity> game;

    @Before
    public void startServerAndGame() throws Exception {
        server = new PubNubServer(PORT);
        game = Robolectric.buildActivity(ShakerGameActivity.class).setup();
    }

    @After
    public void stopAll() {
        // The wrapper is reset while the stub still runs, so the leave requests it sends at reset
        // (see unsubscribeSetTokenAndReset) can still be answered.
        PubnubWrapper.reset();
        // Only the presence test creates bob, so it is null everywhere else.
        if (bob != null) {
            bob.forceDestroy();
        }
        server.stop();
    }

    /**
     * maxRetries fills two argument positions. The origin always points at the stub, and every
     * test passes the same values for the other fixed arguments.
     */
    private static void initAlice(int maxRetries, boolean verbose) {
        PubnubWrapper.init("pub-key", "sub-key", "token-a", "alice", "127.0.0.1:" + PORT, false, -1, 0, maxRetries, maxRetries, verbose);
    }

    /**
     * On timeout the error is rethrown with every recorded call appended, so the failure shows
     * what did arrive.
     */
    private static void waitForCall(String call) {
        try {
            waitFor(call, () -> Engine.received(call));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " among " + Engine.calls);
        }
    }

    /**
     * Prefix match made under the list's own lock, since callbacks may still be appending while
     * the test reads.
     */
    private static boolean calledWith(String prefix) {
        synchronized (Engine.calls) {
            return Engine.calls.stream().anyMatch(call -> call.startsWith(prefix));
        }
    }

    /**
     * A separate client with the same keys and plain HTTP to the stub, so it shares channels with
     * alice.
     */
    private PubNub otherClient(String uuid) throws Exception {
        PNConfiguration configuration = new PNConfiguration(new UserId(uuid));
        configuration.setPublishKey("pub-key");
        configuration.setSubscribeKey("sub-key");
        configuration.setSecure(false);
        configuration.setOrigin("127.0.0.1:" + PORT);
        return new PubNub(configuration);
    }

    @Test
    public void subscribedChannelsDeliverMessagesAndPresence() throws Exception {
        initAlice(3, false);
        PubnubWrapper.subscribeToChannels(new String[] {"room1"}, true);
        // Only a prefix is matched here; the rest of the status string is not pinned down by this
        // test.
        waitFor("subscribe status", () -> calledWith("statusCallback(subscribe, true, [room1"));

        bob = otherClient("bob");
        bob.subscribe().channels(Collections.singletonList("room1")).execute();
        // The join reaches alice only because she subscribed with the flag true at the line above;
        // the empty fourth field is the absent state.
        waitForCall("presenceCallback(bob, room1, join, )");
        bob.publish().channel("room1").message(Collections.singletonMap("text", "hi")).sync();
        waitForCall("messageCallback({\"text\":\"hi\"}, room1, bob)");
        // A state change arrives with the new state as JSON in the fourth field.
        bob.setPresenceState().channels(Collections.singletonList("room1")).state(Collections.singletonMap("mood", "happy")).sync();
        waitForCall("presenceCallback(bob, room1, state-change, {\"mood\":\"happy\"})");
        bob.unsubscribeAll();
        waitForCall("presenceCallback(bob, room1, leave, )");
    }

    @Test
    public void requestsAnswerThroughTheirCallbacksAndAMalformedMessageIsRefused() {
        initAlice(3, false);
        PubnubWrapper.subscribeToChannels(new String[] {"room1"}, false);
        // Here the flag is false and the list closes after room1, so room1 must be the only
        // channel reported.
        waitFor("subscribe status", () -> calledWith("statusCallback(subscribe, true, [room1]"));

        // The two trailing ints come back unchanged as the last two callback arguments, so 11 and
        // 12 identify this publish's answer.
        PubnubWrapper.publish("{\"gift\":5}", "room1", 11, 12);
        waitForCall("genericCallback(true, , , 11, 12)");
        PubnubWrapper.setState("{\"level\":3}", "alice", "room1", 21, 22);
        waitForCall("genericCallback(true, , , 21, 22)");
        PubnubWrapper.getState("alice", "room1", 31, 32);
        // getState must return the state set just before, so these two calls have to stay in this
        // order.
        waitForCall("rapidjsonCallback(true, {\"level\":3}, , , 31, 32)");
        PubnubWrapper.getChannelsSubscribers(new String[] {"room1", "room2"}, 41, 42);
        // The answer is first spotted by prefix and then located by its trailing ", 41, 42)",
        // because the order of the rooms in the JSON is not fixed.
        waitFor("here now", () -> calledWith("rapidjsonCallback(true, {\"room"));
        String hereNow = Engine.calls.stream().filter(call -> call.endsWith(", 41, 42)")).findFirst().get();
        // room1 lists alice with the state she set; room2, which nobody joined, still appears with
        // an empty list and occupancy 0.
        assertTrue(hereNow, hereNow.contains("\"room1\":{\"uuids\":[{\"uuid\":\"alice\",\"state\":{\"level\":3}}],\"occupancy\":1}"));
        assertTrue(hereNow, hereNow.contains("\"room2\":{\"uuids\":[],\"occupancy\":0}"));

        // Malformed JSON must throw at once, and the stub's log must show no request that carries
        // it.
        try {
            PubnubWrapper.publish("not json", "room1", 51, 52);
            throw new AssertionError("a malformed message was accepted");
        } catch (RuntimeException expected) {
            assertFalse(server.requests().stream().anyMatch(request -> request.contains("not")));
        }
    }

    @Test
    public void unsubscribeSetTokenAndReset() {
        initAlice(3, false);
        PubnubWrapper.subscribeToChannels(new String[] {"room1", "room2"}, false);
        waitFor("subscribe status", () -> calledWith("statusCallback(subscribe, true, [room"));
        // After room2 is dropped, the status lists only the remaining [room1], and a presence
        // leave for room2 reaches the stub.
        PubnubWrapper.unsubscribeFromChannels(new String[] {"room2"});
        waitForCall("statusCallback(unsubscribe, true, [room1], , )");
        assertTrue(server.requests().stream().anyMatch(request -> request.startsWith("/v2/presence/sub-key/sub-key/channel/room2/leave")));

        // The publish still carries auth=token-b, so setting an empty token leaves the current
        // token in place.
        PubnubWrapper.setToken("token-b");
        PubnubWrapper.setToken("");
        PubnubWrapper.publish("{}", "room1", 1, 2);
        waitForCall("genericCallback(true, , , 1, 2)");
        assertTrue(server.requests().stream().anyMatch(request -> request.startsWith("/publish/") && request.contains("auth=token-b")));

        // Cleared so that the check below sees only callbacks made after the reset.
        Engine.calls.clear();
        PubnubWrapper.reset();
        waitFor("leave at reset", () -> server.requests().stream().anyMatch(request -> request.startsWith("/v2/presence/sub-key/sub-key/channel/room1/leave")));
        // A leave for room1 goes out, yet no statusCallback reaches the engine, because the
        // listener is removed before the unsubscribe.
        assertFalse("the listener is gone before the unsubscribe", calledWith("statusCallback"));
    }

    @Test
    public void refusedSubscribeIsRetriedOnResumeWhenInTheBackground() throws Exception {
        initAlice(3, true);
        // Paused before subscribing, so the refusal arrives while the game is in the background.
        game.pause();
        PubnubWrapper.subscribeToChannels(new String[] {"bad:room"}, false);
        waitFor("refused subscribe", () -> calledWith("statusCallback(subscribe, false, [], PNBadRequestCategory, {\"status\":400"));
        // 2.5 s is longer than the 2 s waiting_interval expected below, so a reconnect would have
        // shown up had the pause not held it back.
        Thread.sleep(2500);
        assertFalse("no reconnect while in the background", calledWith("reportAnalytics(pubnub, pubnub_status, reconnecting_pubnub"));

        game.resume();
        // The first retry after the resume counts 1 both overall and in the session.
        waitFor("reconnect after 2 s", () -> calledWith("reportAnalytics(pubnub, pubnub_status, reconnecting_pubnub, {current_retry=1, current_retry_in_session=1, epoch_time="));
        assertTrue(calledWith("reportAnalytics(pubnub, pubnub_status, reconnecting_pubnub, {current_retry=1, current_retry_in_session=1, epoch_time=")
                && Engine.calls.stream().anyMatch(call -> call.endsWith("waiting_interval=2})")));
        assertEquals(1, PubnubWrapper.getCurrentRetry());
    }

    @Test
    public void refusedTokenIsReportedAndTheGrantedTokenReconnectsOnResume() throws Exception {
        server.stop();
        // The new stub accepts only "token-granted", so alice's initial token is refused with 403.
        server = new PubNubServer(PORT, "token-granted");
        initAlice(3, false);
        game.pause();
        PubnubWrapper.subscribeToChannels(new String[] {"room1"}, false);
        waitFor("access denied", () -> calledWith("statusCallback(subscribe, false, [], PNAccessDeniedCategory, {\"status\":403,"));

        // pubnub-gson holds a refused channel back for its 5 s connect timeout: the game comes
        // back after that, and its reconnect (2 s after the resume) goes out with the new token.
        PubnubWrapper.setToken("token-granted");
        // 4 s of idling plus the 2 s reconnect delay after the resume outlasts the 5 s hold
        // described above.
        idleFor(4000);
        game.resume();
        waitFor("reconnect", () -> calledWith("statusCallback(subscribe, false, [], PNReconnectedCategory"));
        // One retry was used in this session.
        assertEquals(1, PubnubWrapper.getCurrentRetryInSession());
        PubnubWrapper.publish("{\"gift\":7}", "room1", 61, 62);
        waitForCall("genericCallback(true, , , 61, 62)");
        // Alice receives her own publish, which shows the subscription is live under the granted
        // token.
        waitForCall("messageCallback({\"gift\":7}, room1, alice)");
    }

    @Test
    public void spentRetriesEndTheSession() {
        // With maxRetries 0 the first refusal of "bad:room" exhausts the budget, and the engine is
        // told killDuringSession.
        initAlice(0, false);
        PubnubWrapper.subscribeToChannels(new String[] {"bad:room"}, false);
        waitForCall("killDuringSession()");
    }
}
