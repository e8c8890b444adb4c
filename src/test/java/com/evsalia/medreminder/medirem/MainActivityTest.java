/*
 * Checks MainActivity's alarm list, alarm switch and options dialog against the data that start
 * seeds. start stores three names and two times, MORNING at 08:30 and EVENING at 20:05 today, each
 * with its names and mood, then builds the activity. AlarmEditTest reuses start, nextActivity and
 * both constants. nextActivity pops the next started activity intent not yet taken, so successive
 * calls see successive screens.
 */
package com.evsalia.medreminder.medirem;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    static final String MORNING = Saved.time(8, 30), EVENING = Saved.time(20, 5);

    static MainActivity start()
    {
        Saved.list("medlist", "Aspirin", "Ibuprofen", "Paracetamol");
        Saved.list("times", MORNING, EVENING);
        Saved.list(MORNING, "Aspirin", "Ibuprofen");
        Saved.list(EVENING, "Paracetamol");
        // Moods are stored as ints under "emo+" plus the time, and 3 for EVENING shows as the sad
        // drawable.
        Saved.prefs().edit().putInt("emo+" + MORNING, 1).putInt("emo+" + EVENING, 3).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Intent nextActivity()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startShowsAlarmsMoodsAndPillTotal()
    {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.medList);
        // getView builds rows straight from the adapter, so these checks do not depend on layout
        // having placed children.
        View evening = list.getAdapter().getView(1, null, list);
        assertEquals("08:30 AM", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.addTime)).getText());
        assertEquals("08:05 PM", ((TextView) evening.findViewById(R.id.addTime)).getText());
        // EVENING holds one name, Paracetamol.
        assertEquals("1 Medications(s) added.", ((TextView) evening.findViewById(R.id.addAmount)).getText());
        assertEquals(R.drawable.sad, shadowOf(((ImageView) evening.findViewById(R.id.emo)).getDrawable()).getCreatedFromResId());
        // The total counts names over all alarms: 2 for MORNING plus 1 for EVENING gives 3.
        assertEquals("3 Pill(s)", ((TextView) activity.findViewById(R.id.pillAmount)).getText());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void startWithoutNamesOpensAddMedications()
    {
        // No "medlist" is stored here, so the activity hides its list and opens addALL.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.medList).getVisibility());
        assertEquals(addALL.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void switchSetsOneDailyAlarmPerTimeAndCancelsThem()
    {
        Switch alarmSwitch = start().findViewById(R.id.switch1);
        // Drains services started during startup, so the get(0) below is the one the switch
        // starts.
        Saved.runServices();
        // Turning the switch on saves "ON" and starts mainService with tag "enable", which sets
        // one repeating alarm per saved time: two times give two alarms.
        alarmSwitch.setChecked(true);
        assertEquals("ON", Saved.prefs().getString("switch", null));
        assertEquals("enable", Saved.runServices().get(0).getStringExtra("tag"));
        List<ScheduledAlarm> set = shadowOf(Saved.alarms()).getScheduledAlarms();
        assertEquals(2, set.size());
        for (ScheduledAlarm alarm : set)
        {
            // The interval is one day in milliseconds: 24*60*60*1000 = 86400000.
            assertEquals(24 * 60 * 60 * 1000L, alarm.interval);
            // Each alarm's PendingIntent targets AlarmReceiver, which hands the intent on to
            // AlarmService.
            assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }

        alarmSwitch.setChecked(false);
        assertEquals("OFF", Saved.prefs().getString("switch", null));
        // Running the service that switch-off started leaves no scheduled alarm.
        Saved.runServices();
        assertTrue(shadowOf(Saved.alarms()).getScheduledAlarms().isEmpty());
    }

    @Test
    public void optionsDialogOpensAddMedicationsAndDonationPage()
    {
        MainActivity activity = start();
        // The settings item opens a dialog, and imageView3 in it opens addALL.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView3).performClick();
        assertEquals(addALL.class.getName(), nextActivity().getComponent().getClassName());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Dialog options = ShadowDialog.getLatestDialog();
        // imageView4 starts a browser view intent for the donation page and dismisses the dialog.
        options.findViewById(R.id.imageView4).performClick();
        Intent browser = nextActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://payments.example/donate"), browser.getData());
        assertFalse(options.isShowing());
    }
}
