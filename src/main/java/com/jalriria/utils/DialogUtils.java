/*
 * Shows dialogs over an activity kept in immersive full screen. showSimpleAlert builds a
 * one-button alert and passes it, on the UI thread, to showDialogAndMaintainSticky, which copies
 * the activity's system UI visibility onto the dialog window while that window cannot take focus.
 */
package com.jalriria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtils {
    /**
     * Shows the dialog without leaving the activity's immersive full screen: the dialog's window
     * takes the activity's system UI flags before it may take focus.
     */
    public static void showDialogAndMaintainSticky(Activity activity, Dialog dialog) {
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        // Focus is given back only after show() has created the decor view and the flags have been
        // copied onto it, so these steps must keep this order.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void showSimpleAlert(Activity activity, String title, String message, String button) {
        // runOnUiThread runs the code at once when already on the UI thread and posts it
        // otherwise. The null listener leaves the button only dismissing the dialog.
        activity.runOnUiThread(() -> showDialogAndMaintainSticky(activity, new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .create()));
    }
}
