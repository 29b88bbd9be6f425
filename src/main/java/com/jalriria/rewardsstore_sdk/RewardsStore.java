/*
 * StartStore builds a WebView inside an inflated container and adds it hidden over the Activity.
 * It loads the page address from the manifest with the token, locale and player id appended. The
 * state string changes only through setState, which reports each change to the callback. The
 * expected order is StartStore, waiting for ReadyToShow, ShowStoreFromPreload, then Dispose. A
 * failed start or page load moves to Error and shows an alert.
 */
package com.jalriria.rewardsstore_sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalriria.rewardsstore_sdk.models.Dtos.RewardStoreInitData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rewards store: a web page, loaded in a WebView over the game for the player's token,
 * locale and id, kept hidden until shown. The page talks back through the JavaScript object
 * "RewardsStore": postMessage('{"type":"loyaltySuccess","points":12}'), and likewise
 * loyaltyError (error), vipSuccess (level) and closeStore (title, message, socialAuthRequired).
 */
public class RewardsStore {
    /** Manifest meta-data of the app that names the store page's address. */
    private static final String STORE_URL_META_DATA = "com.jalriria.rewardsstore_sdk.STORE_URL";
    private static final String STATE_IDLE = "Idle";
    private static final String STATE_LOADING = "Loading";
    private static final String STATE_READY_TO_SHOW = "ReadyToShow";
    private static final String STATE_SHOWING = "Showing";
    private static final String STATE_ERROR = "Error";
    private static final String STATE_DISPOSED = "Disposed";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The initial Idle is never reported to the callback; every later value passes through
     * setState.
     */
    private String mState = STATE_IDLE;
    private RewardStoreInitData mInitData;
    private WebView mWebView;
    private ViewGroup mContainer;

    public void StartStore(RewardStoreInitData initData) {
        mInitData = initData;
        Activity activity = initData.activity;
        // A player id of 0 or below ends the start in Error before any view exists. Its title id
        // of 0 makes fail use the app name.
        if (initData.playerId <= 0) {
            fail(0, R.string.player_id_error);
            return;
        }
        try {
            // The WebView constructor throws when the system has no usable browser component. That
            // case becomes an Error with an alert instead of a crash.
            mWebView = new WebView(activity);
        } catch (RuntimeException e) {
            fail(R.string.webview_not_installed_title, R.string.webview_not_installed_message);
            return;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes this object to page scripts as window.RewardsStore. Only methods annotated with
        // @JavascriptInterface, here just postMessage, are callable from the page.
        mWebView.addJavascriptInterface(this, "RewardsStore");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only a Loading store moves on. Later page loads while Showing, or after an
                // Error, leave the state unchanged.
                if (STATE_LOADING.equals(mState)) {
                    setState(STATE_READY_TO_SHOW);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failed sub-resources such as images are ignored; only a failed main page load
                // fails the store.
                if (request.isForMainFrame()) {
                    fail(R.string.network_alert_title, R.string.network_alert_message);
                }
            }
        });

        // Inflated without a parent so it can be added as an overlay below; the theme wrapper
        // applies the store's style.
        mContainer = (ViewGroup) LayoutInflater.from(new ContextThemeWrapper(activity, R.style.Theme_RewardsStorePOC))
                .inflate(R.layout.activity_web_view, null);
        mContainer.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.setVisibility(View.GONE);
        activity.addContentView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Loading is set before loadUrl so that onPageFinished finds it and can move to
        // ReadyToShow.
        setState(STATE_LOADING);
        mWebView.loadUrl(storeUrl(initData));
    }

    public String GetStoreState() {
        return mState;
    }

    /**
     * Shows the loaded page and tells it which part of the store to open for this session.
     */
    public void ShowStoreFromPreload(String page, String itemId, String source, long sessionId) {
        // Any other state throws, including a second call while already Showing.
        if (!STATE_READY_TO_SHOW.equals(mState)) {
            throw new IllegalStateException("The store is not ready to show: " + mState);
        }
        JSONObject open = new JSONObject();
        try {
            // For example, ("shop", "item7", "banner", 42) becomes
            // {"page":"shop","item_id":"item7","source":"banner","session_id":42}. JSONObject.put
            // leaves out a key whose value is null.
            open.put("page", page).put("item_id", itemId).put("source", source).put("session_id", sessionId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The guard means a page without window.showStore ignores the call, and the container is
        // shown either way.
        mWebView.evaluateJavascript("window.showStore && window.showStore(" + open + ")", null);
        show();
    }

    public void Dispose() {
        // Works after a failed start too: each part is released only if it exists, and Disposed is
        // reported in every case.
        if (mContainer != null && mContainer.getParent() != null) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        setState(STATE_DISPOSED);
    }

    /**
     * Called by the page, on the browser's thread; its messages reach the callback on the main
     * thread.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        // A message missing a required key, such as loyaltySuccess without points, throws
        // JSONException and is only logged. Unknown types are ignored.
        mMainHandler.post(() -> {
            try {
                JSONObject json = new JSONObject(message);
                RewardsCallback callback = mInitData.callback;
                switch (json.getString("type")) {
                    case "loyaltySuccess":
                        callback.onLoyaltySuccess(json.getDouble("points"));
                        break;
                    case "loyaltyError":
                        callback.onLoyaltyError(json.optString("error", null));
                        break;
                    case "vipSuccess":
                        callback.onMyVIPSuccess(json.getInt("level"));
                        break;
                    case "closeStore":
                        // Only title is required; a missing message becomes an empty string and a
                        // missing socialAuthRequired becomes false.
                        callback.onCloseStore(json.getString("title"), json.optString("message"), json.optBoolean("socialAuthRequired"));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                Log.w("RewardsStore", "Unreadable store message: " + message, e);
            }
        });
    }

    private void show() {
        mContainer.setVisibility(View.VISIBLE);
        setState(STATE_SHOWING);
    }

    private void setState(String state) {
        mState = state;
        mInitData.callback.onStateChange(state);
    }

    private void fail(int titleId, int messageId) {
        setState(STATE_ERROR);
        // Needs the Activity from the init data to still be alive for the dialog; a title id of 0
        // means no title was given.
        new AlertDialog.Builder(mInitData.activity)
                .setTitle(titleId != 0 ? titleId : R.string.app_name)
                .setMessage(messageId)
                .setNegativeButton(R.string.alert_negative, null)
                .show();
    }

    private static String storeUrl(RewardStoreInitData initData) {
        String address;
        try {
            ApplicationInfo info = initData.activity.getPackageManager()
                    .getApplicationInfo(initData.activity.getPackageName(), PackageManager.GET_META_DATA);
            address = info.metaData.getString(STORE_URL_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Each value is URL-encoded by the Uri builder and added as token, locale and player_id
        // query parameters after the manifest address.
        return Uri.parse(address).buildUpon()
                .appendQueryParameter("token", initData.token)
                .appendQueryParameter("locale", initData.locale)
                .appendQueryParameter("player_id", Long.toString(initData.playerId))
                .build().toString();
    }
}
