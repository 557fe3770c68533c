/*
 * Shows an expiry reminder notification when another service asks for one. requestNotification
 * packs the time text and feature text into an intent with a private action and starts this
 * service. onHandleIntent drops intents without that action and posts the notification work to the
 * main thread. That work chooses the message from the time text, then either builds and posts the
 * notification itself before Oreo or hands it to ReminderNotifier on newer versions, waking the
 * screen while posting.
 */
package com.zebra.licenseuiapp.reminder;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;

import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;

import java.util.Random;

/**
 *  ReminderNotificationService :: Intent service to show notifications when
 *                  reminder alarms are received by Alarm receiver
 *
 */
public class ReminderNotificationService extends IntentService {
 /**
  * Intents reaching this service without this action are ignored, so only intents from
  * requestNotification show anything.
  */
 private static final String SCHEDULED_ACTION = "action_notify";

    public ReminderNotificationService() {
        super("ReminderNotificationService");
    }

    /**
     * title is the remaining-time text and body the feature label; both travel as extras read back
     * under the same keys in onHandleIntent.
     */
    public static void requestNotification(Context context, String title, String body) {
        Intent intent = new Intent(context, ReminderNotificationService.class);
        intent.setAction(SCHEDULED_ACTION);
        intent.putExtra("extra_time_text",title);
        intent.putExtra("extra_prod_text",body);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(final Intent taskintent) {

        // Check it has action and matching one that we are expecting.

        if (taskintent.getAction() == null || !taskintent.getAction().equals(SCHEDULED_ACTION)) {
            return;
        }

        // Handler bound to the main looper: the Runnable runs on the main thread, possibly after
        // onHandleIntent has already returned.
        Handler handler = new Handler(getMainLooper());

        handler.post(new Runnable() {
            // Show Notification using Noti Manager
            @Override
            public void run() {

                // An intent without extras shows nothing.
                if (taskintent.getExtras() != null) {

                    String textToDisplay;
                    // A time text of exactly "expired" selects the expired message; any other text
                    // fills the reminder message.
                    if (taskintent.getExtras().getString("extra_time_text").equals("expired"))
                        textToDisplay = String.format(getString(R.string.expired_message),
                             taskintent.getExtras().getString("extra_time_text"));
                    else
                        textToDisplay = String.format(getString(R.string.reminder_message),
                                taskintent.getExtras().getString("extra_time_text"));
                    String body = taskintent.getExtras().getString("extra_prod_text");
                    Intent landingIntent = new Intent(getBaseContext(), LandingActivity.class);
                    landingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Request code 0 with FLAG_UPDATE_CURRENT means every reminder shares one
                    // PendingIntent to the landing screen.
                    PendingIntent  contentIntent = PendingIntent.getActivity(getBaseContext(), 0, landingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification.Builder m_notificationBuilder = new Notification.Builder(getApplicationContext());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        m_notificationBuilder
                                .setContentTitle("License Manager")
                                .setContentText(textToDisplay)
                                .setSubText(body)
                                .setSmallIcon(R.mipmap.ico)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                        R.mipmap.ic_launcher))
                                .setWhen(System.currentTimeMillis())
                                .setShowWhen(true)
                                .setAutoCancel(true)
                                .setContentIntent(contentIntent)
                                .setVibrate(new long[]{750, 750})
                                .setDefaults(Notification.DEFAULT_SOUND);
                    }else{
                        // Above API 25 a notification channel is required, so ReminderNotifier
                        // posts it with the feature text as title and the message as body; the
                        // local builder is left unposted.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
                            ReminderNotifier notifier = new ReminderNotifier(getBaseContext());
                            ReminderNotifier.sendNotification(notifier,101,
                                    body,textToDisplay,
                                    "", contentIntent);
                        }else {
                            m_notificationBuilder
                                    .setContentTitle("License Manager")
                                    .setContentText(textToDisplay)
                                    .setSubText(body)
                                    .setSmallIcon(R.mipmap.ico)
                                    .setColor(getResources().getColor(R.color.gray))
                                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                            R.mipmap.ic_launcher))
                                    .setWhen(System.currentTimeMillis())
                                    .setShowWhen(true)
                                    .setAutoCancel(true)
                                    .setContentIntent(contentIntent)
                                    .setVibrate(new long[]{750, 750})
                                    .setDefaults(Notification.DEFAULT_SOUND);
                        }
                    }

                    Notification reminderNotification = m_notificationBuilder.build();
                    NotificationManager mNotificationManager =
                            (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                    // The bright screen wake lock with ACQUIRE_CAUSES_WAKEUP lights the screen
                    // while posting and is released right after notify.
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    PowerManager.WakeLock wl = null;
                    if (pm != null) {

                        wl = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "License Manager");
                    }
                    if (wl != null) {
                        wl.acquire();
                        Random random = new Random();
                        // Random id between 1 and 10000, so successive reminders usually do not
                        // replace each other.
                        int m_NotificationID = random.nextInt(10000) + 1;
                        // Only API 25 and below post here, matching the branch above that handed
                        // newer versions to ReminderNotifier.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                            if (mNotificationManager != null) {
                                mNotificationManager.notify(m_NotificationID, reminderNotification);
                            }
                        }
                        wl.release();

                    }
                }
            }
        });
    }





}
