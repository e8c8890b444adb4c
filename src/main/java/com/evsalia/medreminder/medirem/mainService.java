/*
 * Runs alarm scheduling commands as an IntentService, handling one intent at a time off the main
 * thread. Each intent first reloads the "switch" setting and the stored times from the "Lists"
 * preferences, then acts on its "tag" extra. "enable", or "start" when the switch reads on,
 * cancels and re-creates one daily alarm per stored time; "disable" cancels them. Each alarm is a
 * broadcast to AlarmReceiver whose PendingIntent is keyed by the time's index in the list, so the
 * same index is what cancels it later.
 */
package com.evsalia.medreminder.medirem;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class mainService extends IntentService {
    AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    /**
     * Stored alarm keys as epoch-millisecond strings; index i is the request code of alarm i.
     */
    List<String> times = new ArrayList<>();
    List<String>  allTimes = new ArrayList<>();

    /**
     * Set to 1 when the stored "switch" reads "on" (ignoring case), otherwise 0. It keeps its last
     * value when the key is missing.
     */
    int switches =0;

    public mainService() {
        super("mainService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        getShared();
        // The intent must carry a "tag" extra. With no extras, or no tag, this line or the equals
        // below throws.
        String tag = intent.getExtras().getString("tag");
        // A "start" tag schedules only when the switch is on, and it matches neither test below.
        // Any unknown tag does nothing.
        if(tag.equals("start") && switches==1){
            createAlarms(tag);
        }
        if(tag.equals("disable")){
            disableAlarms();

        }
        else if(tag.equals("enable")){
            createAlarms(tag);
        }

    }

    public void getShared(){
        final SharedPreferences settings =
                getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);
        if (settings.contains("switch")) {
            if(settings.getString("switch", null).equalsIgnoreCase("on")){
                switches = 1;
            }
            else
                switches=0;

        }
        if (settings.contains("times")) {
            String jsonnames = settings.getString("times", null);
            Gson gson = new Gson();
            String[] Names = gson.fromJson(jsonnames, String[].class);

            times = Arrays.asList(Names);
            times = new ArrayList<String>(times);
        }
        for (int i = 0; i < times.size(); i++) {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            String dateString2 = sdf.format(Long.parseLong(times.get(i)));

            allTimes.add(dateString2);
        }
    }

    /**
     * Cancels, then re-creates, an alarm for every index in times. PendingIntent matching ignores
     * extras, so the receiver class plus request code i selects slot i, and FLAG_UPDATE_CURRENT
     * puts in the new extra. Each alarm uses only the stored time's hour and minute and fires at
     * the next such moment. For 08:30, a run at 10:00 starts it tomorrow and a run at 07:00 starts
     * it today; it then repeats every INTERVAL_DAY. RTC alarms follow wall-clock time and do not
     * wake the device.
     */
    public void createAlarms(String tag){
        alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // cancel any previously scheduled alarms first
        try {
            for (int i = 0; i < times.size(); i++) {
                Intent intent1 = new Intent(this, AlarmReceiver.class);
                intent1.putExtra(times.get(i), times.get(i));
                pendingIntent = PendingIntent.getBroadcast(this, i, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendingIntent);
            }
        }
        catch (Exception e){

        }
        for (int i = 0; i < times.size(); i++) {
            //start the user-specified times
            Intent myIntent = new Intent(this, AlarmReceiver.class);
            myIntent.putExtra(times.get(i), times.get(i));
            // Only the hour and minute of the stored key are used; its date is dropped.
            long storedMillis = Long.parseLong(times.get(i));
            final Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(storedMillis);

            Calendar cal2 = Calendar.getInstance();
            int hrs = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);

            // same hour and minute, but today
            Date currentDate = Calendar.getInstance().getTime();
            cal2.setTime(currentDate);
            cal2.set(Calendar.HOUR_OF_DAY, hrs);
            cal2.set(Calendar.MINUTE, min);
            cal2.set(Calendar.SECOND, 0);
            cal2.set(Calendar.MILLISECOND, 0);
            Calendar cal3 = Calendar.getInstance();

            if (cal3.getTimeInMillis() > cal2.getTimeInMillis()) {
                // time already passed today, start tomorrow
                cal2.add(Calendar.DATE, 1);
                pendingIntent = PendingIntent.getBroadcast(this, i, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC, cal2.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            } else {
                pendingIntent = PendingIntent.getBroadcast(this, i, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC, cal2.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            }

            }

        // Logs how many alarms were scheduled.
        Log.d("Alarms set!", "true: "+times.size());
    }

    /**
     * Rebuilds the same broadcast PendingIntent for each index and cancels it, so only indexes
     * below the current size of times are reached. An exception is logged and ends the loop.
     */
    public void disableAlarms(){
        alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        try {
            for (int i = 0; i < times.size(); i++) {
                Intent myIntent = new Intent(this, AlarmReceiver.class);
                myIntent.putExtra(times.get(i), times.get(i));
                pendingIntent = PendingIntent.getBroadcast(this, i, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendingIntent);
            }
            Log.d("Disabled All!", "true: " + times.size());
        }
        catch (Exception e){
            Log.d("error",e.toString());
        }
    }
}
