package com.evsalia.medreminder.medirem;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the daily alarms that mainService sets and starts AlarmService, which checks the time
 * and posts the reminder.
 */
public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ComponentName comp = new ComponentName(context.getPackageName(), AlarmService.class.getName());
        WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));
    }
}
