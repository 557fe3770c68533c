package com.zebra.licenseuiapp.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zebra.licenseuiapp.data.AppPreferences;

/**
 * BootCompletedReceiver :: Schedules the expiry reminder alarm after device boot
 *
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    AppPreferences appPreferences = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        appPreferences = new AppPreferences(context);
        // On device boot, the Alarm is scheduled if
        // expiry notifications are enabled in the shared preferences.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            if (appPreferences.getExpireNotification() &&
                    intent.getAction() != null &&
                    intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
            AlarmReceiver.scheduleAlarm(context, true);
    }
}
