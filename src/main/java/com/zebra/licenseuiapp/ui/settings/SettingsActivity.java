/*
 * Hosts the settings menu screen and keeps the license service connection alive while it is shown.
 * onCreate binds views with ButterKnife and sets up the toolbar. onResume reconnects a fresh
 * LicenseManager through the shared ServerConfig whenever initialized is false, and shows a
 * blocking spinner until onConnectionChanged reports a connection. Each menu entry starts another
 * settings screen and finishes this one, and back navigation returns to LandingActivity. onDestroy
 * dismisses dialogs, clears the manager's listener and unbinds views.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zebra.licensemgrapi.LicenseManager;
import com.zebra.licensemgrapi.LicenseStatusListener;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.app.ServerConfig;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;
import com.zebra.licenseuiapp.util.LicenseUtils;

/**
 * Registered as the LicenseManager's listener in onResume, so connection changes arrive through
 * onConnectionChanged.
 */
public class SettingsActivity extends AppCompatActivity implements LicenseStatusListener {
    private Unbinder unbinder;
    private static final String TAG = "LicenseManagerApp";
    /**
     * Sent as the "requestCode" extra to LicenseSourcesActivity. It is an extra, not a result
     * request, since startActivity is used.
     */
    private static final int REQUEST_GET_ALL_LICENSE_SOURCES = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.back_button)
    ImageView backButton;

    @BindView(R.id.tv_about)
    TextView tvAbout;

    @BindView(R.id.tvAppName)
    TextView tvTitleToolbar;

    @BindView(R.id.tv_license_sources)
    TextView tvLicenseSources;

    @BindView(R.id.tv_notifications)
    TextView tvNotifications;

    @BindView(R.id.btn_return_licenses)
    Button btnReturnLicenses;

    @BindView(R.id.btn_restore_default)
    Button btnRestoreDefaults;

    LicenseUtils licenseUtils = new LicenseUtils();
    private int identifier = 0;

    ProgressDialog loadingDialog;
    private ProgressDialog serviceConnectionProgressDialog;

    /**
     * The editor is created and applied in onCreate but receives no writes in this class.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    /**
     * Starts the screen without extras; SoftwareInfoActivity uses this to come back here.
     */
    public static void launch(Context context) {
        Intent settingActivity = new Intent(context, SettingsActivity.class);
        context.startActivity(settingActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The returned Unbinder must be kept for onDestroy, which releases the bound views.
        unbinder = ButterKnife.bind(this);

        setupToolbar();
        // Runs after setupToolbar set this to true, so the home arrow ends up hidden and the
        // custom back_button handles back navigation instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();
    }

    private void setupToolbar() {
        // A missing toolbar skips all action bar setup, including the title text.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            tvTitleToolbar.setText(R.string.settings);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens LandingActivity explicitly and finishes this screen instead of popping the
        // back stack.
        LandingActivity.start(this);
        finish();
        overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // The home case falls through to the superclass after finish, so the method returns
        // whatever the superclass returns.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismissing the dialogs here keeps them from outliving the window. The listener is always
     * cleared. unbind runs last and nulls the bound view fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (serviceConnectionProgressDialog != null) {
            if (serviceConnectionProgressDialog.isShowing()) {
                serviceConnectionProgressDialog.dismiss();
            }
        }

        // onResume registers this activity whether or not proxyEnabled is set, so the listener
        // is always cleared.
        ServerConfig.getInstance().licenseManager.clearListener();

        unbinder.unbind();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Mirrors onBackPressed so the on-screen back button and the system back key behave the same.
     */
    @OnClick(R.id.back_button)
    public void onBackButtonClick(View view) {
        LandingActivity.start(SettingsActivity.this);
        finish();
        overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // The Boolean is unboxed here, so a null argument would throw a NullPointerException.
        if (isConnected) {
            if (serviceConnectionProgressDialog != null) {
                if (serviceConnectionProgressDialog.isShowing()) {
                    serviceConnectionProgressDialog.dismiss();
                }
            }
            // Setting initialized stops the next onResume from reconnecting; false makes it
            // reconnect.
            ServerConfig.getInstance().initialized = true;
        } else {
            ServerConfig.getInstance().initialized = false;
        }
    }

    @OnClick(R.id.tv_about)
    public void onAboutClicked(View view) {
        // Each menu entry finishes this activity, so returning requires the target screen to
        // relaunch settings.
        AboutActivity.start(this);
        this.finish();
        overridePendingTransition(R.anim.slide_to_right, R.anim.slide_to_left);
    }

    @OnClick(R.id.tv_license_sources)
    public void onLicenseSourceClicked(View view) {
        Intent licenseSourcesIntent = new Intent(SettingsActivity.this, LicenseSourcesActivity.class);
        licenseSourcesIntent.putExtra("requestCode", REQUEST_GET_ALL_LICENSE_SOURCES);
        startActivity(licenseSourcesIntent);
        this.finish();
        overridePendingTransition(R.anim.slide_to_right, R.anim.slide_to_left);
    }

    @OnClick(R.id.tv_notifications)
    public void onNotificationClicked(View view) {
        NotificationActivity.start(this);
        finish();
        overridePendingTransition(R.anim.slide_to_right, R.anim.slide_to_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects only while the shared flag is false; once onConnectionChanged(true) has set
        // it, resumes do nothing.
        if (ServerConfig.getInstance().initialized == false) {
                // A connect still pending from an earlier resume is released first, with its spinner.
                ServerConfig.getInstance().licenseManager.disconnect();
                if (serviceConnectionProgressDialog != null) {
                    serviceConnectionProgressDialog.dismiss();
                }
                // The new manager replaces the shared instance in ServerConfig, so other screens
                // reading it get this connection and this activity as listener.
                ServerConfig.getInstance().licenseManager = new LicenseManager(this.getApplicationContext(), this);
                ServerConfig.getInstance().licenseManager.connect();
                serviceConnectionProgressDialog = new ProgressDialog(SettingsActivity.this);
                serviceConnectionProgressDialog.setMessage(getString(R.string.progress_dialog_loading));
                serviceConnectionProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                serviceConnectionProgressDialog.setIndeterminate(true);
                serviceConnectionProgressDialog.setProgress(0);
                // The spinner stays up until onConnectionChanged(true) or onDestroy dismisses it;
                // back presses and outside touches cannot cancel it.
                serviceConnectionProgressDialog.show();
                serviceConnectionProgressDialog.setCancelable(false);
                serviceConnectionProgressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
