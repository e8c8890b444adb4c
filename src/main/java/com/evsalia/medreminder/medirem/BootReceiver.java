package com.evsalia.medreminder.medirem;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 *when phone is restarted, alarms are lost, thus this receiver catches that intent and starts the mainservice with the "start" tag.
 */
public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The boot intent itself is reused. It gets the "start" tag and is redirected to
        // mainService.
        intent.putExtra("tag","start");
        ComponentName comp = new ComponentName(context.getPackageName(), mainService.class.getName());
        // A wake lock is held until the service completes the wakeful intent.
        WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));
    }
}
