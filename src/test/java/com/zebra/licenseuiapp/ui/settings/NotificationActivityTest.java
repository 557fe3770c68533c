/*
 * Robolectric tests of NotificationActivity: the expiry switch writes AppPreferences and schedules
 * or cancels a ReminderJobService job in JobScheduler, and the window spinner stores its position
 * in AppPreferences. Each test starts the screen a second time to check that the stored choice is
 * shown again.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.ScreenTest;
import com.zebra.licenseuiapp.data.AppPreferences;
import com.zebra.licenseuiapp.reminder.ReminderJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The switch schedules or cancels the daily reminder job; the spinner stores the window. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest extends ScreenTest {

    /**
     * Compared with the pending job's id, so it must equal the id the screen schedules with.
     */
    private static final int REMINDER_JOB = 1145656139;

    @Test
    public void switchOnSchedulesTheDailyReminderAndOffCancelsIt() {
        Context app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        NotificationActivity screen = start(NotificationActivity.class);
        CompoundButton expiry = screen.findViewById(R.id.sw_push_notification_expiration);
        assertFalse(expiry.isChecked());

        // Switching on schedules exactly one job, with a minimum latency of one day:
        // TimeUnit.DAYS.toMillis(1), 86,400,000 ms.
        expiry.performClick();
        assertTrue(new AppPreferences(app).getExpireNotification());
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(REMINDER_JOB, jobs.get(0).getId());
        assertEquals(ReminderJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(TimeUnit.DAYS.toMillis(1), jobs.get(0).getMinLatencyMillis());
        assertTrue(start(NotificationActivity.class).<CompoundButton>findViewById(
                R.id.sw_push_notification_expiration).isChecked());

        // Switching off clears the preference and leaves no pending job.
        expiry.performClick();
        assertFalse(new AppPreferences(app).getExpireNotification());
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void spinnerStoresTheChosenWindowAndShowsItAgain() {
        NotificationActivity screen = start(NotificationActivity.class);
        Spinner window = screen.findViewById(R.id.sp_expiry_time);
        assertEquals(0, window.getSelectedItemPosition());

        // Selecting position 2 stores the number 2, and a new screen shows that row again,
        // labelled "3 weeks".
        window.setSelection(2);
        idle();
        assertEquals(2, new AppPreferences(RuntimeEnvironment.getApplication()).getNotificationSchedule());

        Spinner again = start(NotificationActivity.class).findViewById(R.id.sp_expiry_time);
        assertEquals("3 weeks", again.getSelectedItem().toString());
    }
}
