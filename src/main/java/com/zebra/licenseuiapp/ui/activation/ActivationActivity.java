/*
 * Drives the license activation screen: the user picks a license source, then either enters an
 * activation ID or chooses a .bin file, and the activity passes the request to a LicenseManager
 * held in the ServerConfig singleton. On each resume it checks whether the license manager service
 * package is installed. If the shared initialized flag is false, it connects and shows a
 * non-cancellable spinner until onConnectionChanged reports the connection and calls
 * applySelectedSource. applySelectedSource reads the SpinnerPosition and CloudSpinnerPosition
 * preferences to fill serverName, serverurl and serverType and to reshape the input field for
 * typing or for a file path. Clicking Activate may first show a confirm dialog; startActivation
 * then runs either a file load or an online activation on a worker thread, whose status code is
 * posted back to the UI thread and mapped to a toast, with success moving on to HomeActivity.
 */
package com.zebra.licenseuiapp.ui.activation;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.zebra.licensemgrapi.LicenseManager;
import com.zebra.licensemgrapi.LicenseStatusListener;
import com.zebra.licensemgrservice.LicenseMgrResults;
import com.zebra.licensemgrservice.LicenseSourceInfo;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.app.ServerConfig;
import com.zebra.licenseuiapp.custom.ConfirmDialog;
import com.zebra.licenseuiapp.custom.ConfirmListener;
import com.zebra.licenseuiapp.ui.base.BaseActivity;
import com.zebra.licenseuiapp.ui.home.HomeActivity;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;
import com.zebra.licenseuiapp.util.LicenseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * License Activation Screen
 * Screen that displays 3 different ways of activating a license - Services,Cloud and PreActivated licenses
 */

public class ActivationActivity extends BaseActivity implements LicenseStatusListener, ActivationView {

    /**
     * Views bound by ButterKnife in onCreate; the binding is released through unbinder in
     * onDestroy.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvAppName)
    TextView tvTitleToolbar;
    @BindView(R.id.tv_select_source_box)
    TextView selectSource;
    @BindView(R.id.enter_license_label)
    TextView enterLicenseLabel;
    @BindView(R.id.file_picker_indicator)
    Button filePickerIcon;
    @BindView(R.id.btn_activate)
    Button btnActivate;
    @BindView(R.id.back_button)
    ImageView backButton;

    /**
     * Spinner shown in onResume while the license manager connects; it is dismissed by
     * onConnectionChanged, by the next onResume or in onDestroy.
     */
    ProgressDialog loadingDialog;
    /**
     * Looked up with findViewById in onResume rather than bound by ButterKnife, so it is only set
     * once the activity has resumed at least once.
     */
    EditText licenseInput;
    private Unbinder unbinder;
    /**
     * Path returned by the file picker; when set, applySelectedSource shows it for the
     * pre-activated source and clears the input for the other sources.
     */
    private String filePath;
    /**
     * Bytes of the chosen file, read once in onActivityResult and handed to loadLicense by
     * activateFromFile.
     */
    private byte[] licenseDataBuffer;
    /**
     * Source fields filled by applySelectedSource or by the source picker result;
     * activateFromActivationId needs all three non-null, and activateFromFile compares serverType
     * with the test and production types.
     */
    private String serverurl;
    private String serverType;
    private String serverName;
    /**
     * Default shared preferences. Keys read here are SpinnerPosition (0 or 1 cloud, 2
     * pre-activated, higher values index the stored sources), CloudSpinnerPosition (1 selects the
     * test server) and CheckBox (true skips the confirm dialog).
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Last toast shown; each LicenseUtils.showToast call receives it and its return value replaces
     * it.
     */
    private Toast mToast;

    private static final String TAG = "LicenseManagerApp";
    ConfirmDialog confirmDialog;
    /**
     * Set to null by onDestroy, so the worker's posted callbacks check it before dismissing.
     */
    ProgressDialog progressDialog;
    /**
     * Request codes keep the asynchronous results apart: the file picker and source picker arrive
     * in onActivityResult, the storage permission answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_FILE_PICKER = 3;
    private static final int REQUEST_GET_LICENSE_SOURCE_TO_ACTIVATE = 1;
    private static final int REQUEST_PERMISSIONS_READ_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Used for the network and package checks; toasts go through its static showToast instead.
     */
    LicenseUtils licenseUtils = new LicenseUtils();
    /**
     * An activation ID is eight groups of four letters or digits joined by hyphens, 8 × 4 + 7 = 39
     * characters, which is both the typing cap and the minimum length checked before the pattern.
     */
    private int maxLength = 39;
    /**
     * Activation ID from the launching intent's activationId extra; applySelectedSource copies it
     * into the input for the online sources.
     */
    private String activationIdFromIntent = null;

    /**
     * Attached in onCreate and detached in onDestroy.
     */
    private ActivationPresenter presenter;

    /**
     * Passed to the confirm dialog and checked in dialogListener; the class never assigns another
     * value, so the listener's branches always run.
     */
    private int identifier = 0;

    /**
     * Launches the screen without extras, so onResume keeps the stored SpinnerPosition instead of
     * forcing the cloud source.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Position 2 is the pre-activated source, which loads a local file and so skips the network
     * check; every other position activates online and first requires a network connection.
     */
    private void startActivation() {

        if(prefs.getInt("SpinnerPosition", 0) == 2) { // Activate from Pre-activated license
            activateFromFile();
        } else {
            if(licenseUtils.isNetworkConnected(getApplicationContext())) {
                activateFromActivationId();
            } else {
                showNetworkError();
            }
        }
    }

    /**
     * Loads the chosen file's bytes into the license manager on a worker thread. Work starts only
     * when the input shows a path and the shared connection flag is set.
     */
    private void activateFromFile() {
        if (licenseInput.getText().length() == 0) {
            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_no_file_chosen);
            Log.e(TAG, "No File chosen");
        } else {
            if(ServerConfig.getInstance().initialized) {
                // Indeterminate progress dialog shown on the UI thread before the worker starts;
                // each posted callback below dismisses it before showing its message.
                progressDialog = ProgressDialog.show(ActivationActivity.this, "", getString(R.string.progress_dialog_activating), true);
                new Thread(new Runnable() {
                    // Starts as an empty result so the branches that only set statusCode have an
                    // object to write to; the UI callback reads it once the worker has chosen a
                    // branch.
                    LicenseMgrResults result = new LicenseMgrResults();

                    public void run() {

                        // A non-empty buffer under 204000 bytes is loaded, against the UAT server
                        // when serverType matches the test type and against production when it
                        // matches the production type; any other type is reported as an invalid
                        // server type without calling the manager.
                        if (licenseDataBuffer != null && licenseDataBuffer.length > 0 && licenseDataBuffer.length < 204000) {
                            if (serverType.equals(ServerConfig.getInstance().getTestServerType())) {
                                result = ServerConfig.getInstance().licenseManager.loadLicense(licenseDataBuffer, LicenseManager.LICENSE_SERVER_TYPE.UAT_SERVER);
                            } else if (serverType.equals(ServerConfig.getInstance().getProdServerType())) {
                                result = ServerConfig.getInstance().licenseManager.loadLicense(licenseDataBuffer, LicenseManager.LICENSE_SERVER_TYPE.PRODUCTION_SERVER);
                            } else {
                                result.statusCode = LicenseMgrResults.STATUS_CODE.LICENSE_INVALID_SERVER_TYPE;
                            }
                        } else if (licenseDataBuffer != null && licenseDataBuffer.length > 0
                                && licenseDataBuffer.length > 204000) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The dialog is dismissed here as well, since this branch
                                    // returns before the shared UI callback is posted.
                                    if (progressDialog != null) progressDialog.dismiss();
                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_file_size_not_supported);
                                    Log.e(TAG, "File size not supported");
                                }
                            });
                            return;
                        } else {
                            // A null or empty buffer, such as the zero-length array readFile
                            // returns for a missing file, ends as invalid input.
                            result.statusCode = LicenseMgrResults.STATUS_CODE.LICENSE_INVALID_INPUT;
                        }

                        // update the UI
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Dismissing first closes the dialog whatever the status, before a
                                // toast or the move to HomeActivity.
                                if (progressDialog != null) progressDialog.dismiss();

                                // A switch on an enum names its constants unqualified; each listed
                                // failure gets its own toast and log line, and any unlisted status
                                // falls to the generic activation-failed message.
                                switch (result.statusCode) {
                                    // Success opens HomeActivity and finishes this activity, so it
                                    // is not left on the back stack behind Home.
                                    case LICENSE_SUCCESS:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_activation_successful);
                                        Intent intent = new Intent(ActivationActivity.this, HomeActivity.class);
                                        startActivity(intent);
                                        finish();
                                        // Called right after finish so the given animations apply
                                        // to this switch to HomeActivity.
                                        overridePendingTransition(R.anim.fall_on_top, R.anim.go_down);
                                        break;

                                    case LICENSE_TRIAL_ALREADY_LOADED:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_already_loaded);
                                        Log.e(TAG, "Preactivated license is already loaded");
                                        break;

                                    case LICENSE_TRIAL_INVALID_ID:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_invalid_trial_id);
                                        Log.e(TAG, "Invalid Trial ID in the license file");
                                        break;

                                    case LICENSE_RESPONSE_STALE:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_stale_response);
                                        Log.e(TAG, "Stale response");
                                        break;

                                    case LICENSE_RESPONSE_EXPIRED:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_response_expired);
                                        Log.e(TAG, "Response expired");
                                        break;

                                    case LICENSE_RESPONSE_HOSTID_MISMATCH:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_hostid_mismatch);
                                        Log.e(TAG, "HostID mismatch");
                                        break;

                                    case LICENSE_RESPONSE_TYPE_INVALID:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_response_type_invalid);
                                        Log.e(TAG, "Response type invalid");
                                        break;

                                    case LICENSE_TEST_LICENSES_PRESENT_ON_DEVICE:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_test_licenses_active);
                                        Log.e(TAG, "Cannot activate Production Licenses when Test Licenses are present on the device");
                                        break;

                                    case LICENSE_PRODUCTION_LICENSES_PRESENT_ON_DEVICE:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_production_licenses_active);
                                        Log.e(TAG, "Cannot activate Test Licenses when Production Licenses are present on the device");
                                        break;

                                    case LICENSE_UNEXPECTED_ERROR:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_unexpected_error);
                                        Log.e(TAG, "Unexpected error");
                                        break;

                                    case LICENSE_CLOCK_WOUND_BACK:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_clock_windback_detected);
                                        Log.e(TAG, "Clock windback detected");
                                        break;

                                    case LICENSE_FILE_MISMATCH:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_file_mismatch);
                                        Log.e(TAG, "License file mismatch");
                                        break;

                                    case LICENSE_FILE_CORRUPT:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_file_corrupt);
                                        Log.e(TAG, "License file corrupt");
                                        break;

                                    case LICENSE_TRIAL_EXPIRED:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_file_expired);
                                        Log.e(TAG, "Preactivated license is expired");
                                        break;

                                    // Reached for the null or empty buffer case set on the worker.
                                    case LICENSE_INVALID_INPUT:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_choose_valid_binary);
                                        Log.e(TAG, "Invalid license file");
                                        break;

                                    default:
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_activation_failed);
                                        Log.e(TAG, "Preactivated license activation failed");
                                        break;
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Validates the typed activation ID on the UI thread, then registers the selected source and
     * checks one feature count for that ID on a worker thread. The checks run in order, empty,
     * shorter than 39 characters, then the full pattern, so each failure gets its own toast.
     */
    private void activateFromActivationId() {
        try {
            if (licenseInput.getText().length() == 0) {
                mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_empty);
                Log.e(TAG, "Empty license activation ID");
            } else if (licenseInput.getText().length() < maxLength) {
                mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_complete_activation_id);
                Log.e(TAG, "Incomplete license activation ID");
            } else if (!(licenseInput.getText().toString().matches("^[a-zA-Z0-9]{4}(-[a-zA-Z0-9]{4}){7}$"))) {
                mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_invalid_aid_format);
                Log.e(TAG, "Invalid license activation ID format");
            } else {
                if(ServerConfig.getInstance().initialized) {
                    progressDialog = ProgressDialog.show(ActivationActivity.this, "", getString(R.string.progress_dialog_activating), true);
                    new Thread(new Runnable() {
                        // Assigned on the worker by addLicenseSource, then replaced by the
                        // checkFeatureCount result, and read later by the posted UI callbacks.
                        LicenseMgrResults result;

                        public void run() {
                            // All three source fields must be set; they come from
                            // applySelectedSource or from the source picker result.
                            if (serverName != null && serverType != null && serverurl != null) {
                                // The source must be added successfully before the ID is checked;
                                // a failed add skips checkFeatureCount and shows the
                                // invalid-source toast instead.
                                result = ServerConfig.getInstance().licenseManager.addLicenseSource(serverType, serverName, serverurl);
                                if (result.statusCode == LicenseMgrResults.STATUS_CODE.LICENSE_SUCCESS) {
                                    // Called with a count of 1; the ID text is read from the input
                                    // here on the worker thread, after validation passed on the UI
                                    // thread.
                                    result = ServerConfig.getInstance().licenseManager.checkFeatureCount(licenseInput.getText().toString(), 1);
                                    // Posted only after both manager calls return, so the progress
                                    // dialog stays up for the whole exchange.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null) progressDialog.dismiss();

                                            // Covers server response, device and activation ID
                                            // statuses; any status not listed shows the invalid ID
                                            // or source message.
                                            switch (result.statusCode) {
                                                case LICENSE_SUCCESS:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_activation_successful);
                                                    Intent intent = new Intent(ActivationActivity.this, HomeActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                    overridePendingTransition(R.anim.fall_on_top, R.anim.go_down);
                                                    break;

                                                case LICENSE_RESPONSE_STALE:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_stale_response);
                                                    Log.e(TAG, "Stale response");
                                                    break;

                                                case LICENSE_RESPONSE_EXPIRED:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_response_expired);
                                                    Log.e(TAG, "Response expired");
                                                    break;

                                                case LICENSE_RESPONSE_HOSTID_MISMATCH:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_hostid_mismatch);
                                                    Log.e(TAG, "HostID mismatch");
                                                    break;

                                                case LICENSE_RESPONSE_TYPE_INVALID:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_response_type_invalid);
                                                    Log.e(TAG, "Response type invalid");
                                                    break;

                                                case LICENSE_TEST_LICENSES_PRESENT_ON_DEVICE:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_test_licenses_active);
                                                    Log.e(TAG, "Cannot activate Production Licenses when Test Licenses are present on the device");
                                                    break;

                                                case LICENSE_PRODUCTION_LICENSES_PRESENT_ON_DEVICE:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_production_licenses_active);
                                                    Log.e(TAG, "Cannot activate Test Licenses when Production Licenses are present on the device");
                                                    break;

                                                case LICENSE_UNEXPECTED_ERROR:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_unexpected_error);
                                                    Log.e(TAG, "Unexpected Error");
                                                    break;

                                                case LICENSE_CLOCK_WOUND_BACK:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_clock_windback_detected);
                                                    Log.e(TAG, "Clock windback detected");
                                                    break;

                                                case LICENSE_SRV_EX_FAILED:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_cannot_connect_to_server);
                                                    Log.e(TAG, "Server Connection Failed. Cannot Connect to server");
                                                    break;

                                                case LICENSE_ACTIVATION_ID_INVALID:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_activation_id_invalid);
                                                    Log.e(TAG, "License Activation ID Invalid");
                                                    break;

                                                case LICENSE_ACTIVATION_ID_UNAVAILABLE:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_activation_id_unavailable);
                                                    Log.e(TAG, "License Activation ID Unavailable");
                                                    break;

                                                case LICENSE_DEVICE_ID_INVALID:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_device_id_invalid);
                                                    Log.e(TAG, "Device ID Invalid");
                                                    break;

                                                case LICENSE_DEVICE_OBSOLETE:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_device_obsolete);
                                                    Log.e(TAG, "Device ID Obsolete");
                                                    break;

                                                case LICENSE_ACTIVATION_ID_DENIED:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_activation_id_denied);
                                                    Log.e(TAG, "License Activation ID denied");
                                                    break;

                                                case LICENSE_ACTIVATION_ID_EXPIRED:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_activation_id_expired);
                                                    Log.e(TAG, "License Activation ID expired");
                                                    break;

                                                case LICENSE_ACTIVATION_ID_COUNT_INVALID:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_activation_id_count_invalid);
                                                    Log.e(TAG, "License Activation ID count Invalid");
                                                    break;

                                                case LICENSE_ACTIVATION_ID_COUNT_EXCEEDED:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_activation_id_count_exceeded);
                                                    Log.e(TAG, "License Activation ID count exceeded");
                                                    break;

                                                case LICENSE_ACTIVATION_ID_MISMATCH:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_activation_id_mismatch);
                                                    Log.e(TAG, "License Activation ID mismatch");
                                                    break;

                                                case LICENSE_DEVICE_CREATE_FAILED:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_device_create_failed);
                                                    Log.e(TAG, "Device create failed");
                                                    break;

                                                case LICENSE_ACTIVATION_ID_NOT_PERMITTED:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_activation_id_not_permitted);
                                                    Log.e(TAG, "License Activation ID not permitted");
                                                    break;

                                                default:
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_invalid_id_or_source);
                                                    Log.e(TAG, "Invalid Activation ID or License Source");
                                                    break;
                                            }
                                        }
                                    });

                                } else {
                                    // Failed source registration: the dialog is closed and the
                                    // invalid-source toast is shown.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null) progressDialog.dismiss();
                                            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_invalid_license_source);
                                            Log.e(TAG, "Invalid license source");
                                        }
                                    });
                                }
                            } else {
                                // Reached when a source field is still null, for example when
                                // applySelectedSource found no source list and left them unset.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null) progressDialog.dismiss();
                                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_valid_license_source);
                                        Log.e(TAG, "No License Source chosen");
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    // Without the shared connection flag nothing is sent, and the user is told the
                    // manager is not ready.
                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_manager_not_ready);
                    Log.e(TAG, "Service not connected");
                }
            }
        } catch (Exception e) {
            // This catch covers only the checks and the thread start; the worker's run executes
            // later on its own thread, outside this try.
            Log.e(TAG, "Error: " + e.getMessage());
        }
    }

    private void showNetworkError() {
        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_enable_network_connection);
        Log.e(TAG, "Device not connected to the network");
    }

    /**
     * Installs the bound toolbar as the action bar with a custom title view; onCreate then turns
     * the up arrow off again.
     */
    private void setupToolbar() {
        if (toolbar != null) {
            // Display icon in the toolbar
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            tvTitleToolbar.setText(R.string.activate);
        }
    }

    /**
     * Derives the source fields and the input field's shape from the SpinnerPosition preference
     * and the manager's stored source list. If the list is null nothing changes, and the previous
     * source fields stay in place.
     */
    private void applySelectedSource() {
        int spinnerPosition = PreferenceManager.getDefaultSharedPreferences(this).getInt("SpinnerPosition", 0);

        List<LicenseSourceInfo> sourceList = ServerConfig.getInstance().licenseManager.getAllLicenseSources();
        if (sourceList != null) {
            // Positions above the list size fall back to 0. With 4 stored sources, position 4 is
            // kept and position 5 resets to the cloud source.
            if(spinnerPosition > sourceList.size()) {
                spinnerPosition = 0;
            }
            switch (spinnerPosition) {
                case 0: // Cloud License Source
                    // CloudSpinnerPosition 1 selects the test server's name, URL and type; any
                    // other value selects production.
                    if (prefs.getInt("CloudSpinnerPosition", 0) == 1) {
                        serverName = ServerConfig.getInstance().getTestServerFriendlyName();
                        serverurl = ServerConfig.getInstance().getTestServerUrl();
                        serverType = ServerConfig.getInstance().getTestServerType();
                        selectSource.setText(getString(R.string.spinner_test_cloud_direct));

                    } else {
                        serverName = ServerConfig.getInstance().getProductionServerFriendlyName();
                        serverurl = ServerConfig.getInstance().getProdServerUrl();
                        serverType = ServerConfig.getInstance().getProdServerType();
                        selectSource.setText(getString(R.string.spinner_production_cloud_direct));
                    }
                    enterLicenseLabel.setText(R.string.lbl_enter_scan);
                    filePickerIcon.setVisibility(View.GONE);
                    licenseInput.setFocusable(true);
                    licenseInput.setFocusableInTouchMode(true);
                    licenseInput.requestFocus();
                    // Caps typing at the 39 characters of a full activation ID.
                    licenseInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    licenseInput.setSingleLine(false);
                    // The intent's ID is filled first, but a picked file path then clears the
                    // field, so when both are set the input ends empty.
                    if (activationIdFromIntent != null) {
                        licenseInput.setText(activationIdFromIntent);
                    }
                    if (filePath != null) {
                        licenseInput.setText("");
                    }
                    break;
                // Position 1 sets up the source and input exactly as position 0.
                case 1: // Cloud License Source
                    if (prefs.getInt("CloudSpinnerPosition", 0) == 1) {
                        serverName = ServerConfig.getInstance().getTestServerFriendlyName();
                        serverurl = ServerConfig.getInstance().getTestServerUrl();
                        serverType = ServerConfig.getInstance().getTestServerType();
                        selectSource.setText(getString(R.string.spinner_test_cloud_direct));
                    } else {
                        serverName = ServerConfig.getInstance().getProductionServerFriendlyName();
                        serverurl = ServerConfig.getInstance().getProdServerUrl();
                        serverType = ServerConfig.getInstance().getProdServerType();
                        selectSource.setText(getString(R.string.spinner_production_cloud_direct));
                    }
                    enterLicenseLabel.setText(R.string.lbl_enter_scan);
                    filePickerIcon.setVisibility(View.GONE);
                    licenseInput.setFocusable(true);
                    licenseInput.setFocusableInTouchMode(true);
                    licenseInput.requestFocus();
                    licenseInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
                    licenseInput.setSingleLine(false);
                    if (activationIdFromIntent != null) {
                        licenseInput.setText(activationIdFromIntent);
                    }
                    if (filePath != null) {
                        licenseInput.setText("");
                    }
                    break;
                case 2: // Preactivated License Source
                    serverName = getString(R.string.spinner_preactivated);
                    // An empty filter array lifts the 39-character cap so a full file path fits in
                    // the field.
                    licenseInput.setFilters(new InputFilter[0]);
                    if (filePath != null) {
                        licenseInput.setText(filePath);
                    }
                    else {
                        licenseInput.setText("");
                    }
                    selectSource.setText(serverName);
                    enterLicenseLabel.setText(R.string.lbl_offline_header);
                    filePickerIcon.setVisibility(View.VISIBLE);
                    // The field is display-only here; the path comes from the picker button made
                    // visible above.
                    licenseInput.setFocusable(false);
                    licenseInput.setFocusableInTouchMode(false);
                    licenseInput.setSingleLine(true);
                    // serverType is still chosen because activateFromFile compares it with the
                    // test and production types to pick the load target; CloudSpinnerPosition 1
                    // means test.
                    if (prefs.getInt("CloudSpinnerPosition", 0) == 1) {
                        serverurl = ServerConfig.getInstance().getTestServerUrl();
                        serverType = ServerConfig.getInstance().getTestServerType();
                    } else {
                        serverurl = ServerConfig.getInstance().getProdServerUrl();
                        serverType = ServerConfig.getInstance().getProdServerType();
                    }
                    break;
                default:
                    // Reads the name, URL and type of list entry spinnerPosition - 1, so position
                    // 3 reads entry 2 and position 4 reads entry 3.
                    serverName = sourceList.get(spinnerPosition - 1).getServerFriendlyName();
                    serverurl = sourceList.get(spinnerPosition - 1).getServerURL();
                    serverType = sourceList.get(spinnerPosition - 1).getServerType();
                    selectSource.setText(serverName);
                    enterLicenseLabel.setText(R.string.lbl_enter_scan);
                    filePickerIcon.setVisibility(View.GONE);
                    licenseInput.setFocusable(true);
                    licenseInput.setFocusableInTouchMode(true);
                    licenseInput.requestFocus();
                    licenseInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
                    licenseInput.setSingleLine(false);
                    if (activationIdFromIntent != null) {
                        licenseInput.setText(activationIdFromIntent);
                    }
                    if (filePath != null) {
                        licenseInput.setText("");
                    }
                    break;
            }
        }
    }

    /**
     * Opens the picker for .bin files only, with hidden files listed and directories not filtered
     * by the pattern so they can still be browsed. The chosen path comes back to onActivityResult
     * under REQUEST_FILE_PICKER.
     */
    private void openFilePicker() {
        new MaterialFilePicker()
                .withActivity(this)
                .withRequestCode(REQUEST_FILE_PICKER) // Request code
                .withFilter(Pattern.compile(".*\\.bin$")) // Filtering files and directories by file name using regexp
                .withFilterDirectories(false)
                .withHiddenFiles(true)
                .start();
    }

    /**
     * Shown when the storage permission request is refused.
     */
    private void showStoragePermissionError() {
        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_storage_permissions_required);
        Log.e(TAG, "No Storage permission");
    }

    /**
     * Status listener callback from the LicenseManager that onResume creates with this activity.
     * It sets the shared initialized flag read by activation, back navigation and onResume; on
     * connect it also dismisses the loading spinner and applies the stored source.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if(isConnected) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ServerConfig.getInstance().initialized = true;
            applySelectedSource();
        } else {
            // A lost connection only clears the flag, so the next onResume connects again.
            ServerConfig.getInstance().initialized = false;
        }
    }

    /**
     * Reads a whole file into an array sized from File.length(). A missing file is logged and
     * yields a zero-length array, because File.length() is 0 for it and no stream is opened; read
     * errors are printed and the buffer is returned as it stands.
     */
    public byte[] readFile(String dataFilePath) {

        File file = new File(dataFilePath);
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(dataFilePath);
        } catch (FileNotFoundException e) {
            Log.e("readFile", "File not found");
            e.printStackTrace();
        }

        // Array sized to the file length; for a missing file this is 0.
        byte[] buffer = new byte[(int) file.length()];

        try {
            if( inputStream != null ) {
                inputStream.read(buffer);
            } else {
                Log.e("readFile", "Error reading file");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The stream is closed only if it was opened; close failures are printed and ignored.
        if(inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Return byte array
        return buffer;
    }

    /**
     * Collects the storage permissions not yet granted. With none missing the picker opens at
     * once; otherwise the runtime request is made and its answer arrives in
     * onRequestPermissionsResult.
     */
    public void requestFilePickerPermission() {
        int permissionCheckExt = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheckWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissionList = new ArrayList<String>();
        if( permissionCheckExt != PackageManager.PERMISSION_GRANTED ) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if( permissionCheckWrite != PackageManager.PERMISSION_GRANTED ) {
            permissionList.add((Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
        if( permissionList.isEmpty() ) {
            openFilePicker();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    permissionList.toArray(new String[permissionList.size()]),
                    REQUEST_PERMISSIONS_READ_WRITE_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Activate button handler. When CheckBox is stored as true the clock-impact confirmation is
     * skipped; otherwise the dialog is shown and activation waits for dialogListener.
     */
    @OnClick(R.id.btn_activate)
    public void onActivationClick(View view) {
        // A fresh dialog for each click, kept in the field so dialogListener can read its
        // dontShowAgainCheck.
        confirmDialog = new ConfirmDialog();
        if(prefs.getBoolean("CheckBox",false)) {
            startActivation();
        } else {
            confirmDialog.show("", getString(R.string.dialog_message_sytem_clock_impact),
                    getString(R.string.dialog_option_continue),
                    getString(R.string.dialog_option_cancel),
                    this, identifier,
                    dialogListener,
                    true,
                    false);
        }
    }

    /**
     * Handles the clock-impact dialog. Continue stores the don't-show-again choice, when that
     * checkbox is visible, and then starts activation; Cancel only cancels the dialog.
     */
    ConfirmListener dialogListener = new ConfirmListener() {
        @Override
        public void onPositiveClick(DialogInterface dialog, int which) {
            if (identifier == 0) {
                // Only a visible checkbox updates CheckBox, and a hidden one leaves the stored
                // value alone. A stored true makes onActivationClick skip the dialog next time.
                if(confirmDialog.dontShowAgainCheck.getVisibility() == View.VISIBLE) {
                    if (confirmDialog.dontShowAgainCheck.isChecked()) {
                        prefsEditor.putBoolean("CheckBox", true);
                    } else {
                        prefsEditor.putBoolean("CheckBox", false);
                    }
                    prefsEditor.apply();
                }
                // The dialog is closed before startActivation runs its checks and shows any
                // progress dialog.
                dialog.dismiss();
                startActivation(); // start activation
            }
        }

        @Override
        public void onNegativeClick(DialogInterface dialog, int which) {
            if (identifier == 0) {
                dialog.cancel();
            }
        }
    };

    /**
     * Receives both started-for-result flows: the source picker returns name, URL and type extras,
     * and the file picker returns a path whose bytes are read straight away.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_GET_LICENSE_SOURCE_TO_ACTIVATE && resultCode == RESULT_OK) {
            serverName = data.getStringExtra("LicenseSourceName");
            // A blank name falls back to the production friendly name; the URL and type are still
            // taken from the extras as returned.
            if (serverName.trim().isEmpty()) {
                serverName = ServerConfig.getInstance().getProductionServerFriendlyName();
                selectSource.setText(getString(R.string.spinner_production_cloud_direct));
            }
            // The two built-in servers show their localized labels; any other source shows its own
            // name.
            if (serverName.equals(ServerConfig.getInstance().getProductionServerFriendlyName())) {
                selectSource.setText(getString(R.string.spinner_production_cloud_direct));
            } else if(serverName.equals(ServerConfig.getInstance().getTestServerFriendlyName())) {
                selectSource.setText(getString(R.string.spinner_test_cloud_direct));
            } else {
                selectSource.setText(serverName);
            }
            serverurl = data.getStringExtra("LicenseSourceUrl");
            serverType = data.getStringExtra("LicenseSourceType");
        }

        if (requestCode == REQUEST_FILE_PICKER && resultCode == RESULT_OK) {
            filePath = data.getStringExtra("result_file_path");
            // The bytes are read once here, so a later activation sends the content as it was when
            // picked.
            licenseDataBuffer = readFile(filePath);
            if (filePath != null) {
                licenseInput.setText(filePath);
            }
        }
    }

    /**
     * Back arrow handler with the same routing as onBackPressed. When connected it goes to
     * HomeActivity if getFeatureDetails returns non-null and to LandingActivity otherwise; when
     * not connected it stays and shows a toast.
     */
    @OnClick(R.id.back_button)
    public void onBackButtonClick(View view) {
        if(ServerConfig.getInstance().initialized) { // go back to Home Screen if service connected
            if((ServerConfig.getInstance().licenseManager.getFeatureDetails() != null)) { // check if features are present
                HomeActivity.start(this);
                finish();
                overridePendingTransition(R.anim.fall_on_top, R.anim.go_down);
            } else {
                LandingActivity.start(this);
                finish();
                overridePendingTransition(R.anim.fall_on_top, R.anim.go_down);
            }
        } else {
            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_manager_not_ready);
            Log.e(TAG, "Service not connected");
        }
    }

    /** Override onBackPressed function for back key press*/
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so without a connection the back key leaves the
        // screen open and only shows the not-ready toast.
        if (ServerConfig.getInstance().initialized) {
            if( (ServerConfig.getInstance().licenseManager.getFeatureDetails() != null)) {
                HomeActivity.start(this);
                finish();
                overridePendingTransition(R.anim.fall_on_top, R.anim.go_down);
            } else {
                LandingActivity.start(this);
                finish();
                overridePendingTransition(R.anim.fall_on_top, R.anim.go_down);
            }
        } else {
            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_manager_not_ready);
            Log.e(TAG, "Service not connected");
        }
    }

    /**
     * Sets up the views, presenter and preferences; the connection is left to onResume so it is
     * checked on every return to the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        unbinder = ButterKnife.bind(this);
        setupToolbar();
        // Turns off the up arrow that setupToolbar just enabled, leaving navigation to the custom
        // back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        presenter = new ActivationPresenter();
        presenter.attachView(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The editor is created once and reused for every later put followed by apply.
        prefsEditor = prefs.edit();
        prefsEditor.apply();
    }

    /**
     * Dismisses both dialogs so none outlives the window, releases the view bindings, clears the
     * manager's listener when the service package was found, and detaches the presenter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(progressDialog != null ) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if( (loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
        }

        unbinder.unbind();
        // proxyEnabled was set in onResume from the service package check, so clearListener is
        // only called when a manager was in use.
        if(ServerConfig.getInstance().proxyEnabled ) {
            ServerConfig.getInstance().licenseManager.clearListener();
        }
        presenter.detachView();
    }

    /**
     * Responds only for the pre-activated source, the one for which applySelectedSource shows this
     * button. Below Android 6.0 storage permissions are granted at install time, so the picker
     * opens directly.
     */
    @OnClick(R.id.file_picker_indicator)
    public void onFilePickerClick(View view) {
        if (prefs.getInt("SpinnerPosition", 0) == 2) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                openFilePicker();
            } else {
                requestFilePickerPermission();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item finishes the activity; all items then go through the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Handle the home button
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the storage request code is handled. The picker opens when the first entry of
     * grantResults is granted; an empty result, as when the request is interrupted, shows the
     * permission toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS_READ_WRITE_EXTERNAL_STORAGE:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openFilePicker();
                } else {
                    showStoragePermissionError();
                }
                break;
        }
    }

    /**
     * Runs on every return to the screen. It takes an activation ID from the launching intent,
     * records whether the license manager service package is installed, and then either connects
     * and waits for onConnectionChanged or, if already connected, applies the stored source right
     * away.
     */
    @Override
    protected void onResume() {
        super.onResume();

        licenseInput = findViewById(R.id.et_license);

        // An incoming activation ID forces SpinnerPosition 0, the cloud source, so
        // applySelectedSource copies the ID into the input; the extra is removed so a later resume
        // does not read it again.
        if (getIntent().getExtras() != null) {
            activationIdFromIntent = getIntent().getExtras().getString("activationId");
            prefsEditor.putInt("SpinnerPosition", 0);
            prefsEditor.apply();
            getIntent().removeExtra("activationId");
        }

        // The shared proxyEnabled flag is read again in onDestroy; when the package is missing no
        // connection is made and no source is applied.
        ServerConfig.getInstance().proxyEnabled = licenseUtils.isPackageInstalled("com.zebra.licensemgrservice", this);
        if(ServerConfig.getInstance().proxyEnabled ) {
            if(!ServerConfig.getInstance().initialized) {
                // This activity is passed as the status listener. onConnectionChanged then marks
                // the connection as initialized, applies the source and dismisses the loading
                // dialog.
                // A connect still pending from an earlier resume is released first, with its spinner.
                ServerConfig.getInstance().licenseManager.disconnect();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The new manager replaces the shared one, so every later
                // ServerConfig.getInstance().licenseManager read uses it.
                ServerConfig.getInstance().licenseManager = new LicenseManager(getApplicationContext(),this);
                ServerConfig.getInstance().licenseManager.connect();

                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage(getString(R.string.progress_dialog_loading));
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.setIndeterminate(true);
                loadingDialog.setProgress(0);
                // The dialog cannot be cancelled by the user. It only goes away once the
                // connection is reported, the activity is destroyed or it resumes again.
                loadingDialog.show();
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            } else {
                // Already connected: any leftover spinner is closed and the source fields and
                // input are refreshed from the stored preferences.
                if( (loadingDialog != null) && (loadingDialog.isShowing()) ) {
                    loadingDialog.dismiss();
                }
                applySelectedSource();
            }
        }
    }

    /**
     * Opens the source picker for a result, with the request code also passed as an extra; the
     * chosen name, URL and type come back to onActivityResult.
     */
    @OnClick(R.id.tv_select_source_box)
    public void onSelectSourceClick(View view) {
        Intent intent = new Intent(ActivationActivity.this, SelectSourceActivity.class);
        intent.putExtra("requestCode", REQUEST_GET_LICENSE_SOURCE_TO_ACTIVATE);
        startActivityForResult(intent, REQUEST_GET_LICENSE_SOURCE_TO_ACTIVATE);
        overridePendingTransition(R.anim.slide_up, R.anim.stay_still);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
