/*
 * Drives the add-alarm screen addMED and the detail screen desc_Class through Robolectric, and
 * checks what they write to the "Lists" preferences through Saved. pickTime and pickName act on
 * whichever dialog was shown last, so each must run right after the action that opens its dialog.
 * openEvening seeds data through MainActivityTest.start and opens the second row. It then
 * overwrites that alarm's note and names before the detail screen is built, so only desc_Class
 * sees the overwritten values.
 */
package com.evsalia.medreminder.medirem;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmEditTest
{
    /**
     * Sets the latest TimePickerDialog to a 24-hour time and presses its positive button, which
     * runs the screen's time-set callback.
     */
    static void pickTime(int hour, int minute)
    {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Taps item `which` in the latest AlertDialog's list, then idles the main looper so anything
     * the click posted has run before the caller asserts.
     */
    static void pickName(int which)
    {
        AlertDialog names = (AlertDialog) ShadowDialog.getLatestDialog();
        names.getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addAlarmStoresPickedTimeAndNames()
    {
        // Two names are stored, so pickName(1) below selects Ibuprofen.
        Saved.list("medlist", "Aspirin", "Ibuprofen");
        // setup() runs the lifecycle to resumed, and the time picker must already be showing,
        // because pickTime reads it at once.
        addMED activity = Robolectric.buildActivity(addMED.class).setup().get();
        pickTime(8, 30);
        // 8:30 in 24-hour form is shown as a zero-padded 12-hour time.
        assertEquals("08:30 AM", ((TextView) activity.findViewById(R.id.timeChosen)).getText());
        activity.findViewById(R.id.buttonADD).performClick();
        pickName(1);
        assertEquals("Ibuprofen", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        assertEquals(1, ((ListView) activity.findViewById(R.id.newMed)).getAdapter().getCount());

        // The menu action saves the alarm: its time string becomes the only entry in "times" and
        // is also the key for its list of names.
        shadowOf(activity).clickMenuItem(R.id.addMedMenu);
        String time = Saved.time(8, 30);
        assertEquals(Arrays.asList(time), Saved.list("times"));
        assertEquals(Arrays.asList("Ibuprofen"), Saved.list(time));
        // A new alarm starts with mood 0 and an empty note, both keyed by prefix plus time string;
        // the -1 and null defaults make a missing key fail.
        assertEquals(0, Saved.prefs().getInt("emo+" + time, -1));
        assertEquals("", Saved.prefs().getString("notes+" + time, null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingTheTimeClosesAddAlarm()
    {
        // Nothing is seeded, so preferences start empty.
        addMED activity = Robolectric.buildActivity(addMED.class).setup().get();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the cancel callback's posted work run; no "times" key afterwards means
        // nothing was saved.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(Saved.prefs().contains("times"));
    }

    /** The detail screen as MainActivity opens it for its second row. */
    static desc_Class openEvening()
    {
        // Position 1 is EVENING, the second entry of the seeded "times".
        MainActivityTest.start().<ListView>findViewById(R.id.medList).performItemClick(null, 1, 1);
        Intent intent = MainActivityTest.nextActivity();
        assertEquals(desc_Class.class.getName(), intent.getComponent().getClassName());
        // Written after MainActivity has started but before desc_Class is built, so the detail
        // screen reads this note and the two names.
        Saved.prefs().edit().putString("notes+" + MainActivityTest.EVENING, "after food").commit();
        Saved.list(MainActivityTest.EVENING, "Ibuprofen", "Paracetamol");
        return Robolectric.buildActivity(desc_Class.class, intent).setup().get();
    }

    @Test
    public void detailEditsMedicationsAndTimeThenDoneStoresThem() throws Exception
    {
        desc_Class activity = openEvening();
        RecyclerView list = activity.findViewById(R.id.desc_list);
        assertEquals("08:05 PM", ((TextView) activity.findViewById(R.id.desc_time)).getText());
        assertEquals("after food", ((TextView) activity.findViewById(R.id.notesT)).getText());
        // start stored mood 3 for EVENING, which shows as the sad drawable here as on the main
        // list.
        assertEquals(R.drawable.sad, shadowOf(((ImageView) activity.findViewById(R.id.imagee)).getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("Ibuprofen", "Paracetamol"), Saved.rows(list));

        // Add offers the names from "medlist" (Aspirin, Ibuprofen, Paracetamol), and index 0
        // appends Aspirin at the end.
        shadowOf(activity).clickMenuItem(R.id.desc_add);
        pickName(0);
        assertEquals(Arrays.asList("Ibuprofen", "Paracetamol", "Aspirin"), Saved.rows(list));
        // After Add the list shows a new adapter: a swipe must still take the row off the screen.
        Saved.swipe(list, 0);
        assertEquals(Arrays.asList("Paracetamol", "Aspirin"), Saved.rows(list));

        // Tapping the time opens a picker, and 21:00 replaces 20:05.
        activity.findViewById(R.id.desc_time).performClick();
        pickTime(21, 0);
        // Done moves the alarm to the new time: in "times" it takes EVENING's place after MORNING,
        // names, note and mood 3 move to keys built from it, and EVENING's list and mood keys go.
        shadowOf(activity).clickMenuItem(R.id.done);
        String nine = Saved.time(21, 0);
        assertEquals(Arrays.asList(MainActivityTest.MORNING, nine), Saved.list("times"));
        assertEquals(Arrays.asList("Paracetamol", "Aspirin"), Saved.list(nine));
        assertFalse(Saved.prefs().contains(MainActivityTest.EVENING));
        assertEquals("after food", Saved.prefs().getString("notes+" + nine, null));
        assertEquals(3, Saved.prefs().getInt("emo+" + nine, 0));
        assertFalse(Saved.prefs().contains("emo+" + MainActivityTest.EVENING));
        // Saving also starts mainService with tag "disable", the first service still waiting to
        // run.
        assertEquals("disable", Saved.runServices().get(0).getStringExtra("tag"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailDeleteWithYesRemovesTheAlarm()
    {
        desc_Class activity = openEvening();
        // Delete asks for confirmation first, and only its positive button removes anything.
        shadowOf(activity).clickMenuItem(R.id.desc_delete);
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) sure.findViewById(android.R.id.message)).getText());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only MORNING remains, and the names, mood and note keys of EVENING are all gone.
        assertEquals(Arrays.asList(MainActivityTest.MORNING), Saved.list("times"));
        for (String key : new String[]{"", "emo+", "notes+"})
            assertFalse(Saved.prefs().contains(key + MainActivityTest.EVENING));
        assertTrue(activity.isFinishing());
    }
}
