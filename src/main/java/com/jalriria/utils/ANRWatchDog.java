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
    private ANRListener mListener = error -> {};
    private boolean mReportMainThreadOnly = false;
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
     * Reports only the main thread's stack, not those of the other threads.
     */
    public ANRWatchDog setReportMainThreadOnly() {
        mReportMainThreadOnly = true;
        return this;
    }

    @Override
    public void run() {
        boolean reported = false;
        while (!isInterrupted()) {
            if (mTicked) {
                mTicked = false;
                reported = false;
                mMainHandler.post(mTicker);
            }
            try {
                Thread.sleep(TIMEOUT_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (!mTicked && !reported) {
                reported = true;
                mListener.onAppNotResponding(stallError());
            }
        }
    }

    private Throwable stallError() {
        Thread mainThread = Looper.getMainLooper().getThread();
        Throwable error = new Throwable("Application Not Responding for at least " + TIMEOUT_MS + " ms");
        error.setStackTrace(mainThread.getStackTrace());
        if (!mReportMainThreadOnly) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread != mainThread && thread != this) {
                    Throwable other = new Throwable("Thread " + thread.getName());
                    other.setStackTrace(thread.getStackTrace());
                    error.addSuppressed(other);
                }
            }
        }
        return error;
    }
}
