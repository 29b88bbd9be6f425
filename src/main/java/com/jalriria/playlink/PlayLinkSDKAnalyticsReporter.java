/*
 * Sends PlayLink activation outcomes to analytics, holding them back until the game is ready.
 * Events reported while the game is not ready are queued. onGameReady sends an activation_attempt
 * event, then reports only the newest queued event and drops the rest. An event with a null error
 * is reported as a success. Otherwise it is reported as a failure or a retry with third-party
 * error details, and an outright failure after launch is also logged to Crashlytics.
 */
package com.jalriria.playlink;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.jalriria.crashlytics.Crashlytics;
import com.jalriria.playlinksdk.errors.PSError;
import com.jalriria.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PlayLinkSDKAnalyticsReporter {
    /**
     * Starts false, so events are queued until the first onGameReady call; onGameNotReady turns
     * queuing back on.
     */
    private boolean mIsGameReady = false;

    private List<PlayLinkSDKActivationEvent> mUnreportedEvents = new ArrayList<>();

    private static String TAG = "PlayLink";

    public void onGameReady() {
        mIsGameReady = true;

        Utils.reportAnalytics("playlink", "activation", "activation_attempt", null);

        // For example, with three queued events only the third is sent, and the other two are
        // discarded by the clear below.
        if (mUnreportedEvents.isEmpty() == false) {
            // if there is more than one event in the queue, only the most recent one is reported
            reportActivationEventInternal(mUnreportedEvents.get(mUnreportedEvents.size( )-1));
        }
        // Runs even when the queue is empty, and after the ready flag is set, so later events go
        // straight to analytics instead of the queue.
        mUnreportedEvents.clear();
    }

    public void onGameNotReady() {
        mIsGameReady = false;
    }

    public void reportActivationEvent(PlayLinkSDKActivationEvent event) {
        if (mIsGameReady == false) {
            mUnreportedEvents.add(event);
            return;
        }

        reportActivationEventInternal(event);
    }

    private void reportActivationEventInternal(PlayLinkSDKActivationEvent event) {
        if (event.getError() != null) {
            reportActivationFailureInternal(event);
        } else {
            reportActivationSuccessInternal(event);
        }
    }

    private void reportActivationSuccessInternal(PlayLinkSDKActivationEvent event) {
        ArrayMap<String, String> metadata = new ArrayMap<>();
        metadata.put("is_after_launch", Boolean.toString(event.isAfterGameLaunched()));
        metadata.put("nb_retries", Integer.toString(event.getNbRetries()));
        metadata.put("is_retry", Boolean.toString(event.isRetry()));
        Utils.reportAnalytics("playlink", "activation", "activation_success", metadata);
    }

    private void reportActivationFailureInternal(PlayLinkSDKActivationEvent event) {
        PlayLinkSDKActivationError error = event.getError();
        ArrayMap<String, String> metadata = new ArrayMap<>();
        metadata.put("is_after_launch", Boolean.toString(event.isAfterGameLaunched()));
        metadata.put("nb_retries", Integer.toString(event.getNbRetries()));
        metadata.put("is_retry", Boolean.toString(event.isRetry()));
        metadata.put("error_msg", error.toString());

        // getUnderlyingError must be non-null here, as the toString call above already relies on
        // it.
        PSError.ThirdPartyError thirdPartyError = error.getUnderlyingError().getThirdPartyError();
        if (thirdPartyError != null) {
            metadata.put("third_party_http_code", Integer.toString(thirdPartyError.mErrorCode));

            ArrayList<PSError.ThirdPartyError.ErrorInfo> errorInfos = thirdPartyError.getErrorInfos();

            for (int i=0; i<errorInfos.size(); i++) {
                PSError.ThirdPartyError.ErrorInfo errorInfo = errorInfos.get(i);
                // Entries with neither a code nor a message are skipped but keep their index, so
                // keys can have gaps, such as _0 and _2 without _1.
                if (TextUtils.isEmpty(errorInfo.code) && TextUtils.isEmpty(errorInfo.message)) {
                    continue;
                }
                Timber.tag(TAG).i("PlayLink activation failed: Third party error message = " + errorInfo.message + " Third party error code = " + errorInfo.code);
                metadata.put("third_party_error_code_" + i, errorInfo.code);
                metadata.put("third_party_error_msg_" + i, errorInfo.message);
            }
        }

        // The failed-activation flag picks the event name: true gives activation_failure, false
        // gives activation_retry.
        Utils.reportAnalytics("playlink", "activation", error.getFailedActivation() ? "activation_failure" : "activation_retry", metadata);

        if (error.getFailedActivation() && event.isAfterGameLaunched()) {
            Crashlytics.logException(new Exception("playlink_activation_failed"));
        }
    }
}
