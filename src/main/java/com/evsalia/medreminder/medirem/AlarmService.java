package com.evsalia.medreminder.medirem;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * AlarmService checks the current time against the saved alarm times
 * and, on a match, creates and sends a notification to the user.
 */
public class AlarmService extends IntentService
{

    /**
     * Holds the saved alarm times exactly as stored, as millisecond strings.
     */
    private NotificationManager alarmNotificationManager;
    List<String> times = new ArrayList<>();
    /**
     * The same alarm times formatted as "hh:mm aa". getShared clears and refills this list.
     */
    List<String> allTimes = new ArrayList<>();
    int switches = 0;
    public AlarmService() {
        super("AlarmService");
    }

    //when background service starts get the current time and check whether there exist alarms or not
    @Override
    public void onHandleIntent(Intent intent)
    {

        // The current time travels as a decimal millisecond string, and sendNotification parses it
        // back with Long.parseLong.
        Calendar mcurrentTime = Calendar.getInstance();
        String msg = Long.toString (mcurrentTime.getTimeInMillis());
        sendNotification(msg);
    }
    //send a notification if an alarm does exist
    private void sendNotification(String msg)
    {
        // getShared must run first so allTimes is filled before it is searched.
        getShared();
        // The match is by clock time only, to the minute in 12-hour form with the AM/PM marker.
        // The date is ignored, so a saved time matches on every day. Both sides use the same
        // pattern and default locale, so equal minutes give equal strings.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        String dateString2 = sdf.format(Long.parseLong(msg));
        if (allTimes.contains(dateString2))//we check if the alarm exist by comparging the arrays
        {//notification has to be sent
            noti(msg);
        }
    }

    //This is where the actual notification is created and sent to user
    public void noti(String msg)
    {

        // The "time" extra is the raw millisecond string, not the formatted time.
        Intent intent = new Intent(this, notifi.class);//this intent is sent with the time passed in
        intent.putExtra("time", msg);
        Log.d("AlarmService", "Preparing to send notification...: " + msg);
        alarmNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // Every notification uses request code 0, so they share one PendingIntent.
        // FLAG_UPDATE_CURRENT replaces its "time" extra each time a new notification is posted.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);//intent is sent through pendingintent so that we can open another activity on top of the notification when user clicks on it
        // nextInt(8999) gives 0 to 8998, so ids fall in 1000 to 9998. Equal ids replace the
        // earlier notification.
        int notificationId = new Random().nextInt(8999) + 1000;//when notification is created a random id is assigned to it

        Log.d("AlarmService", "Notification sent.");
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);//the following builds the notification with the propert values and formatting
        Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setContentTitle("Medi Remi");
        mBuilder.setContentText("Time to take your meds! :)");
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setSound(sound);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.drawable.drugs));
        mBuilder.setSmallIcon(R.drawable.drugs);
        Notification mNotification = mBuilder.build();
        mNotification.defaults |= Notification.DEFAULT_VIBRATE;//notificaton must vibrate
        mNotification.defaults |= Notification.DEFAULT_LIGHTS;//notification flashes the lights
        // Plain assignment drops any flags the builder set. Auto-cancel is then added on top.
        mNotification.flags = Notification.FLAG_INSISTENT;//sound repeats until the notification is handled
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;//removed when the user clicks it
        mNotificationManager.notify(notificationId, mNotification);//the above takes care of the flags set for the notification and displays the notification
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);

        // The lock is released straight after acquiring. ACQUIRE_CAUSES_WAKEUP turns the screen
        // on, and ON_AFTER_RELEASE keeps it lit a little longer.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager
                .ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");//briefly acquires a wakelock so that the screen turns on
        wakeLock.acquire();
        wakeLock.release();

    }

    //gets all the saved data from sharedpreferences again, which include alarm settings and times
    public void getShared()
    {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);

        if(settings.contains("switch"))//this get the switch button(this simulates a light switch)
        {
            // MainActivity stores "ON" or "OFF". The comparison ignores case.
            if ((settings.getString("switch", null)).equalsIgnoreCase("on"))//if the switch is on becuase the user has all alarms turned on
            {
                switches = 1;
            }
            else
            {
                switches = 0;//if it is off.
            }
        }
        // Without a "times" key, the times list keeps its earlier contents, which start out empty.
        if(settings.contains("times"))
        {
            String jsonnames = settings.getString("times", null);
            Gson gson = new Gson();
            String[] Names = gson.fromJson(jsonnames, String[].class);
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList.
            times= Arrays.asList(Names);
            times= new ArrayList<String>(times);
        }
        allTimes.clear();
        for( int i=0; i<times.size(); i++)//used to convert the milliseconds into human legible time before adding to an array
        {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            // Each entry must be a millisecond long. A non-numeric entry throws
            // NumberFormatException.
            String dateString2 = sdf.format(Long.parseLong(times.get(i)));
            allTimes.add(dateString2);
        }
    }
}
