/*
 * Every request is a JSON POST to the base URL followed by a path. post captures the current token
 * and queues the call on one daemon worker, so requests run in the order they were submitted.
 * Whatever the outcome, the listener is posted to the main looper with a code and a parsed body.
 * Static helpers turn such bodies into models or into a third-party error. The rewarded-ads client
 * is built here and shares this service.
 */
package com.jalriria.playlinksdk.system.services.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jalriria.playlinksdk.errors.PSError;
import com.jalriria.playlinksdk.system.enums.PSNetworkDomain;
import com.jalriria.playlinksdk.system.services.network.network_helper.api.PSRewardedAdsClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks HTTP and JSON to the PlayLink backend at the base URL the app configures. Requests run
 * one at a time on a background thread; every answer is delivered on the main thread.
 */
public class PSNetworkService {
    private static final String TAG = PSNetworkService.class.getSimpleName();
    private static final Gson GSON = new Gson();

    public interface ResponseListener {
        /**
         * httpCode is 0 and body null when no answer could be read.
         */
        void onResponse(int httpCode, JsonObject body);
    }

    private final String mBaseUrl;
    /**
     * Volatile so that a token set on one thread is seen when post reads it on another.
     */
    private volatile String mToken;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker keeps requests strictly ordered. Being a daemon, it does not keep the
     * process alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PlayLinkNetwork");
        thread.setDaemon(true);
        return thread;
    });
    private final PSRewardedAdsClient mRewardedAdsClient = new PSRewardedAdsClient(this);

    public PSNetworkService(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * The domain argument is not consulted; every call returns the same client instance.
     */
    public PSRewardedAdsClient getNetworkServiceClient(PSNetworkDomain domain) {
        return mRewardedAdsClient;
    }

    /**
     * The identity token from sign-in, sent with every later request.
     */
    public void setToken(String token) {
        mToken = token;
    }

    public void post(String path, Object body, ResponseListener listener) {
        // Read once when the request is queued, so a later setToken does not change requests
        // already waiting.
        final String token = mToken;
        mExecutor.execute(() -> {
            int code = 0;
            JsonObject answer = null;
            try {
                // The path is plainly appended to the base, so the base needs its trailing slash
                // for paths such as bi/events to form a valid address.
                HttpURLConnection connection = (HttpURLConnection) new URL(mBaseUrl + path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/json");
                if (token != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                // Codes of 400 and above are read from the error stream. That stream can be null,
                // in which case the code is kept and the body stays null.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        // A body that is not a JSON object throws here and lands in the catch,
                        // with the code already set. For example, an empty 204 answer parses to
                        // JSON null, getAsJsonObject throws, and the listener gets (204, null).
                        answer = JsonParser.parseReader(reader).getAsJsonObject();
                    }
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "PlayLink request " + path + " failed", e);
            }
            final int httpCode = code;
            final JsonObject httpAnswer = answer;
            mMainHandler.post(() -> listener.onResponse(httpCode, httpAnswer));
        });
    }

    /**
     * A null body gives a null model, so callers test the model rather than catching. Fields
     * absent from the body keep Gson's defaults of null, false or zero.
     */
    public static <T> T fromJson(JsonObject body, Class<T> type) {
        return body == null ? null : GSON.fromJson(body, type);
    }

    /**
     * The backend's error answer ({"errors":[{"code":..,"message":..}]}) with its HTTP code.
     */
    public static PSError.ThirdPartyError toThirdPartyError(int httpCode, JsonObject body) {
        // Starts empty, so a body without an errors key still yields an error. For example, (0,
        // null) gives code 0 and an empty list.
        ArrayList<PSError.ThirdPartyError.ErrorInfo> errorInfos = new ArrayList<>();
        if (body != null && body.has("errors")) {
            errorInfos = GSON.fromJson(body.get("errors"), new TypeToken<ArrayList<PSError.ThirdPartyError.ErrorInfo>>() {}.getType());
        }
        return new PSError.ThirdPartyError(httpCode, errorInfos);
    }
}
