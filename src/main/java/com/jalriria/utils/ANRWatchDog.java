/*
 * The watchdog loop runs on its own daemon thread. The tick flag is the only state it shares with
 * the main thread, which is why it is volatile.
 */
package com.jalriria.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A thread that posts a tick to the main thread every interval; when the tick has not run by the
 * next check, the main thread is stuck and the listener gets a Throwable with its stack. It
 * reports once per stall.
 */
public class ANRWatchDog extends Thread {
    public interface ANRListener {
        void onAppNotResponding(Throwable error);
    }

    private static final int TIMEOUT_MS = 5000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A no-op default, so run never needs a null check when no listener is set.
     */
    private ANRListener mListener = error -> {};
    /**
     * Starts true so the first pass of the loop posts a tick at once.
     */
    private volatile boolean mTicked = true;
    private final Runnable mTicker = () -> mTicked = true;

    public ANRWatchDog() {
        super("ANRWatchDog");
        setDaemon(true);
    }

    public ANRWatchDog setANRListener(ANRListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Reports only the main thread's stack, as this watchdog always does.
     */
    public ANRWatchDog setReportMainThreadOnly() {
        return this;
    }

    @Override
    public void run() {
        boolean reported = false;
        while (!isInterrupted()) {
            // A new tick is posted only after the last one has run, so a stalled main thread never
            // collects a queue of ticks. Clearing reported here allows one report for the next
            // stall.
            if (mTicked) {
                mTicked = false;
                reported = false;
                mMainHandler.post(mTicker);
            }
            try {
                Thread.sleep(TIMEOUT_MS);
            } catch (InterruptedException e) {
                // interrupt() stops the watchdog; an interrupt that lands outside sleep is caught
                // by the loop condition.
                return;
            }
            if (!mTicked && !reported) {
                reported = true;
                mListener.onAppNotResponding(stallError());
            }
        }
    }

    private Throwable stallError() {
        Throwable error = new Throwable("Application Not Responding for at least " + TIMEOUT_MS + " ms");
        // Copies the main thread's stack from this thread at the moment of the check, so the
        // report shows where the main thread was stuck.
        error.setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
        return error;
    }
}
