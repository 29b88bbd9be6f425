/* Stand-in for the IronSource ad network SDK (not rebuilt here): only the members the app calls.
 * Its rewarded placements come from ironsource-stand-in.properties (stubs/resources); an ad
 * "plays" by calling the listeners in the real SDK's order. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.mediationsdk.sdk.SegmentListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class IronSource {
    private static RewardedVideoListener sRewardedVideoListener;
    private static SegmentListener sSegmentListener;
    private static final List<ImpressionDataListener> sImpressionDataListeners = new ArrayList<>();
    private static IronSourceSegment sSegment;
    private static boolean sInitialized;
    private static final Map<String, Placement> sPlacements = new LinkedHashMap<>();
    private static final Map<String, Integer> sCaps = new HashMap<>();
    private static final Map<String, Double> sRevenues = new HashMap<>();
    private static final Map<String, Integer> sShows = new HashMap<>();
    private static double sLifetimeRevenue;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    /**
     * The stand-in shows no interstitials.
     */
    public static void setInterstitialListener(InterstitialListener listener) {
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        if (!sImpressionDataListeners.contains(listener)) {
            sImpressionDataListeners.add(listener);
        }
    }

    /**
     * The id is dropped here, unlike the real SDK, which keeps it as the user's identifier for its
     * sessions and reward callbacks.
     */
    public static void setUserId(String userId) {
    }

    public static void setSegment(IronSourceSegment segment) {
        sSegment = segment;
    }

    public static void setSegmentListener(SegmentListener listener) {
        sSegmentListener = listener;
    }

    /**
     * Starts a session: reads the placements, then completes on the main thread, reports
     * availability and the segment the app set.
     */
    public static void init(Activity activity, String appKey, InitializationListener listener) {
        sInitialized = false;
        // appKey is never checked here, whereas the real SDK identifies the app by it and fails to
        // initialise with an unknown key.
        loadPlacements();
        new Handler(Looper.getMainLooper()).post(() -> {
            sInitialized = true;
            listener.onInitializationComplete();
            if (sRewardedVideoListener != null) {
                sRewardedVideoListener.onRewardedVideoAvailabilityChanged(isRewardedVideoAvailable());
            }
            if (sSegmentListener != null && sSegment != null && sSegment.getSegmentName() != null) {
                sSegmentListener.onSegmentReceived(sSegment.getSegmentName());
            }
        });
    }

    private static void loadPlacements() {
        sPlacements.clear();
        sShows.clear();
        Properties settings = new Properties();
        try (InputStream in = IronSource.class.getResourceAsStream("/ironsource-stand-in.properties")) {
            settings.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("ironsource-stand-in.properties is missing", e);
        }
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("placement.")) {
                String name = key.substring("placement.".length());
                String[] values = settings.getProperty(key).split(",");
                sPlacements.put(name, new Placement(name, values[0].trim(), Integer.parseInt(values[1].trim())));
                sCaps.put(name, Integer.parseInt(values[2].trim()));
                sRevenues.put(name, Double.parseDouble(values[3].trim()));
            }
        }
    }

    /**
     * Empty here; the real SDK uses these lifecycle calls to follow the app's foreground state.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static Placement getRewardedVideoPlacementInfo(String placementName) {
        return sPlacements.get(placementName);
    }

    public static boolean isRewardedVideoAvailable() {
        if (!sInitialized) {
            return false;
        }
        for (String name : sPlacements.keySet()) {
            if (!isRewardedVideoPlacementCapped(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        Integer cap = sCaps.get(placementName);
        Integer shows = sShows.get(placementName);
        return cap != null && shows != null && shows >= cap;
    }

    /**
     * Plays an ad of the placement on the main thread: opened, started, impression, ended,
     * rewarded, closed; an unknown or capped placement fails to show.
     */
    public static void showRewardedVideo(String placementName) {
        final RewardedVideoListener listener = sRewardedVideoListener;
        final Placement placement = sPlacements.get(placementName);
        Handler handler = new Handler(Looper.getMainLooper());
        if (!sInitialized || placement == null || isRewardedVideoPlacementCapped(placementName)) {
            handler.post(() -> listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show for placement " + placementName)));
            return;
        }
        Integer shows = sShows.get(placementName);
        sShows.put(placementName, shows == null ? 1 : shows + 1);
        handler.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            ImpressionData impressionData = impression(placement);
            for (ImpressionDataListener impressionDataListener : new ArrayList<>(sImpressionDataListeners)) {
                impressionDataListener.onImpressionSuccess(impressionData);
            }
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(placement);
            listener.onRewardedVideoAdClosed();
        });
    }

    private static ImpressionData impression(Placement placement) {
        // Every impression of a placement reports the same fixed revenue from its properties line,
        // where the real SDK reports what the network paid. A placement without a properties entry
        // never gets this far, since showRewardedVideo fails it first.
        double revenue = sRevenues.get(placement.getPlacementName());
        sLifetimeRevenue += revenue;
        try {
            JSONObject data = new JSONObject();
            data.put("auctionId", UUID.randomUUID().toString());
            data.put("country", Locale.getDefault().getCountry());
            data.put("ab", "A");
            data.put("revenue", revenue);
            data.put("instanceId", "0");
            data.put("instanceName", "Stand-in");
            data.put("adNetwork", "stand_in");
            data.put("precision", "BID");
            data.put("lifetimeRevenue", sLifetimeRevenue);
            data.put("adUnit", "rewarded_video");
            data.put("placement", placement.getPlacementName());
            return new ImpressionData(data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
