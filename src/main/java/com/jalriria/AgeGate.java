package com.jalriria;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import com.jalriria.utils.DialogUtils;
import com.jalriria.utils.UUIDUtils;
import com.jalriria.utils.Utils;

import java.util.Calendar;

/**
 * Shows an AgeGate dialog and allow the user to pick his birth year.
 * If the age is less than 18, gives the user a second chance. If the user still under 18,
 * calls the native function onAgeGateResult(false).
 * If the age is 18 or above, calls the native function onAgeGateResult(true).
 */
public class AgeGate {

    /**
     * Stored count of under-age answers; the constructor reads it, so each new AgeGate starts from
     * the saved count, not from zero.
     */
    private static final String PREF_AGE_GATE_ATTEMPTS = "age_gate_attempts";

    /** Number of under-age answers after which the age gate fails */
    private static final int MAX_ATTEMPTS = 2;

    private static final int MINIMUM_AGE = 18; // under this age, the user is rejected
    private final SharedPreferences prefs;
    private final Activity activity;
    private final Calendar date;
    private int attempts;
    private AlertDialog dialog;
    /**
     * Set to the most recently constructed gate and cleared when its current dialog is dismissed,
     * so hide() reaches at most one gate.
     */
    private static AgeGate instance;

    public AgeGate(Activity activity) {
      date = Calendar.getInstance();
      this.activity = activity;
      prefs = PreferenceManager.getDefaultSharedPreferences(activity);
      attempts = prefs.getInt(PREF_AGE_GATE_ATTEMPTS, 0);
      instance = this;
    }

    /**
     * Builds and shows the age gate dialog.
     */
    public void show() {

      // Refreshes the clock so the picker range and the age computed in onAgePicked use the same
      // current year.
      date.setTimeInMillis(System.currentTimeMillis());
      int max = date.get(Calendar.YEAR);

      LayoutInflater inflater = LayoutInflater.from(activity);
      //noinspection ConstantConditions
      View view = inflater.inflate(AppResource.layout.age_gate(), null);

      final NumberPicker yearPicker = view.findViewById(AppResource.id.age_year());
      yearPicker.setMaxValue(max);
      // The picker spans 100 years back; for example, in 2025 it offers 1925 to 2025.
      yearPicker.setMinValue(max - 100);
      yearPicker.setValue(1970); // year shown when the dialog is opened

    // A retry shows different wording, chosen from the attempt count.
    String message = attempts == 0 ?
        activity.getString(AppResource.string.age_gate_title()) :
        activity.getString(AppResource.string.age_gate_title_second_attempt());

    dialog =
        new AlertDialog.Builder(activity, AppResource.style.Theme_AgeGate())
            .setMessage(message)
            .setView(view)
            .setPositiveButton(
                AppResource.string.age_gate_ok(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing focus first commits a year typed into the picker's text field,
                        // so getValue() returns it and not the last scrolled value.
                        yearPicker.clearFocus();
                        onAgePicked(yearPicker.getValue());
                    }
                })
            .setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                  @Override
                  public void onDismiss(DialogInterface dialogInterface) {
                    // Dropping the reference here means hide() does nothing once the dialog is
                    // gone. A dialog already replaced by a retry leaves it.
                    if (dialogInterface == dialog) {
                        instance = null;
                    }
                  }
                })
            .setCancelable(false)
            .create();

        // The message view exists only after the dialog is shown, so it must be looked up after
        // this call.
        DialogUtils.showDialogAndMaintainSticky(activity, dialog);
        final TextView msgView = dialog.findViewById(android.R.id.message);
        msgView.setGravity(Gravity.CENTER);

        ArrayMap<String,String> analyticsData = new ArrayMap<>();
        analyticsData.put("uuid", UUIDUtils.getUUID());        
        Utils.reportAnalytics("ageGate", "verify_age", "view_verify_age", analyticsData);
    }

    /**
     * Builds and shows the age gate dialog on the UI thread.
     * @param activity the activity that will show the dialog
     */
    public static void show(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new gate, which reloads the attempt count from preferences.
                new AgeGate(activity).show();
            }
        });
    }

    /**
     * Closes (if still opened) the age gate dialog (if was shown)
     */
    public static void hide() {
        if (instance != null) {
            instance.cancel();
        }
    }

    /**
     * Closes (if still opened) the age gate dialog.
     */
    public void cancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Processed the selected age.
     * If the age is under 18, gives the user another chance, if shown the dialog for the second
     * time, process the result as a under-age. If the age is 18 or above, process the result as in-age.
     *
     * @param year the selected year.
     */
    private void onAgePicked(int year) {
        // Compares years only and ignores month and day; for example, 2025 - 2007 = 18 passes even
        // before the birthday.
        int age = date.get(Calendar.YEAR) - year;
        ArrayMap<String,String> analyticsData = new ArrayMap<>();
        analyticsData.put("birth_year", Integer.toString(year));
        analyticsData.put("uuid", UUIDUtils.getUUID());
        if (age < MINIMUM_AGE) {
            attempts++;
            prefs.edit().putInt(PREF_AGE_GATE_ATTEMPTS, attempts).apply();
            Utils.reportAnalytics("ageGate", "verify_age", "under_18", analyticsData);
            // With MAX_ATTEMPTS at 2, the first under-age answer reopens the dialog and the second
            // fails the gate.
            if (attempts >= MAX_ATTEMPTS) {
                // User is under-age on all his attempts.
                onAgeGateResult(false);
            } else {
                Utils.reportAnalytics("ageGate", "under_18", "view_cant_enter", analyticsData);
                // Reopens on this same instance; attempts is now above zero, so the second-attempt
                // message is shown.
                show();
            }
        } else {
            Utils.reportAnalytics("ageGate", "verify_age", "over_18", analyticsData);
            onAgeGateResult(true);
        }
    }


    /**
     * Called when the Age Gate process is done.
     * @param result true if the user is 18+, otherwise false.
     */
    private static native void onAgeGateResult(boolean result);
}
