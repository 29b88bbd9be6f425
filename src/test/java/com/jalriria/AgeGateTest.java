/*
 * Drives the age gate dialog under Robolectric. showGate shows the gate and records the current
 * year from the year picker's maximum, and answer picks a year and presses the positive button.
 * Engine's recorded calls show what reached the game. One test checks the picker's hundred-year
 * range, the first title, a pass at exactly eighteen years back, and the analytics event. The
 * other checks that an under-age answer brings up a second dialog, that a second under-age answer
 * fails, and that the attempt count outlives the dialog.
 */
package com.jalriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalriria.shadows.Engine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AgeGateTest extends AppTestCase {
    /** The app's own clock (Robolectric's), as the picker's last year shows it. */
    private int thisYear;

    private AlertDialog showGate(ShakerGameActivity activity) {
        AgeGate.show(activity);
        // Runs whatever AgeGate.show left on the main looper, so getLatestDialog finds the gate.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The year is read from the app instead of the test's own clock, so every year below
        // matches what the gate uses.
        thisYear = ((NumberPicker) dialog.findViewById(AppResource.id.age_year())).getMaxValue();
        return dialog;
    }

    private void answer(AlertDialog dialog, int year) {
        NumberPicker picker = dialog.findViewById(AppResource.id.age_year());
        picker.setValue(year);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's result, and any dialog it posts, run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void yearEighteenYearsBackPassesTheAgeGate() {
        ShakerGameActivity activity = Robolectric.buildActivity(ShakerGameActivity.class).setup().get();
        AlertDialog dialog = showGate(activity);
        NumberPicker picker = dialog.findViewById(AppResource.id.age_year());
        assertEquals(thisYear - 100, picker.getMinValue());
        assertEquals(activity.getString(AppResource.string.age_gate_title()), message(dialog));

        // Exactly eighteen years back counts as over 18 and is reported to the engine along with
        // the birth year.
        answer(dialog, thisYear - 18);
        assertTrue(Engine.received("onAgeGateResult(true)"));
        assertTrue(Engine.calls.stream().anyMatch(call -> call.startsWith("reportAnalytics(ageGate, verify_age, over_18, {birth_year=" + (thisYear - 18))));
    }

    @Test
    public void underAgeGetsASecondAttemptThenFailsAndTheCountPersists() {
        ShakerGameActivity activity = Robolectric.buildActivity(ShakerGameActivity.class).setup().get();
        // Ten years back is under age: the first failure only re-asks and sends no result.
        answer(showGate(activity), thisYear - 10);
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        assertEquals(activity.getString(AppResource.string.age_gate_title_second_attempt()), message(second));
        assertFalse(Engine.calls.stream().anyMatch(call -> call.startsWith("onAgeGateResult")));

        answer(second, thisYear - 17);
        assertTrue(Engine.received("onAgeGateResult(false)"));

        // Cleared so that the checks below see only calls made by the new gate.
        Engine.calls.clear();
        AlertDialog later = showGate(activity);
        assertEquals("a new gate starts from the saved count", activity.getString(AppResource.string.age_gate_title_second_attempt()), message(later));
        // hide() dismisses the gate that is showing.
        AgeGate.hide();
        assertFalse(later.isShowing());
    }
}
