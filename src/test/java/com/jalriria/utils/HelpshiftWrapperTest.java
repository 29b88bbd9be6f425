/*
 * Checks HelpshiftWrapper from outside. Each test starts ShakerGameActivity with Robolectric, then
 * reads what the Helpshift class wrote to its shared preferences and which calls Engine recorded.
 * The first test covers start-up, the unread-message popup and login. The second decodes the
 * recorded screen line to see how openDialog shapes metadata, custom fields and tags. The unread
 * count is stored before the activity is built because setup already reports it.
 */
package com.jalriria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalriria.AppTestCase;
import com.jalriria.ShakerApplication;
import com.jalriria.ShakerGameActivity;
import com.jalriria.shadows.Engine;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

public class HelpshiftWrapperTest extends AppTestCase {
    /**
     * Opens the same preferences file the Helpshift class installs into, so the test can read the
     * domain, user and screen it recorded.
     */
    private static SharedPreferences helpshift() {
        return ShakerApplication.get().getSharedPreferences("helpshift_stand_in", Context.MODE_PRIVATE);
    }

    @Test
    public void supportStartsWithTheGameAndReportsUnreadMessages() {
        helpshift().edit().putInt("unread_count", 2).commit();
        ShakerGameActivity activity = Robolectric.buildActivity(ShakerGameActivity.class).setup().get();
        assertEquals("placeholder.helpshift.com", helpshift().getString("domain", null));
        assertEquals(activity.getString(com.jalriria.AppResource.string.helpshift_app_id_android()), helpshift().getString("platform_id", null));
        assertTrue(Engine.received("showSupportNotificationPopup()"));
        assertTrue(Engine.received("setInitialized(true)"));

        // Clearing the recorded calls makes the check below see only what the second initializeSDK
        // caused.
        Engine.calls.clear();
        helpshift().edit().putInt("unread_count", 0).commit();
        HelpshiftWrapper.initializeSDK(activity);
        assertFalse("no popup without unread messages", Engine.received("showSupportNotificationPopup()"));

        HelpshiftWrapper.login("player-7", "Pixel 9");
        assertEquals("player-7", helpshift().getString("user_id", null));
        assertEquals("Pixel 9", helpshift().getString("user_name", null));
        // A null user id makes Helpshift.login report an authentication failure to its listener,
        // and the test expects the wrapper to answer by turning support off.
        HelpshiftWrapper.login(null, "Pixel 9");
        assertTrue("a failed authentication turns support off", Engine.received("setInitialized(false)"));
    }

    @Test
    public void supportScreensGetTheCustomFieldsAndTags() throws Exception {
        ShakerGameActivity activity = Robolectric.buildActivity(ShakerGameActivity.class).setup().get();
        HashMap<String, Object> metaData = new HashMap<>();
        metaData.put("level", 12);
        HashMap<String, String[]> customFields = new HashMap<>();
        customFields.put("joined", new String[] {"date", "1700000000000"});
        customFields.put("club", new String[] {"singleline", "gold"});
        HelpshiftWrapper.openDialog(activity, metaData, customFields, new String[] {"vip", "android"});

        String screen = helpshift().getString("last_screen", "");
        assertTrue(screen.startsWith("faqs "));
        JSONObject config = new JSONObject(screen.substring("faqs ".length()));
        JSONObject joined = config.getJSONObject("customIssueFields").getJSONObject("joined");
        assertEquals("date", joined.getString("type"));
        // The date goes in as the string "1700000000000" and comes back as a long, so the wrapper
        // parses it before building the config.
        assertEquals(1700000000000L, joined.get("value"));
        assertEquals("gold", config.getJSONObject("customIssueFields").getJSONObject("club").get("value"));
        assertEquals("android", config.getJSONArray("tags").get(1));
        assertEquals(12, config.getJSONObject("customMetadata").get("level"));
        assertEquals("vip", config.getJSONObject("customMetadata").getJSONArray("tags").get(0));

        HelpshiftWrapper.openSingleFAQ(activity, "faq-31");
        // openSingleFAQ passes an empty options map, which the recorded line shows as {}.
        assertEquals("faq faq-31 {}", helpshift().getString("last_screen", ""));
    }
}
