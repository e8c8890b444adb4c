/*
 * Follows a reminder from mainService's "enable" through the fired alarm, AlarmService and the
 * posted notification, then tests the dose screen notifi and the boot broadcast. fire stores one
 * time, runs "enable" directly, sends the next scheduled PendingIntent and requires the next
 * started service to be AlarmService. The first test expects a post only for a time in the current
 * minute: an hour ahead posts nothing, now posts the reminder. posted returns every notification
 * so far, so posts add up across fire calls.
 */
package com.evsalia.medreminder.medirem;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest
{
    static List<Notification> posted()
    {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Sets the alarms with the switch's "enable" and fires the first one as the system would. */
    static void fire(String savedTime) throws Exception
    {
        // Replaces "times" with one entry, so "enable" sets alarms from this single time.
        Saved.list("times", savedTime);
        Intent enable = new Intent(RuntimeEnvironment.getApplication(), mainService.class).putExtra("tag", "enable");
        // Calling onHandleIntent directly runs "enable" at once instead of queuing it as a started
        // service.
        Robolectric.buildService(mainService.class, enable).create().get().onHandleIntent(enable);
        // Sending the operation reaches AlarmReceiver, which starts AlarmService, and runServices
        // then runs it.
        shadowOf(Saved.alarms()).getNextScheduledAlarm().operation.send();
        assertEquals(AlarmService.class.getName(), Saved.runServices().get(0).getComponent().getClassName());
    }

    @Test
    public void firedAlarmPostsTheReminderOnlyWhenASavedTimeIsNow() throws Exception
    {
        while (System.currentTimeMillis() % 60000 > 55000) Thread.sleep(500); // not across a minute
        // Raw milliseconds, not aligned to a minute; the dose intent's time is later checked to
        // lie within 60000 ms of this value.
        String now = Long.toString(System.currentTimeMillis());
        // An hour ahead cannot fall in the current minute, so nothing is posted.
        fire(Long.toString(System.currentTimeMillis() + 3600000));
        assertTrue(posted().isEmpty());

        fire(now);
        Notification reminder = posted().get(0);
        assertEquals("Medi Remi", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time to take your meds! :)", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.drugs, reminder.icon);
        // The sound is the raw alarm resource, addressed by package name and resource id.
        assertEquals(Uri.parse("android.resource://com.evsalia.medreminder.medirem/" + R.raw.alarm), reminder.sound);

        // Tapping the notification opens notifi with the fired time as a string extra.
        reminder.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dose = MainActivityTest.nextActivity();
        assertEquals(notifi.class.getName(), dose.getComponent().getClassName());
        assertTrue(Math.abs(Long.parseLong(dose.getStringExtra("time")) - Long.parseLong(now)) < 60000);
    }

    @Test
    public void doseScreenListsTheMedicationsAndStoresMoodAndNote()
    {
        String time = Saved.time(20, 5);
        Saved.list("times", Saved.time(8, 30), time);
        Saved.list(time, "Aspirin", "Ibuprofen");
        // Switch "ON" plus an "enable" sets both daily alarms before the dose screen opens.
        Saved.prefs().edit().putString("switch", "ON").commit();
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), mainService.class).putExtra("tag", "enable"));
        Saved.runServices();
        // The extra is 20 seconds after the 20:05 alarm, yet the screen shows 08:05 PM and that
        // alarm's two names, so a time within the same minute finds the saved alarm.
        Intent fired = new Intent(RuntimeEnvironment.getApplication(), notifi.class).putExtra("time", Long.toString(Long.parseLong(time) + 20000));
        notifi activity = Robolectric.buildActivity(notifi.class, fired).setup().get();
        assertEquals("08:05 PM", ((TextView) activity.findViewById(R.id.addTime)).getText());
        ListView list = activity.findViewById(R.id.notiList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ibuprofen", list.getAdapter().getItem(1));
        // Runs whatever the dose screen started; both alarms must still be scheduled afterwards.
        Saved.runServices();
        assertEquals(2, shadowOf(Saved.alarms()).getScheduledAlarms().size()); // both daily alarms stay set

        // Picking meh hides the other two mood buttons, and Done later stores it as mood 2.
        activity.findViewById(R.id.meh).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.happy).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sad).getVisibility());
        ((EditText) activity.findViewById(R.id.noteTaken)).setText("felt dizzy");
        // Done is expected to call System.exit: this SecurityManager turns exit into a
        // SecurityException carrying the status, and its empty checkPermission lets the test
        // install it and remove it again.
        System.setSecurityManager(new SecurityManager()
        {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try
        {
            activity.findViewById(R.id.done).performClick();
            // Reaching this line means Done returned without exiting.
            throw new AssertionError("Done did not close the app");
        }
        catch (SecurityException closed)
        {
            assertEquals("exit 0", closed.getMessage());
        }
        finally
        {
            // Removed in finally so later tests run without it.
            System.setSecurityManager(null);
        }
        assertEquals(2, Saved.prefs().getInt("emo+" + time, -1));
        assertEquals("felt dizzy", Saved.prefs().getString("notes+" + time, null));
    }

    @Test
    public void bootSetsTheAlarmsAgainOnlyWhenTheSwitchIsOn()
    {
        Saved.list("times", Saved.time(8, 30), Saved.time(20, 5));
        // With "OFF" stored, boot still starts mainService with tag "start" but sets no alarm.
        Saved.prefs().edit().putString("switch", "OFF").commit();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("start", Saved.runServices().get(0).getStringExtra("tag"));
        assertTrue(shadowOf(Saved.alarms()).getScheduledAlarms().isEmpty());

        Saved.prefs().edit().putString("switch", "ON").commit();
        // With "ON" stored, the same boot path sets one alarm per stored time, here 2.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Saved.runServices();
        assertEquals(2, shadowOf(Saved.alarms()).getScheduledAlarms().size());
    }
}
