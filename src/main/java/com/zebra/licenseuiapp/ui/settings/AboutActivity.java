/*
 * Shows an about screen with the app's version name, the license service version and a device id,
 * once the shared license manager is connected. onResume reuses a connection already marked
 * initialized in the ServerConfig singleton. Otherwise it swaps in a new manager that reports back
 * to this activity and covers the screen with a spinner. onConnectionChanged then clears the
 * spinner, sets the shared flag and fills the views through showVersionInfo.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

public class AboutActivity extends AppCompatActivity implements LicenseStatusListener {
    private Unbinder unbinder;
    @BindView(R.id.back_button) ImageView backButton;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tvAppName) TextView tvTitleToolbar;
    @BindView(R.id.tv_app_version) TextView tvAppVersion;
    @BindView(R.id.tv_service_version) TextView tvServiceVersion;

    private static final String TAG = "LicenseManagerApp";

    private ProgressDialog serviceConnectionProgressDialog;
    TextView deviceIdView;

    public static void start(Context context) {
        Intent starter = new Intent(context, AboutActivity.class);
        context.startActivity(starter);
    }

    /**
     * Installs the bound toolbar as the action bar and hides its built-in title, because the title
     * is shown in the tvAppName view instead; does nothing if the layout has no toolbar.
     */
    private void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Reads the app's version name from the package manager, splits the service's host-id reply
     * into a version and a device id, then writes all three into the views. If the package lookup
     * fails the app version stays null; if the reply is null or has no plus sign, both service
     * fields stay empty strings and an error is logged.
     */
    private void showVersionInfo() {
        String appVersionCode = null;
        String serviceVersion = "";
        String deviceId = "";

        try
        {
            appVersionCode = getApplicationContext().
                    getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(),0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // The device id view has no binding, so it is looked up on every call.
        deviceIdView = findViewById(R.id.tv_device_id);

        // The service answers "<version>+<device id>"
        String versionRet =  ServerConfig.getInstance().licenseManager.getHostId();
        if (versionRet != null)
        {
            // The plus is escaped because split takes a regular expression. "1.2+ABC" gives
            // ["1.2", "ABC"]; "1.2+ABC+X" still uses only the first two parts; "1.2+" gives one
            // element, since split drops trailing empty strings, and so lands in the error branch.
            String[] versionNumberAndDeviceId = versionRet.split("\\+");
            if (versionNumberAndDeviceId.length > 1)
            {
                serviceVersion = versionNumberAndDeviceId[0];
                deviceId = versionNumberAndDeviceId[1];
            }
            else
            {
                Log.e(TAG, "License manager service getVersion = " + versionRet);
            }
        }
        else
        {
            Log.e(TAG, "License manager service getVersion returned NULL");
        }

        deviceIdView.setText(deviceId);
        tvTitleToolbar.setText(R.string.about);
        tvAppVersion.setText(appVersionCode);
        tvServiceVersion.setText(serviceVersion);
    }

    /**
     * On connect it closes the spinner, marks the shared connection initialized so later resumes
     * of this or the other settings screens skip reconnecting, and fills the views; on disconnect
     * it only clears the flag so the next onResume reconnects.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (isConnected)
        {
            if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing()) {
                serviceConnectionProgressDialog.dismiss();
            }

            ServerConfig.getInstance().initialized = true;

            showVersionInfo();
        }
        else
        {
            ServerConfig.getInstance().initialized = false;
        }
    }

    /**
     * Goes to the settings screen rather than whatever lies below in the task, then finishes with
     * a slide-back transition; onBackPressed does the same.
     */
    @OnClick(R.id.back_button) public void onBackButtonClick(View view) {
        SettingsActivity.launch(this);
        AboutActivity.this.finish();
        AboutActivity.this.overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
    }

    @Override
    public void onBackPressed() {
        SettingsActivity.launch(this);
        AboutActivity.this.finish();
        AboutActivity.this.overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must come before setupToolbar, which reads the bound toolbar field.
        unbinder = ButterKnife.bind(this);
        setupToolbar();
        // Turns the up arrow back off after setupToolbar enabled it, leaving the layout's back
        // button as the exit.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // here.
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

        // The flag lives in the ServerConfig singleton shared with the other settings screens, so
        // a connection made elsewhere is reused here.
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

            // The spinner stays up, and the user cannot dismiss it, until onConnectionChanged
            // reports a connection.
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
            // Already connected, so any leftover spinner is closed and the views are filled at
            // once.
            if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing()) {
                serviceConnectionProgressDialog.dismiss();
            }
            showVersionInfo();
        }
    }
}
