/*
 * Writes and reads the "Lists" preferences as Gson JSON string arrays, builds the time strings the
 * app uses as keys, runs queued services and reads or swipes RecyclerView rows. Tests seed data
 * with list(key, values) before building an activity and read results with list(key) afterwards.
 * runServices, rows and swipe each idle the main looper first, so posted work is finished before
 * they look.
 */
package com.evsalia.medreminder.medirem;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the "Lists" preferences, the started services, and the RecyclerView rows. */
class Saved
{
    static SharedPreferences prefs()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Lists", Context.MODE_PRIVATE);
    }

    static void list(String key, String... values)
    {
        // commit writes synchronously, so an activity built next reads the value; no values are
        // stored as [].
        prefs().edit().putString(key, new Gson().toJson(values)).commit();
    }

    static List<String> list(String key)
    {
        String json = prefs().getString(key, null);
        // A missing key gives null rather than an empty list, so a caller can tell unset from
        // empty.
        return json == null ? null : Arrays.asList(new Gson().fromJson(json, String[].class));
    }

    /** Today at the given clock time, as the millisecond string the app stores. */
    static String time(int hour, int minute)
    {
        // Uses the default zone and today's date: time(20, 5) is today at 20:05:00.000 local time.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        // Zeroing seconds and milliseconds makes repeated calls on the same day return the same
        // string.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return Long.toString(cal.getTimeInMillis());
    }

    static AlarmManager alarms()
    {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /** Runs every service started so far, in order, as the system would, and returns their intents. */
    static List<Intent> runServices()
    {
        // Idling first queues services started from posted work too.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // A service started while another one runs joins the queue and is run before the loop
        // ends.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
        {
            started.add(intent);
            // Any component other than mainService is run as AlarmService.
            if (intent.getComponent().getClassName().equals(mainService.class.getName()))
                Robolectric.buildService(mainService.class, intent).create().get().onHandleIntent(intent);
            else
                Robolectric.buildService(AlarmService.class, intent).create().get().onHandleIntent(intent);
        }
        return started;
    }

    static List<String> rows(RecyclerView view)
    {
        // Only rows laid out as children are read, so off-screen rows are not listed.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++)
            rows.add(((TextView) view.getChildAt(i)).getText().toString());
        return rows;
    }

    /** Hands the row at position to the screen's swipe callback, as ItemTouchHelper does. */
    static void swipe(RecyclerView view, int position) throws Exception
    {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads ItemTouchHelper's private callback by reflection, and the helper must be the
        // list's first item decoration.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(view.getItemDecorationAt(0)))
                .onSwiped(view.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
    }
}
