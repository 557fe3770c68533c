/*
 * Tests both expiry checks and the notifications they post. One check is a daily JobScheduler job
 * run by ReminderJobService; the other is a repeating alarm whose AlarmReceiver starts
 * AlarmIntentService. With no licences held, each check connects, runs to its end (leaving no
 * registered listener) and posts nothing. The job path schedules its next run only after the check
 * has completed. Notification content is tested by calling notifyIfExpiring directly with
 * FeatureDetails built by the helpers, covering dates inside the window, outside it, long past and
 * unparseable, and the alarm path's hand-off to ReminderNotificationService.
 */
package com.zebra.licenseuiapp.reminder;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.zebra.licensemgrservice.FeatureDetail;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.ScreenTest;
import com.zebra.licenseuiapp.data.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Expiry reminders. With the stand-in nothing is held, so nothing is posted; the
 * notifications are tested from behind the licence check with FeatureDetails made here.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends ScreenTest {

    /**
     * Must equal the id ReminderJobService schedules under, since the tests look the job up by it.
     */
    private static final int JOB_ID = 1145656139;
    /**
     * The channel every posted reminder is expected to carry.
     */
    private static final String CHANNEL = "com.zebra.licenseuiapp.reminder";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every notification posted so far through the shadowed NotificationManager.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /** The next service the app started, skipping the binds to the licence manager. */
    private Intent nextStartedService() {
        // Each call consumes queue entries, so entries skipped here are gone for later calls;
        // returns null once the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null) {
                return i;
            }
        }
        return null;
    }

    private static FeatureDetail expiringIn(int days) {
        Calendar c = Calendar.getInstance();
        // Counted from now, so a positive count lands in the future and a negative one already
        // past.
        c.add(Calendar.DAY_OF_YEAR, days);
        return expiringOn(c.getTime());
    }

    /** An expiry date in a layout the reminders can't read. */
    private static FeatureDetail unreadableDate() {
        FeatureDetail d = expiringIn(3);
        d.expirationDate = "31/12/2099";
        return d;
    }

    private static FeatureDetail expiringOn(Date date) {
        FeatureDetail d = new FeatureDetail();
        d.value = "1";
        d.title = "Scanning";
        // Key NAME here and the last four characters of activationEntry, WXYZ, make up the title
        // NAME(...WXYZ) that assertOnlyPosted expects.
        d.featureName = "key=NAME;x=1";
        // Date.toString gives a layout the reminders can read; unreadableDate overwrites it to
        // reach the other branch.
        d.expirationDate = date.toString();
        d.activationEntry = "key=AAAA-BBBB-CCCC-WXYZ";
        d.customer = "id=7;name=Acme";
        return d;
    }

    @Test
    public void dailyJobWithNoLicencesPostsNothingAndReschedulesItself() {
        ReminderJobService.scheduleReminderJob(app, true);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = shadowOf(scheduler).getPendingJob(JOB_ID);
        // The job is scheduled with a minimum latency of one day.
        assertEquals(TimeUnit.DAYS.toMillis(1), job.getMinLatencyMillis());

        // The scheduler takes the one-off job off its list as it runs it.
        scheduler.cancel(JOB_ID);
        ReminderJobService service = Robolectric.buildService(ReminderJobService.class).create().get();
        // onStartJob only hands its parameters on to jobFinished, which Robolectric records.
        assertTrue(service.onStartJob(null));
        // Until the check has run, the job is neither finished nor replaced by the next one.
        assertFalse(shadowOf(service).getIsJobFinished());
        assertNull(shadowOf(scheduler).getPendingJob(JOB_ID));
        // Running the looper delivers the service connection and lets the check run to its end.
        idle();

        assertTrue(service.licenseManager.connected);
        // The check ran to its end (LicenseManager swallows an exception thrown on the way).
        assertNull(ReflectionHelpers.getField(service.licenseManager, "listener"));
        assertTrue(posted().isEmpty());
        // The next daily job appears only once the check has finished.
        assertNotNull(shadowOf(scheduler).getPendingJob(JOB_ID));
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void alarmStartsTheCheckAndSetsTheNextAlarmAndNoLicencesPostNothing() {
        // The alarm is delivered straight to the receiver, as the system would deliver it.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));

        Intent started = nextStartedService();
        assertEquals(AlarmIntentService.class.getName(), started.getComponent().getClassName());
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());

        // Built with the intent the receiver started; onHandleIntent is then called on the test
        // thread instead of on the service's worker.
        AlarmIntentService check = Robolectric.buildService(AlarmIntentService.class, started).create().get();
        check.onHandleIntent(started);
        idle();
        assertTrue(check.licenseManager.connected);
        assertNull(ReflectionHelpers.getField(check.licenseManager, "listener"));
        // No further service start: with nothing held, nothing is handed on to the notification
        // service.
        assertNull(nextStartedService());
        assertTrue(posted().isEmpty());
    }

    @Test
    public void featureExpiringWithinTheWindowIsNotifiedOthersAreNot() {
        // Schedule 0 is saved before the service is created; with it, a feature 3 days out is
        // notified and one 20 days out is not.
        new AppPreferences(app).setNotificationSchedule(0);
        ReminderJobService service = Robolectric.buildService(ReminderJobService.class).create().get();

        service.notifyIfExpiring(expiringIn(20));
        // The deprecated Date constructor adds 1900 to its year argument, so this is a date far in
        // the past, which this path does not notify.
        service.notifyIfExpiring(expiringOn(new Date(1 - 1900, 0, 1)));
        service.notifyIfExpiring(unreadableDate());
        assertTrue(posted().isEmpty());

        service.notifyIfExpiring(expiringIn(3));
        // The string "in 3 days" is filled into the reminder message format, as assertOnlyPosted
        // checks.
        assertOnlyPosted(R.string.reminder_message, "in 3 days");
    }

    @Test
    public void alarmPathNotifiesAnExpiredFeatureThroughTheNotificationService() {
        Intent start = new Intent(app, AlarmIntentService.class);
        AlarmIntentService check = Robolectric.buildService(AlarmIntentService.class, start).create().get();
        // The check runs once first, as it would in the service, before notifyIfExpiring is called
        // by hand.
        check.onHandleIntent(start);
        idle();

        check.notifyIfExpiring(unreadableDate());
        // An unreadable date starts nothing.
        assertNull(nextStartedService());
        // A feature two days past expiry is passed to ReminderNotificationService instead of being
        // posted directly.
        check.notifyIfExpiring(expiringIn(-2));
        Intent request = nextStartedService();
        assertEquals(ReminderNotificationService.class.getName(), request.getComponent().getClassName());
        ReminderNotificationService notifier =
                Robolectric.buildService(ReminderNotificationService.class, request).create().get();
        notifier.onHandleIntent(request);
        idle();

        assertOnlyPosted(R.string.expired_message, "expired");
    }

    /** One notification is posted, on the reminder channel, for NAME(...WXYZ), with this text. */
    private void assertOnlyPosted(int message, String when) {
        // Exactly one notification: the title is the feature key plus the last four characters of
        // the activation ID, and the text is the message format with when filled in.
        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals(CHANNEL, n.getChannelId());
        assertEquals("NAME(...WXYZ)", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(String.format(string(message), when), n.extras.getString(Notification.EXTRA_TEXT));
    }
}
