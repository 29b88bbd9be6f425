/*
 * Small helpers that the app calls: forwarding analytics events to native code, turning a string
 * map into JSON text, checking the build type, and opening a mail chooser with a file attachment.
 */
package com.jalriria.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jalriria.showstar.BuildConfig;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

public class Utils {
    /**
     * Hands an analytics event to the game engine, which owns the analytics pipeline. metadata
     * may be null.
     */
    public static void reportAnalytics(String feature, String context, String action, Map<String, String> metadata) {
        // The native library that implements reportAnalyticsNative must be loaded before the first
        // call, or the JVM throws UnsatisfiedLinkError.
        reportAnalyticsNative(feature, context, action, metadata);
    }

    /**
     * The map as a JSON object's text; "" for no map.
     */
    public static String mapToString(Map<String, String> map) {
        // For example, the map {level=7} gives {"level":"7"}. With several keys, their order
        // follows the JSONObject and not the map.
        return map == null ? "" : new JSONObject(map).toString();
    }

    /**
     * True for every build that is not a release build.
     */
    public static boolean isDevelopVersion() {
        // Compared against the build type that Gradle writes into BuildConfig, so debug and any
        // custom build type both count as develop.
        return !"release".equals(BuildConfig.BUILD_TYPE);
    }

    /**
     * Opens the user's mail app with the subject, text and the attached file, shared through the
     * app's FileProvider.
     */
    public static void sendMail(Activity activity, String subject, String text, String attachmentPath, String[] recipients) {
        // The authority must match the FileProvider declared in the manifest, and the file must
        // lie under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri attachment = FileProvider.getUriForFile(activity, BuildConfig.APPLICATION_ID + ".fileprovider", new File(attachmentPath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle mail.
        intent.setType("message/rfc822");
        if (recipients != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, attachment);
        // This grant lets the chosen app read the content URI of the attachment.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser asks every time and uses the subject as its title.
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    private static native void reportAnalyticsNative(String feature, String context, String action, Map<String, String> metadata);
}
