/*
 * Bridges native code and the PubNub SDK through static methods and native callbacks. init builds
 * one client and a listener that forwards subscribe and unsubscribe statuses, messages and
 * presence events to native code. The request methods run asynchronously and report back through
 * genericCallback or rapidjsonCallback, handing back the caller's pointer and user data. Static
 * counters track consecutive retries, which any successful traffic resets, and retries since init;
 * s_retryLock guards both. Connection-error statuses schedule a reconnect on a Timer with
 * exponential delay, deferred to onResume while the app is in background. init must run before
 * every other method, and reset destroys the client.
 */
package com.jalriria.friendsList;

import androidx.collection.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalriria.ShakerApplication;
import com.jalriria.crashlytics.Crashlytics;
import com.jalriria.utils.Utils;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.PubNubException;
import com.pubnub.api.UserId;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNOperationType;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.presence.PNGetStateResult;
import com.pubnub.api.models.consumer.presence.PNHereNowChannelData;
import com.pubnub.api.models.consumer.presence.PNHereNowOccupantData;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.presence.PNSetStateResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class PubnubWrapper {
    /**
     * Replaced by each init; every other method dereferences it, so it must not be used before the
     * first init.
     */
    private static PubNub s_pubnub;
    private static boolean s_enableVerbosity;
    /**
     * Non-null while a reconnect is pending; handleStatusError schedules a new reconnect only when
     * this is null.
     */
    private static Timer s_timer = null;
    private static SubscribeCallback callbacksListener;
    /**
     * Cap on consecutive reconnect attempts; the counter it limits returns to zero after any
     * successful status, message, presence event or request.
     */
    private static int s_maxRetries;
    /**
     * Cap on reconnect attempts since init; its counter is cleared only by init.
     */
    private static int s_maxRetriesForSession;
    /**
     * Set to 1 by init, so a bad-request status triggers error handling only while no consecutive
     * retry has happened yet.
     */
    private static int s_maxRetriesForBadCategory;
    /**
     * Consecutive reconnect attempts, also used as the exponent for the reconnect delay.
     */
    private static int s_currentRetry;
    private static final Object s_retryLock = new Object();
    private static int s_currentRetryInSession;
    /**
     * Records an error status that arrived while the app was in background, so onResume can handle
     * it later.
     */
    private static boolean s_needToHandleStatusError;

    private static final String PUBNUB_SUBSCRIBE_ACTION_TYPE = "subscribe";
    private static final String PUBNUB_UNSUBSCRIBE_ACTION_TYPE = "unsubscribe";
    public static void init(String publishKey, String subscribeKey, String token, String sessionId, String origin, boolean secure, int presenceTimeout, int presenceInterval, int maxRetries, int maxRetriesForSession, boolean enableVerbosity) {
        // Resets all retry state, so each init starts a new session budget; a pending reconnect of
        // the earlier client is cancelled.
        if (s_timer != null) {
            s_timer.cancel();
        }
        s_timer = null;
        s_enableVerbosity = enableVerbosity;
        s_maxRetries = maxRetries;
        s_currentRetry = 0;
        s_maxRetriesForSession = maxRetriesForSession;
        s_currentRetryInSession = 0;
        s_maxRetriesForBadCategory = 1;
        s_needToHandleStatusError = false;
        try {
            // The session id becomes the client's user identity.
            PNConfiguration pnConf = new PNConfiguration(new UserId(sessionId));
            pnConf.setPublishKey(publishKey);
            pnConf.setSubscribeKey(subscribeKey);
            pnConf.setSecure(secure);
            // An empty origin keeps the SDK's default host.
            if(!origin.equals("")) {
                pnConf.setOrigin(origin);
            }
            // -1 means the presence timeout and interval keep their SDK defaults.
            if(presenceTimeout !=-1) {
                pnConf.setPresenceTimeoutWithCustomInterval(presenceTimeout, presenceInterval);
            }
            s_pubnub = new PubNub(pnConf);

            callbacksListener = new SubscribeCallback() {
                @Override
                public void status(PubNub pubnub, PNStatus status) {
                    final boolean inBG = ShakerApplication.get().isInBG();
                    Timber.i("pubnub status callback. received operation = " + status.getOperation().toString() + ", category =  " + status.getCategory().toString() + ", isAppInBg = " + inBG);
                    if (s_enableVerbosity) {
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("operation", status.getOperation().toString());
                        params.put("category", status.getCategory().toString());
                        params.put("is_app_in_bg", String.valueOf(inBG));
                        Utils.reportAnalytics("pubnub", "pubnub_status", "received_status", params);
                    }

                    boolean success = false;
                    String operation;
                    String[] channels = {};
                    // A subscribe counts as successful only on the connected category, and only
                    // then are the affected channels reported.
                    if(status.getOperation() == PNOperationType.PNSubscribeOperation) {
                        operation = PUBNUB_SUBSCRIBE_ACTION_TYPE;
                        if(status.getCategory() == PNStatusCategory.PNConnectedCategory)
                        {
                            success = true;
                            channels = status.getAffectedChannels().toArray(new String[0]);
                            resetCurrentRetry();
                        }
                    }
                    else if(status.getOperation() == PNOperationType.PNUnsubscribeOperation ) {
                        operation = PUBNUB_UNSUBSCRIBE_ACTION_TYPE;
                        if(status.getCategory() == PNStatusCategory.PNDisconnectedCategory || status.getCategory() == PNStatusCategory.PNAcknowledgmentCategory) {
                            success = true;
                            // On unsubscribe success, this reports the channels the client still
                            // holds, not the ones just removed.
                            channels = s_pubnub.getSubscribedChannels().toArray(new String [0]);
                            resetCurrentRetry();
                        }
                    }
                    else {
                        // Other operations are reported by their enum name and are never marked
                        // successful.
                        operation = status.getOperation().toString();
                    }
                    String category = "";
                    String errorDescription = "";
                    // Category and error text are filled only on failure; success sends empty
                    // strings.
                    if(!success) {
                        category = status.getCategory().toString();
                        if(status.getErrorData() != null)
                            errorDescription = status.getErrorData().getInformation();
                    }
                    statusCallback(operation != null ? operation : "", success, channels, category != null ? category : "", errorDescription != null ? errorDescription : "");
                    // Unexpected disconnect, timeout and access denied always lead to error
                    // handling; a bad request does so only when the consecutive retry count is
                    // below 1. For example, once a reconnect has raised the count to 1, a second
                    // bad request is not retried.
                    if(status.getCategory() == PNStatusCategory.PNUnexpectedDisconnectCategory || status.getCategory() == PNStatusCategory.PNTimeoutCategory ||
                            status.getCategory() == PNStatusCategory.PNAccessDeniedCategory || (status.getCategory() == PNStatusCategory.PNBadRequestCategory && getCurrentRetry() < s_maxRetriesForBadCategory)) {
                        // In background, the reconnect waits until onResume calls
                        // handleStatusError.
                        if(inBG) {
                            s_needToHandleStatusError = true;
                        }
                        else {
                            handleStatusError();
                        }
                    }
                }
                @Override
                public void message(PubNub pubnub, PNMessageResult message) {
                    // Any delivered message proves the connection works, so the consecutive retry
                    // count is cleared.
                    messageCallback(message.getMessage().toString(), message.getChannel(), message.getPublisher());
                    resetCurrentRetry();
                }
                @Override
                public void presence(PubNub pubnub, PNPresenceEventResult presence) {
                    String state = "";
                    // Only state-change events carry state; other events pass an empty string.
                    if(presence.getEvent().equals("state-change")) {
                        state = presence.getState().toString();
                    }
                    presenceCallback(presence.getUuid(), presence.getChannel(), presence.getEvent(), state);
                    resetCurrentRetry();
                }
                @Override
                public void signal(PubNub pubnub, PNSignalResult signal) {
                }
                @Override
                public void uuid(PubNub pubnub, PNUUIDMetadataResult pnUUIDMetadataResult) {
                }
                @Override
                public void channel(PubNub pubnub, PNChannelMetadataResult pnChannelMetadataResult) {
                }
                @Override
                public void membership(PubNub pubnub, PNMembershipResult pnMembershipResult) {
                }

                @Override
                public void messageAction(PubNub pubNub, PNMessageActionResult pnMessageActionResult) {
                }

                @Override
                public void file(PubNub pubNub, PNFileEventResult pnFileEventResult) {
                }
            };
            s_pubnub.addListener(callbacksListener);
            // The token is applied after the listener is attached, on the new client.
            s_pubnub.setToken(token);
        }
        catch(PubNubException e) {
            // A configuration failure is logged and reported to Crashlytics instead of being
            // thrown to the caller.
            Timber.e(e);
            Crashlytics.logException(e);
        }
    }
    /**
     * Clears the deferred flag first, so a later onResume does not repeat this work.
     */
    public static void handleStatusError() {
        s_needToHandleStatusError = false;
        // A retry needs both budgets to have room; if either is exhausted, the else branch runs
        // instead.
        if (getCurrentRetry() < s_maxRetries && getCurrentRetryInSession() < s_maxRetriesForSession) {
            // While a reconnect is pending, further error statuses add nothing.
            if (s_timer == null) {
                // The local reference lets the task cancel its own Timer even after s_timer has
                // been replaced.
                final Timer timer = new Timer();
                s_timer = timer;
                // The delay doubles with each consecutive retry: 0 retries gives 2 s, 1 gives 4 s,
                // 2 gives 8 s.
                final int waitingInterval = (int) Math.pow(2, s_currentRetry + 1);
                s_timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Timber.i("pubnub status callback. reconnecting: currentRetry = " + s_currentRetry + ", currentRetryInSession =  " + getCurrentRetryInSession() + " waitingInterval = " + waitingInterval);
                        // Both counters advance before the reconnect, so they count attempts made,
                        // not attempts that succeeded.
                        incrementCurrentRetry();
                        s_pubnub.reconnect();

                        if (s_enableVerbosity) {
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("current_retry", String.valueOf(getCurrentRetry()));
                            params.put("current_retry_in_session", String.valueOf(getCurrentRetryInSession()));
                            params.put("waiting_interval", String.valueOf(waitingInterval));
                            params.put("epoch_time", String.valueOf(System.currentTimeMillis()));
                            Utils.reportAnalytics("pubnub", "pubnub_status", "reconnecting_pubnub", params);
                        }
                        // Clearing the timer lets the next status error schedule a new reconnect;
                        // cancelling it ends its thread.
                        timer.cancel();
                        s_timer = null;
                    }
                }, waitingInterval * 1000);
            }
        } else {
            // With both budgets spent, native code is told to end the session, but only when no
            // reconnect is still pending.
            if (s_timer == null) {
                killDuringSession();
            }
        }
    }

    public static void onResume() {
        // Handles at most one deferred error, the one recorded while the app was in background.
        if (s_needToHandleStatusError) {
            handleStatusError();
        }
    }

    public static int getCurrentRetry() {
        // The counters change on the timer thread and on SDK callback threads, so reads take the
        // same lock as writes.
        synchronized (s_retryLock) {
            return s_currentRetry;
        }
    }

    public static int getCurrentRetryInSession() {
        synchronized (s_retryLock) {
            return s_currentRetryInSession;
        }
    }

    /**
     * Only the consecutive counter is cleared; the retries-since-init counter keeps growing until
     * the next init.
     */
    public static void resetCurrentRetry() {
        synchronized (s_retryLock) {
            s_currentRetry = 0;
        }
    }

    public static void incrementCurrentRetry() {
        synchronized (s_retryLock) {
            s_currentRetry++;
            s_currentRetryInSession++;
        }
    }

    public static void setToken(String token) {
        // A null or empty token is ignored, and the client keeps its previous one.
        if(token != null && !token.isEmpty()) {
            s_pubnub.setToken(token);
        }

    }
    public static void reset() {
        // Removing the listener before unsubscribing keeps the resulting statuses from reaching
        // the native callbacks.
        if(callbacksListener != null) {
            s_pubnub.removeListener(callbacksListener);
        }
        s_pubnub.unsubscribeAll();
        // After destroy, other methods need init to create a new client first; a pending reconnect
        // is cancelled.
        s_pubnub.forceDestroy();
        if (s_timer != null) {
            s_timer.cancel();
            s_timer = null;
        }
    }
    public static void unsubscribeFromChannels(String[] channels) {
        // The outcome arrives later as an unsubscribe status in the listener, not as a return
        // value.
        s_pubnub.unsubscribe().channels(Arrays.asList(channels)).execute();
    }
    public static void subscribeToChannels(String[] channels, boolean usePresence) {
        // With presence, the client also receives join, leave and state-change events for these
        // channels through presence.
        if(usePresence) {
            s_pubnub.subscribe().channels(Arrays.asList(channels)).withPresence().execute();
        }
        else {
            s_pubnub.subscribe().channels(Arrays.asList(channels)).execute();
        }
    }
    public static void publish(String message, String channel, long callbackPtr, long userData) {
        // The message must be a JSON object string; parsing happens on the caller's thread, so
        // malformed input throws here and never reaches genericCallback.
        JsonObject messageJson = JsonParser.parseString(message).getAsJsonObject();
        s_pubnub.publish()
                .message(messageJson)
                .channel(channel)
                .async(new PNCallback<PNPublishResult>() {
                    @Override
                    public void onResponse(PNPublishResult result, PNStatus status) {
                        // A failure passes the category and error text to native code; a success
                        // passes empty strings and clears the consecutive retry count.
                        if (status.isError()) {
                            Timber.i("publish failed");
                            String errorDescription = (status.getErrorData() != null) ? status.getErrorData().getInformation() : "";
                            genericCallback(false, status.getCategory().toString(), errorDescription, callbackPtr, userData);
                        }
                        else {
                            Timber.i("publish succeeded");
                            genericCallback(true, "", "", callbackPtr, userData);
                            resetCurrentRetry();
                        }
                    }
                });
    }

    public static void setState(String state, String uuid, String channel, long callbackPtr, long userData) {
        // The state must be a JSON object string, set for the given uuid on one channel.
        JsonObject stateJson = JsonParser.parseString(state).getAsJsonObject();
        s_pubnub.setPresenceState()
                .channels(Arrays.asList(channel))
                .uuid(uuid)
                .state(stateJson)
                .async(new PNCallback<PNSetStateResult>() {
                    @Override
                    public void onResponse(PNSetStateResult result, PNStatus status) {
                        if (status.isError()) {
                            Timber.i("setState failed");
                            String errorDescription = (status.getErrorData() != null) ? status.getErrorData().getInformation() : "";
                            genericCallback(false, status.getCategory().toString(), errorDescription, callbackPtr, userData);
                        }
                        else {
                            Timber.i("setState succeeded");
                            genericCallback(true, "", "", callbackPtr, userData);
                            resetCurrentRetry();
                        }
                    }
                });
    }
    public static void getState(String uuid, String channel, long callbackPtr, long userData) {
        s_pubnub.getPresenceState()
                .channels(Arrays.asList(channel))
                .uuid(uuid)
                .async(new PNCallback<PNGetStateResult>() {
                    @Override
                    public void onResponse(PNGetStateResult result, PNStatus status) {
                        if (status.isError()) {
                            Timber.i("getState failed");
                            String errorDescription = (status.getErrorData() != null) ? status.getErrorData().getInformation() : "";
                            rapidjsonCallback(false, "", status.getCategory().toString(), errorDescription, callbackPtr, userData);
                        }
                        else {
                            Timber.i("getState succeeded");
                            // A missing channel in the result still counts as success, with an
                            // empty state string.
                            String stateResult = result.getStateByUUID().containsKey(channel) ? result.getStateByUUID().get(channel).toString() : "";
                            rapidjsonCallback(true, stateResult, "", "", callbackPtr, userData);
                            resetCurrentRetry();
                        }
                    }
                });
    }
    public static void getChannelsSubscribers(String[] channels, long callbackPtr, long userData) {
        s_pubnub.hereNow()
                .channels(Arrays.asList(channels))
                .includeUUIDs(true)
                .includeState(true)
                .async(new PNCallback<PNHereNowResult>() {
                    @Override
                    public void onResponse(PNHereNowResult result, PNStatus status) {
                        if (status.isError()) {
                            Timber.i("getChannelsSubscribers failed");
                            String errorDescription = (status.getErrorData() != null) ? status.getErrorData().getInformation() : "";
                            rapidjsonCallback(false, "", status.getCategory().toString(), errorDescription, callbackPtr, userData);
                        }
                        else {
                            Timber.i("getChannelsSubscribers succeeded");

                            // Produces, for example,
                            // {"lobby":{"uuids":[{"uuid":"u1","state":{...}}],"occupancy":1}},
                            // keyed by channel name.
                            JsonObject channels = new JsonObject();
                            for(PNHereNowChannelData pnHereNowChannelData : result.getChannels().values()) {
                                JsonObject channel = new JsonObject();

                                JsonArray uuids = new JsonArray();
                                for(PNHereNowOccupantData pnHereNowOccupantData : pnHereNowChannelData.getOccupants()) {
                                    JsonObject uuid = new JsonObject();
                                    uuid.addProperty("uuid", pnHereNowOccupantData.getUuid());
                                    // Occupants without state get only a uuid property.
                                    if(pnHereNowOccupantData.getState() != null ) {
                                        uuid.add("state", pnHereNowOccupantData.getState());
                                    }
                                    uuids.add(uuid);
                                }
                                channel.add("uuids", uuids);
                                channel.addProperty("occupancy", pnHereNowChannelData.getOccupancy());
                                channels.add(pnHereNowChannelData.getChannelName(), channel);
                            }
                            rapidjsonCallback(true, channels.toString(), "", "", callbackPtr, userData);
                            resetCurrentRetry();
                        }
                    }
                });
    }
    /**
     * callbackPtr and userData are passed back unchanged so native code can match each response to
     * its request.
     */
    public static native void genericCallback(boolean isSuccess, String category, String errorDescription, long callbackPtr, long userData);
    public static native void rapidjsonCallback(boolean isSuccess, String responseString, String category, String errorDescription, long callbackPtr, long userData);
    /**
     * Called from the listener for every status, whatever its operation.
     */
    public static native void statusCallback(String operation, boolean success, String[] channels, String category, String errorDescription);
    public static native void presenceCallback(String uuid, String channel, String message, String state);
    public static native void messageCallback(String message, String channel, String publisher);
    /**
     * Called only when both retry budgets are exhausted and no reconnect is pending.
     */
    public static native void killDuringSession();
}
