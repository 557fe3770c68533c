package com.zebra.licenseuiapp.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * AlarmReceiver :: Receives alarms set to trigger at specific time and
 *                  starts Reminder Intent Service
 *
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * @param context
     * @param hasToSchedule
     *
     *
     * Method to start and stop the Alarm (Inexact Repeating)
     */
    public static void scheduleAlarm(Context context, boolean hasToSchedule) {

        // Time to trigger alarm  (in case of Inexact repeating)
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same explicit Intent give the same PendingIntent each time, so
        // cancel() matches the alarm set here.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), 0);

        if(hasToSchedule) {
            // Alarm triggered after 24 hours of scheduling.
            // Subsequent alarms get triggered
            // roughly every 24 hours.
            if (alarmManager != null){
              // Setting an alarm with an equal PendingIntent replaces the earlier one.
              // ELAPSED_REALTIME_WAKEUP wakes the device, and because the alarm is inexact the
              // system may shift it.
              alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        }else{
            if (alarmManager != null)
                alarmManager.cancel(pendingIntent);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rescheduling on every receipt moves the next trigger to about 24 hours after this one.
        context.startService(new Intent(context, AlarmIntentService.class));

        // setting up next day's alarm
        scheduleAlarm(context, true);
    }
}
