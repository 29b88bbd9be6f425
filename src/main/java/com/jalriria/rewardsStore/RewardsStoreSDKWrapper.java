/*
 * Drives one rewards store at a time through static state. init keeps the activity, and
 * PreloadStore replaces the current store and starts it. ShowRewardsStore polls that store until
 * it is ready and then shows it, while closeStore cancels pending work and disposes the store
 * either now or after a delay. Preload, show and delayed-dispose steps are posted to one handler
 * on the main looper. SDK failures are logged and reported as analytics events instead of being
 * thrown.
 */
package com.jalriria.rewardsStore;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.jalriria.ShakerGameActivity;
import com.jalriria.rewardsstore_sdk.RewardsStore;
import com.jalriria.rewardsstore_sdk.models.Dtos.RewardStoreInitData;
import com.jalriria.utils.Utils;

public class RewardsStoreSDKWrapper {
    private static final String TAG = "RewardsStore";
    private static Handler mainLoopHandler;
    /**
     * At most one polling timer is kept here: each show cancels the earlier timer, and the timer
     * clears this field once it shows the store or finishes.
     */
    private static CountDownTimer countDownTimer;
    /**
     * PreloadStore sets this synchronously, before its start step runs, and closeStore clears it;
     * ShowRewardsStore reads it once per call.
     */
    private static RewardsStore mRewardsStore;
    private static final int WAIT_FOR_PRELOAD_POLL_TICK_MILLISECONDS = 200;
    /**
     * With a 200 ms tick, the 10000 ms window gives about 50 state checks before onFinish decides.
     */
    private static final int WAIT_FOR_PRELOAD_TIMEOUT_MILLISECONDS = 10000;
    private static ShakerGameActivity mActivity;
    /**
     * Each of these runnables is non-null only while it is posted and not yet run, which lets
     * closeStore remove or flush it.
     */
    private static Runnable showRunnable;
    private static Runnable preloadRunnable;
    private static Runnable disposeRunnable;

    public static void init (ShakerGameActivity activity)
    {
        mActivity = activity;
    }

    public static void ShowRewardsStore(final long sessionId) {
        // The store is captured here, so the timer keeps polling this instance even if the field
        // changes later; only cancelling the timer stops it.
        final RewardsStore store = mRewardsStore;
        if (store != null) {
            // A show still pending is replaced by this one.
            if (showRunnable != null)
            {
                getMainLoopHandler().removeCallbacks(showRunnable);
            }
            showRunnable = () -> {
                // The timer of an earlier show stops, so one timer polls the store.
                if (countDownTimer != null)
                {
                    countDownTimer.cancel();
                }
                // The timer is built inside the posted runnable, so it is created on the main
                // thread; it ticks every 200 ms for up to 10000 ms.
                countDownTimer = new CountDownTimer(WAIT_FOR_PRELOAD_TIMEOUT_MILLISECONDS, WAIT_FOR_PRELOAD_POLL_TICK_MILLISECONDS) {
                    @Override
                    public void onTick(long l) {
                        if (store.GetStoreState().equals("ReadyToShow")) {
                            // Cancelling first stops further ticks and onFinish, so
                            // ShowStoreFromPreload is called only once.
                            this.cancel();
                            try {
                                Log.d(TAG, "Calling SDK api - ShowStoreFromPreload");
                                store.ShowStoreFromPreload("", "", "", sessionId);

                            } catch (Exception e) {
                                Log.e(TAG, "Error: " + e.getMessage());
                                ArrayMap<String, String> params = new ArrayMap<String, String>();
                                params.put("message", e.getMessage());
                                Utils.reportAnalytics("rewardsStore", "showStore", "error", params);
                            }
                            countDownTimer = null;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This final check catches a store that became ready after the last tick;
                        // otherwise the last state seen is reported as a timeout.
                        String localState = store.GetStoreState();
                        if (localState.equals("ReadyToShow")) {
                            try {
                                store.ShowStoreFromPreload("", "", "", sessionId);
                            } catch (Exception e) {
                                Log.e(TAG, "Error: " + e.getMessage());
                                ArrayMap<String, String> params = new ArrayMap<String, String>();
                                params.put("message", e.getMessage());
                                Utils.reportAnalytics("rewardsStore", "showStore", "error", params);
                            }
                        }
                        else
                        {
                            Log.d(TAG, "Calling SDK api - timeout");
                            ArrayMap<String, String> params = new ArrayMap<String, String>();
                            params.put("lastStoreState", localState);
                            Utils.reportAnalytics("rewardsStore", "showStore", "timeout", params);
                        }
                        countDownTimer = null;
                    }
                }.start();
                showRunnable = null;
            };
            getMainLoopHandler().post(showRunnable);
        } else
        {
            Log.e(TAG, "RewardsStore was not initilized");
            return;
        }
    }

    public static void PreloadStore(final long playerId, final String token, final String locale) {

        // making sure previous store is disposed before creating a new one
        closeStore(0);

        RewardsStore store = new RewardsStore();
        // The store is assigned now, before the start step runs, so a ShowRewardsStore call made
        // right after this finds it and polls its state while it starts.
        mRewardsStore = store;

        preloadRunnable = () -> {

            RewardsCallbackHandler rewardsStoreCallback = new RewardsCallbackHandler();

            // The init data carries the activity saved by init, so init has to run before this
            // step executes.
            RewardStoreInitData initOptions = new RewardStoreInitData(mActivity, token, rewardsStoreCallback, locale, "", "", "", playerId, true, "", "", true);
            Log.d(TAG, "Calling SDK api - StartStore");
            try {
                store.StartStore(initOptions);
            } catch (Exception e) {
                Log.e(TAG, "Error: " + e.getMessage());
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.put("message", e.getMessage());
                Utils.reportAnalytics("rewardsStore", "preloadStore", "error", params);
            }

            preloadRunnable = null;
        };
        getMainLoopHandler().post(preloadRunnable);
    }

    /**
     * Cancels any pending show or preload step and the polling timer, disposes at once an earlier
     * store whose delayed dispose is pending, then detaches the store. Does nothing when no store
     * is set.
     */
    public static void closeStore(long disposeDelay) {
        if (mRewardsStore != null) {

            if (showRunnable != null)
            {
                getMainLoopHandler().removeCallbacks(showRunnable);
                showRunnable = null;
            }
            if (preloadRunnable != null)
            {
                getMainLoopHandler().removeCallbacks(preloadRunnable);
                preloadRunnable = null;
            }
            if (disposeRunnable != null)
            {
                getMainLoopHandler().removeCallbacks(disposeRunnable);
                // This flush runs on the calling thread and happens only when a store is set.
                // After closeStore(1000) clears the field, PreloadStore's closeStore(0) skips this
                // whole body, and the earlier dispose keeps its delay.
                disposeRunnable.run();
                disposeRunnable = null;
            }


            if (countDownTimer != null)
            {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // The store is kept in a local because the field is cleared before disposal, and the
            // delayed runnable still needs to reach it.
            RewardsStore rewardsStore = mRewardsStore;
            mRewardsStore = null;

            // For example, onCloseStore passes 1000, so Dispose runs about one second later on the
            // main looper; a delay of 0 or less disposes right here.
            if (disposeDelay > 0)
            {
                disposeRunnable = () -> {
                    try {
                        Log.d(TAG, "closeStore - rewardsStore.Dispose");
                        rewardsStore.Dispose();
                    } catch (Exception e) {
                        Log.e(TAG, "Error disposing store in closeStore: " + e.getMessage());
                    }
                    disposeRunnable = null;
                };
                getMainLoopHandler().postDelayed(disposeRunnable, disposeDelay);
            }
            else {
                try {
                    Log.d(TAG, "closeStore - rewardsStore.Dispose");
                    rewardsStore.Dispose();
                } catch (Exception e) {
                    Log.e(TAG, "Error disposing store in closeStore: " + e.getMessage());
                }
            }
        }
    }

    public static Handler getMainLoopHandler()
    {
        // The handler is created on first use and bound to the main looper, whichever thread makes
        // that first call.
        if (mainLoopHandler == null)
        {
            mainLoopHandler = new Handler(Looper.getMainLooper());
        }
        return mainLoopHandler;
    }
}
