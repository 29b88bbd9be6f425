/*
 * Receives every Timber log call once this tree is planted, keeps only info level and above as one
 * text line each, and reports throwables only for errors and above.
 */
package com.jalriria.log;

import android.util.Log;

import com.jalriria.crashlytics.Crashlytics;

import timber.log.Timber;

/**
 * Forwards Timber logs of info level and above to Crashlytics' log, and the throwables of errors
 * as non-fatal reports.
 */
public class CrashlyticsTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority < Log.INFO) {
            return;
        }
        // A tag of "Net" with the message "timeout" gives the line "Net: timeout"; without a tag
        // only the message is written.
        Crashlytics.log(tag != null ? tag + ": " + message : message);
        if (t != null && priority >= Log.ERROR) {
            // A throwable that is not an Exception, such as an Error, is wrapped in a new
            // Exception; a throwable logged at WARN adds only the message line.
            Crashlytics.logException(t instanceof Exception ? (Exception) t : new Exception(t));
        }
    }
}
