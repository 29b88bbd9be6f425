/*
 * Thin wrappers over the system Vibrator, fetched from the application context on each call: a
 * support check, a one-shot vibration whose strength follows intensity where the device allows it,
 * and a cancel. Every method does nothing, or returns false, when the service is missing or the
 * device has no vibrator.
 */
package com.jalriria.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.jalriria.ShakerApplication;

public class HapticUtils {
    public static boolean hasHapticFeedbackSupport() {
        Vibrator vibrator = (Vibrator) ShakerApplication.get().getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator();
    }

    public static void vibrateStart(int intensity, int pattern)
    {
        Vibrator vibrator = (Vibrator) ShakerApplication.get().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Support Android SDK-adjusted vibration timings
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(vibrator.hasAmplitudeControl()){
                    // Scales intensity to the 1 to 255 amplitude range: 100 gives 255, 50 gives 127
                    // after truncation, and 0 gives 1, the lowest that createOneShot accepts.
                    vibrator.vibrate(VibrationEffect.createOneShot(pattern, Math.max(1, (int) (intensity * 2.55))));
                }
                else
                {
                    // Without amplitude control the device's default strength is used, so
                    // intensity has an effect only when hasAmplitudeControl is true.
                    vibrator.vibrate(VibrationEffect.createOneShot(pattern, VibrationEffect.DEFAULT_AMPLITUDE));
                }
            }else{
                // Before API 26, pattern is passed as the duration in milliseconds and intensity
                // is ignored.
                vibrator.vibrate(pattern);
            }
        }
    }

    public static void vibrateStop() {
        Vibrator vibrator = (Vibrator) ShakerApplication.get().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
    }
}
