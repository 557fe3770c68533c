/*
 * Posts notifications through a dedicated high-importance channel, which Android 8.0 and later
 * require. The constructor registers the channel, and buildNotification creates a builder tied to
 * the same channel id. postNotification then sends it through a lazily fetched
 * NotificationManager, and sendNotification chains these steps with a random id.
 */
package com.zebra.licenseuiapp.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zebra.licenseuiapp.R;

import java.util.Random;

/**
 * ReminderNotifier :: class for sending out notifications through a notification channel
 *
 */
public class ReminderNotifier extends ContextWrapper {



    /**
     * Fetched on first use by getNotificationManager and cached afterwards.
     */
    private NotificationManager m_notifManager;


    public ReminderNotifier(Context context) {
        super(context);
        // The channel must exist before anything is posted on it; creating a channel again with an
        // existing id leaves the user's changes to its settings in place.
        createChannels();
    }

    public static void sendNotification(ReminderNotifier notificationHelper,
                                        int id,
                                        String title,
                                        String body,
                                        String contentInfo,
                                        PendingIntent notifIntent){

        Notification.Builder builder  =  notificationHelper.buildNotification(title,body,contentInfo, notifIntent);
        if (notificationHelper != null){
            if (builder != null){
                Random random = new Random();
                // Id from 1 to 10000, so separate reminders usually appear side by side.
                int m_NotificationID = random.nextInt(10000) + 1;
                notificationHelper.postNotification(m_NotificationID, builder);
            }
        }
    }

    private NotificationManager  getNotificationManager() {
        if(m_notifManager == null) {
            m_notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return this.m_notifManager;
    }


    public Notification.Builder  buildNotification(String title,
                                                        String body,
                                                        String contentInfo,
                                                        PendingIntent intentNotify
    ) {

        // The channel id must match the one created in createChannels, or the system drops the
        // notification on Android 8.0 and later.
        return new Notification.Builder(getApplicationContext(),"com.zebra.licenseuiapp.reminder")
                .setContentTitle(title)
                .setContentText(body)
                .setSubText(contentInfo)
                .setSmallIcon(R.mipmap.ico)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(intentNotify)
                .setVibrate(new long[]{750, 750})
                .setDefaults(Notification.DEFAULT_SOUND);
    }


    public void createChannels() {
       if( getNotificationManager() != null){
           // High importance lets the reminder show as a heads-up notification.
           NotificationChannel channel = new NotificationChannel("com.zebra.licenseuiapp.reminder", "License Manager",
                   NotificationManager.IMPORTANCE_HIGH);
               // Configure the notification channel.
               channel.enableLights(true);
               // Sets the notification light color for notifications posted to this
               // channel, if the device supports this feature.
               channel.setLightColor(Color.RED);
               channel.setShowBadge(true);
               // Public visibility shows the full content on the lock screen.
               channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
               getNotificationManager().createNotificationChannel(channel);
       }
    }

    public void postNotification(int id,
                                 Notification.Builder notification) {
        // Each call builds a fresh Notification from the builder; posting under an id already on
        // screen replaces that notification.
        getNotificationManager().notify(id, notification.build());
    }



}
