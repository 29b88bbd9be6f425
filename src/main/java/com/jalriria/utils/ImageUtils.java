package com.jalriria.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalriria.crashlytics.Crashlytics;

import java.nio.ByteBuffer;

public class ImageUtils {
    /**
     * Decodes only the first dataLen bytes and returns {pixels, height, width}, with height before
     * width. On a failed decode, pixels are null and both sizes are 0.
     */
    public static Object[] createImageFromMemory(byte[] data, int dataLen, int expectedWidth, int expectedHeight) {
        Crashlytics.log("java: createImageFromMemory length=" + dataLen + ", data length=" + data.length);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, dataLen);

        int width = 0;
        int height = 0;

        if (bitmap != null) {
            height = bitmap.getHeight();
            width = bitmap.getRowBytes() / 4; // The number of bytes between successive rows in the bitmap. Each pixel is 4 bytes, so divide by 4.

            // If the expected dimensions is different we will scale the created bitmap.
            if (expectedWidth != 0 && expectedHeight != 0 && (expectedWidth != width || expectedHeight != height)) {
                // Non-zero expected sizes force a rescale without filtering.
                bitmap = Bitmap.createScaledBitmap(bitmap, expectedWidth, expectedHeight, false);

                // Update the computed width and height to be the same as the expected.
                width = expectedWidth;
                height = expectedHeight;
            }

            // Uses 4 bytes per pixel, so 100x50 needs 20000 bytes; copyPixelsToBuffer requires the
            // bitmap to fit.
            byte[] pixelArray = new byte[width*height*4];
            ByteBuffer byteBuffer = ByteBuffer.wrap(pixelArray);

            bitmap.copyPixelsToBuffer(byteBuffer);

            return new Object[] {pixelArray, height, width};
        }

        return new Object[] {null, height, width};
    }
}
