/*
 * Robolectric tests for the device helpers. HapticUtils is checked against the shadowed system
 * vibrator, ImageUtils decodes a PNG the test builds itself, and ApiModelHelper creates
 * notification channels, device-protected storage contexts and broadcast receivers. Vibration
 * amplitudes are read through a ShadowVibrator subclass that exposes the effect segments
 * Robolectric recorded.
 */
package com.jalriria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;

import com.jalriria.ApiModelHelper;
import com.jalriria.AppTestCase;
import com.jalriria.ShakerApplication;
import com.jalriria.ShakerGameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowVibrator;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class DeviceUtilsTest extends AppTestCase {
    /** Reads the effect segments Robolectric's vibrator recorded. */
    private static class VibratorRecord extends ShadowVibrator {
        /**
         * Subclassing ShadowVibrator is what gives access to its vibrationEffectSegments field.
         */
        static List<Object> segments() {
            return vibrationEffectSegments;
        }
    }

    @Test
    public void hapticsVibrateWithScaledAmplitudeAndStop() {
        Vibrator vibrator = (Vibrator) ShakerApplication.get().getSystemService(Context.VIBRATOR_SERVICE);
        // With no vibrator, support is reported as missing and vibrateStart leaves the vibrator
        // idle.
        shadowOf(vibrator).setHasVibrator(false);
        assertFalse(HapticUtils.hasHapticFeedbackSupport());
        HapticUtils.vibrateStart(50, 200);
        assertFalse("nothing to vibrate", shadowOf(vibrator).isVibrating());

        shadowOf(vibrator).setHasVibrator(true);
        shadowOf(vibrator).setHasAmplitudeControl(true);
        assertTrue(HapticUtils.hasHapticFeedbackSupport());
        HapticUtils.vibrateStart(50, 200);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The second argument to vibrateStart is the duration in milliseconds.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        // Intensity 50 is expected to give an amplitude of 127 out of 255, which is half of 255
        // rounded down. The expected text is built from the same float so that its string form
        // matches the one in the record.
        assertTrue(VibratorRecord.segments().toString(), VibratorRecord.segments().toString().contains("amplitude=" + (127 / 255f)));
        HapticUtils.vibrateStart(0, 100);
        // Intensity 0 is expected to give amplitude 1, not 0.
        assertTrue("the lowest intensity is the lowest amplitude", VibratorRecord.segments().toString().contains("amplitude=" + (1 / 255f)));
        HapticUtils.vibrateStop();
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    @Test
    public void imagesDecodeScaleAndRejectNonImages() {
        Bitmap source = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();

        // The result is laid out as pixel bytes, then height, then width. The 4-by-2 source comes
        // back as height 2, width 4 and 4 bytes per pixel, or 32 bytes. A requested size of 0 by 0
        // keeps the source size.
        Object[] image = ImageUtils.createImageFromMemory(bytes, bytes.length, 0, 0);
        assertEquals(2, image[1]);
        assertEquals(4, image[2]);
        byte[] pixels = (byte[]) image[0];
        assertEquals(4 * 2 * 4, pixels.length);
        assertEquals((byte) 0xFF, pixels[0]);

        // The requested size is given as width then height, so 8 by 6 comes back as height 6,
        // width 8 and 192 pixel bytes.
        Object[] scaled = ImageUtils.createImageFromMemory(bytes, bytes.length, 8, 6);
        assertEquals(6, scaled[1]);
        assertEquals(8, scaled[2]);
        assertEquals(8 * 6 * 4, ((byte[]) scaled[0]).length);

        // as on a device, bytes that are no image decode to nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Object[] none = ImageUtils.createImageFromMemory(new byte[] {1, 2, 3}, 3, 8, 6);
        assertNull(none[0]);
        assertEquals(0, none[1]);
        assertEquals(0, none[2]);
    }

    @Test
    public void apiHelpersMakeChannelsStorageContextsAndReceivers() {
        // A set-up activity supplies the context that the storage and receiver helpers need.
        ShakerGameActivity activity = Robolectric.buildActivity(ShakerGameActivity.class).setup().get();
        NotificationChannel channel = ApiModelHelper.createNotificationChannel("bonuses", "Bonuses", NotificationManager.IMPORTANCE_HIGH);
        assertEquals("bonuses", channel.getId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals("Group", ApiModelHelper.createNotificationChannelGroup("group", "Group").getName());
        assertTrue(ApiModelHelper.createDeviceProtectedStorageContext(activity).isDeviceProtectedStorage());

        // A one-element array lets the anonymous receiver hand the intent back to the test.
        Intent[] received = new Intent[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent;
            }
        };
        ApiModelHelper.registerReceiver(activity, receiver, new IntentFilter("com.jalriria.showstar.TEST"), Context.RECEIVER_NOT_EXPORTED);
        // The broadcast names the app's package so that a receiver registered as not exported
        // still receives it.
        activity.sendBroadcast(new Intent("com.jalriria.showstar.TEST").setPackage(activity.getPackageName()));
        // Broadcasts are delivered on the main looper, so it must be idled before checking the
        // result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("com.jalriria.showstar.TEST", received[0].getAction());
    }
}
