/*
 * Runs a daily license expiry check as a scheduled job and raises a notification for each license
 * nearing or past expiry. scheduleReminderJob queues the job, and onStartJob connects a
 * LicenseManager and returns. The connection callback then passes the first entry of each feature
 * name to notifyIfExpiring, finishes the job and queues the next day's run. notifyIfExpiring
 * compares calendar days with a threshold taken from AppPreferences and calls showNotification,
 * which picks a notification path by Android version. The stored job parameters link onStartJob to
 * the later jobFinished call.
 */
package com.zebra.licenseuiapp.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.zebra.licensemgrapi.LicenseManager;
import com.zebra.licensemgrapi.LicenseStatusListener;
import com.zebra.licensemgrservice.FeatureDetail;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.data.AppPreferences;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;
import com.zebra.licenseuiapp.util.ExpiryText;
import com.zebra.licenseuiapp.util.LicenseUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * ReminderJobService :: Service which binds to License Manager Service
 *              and starts checking the expired and ending soon licenses
 *
 */
public class ReminderJobService extends JobService implements LicenseStatusListener {

    // Job id for expiry reminder job. Any arbitrary 32-bit number.

    private static final int JOB_EXPIRE_REMINDER = 1145656139;

    private static final String TAG = "LicenseManagerApp";

    /**
     * Created anew in each onStartJob; the connection callback and onStopJob both use it, so they
     * rely on onStartJob having run first.
     */
    public LicenseManager licenseManager = null;

    AppPreferences appPreferences = null;

    /**
     * The running job's parameters, kept for jobFinished once the check has run.
     */
    private JobParameters jobParameters = null;

    /**
     * Passing true queues the daily job and false cancels instead; scheduling again under the same
     * job id replaces any pending job with that id, so repeated calls leave one job.
     */
    public static void scheduleReminderJob(Context context, boolean value) {
        // Job service component
        ComponentName mServiceComponent = new ComponentName(context,
                ReminderJobService.class);


        JobScheduler jobScheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // Minimum latency and override deadline are both one day, so the job runs about a day
        // after scheduling whatever the device state; setPersisted keeps it across reboots, which
        // needs the boot-completed permission.
        if (value) {

            // Job info.
            JobInfo expireReminderJob = new JobInfo.Builder(JOB_EXPIRE_REMINDER, mServiceComponent)

                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .setMinimumLatency(TimeUnit.DAYS.toMillis(1))
                    .setOverrideDeadline(TimeUnit.DAYS.toMillis(1))
                    .setPersisted(true)

                    .build();
            // Schedule the job with job scheduler.
            jobScheduler.schedule(expireReminderJob);
        } else{
            // cancelAll removes every job this app has scheduled, not only the reminder job.
            jobScheduler.cancelAll();
        }


    }

    /**
     * Shows the expiry reminder notification.
     *
     * @param context
     * @param title : time left until expiry, or "expired"
     * @param body : feature text shown as sub text
     */
    public void showNotification(Context context, String title, String body) {
        // A title of exactly "expired" picks the expired message; any other title is taken as
        // remaining time and goes into the reminder message.
        String textToDisplay;
        if (title.equals("expired"))
        textToDisplay = String.format(getString(R.string.expired_message), title);
        else
        textToDisplay = String.format(getString(R.string.reminder_message), title);

        // Tapping opens the landing screen in a fresh task; request code 0 with
        // FLAG_UPDATE_CURRENT makes every reminder share one PendingIntent.
        Intent landingIntent = new Intent(getBaseContext(), LandingActivity.class);
        landingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent  contentIntent = PendingIntent.getActivity(getBaseContext(), 0, landingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // This builder has no channel id and is filled in only on the pre-Oreo branches below.
        Notification.Builder m_notificationBuilder = new Notification.Builder(getApplicationContext());

       // Before Lollipop the builder is set up without setColor, which needs API 21.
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
           // Above API 25 notifications need a channel, so ReminderNotifier builds and posts this
           // one on its own channel; the local builder stays empty and is not posted.
           if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
               ReminderNotifier notifier = new ReminderNotifier(getBaseContext());
               // ReminderNotifier takes title before body, so here the feature label becomes the
               // title and the message the body, with empty sub text.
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

        // The bright screen wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on as the
        // notification is posted; ON_AFTER_RELEASE keeps it lit briefly after the release below.
        PowerManager pm = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = null;
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "License Manager");
        }
        // Posting on this path happens only when a wake lock was obtained.
        if (wl != null) {
            wl.acquire();

            Random random = new Random();
            // Random id from 1 to 10000, so reminders for different features usually stack instead
            // of replacing one another.
            int m_NotificationID = random.nextInt(10000) + 1;

            // Limited to API 25 and below, since newer versions were already posted through
            // ReminderNotifier above.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                if (mNotificationManager != null) {
                    mNotificationManager.notify(m_NotificationID, reminderNotification);
                }
            }
            wl.release();

        }

    }

    /**
     * @param feature : Feature to be notified
     * method to check if license is Ending soon and Notify the user
     */
    public void notifyIfExpiring(FeatureDetail feature){

        // A feature with no expiration date gets no reminder.
        if(feature.expirationDate != null) {
            // The expiry string must follow this English layout: day name, month name, day, time,
            // zone, then year.
            SimpleDateFormat expiryFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy",
                    Locale.ENGLISH);
            Date expiryDate = null;
            try {
                expiryDate = expiryFormat.parse(feature.expirationDate);
            } catch (ParseException e) {
                // A date in another layout can't be checked, so this feature is skipped.
                e.printStackTrace();
                return;
            }

            // Formatting to day-month-year and parsing back drops the time of day, so both dates
            // below fall at midnight and their difference counts calendar days.
            SimpleDateFormat fm = new SimpleDateFormat("dd MM yyyy",
                    Locale.ENGLISH);
            String expdate = fm.format(expiryDate);

            if (expdate.equals("01 01 0001")  ||
                    expdate.equals("02 01 0001")) {
                // Never Expires or Never Activated
            } else {
                String currDate = fm.format(new Date());
                // If either parse fails, diff stays 0 and the threshold check below still runs
                // with it.
                long diff = 0;
                try {
                    Date currdateParsed = fm.parse(currDate);
                    Date expdateParsed = fm.parse(expdate);

                    diff = expdateParsed.getTime() - currdateParsed.getTime();


                    // Expiry at 23:00 tomorrow and now at 08:00 today both truncate to midnight,
                    // giving 86,400,000 ms, which rounds to 1 day; rounding also absorbs a 23- or
                    // 25-hour day.
                    diff = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));


                } catch (ParseException e) {
                    Log.e(TAG, "Invalid Dates");

                }
                // Threshold in days: a stored schedule of 0 gives 7, 1 gives 14 and 2 gives 21.
                int notifSchedule = (new AppPreferences(this).
                        getNotificationSchedule() + 1 ) * 7;

                String timeToExpire = ExpiryText.describeRemaining(diff);
                // Strictly less than: with a threshold of 7, 6 days left notifies and 7 does not;
                // an already expired license has a negative diff and also notifies.
                if (diff < notifSchedule) {
                    showNotification(getApplicationContext(), timeToExpire,
                            LicenseUtils.featureLabel(feature,true));
                }

            }
        }

    }


    @Override
    public void onConnectionChanged(Boolean status) {


        // Only a successful connection triggers the check.
        if (status) {
            List<String> features = new ArrayList<>();

            // getFeatureDetails() is null when no license is held.
            if (licenseManager.getFeatureDetails() != null)
            for (FeatureDetail feature : licenseManager.getFeatureDetails()) {
                // A name already in the list is skipped, so one reminder goes out per feature name
                // per run.
                if (!features.contains(feature.featureName)) {
                    features.add(feature.featureName);
                    notifyIfExpiring(feature);
                }
            }

            licenseManager.clearListener();

            // The job ends only now that the check has run. Each run then schedules the next
            // day's job under the same id, which keeps the daily chain going; scheduling it while
            // this job still runs would stop this one.
            jobFinished(jobParameters, true);
            scheduleReminderJob(getApplicationContext(), true);
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // A fresh manager each run; the connection result arrives later in onConnectionChanged.
        licenseManager = new LicenseManager(getApplicationContext(), this);
        appPreferences = new AppPreferences(this);
        // Stored before connect so the callback can hand it to jobFinished.
        this.jobParameters = jobParameters;
        licenseManager.connect();

        // True tells the scheduler the work goes on after this returns, so the job stays active
        // until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the scheduler to retry the job later under its back-off policy.
        licenseManager.disconnect();
        return true;
    }


}
