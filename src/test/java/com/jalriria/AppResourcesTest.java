/*
 * Checks that the ids AppResource returns resolve in the test build: the strings the app reads,
 * the notification drawable, and the age gate layout with its year picker. A wrong id would throw
 * Resources.NotFoundException here.
 */
package com.jalriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppResourcesTest extends AppTestCase {

    @Test
    public void resourceIdsTheAppReadsResolve() {
        Application app = RuntimeEnvironment.getApplication();
        // Only this string is compared by value; the others only need to resolve.
        assertEquals("OK", app.getString(AppResource.string.age_gate_ok()));
        assertNotNull(app.getString(AppResource.string.age_gate_title()));
        assertNotNull(app.getString(AppResource.string.fcm_sender_id()));
        assertNotNull(app.getString(AppResource.string.playlink_google_api_key()));
        assertNotNull(app.getResources().getDrawable(AppResource.drawable.notification(), null));

        // Inflated with no parent, which is enough to find the picker by id.
        View view = LayoutInflater.from(app).inflate(AppResource.layout.age_gate(), null);
        NumberPicker picker = view.findViewById(AppResource.id.age_year());
        assertNotNull(picker);
    }
}
