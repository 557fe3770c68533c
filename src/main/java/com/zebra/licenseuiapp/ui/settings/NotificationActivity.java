/*
 * Shows and edits two reminder preferences held in AppPreferences: whether expiry reminders are
 * on, and which choice from expiryNotificationChoices sets their schedule. Flipping the switch
 * stores the flag, recolours the switch track and reschedules the reminder, through AlarmReceiver
 * before Lollipop and ReminderJobService from Lollipop on. setupSwitches fills the controls only
 * after the shared license manager reports a connection, or at once on resume when ServerConfig is
 * already marked initialized. Back paths return to settings, and onDestroy clears the manager's
 * listener before unbinding.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zebra.licensemgrapi.LicenseManager;
import com.zebra.licensemgrapi.LicenseStatusListener;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.app.ServerConfig;
import com.zebra.licenseuiapp.data.AppPreferences;
import com.zebra.licenseuiapp.reminder.AlarmReceiver;
import com.zebra.licenseuiapp.reminder.ReminderJobService;

public class NotificationActivity extends AppCompatActivity implements LicenseStatusListener {
    private Unbinder unbinder;

    @BindView(R.id.back_button) ImageView backButton;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tvAppName) TextView tvTitleToolbar;
    @BindView(R.id.sw_push_notification_expiration) SwitchCompat swPushExpiration;
    @BindView(R.id.sp_expiry_time) Spinner spExpiryTime;

    private ProgressDialog serviceConnectionProgressDialog;

    /**
     * Created in onCreate, before onResume or any connect callback can reach setupSwitches, which
     * reads it.
     */
    AppPreferences dataStore;

    public static void start(Context context) {
        Intent starter = new Intent(context, NotificationActivity.class);
        context.startActivity(starter);
    }

    private void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            tvTitleToolbar.setText(R.string.notifications);
        }
    }

    /**
     * Puts the stored flag and its track colour on the switch before attaching the change
     * listener, so on the first call showing the saved state neither writes the flag back nor
     * reschedules a reminder. It then fills the spinner from the choices array and selects the
     * saved index.
     */
    private void setupSwitches() {
        if (dataStore.getExpireNotification()) {
            swPushExpiration.setChecked(true);
            swPushExpiration.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(this, R.color.switch_checked),
                    PorterDuff.Mode.SRC_IN);
        }
        else {
            swPushExpiration.setChecked(false);
            swPushExpiration.getTrackDrawable().setColorFilter(
                    ContextCompat.getColor(this, R.color.switch_normal),
                    PorterDuff.Mode.SRC_IN);
        }

        swPushExpiration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton swCompat, boolean isChecked) {
                // The boolean handed to the scheduler matches the new switch state, so on turns
                // reminders on and off turns them off; the platform check picks the alarm path
                // below API 21 and the job path otherwise.
                if (isChecked) {
                    dataStore.setExpireNotification(true);
                    swPushExpiration.getTrackDrawable().setColorFilter(
                            ContextCompat.getColor(NotificationActivity.this, R.color.switch_checked),
                            PorterDuff.Mode.SRC_IN);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        AlarmReceiver.scheduleAlarm(getApplicationContext(), true);
                    } else {
                        ReminderJobService.scheduleReminderJob(getApplicationContext(), true);
                    }
                }
                else {
                    dataStore.setExpireNotification(false);
                    swPushExpiration.getTrackDrawable().setColorFilter(
                            ContextCompat.getColor(NotificationActivity.this, R.color.switch_normal),
                            PorterDuff.Mode.SRC_IN);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        AlarmReceiver.scheduleAlarm(getApplicationContext(), false);
                    } else {
                        ReminderJobService.scheduleReminderJob(getApplicationContext(), false);
                    }
                }
            }
        });

        // The stored schedule is a position in expiryNotificationChoices, and setSelection
        // restores it by index, so reordering that array changes what a saved value means.
        spExpiryTime.setOnItemSelectedListener(expiryItemSelectedListener);
        ArrayAdapter<CharSequence> spinnerAdapter =
                ArrayAdapter.createFromResource(NotificationActivity.this,
                R.array.expiryNotificationChoices, R.layout.item_spinner_license_sources);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spExpiryTime.setAdapter(spinnerAdapter);
        spExpiryTime.setSelection(dataStore.getNotificationSchedule());
    }

    /**
     * On connect the spinner closes, the shared flag is set for the other screens, and the
     * controls are filled; on disconnect only the flag is cleared so the next resume reconnects.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (isConnected)
        {
            if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing()) {
                serviceConnectionProgressDialog.dismiss();
            }

            ServerConfig.getInstance().initialized = true;

            setupSwitches();
        }
        else
        {
            ServerConfig.getInstance().initialized = false;
        }
    }

    /**
     * Returns to settings and finishes with the slide-back transition; onBackPressed does the
     * same.
     */
    @OnClick(R.id.back_button) public void onBackButtonClick(View view) {
        SettingsActivity.launch(this);
        NotificationActivity.this.finish();
        NotificationActivity.this.overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
    }

    @Override
    public void onBackPressed() {
        SettingsActivity.launch(this);
        NotificationActivity.this.finish();
        NotificationActivity.this.overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Binding comes before setupToolbar, which uses the bound toolbar and title views.
        unbinder = ButterKnife.bind(this);

        dataStore = new AppPreferences(this);

        setupToolbar();
        // Disables the up arrow that setupToolbar enabled, so the layout's back button is the
        // visible exit.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closing a still-visible dialog before the activity goes away avoids a leaked window.
        if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing()) {
            serviceConnectionProgressDialog.dismiss();
        }

        // onResume registers this activity whether or not proxyEnabled is set, so the listener
        // is always cleared.
        ServerConfig.getInstance().licenseManager.clearListener();

        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes directly without relaunching settings, unlike the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Not connected: disconnects the old manager, then stores and connects a new one that
        // listens to this activity. A non-cancelable spinner stays up until onConnectionChanged
        // fires.
        if (!ServerConfig.getInstance().initialized)
        {
            // A connect still pending from an earlier resume is released first, with its spinner.
            ServerConfig.getInstance().licenseManager.disconnect();
            if (serviceConnectionProgressDialog != null) {
                serviceConnectionProgressDialog.dismiss();
            }
            // Connect to the LicenseManager service
            ServerConfig.getInstance().licenseManager = new LicenseManager(getApplicationContext(), this);
            ServerConfig.getInstance().licenseManager.connect();

            serviceConnectionProgressDialog = new ProgressDialog(this);
            serviceConnectionProgressDialog.setMessage(getString(R.string.progress_dialog_loading));
            serviceConnectionProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            serviceConnectionProgressDialog.setIndeterminate(true);
            serviceConnectionProgressDialog.setProgress(0);
            serviceConnectionProgressDialog.show();
            serviceConnectionProgressDialog.setCancelable(false);
            serviceConnectionProgressDialog.setCanceledOnTouchOutside(false);
        }
        else
        {
            // Already connected, so any leftover spinner is closed and the controls are filled
            // now.
            if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing()) {
                serviceConnectionProgressDialog.dismiss();
            }

            setupSwitches();
        }
    }

    /**
     * Built with the instance, before dataStore exists, but only called once the spinner has an
     * adapter. Each selection saves the chosen position, and an empty selection leaves the stored
     * value unchanged.
     */
    AdapterView.OnItemSelectedListener expiryItemSelectedListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    dataStore.setNotificationSchedule(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };
}
