/*
 * Robolectric tests that drive RewardsStoreSDKWrapper's static entry points against a launched
 * ShakerGameActivity. They check the WebView it adds to the window, the URL it loads, when it
 * becomes visible, and what reaches the shadowed engine methods recorded in Engine.calls. Work the
 * wrapper posts only runs when a test idles the main looper, and delayed steps only run when a
 * test advances its clock with idleFor. Page behaviour is faked: finishLoading fires the
 * page-finished callback by hand, and pageSays feeds JSON to the JavaScript interface the wrapper
 * registered.
 */
package com.jalriria.rewardsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalriria.AppTestCase;
import com.jalriria.ShakerGameActivity;
import com.jalriria.rewardsstore_sdk.RewardsStore;
import com.jalriria.shadows.Engine;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class RewardsStoreSDKWrapperTest extends AppTestCase {
    /**
     * Recreated before every test, so each test starts with a fresh window for the store to attach
     * to.
     */
    private ShakerGameActivity activity;

    @Before
    public void launchGame() {
        // setup() runs the full create, start and resume sequence, which gives the activity a
        // decor view to search and attach to.
        activity = Robolectric.buildActivity(ShakerGameActivity.class).setup().get();
    }

    /**
     * Depth-first search that returns the first WebView under the given view, or null when there
     * is none. Tests use the null result to prove that the store was taken off the screen.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private WebView preload(long playerId) {
        RewardsStoreSDKWrapper.PreloadStore(playerId, "token-" + playerId, "fr");
        // PreloadStore only posts its work, so the looper must be idled before the WebView exists
        // in the view tree.
        shadowOf(Looper.getMainLooper()).idle();
        return findWebView(activity.getWindow().getDecorView());
    }

    private static void finishLoading(WebView webView) {
        // Robolectric never actually loads a page, so the client's onPageFinished is called
        // directly with the last URL handed to the WebView.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    private static void pageSays(WebView webView, String message) {
        ((RewardsStore) shadowOf(webView).getJavascriptInterface("RewardsStore")).postMessage(message);
        // Idles the looper so that whatever the message handler posted runs before the test checks
        // the recorded engine calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void preloadedStoreIsShownOnceReady() {
        WebView webView = preload(42);
        Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // The query is stripped so the base URL can be compared on its own, and each query
        // parameter is then checked separately.
        assertEquals("http://127.0.0.1:18070/index.html", url.buildUpon().clearQuery().build().toString());
        assertEquals("token-42", url.getQueryParameter("token"));
        assertEquals("fr", url.getQueryParameter("locale"));
        assertEquals("42", url.getQueryParameter("player_id"));
        // A preloaded store is loaded but stays hidden until ShowRewardsStore is called.
        assertFalse(webView.isShown());

        RewardsStoreSDKWrapper.ShowRewardsStore(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after a show request, the store is still hidden because the page has not
        // reported that it finished loading.
        assertFalse("not shown before the page loaded", ((View) webView.getParent()).getVisibility() == View.VISIBLE);
        // A second show request while one is pending; the count of Showing states below proves the
        // two requests collapse into one display.
        RewardsStoreSDKWrapper.ShowRewardsStore(7);
        shadowOf(Looper.getMainLooper()).idle();
        finishLoading(webView);
        // Eleven seconds runs every delayed step due in that window, including any show timeout.
        // The last assertion proves that no timeout is reported once the page has loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, ((View) webView.getParent()).getVisibility());
        assertEquals(1, Engine.calls.stream().filter(call -> call.equals("handleStateChange(Showing)")).count());
        // The store reports Loading before ReadyToShow, and by this point it has reached Showing.
        assertTrue(Engine.calls.indexOf("handleStateChange(Loading)") < Engine.calls.indexOf("handleStateChange(ReadyToShow)"));
        assertFalse(Engine.calls.stream().anyMatch(call -> call.startsWith("reportAnalytics(rewardsStore, showStore, timeout")));
    }

    @Test
    public void storeThatNeverLoadsTimesOutWithItsLastState() {
        preload(42);
        RewardsStoreSDKWrapper.ShowRewardsStore(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Without onPageFinished the show request times out, and the analytics event carries the
        // last state the store reached.
        assertTrue(Engine.received("reportAnalytics(rewardsStore, showStore, timeout, {lastStoreState=Loading})"));
    }

    @Test
    public void closingDisposesTheStoreAndCancelsPendingSteps() {
        WebView first = preload(1);
        WebView second = preload(2);
        // A second preload destroys the first store's WebView before creating its own.
        assertTrue("a new preload closes the previous store", shadowOf(first).wasDestroyCalled());

        RewardsStoreSDKWrapper.ShowRewardsStore(7);
        RewardsStoreSDKWrapper.ShowRewardsStore(7);
        // A close with a 1000 ms delay leaves the WebView alive until the clock advances.
        RewardsStoreSDKWrapper.closeStore(1000);
        assertFalse(shadowOf(second).wasDestroyCalled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(shadowOf(second).wasDestroyCalled());
        assertNull("the store is off the screen", findWebView(activity.getWindow().getDecorView()));
        // Neither queued show request reports anything once the store has closed, neither a show
        // nor a timeout.
        assertFalse("the pending show was cancelled", Engine.calls.stream().anyMatch(call -> call.startsWith("reportAnalytics(rewardsStore, showStore")));

        RewardsStoreSDKWrapper.PreloadStore(3, "token-3", "fr");
        // The preload was posted but not yet run, so closing with no delay cancels it and no
        // WebView ever appears.
        RewardsStoreSDKWrapper.closeStore(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the pending preload was cancelled", findWebView(activity.getWindow().getDecorView()));

        WebView closedLater = preload(4);
        RewardsStoreSDKWrapper.closeStore(1000);
        RewardsStoreSDKWrapper.PreloadStore(5, "token-5", "fr");
        RewardsStoreSDKWrapper.closeStore(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Store 4's delayed dispose still runs after store 5 is preloaded and closed in its turn,
        // so a newer store does not drop an older one's pending dispose.
        assertTrue("a store whose dispose was pending is disposed too", shadowOf(closedLater).wasDestroyCalled());
        assertNull(findWebView(activity.getWindow().getDecorView()));
    }

    @Test
    public void pageMessagesReachTheCallbackHandler() {
        WebView webView = preload(42);
        // Points arrive as a JSON number; 12.5 triggers a loyalty refresh and an analytics event
        // whose balance is "12.5".
        pageSays(webView, "{\"type\":\"loyaltySuccess\",\"points\":12.5}");
        assertTrue(Engine.received("updateLoyaltyPoints()"));
        assertTrue(Engine.received("reportAnalytics(rewardsStore, rewardsStore, onLoyaltySuccess, {balance=12.5})"));
        pageSays(webView, "{\"type\":\"loyaltyError\"}");
        // A loyaltyError message with no error field is reported with an empty error value.
        assertTrue(Engine.received("reportAnalytics(rewardsStore, rewardsStore, onLoyaltyError, {error=})"));
        pageSays(webView, "{\"type\":\"vipSuccess\",\"level\":3}");
        assertTrue(Engine.received("reportAnalytics(rewardsStore, rewardsStore, onMyVIPSuccess, {level=3})"));

        pageSays(webView, "{\"type\":\"closeStore\",\"title\":\"Closed\",\"message\":\"bye\",\"socialAuthRequired\":false}");
        assertTrue(Engine.received("handleSocialLogin(Closed, bye, false)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A close message without the social sign-in title is only forwarded to handleSocialLogin,
        // and the store stays alive two seconds later.
        assertFalse("other closes leave the store to the game", shadowOf(webView).wasDestroyCalled());

        pageSays(webView, "{\"type\":\"closeStore\",\"title\":\"SocialAuthRequiredApple\",\"message\":\"sign in\",\"socialAuthRequired\":true}");
        assertTrue(Engine.received("handleSocialLogin(SocialAuthRequiredApple, sign in, true)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With the SocialAuthRequiredApple title and socialAuthRequired true, the store is
        // destroyed as well as forwarded.
        assertTrue("a social sign-in closes the store", shadowOf(webView).wasDestroyCalled());
    }
}
