package com.zebra.licenseuiapp.ui.settings;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zebra.licensemgrapi.LicenseManager;
import com.zebra.licensemgrapi.LicenseStatusListener;
import com.zebra.licensemgrservice.LicenseMgrResults;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.app.ServerConfig;
import com.zebra.licenseuiapp.custom.ConfirmDialog;
import com.zebra.licenseuiapp.custom.ConfirmListener;
import com.zebra.licenseuiapp.ui.activation.SelectSourceActivity;
import com.zebra.licenseuiapp.ui.home.HomeActivity;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;
import com.zebra.licenseuiapp.util.LicenseUtils;

public class ReturnLicenseActivity extends AppCompatActivity implements LicenseStatusListener {

    private static final int REQUEST_GET_LICENSE_SOURCE_TO_RETURN = 2;
    private static final String TAG = "LicenseManagerApp";
    private Unbinder unbinder;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back_button)
    ImageView backButton;
    private Toast mToast;
    private String activationId;
    private String serverurl;
    private String serverName;
    private String serverType;
    private int maxLength = 39;
    private int identifier = 0;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    @BindView(R.id.tvAppName)
    TextView tvTitleToolbar;

    LicenseUtils licenseUtils = new LicenseUtils();

    @BindView(R.id.tv_select_source_box)
    TextView selectSource;
    @BindView(R.id.sp_select_feature)
    TextView spSelectFeature;
    @BindView(R.id.sp_select_source)
    TextView spSelectSource;

    /**
     * Set to null by onDestroy, so the worker's posted callbacks check it before dismissing.
     */
    ProgressDialog returningDialog;
    ProgressDialog loadingDialog;
    EditText activationIdView;

    ConfirmListener dialogListener = new ConfirmListener() {
        @Override
        public void onPositiveClick(final DialogInterface dialog, int id) {
            if (ReturnLicenseActivity.this.identifier == 0) {
                if (licenseUtils.isNetworkConnected(getApplicationContext())) {
                    try {
                        if (ReturnLicenseActivity.this.activationId.length() == 0) {
                            dialog.dismiss();
                            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_empty);
                            Log.e(TAG, "Empty activation ID");
                        } else if (ReturnLicenseActivity.this.activationId.length() < maxLength) {
                            dialog.dismiss();
                            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_complete_activation_id);
                            Log.e(TAG, "Incomplete activation ID");
                        } else if (!ReturnLicenseActivity.this.activationId.matches("^[a-zA-Z0-9]{4}(-[a-zA-Z0-9]{4}){7}$")) {
                            dialog.dismiss();
                            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_invalid_aid_format);
                            Log.e(TAG, "Invalid activation ID format");
                        } else if (ServerConfig.getInstance().initialized) {
                            returningDialog = ProgressDialog.show(ReturnLicenseActivity.this, "", ReturnLicenseActivity.this.getString(R.string.progress_dialog_returning), true);
                            dialog.dismiss();
                            // Register the chosen source and return the license off the UI thread
                            final Thread returnThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (serverName == null || serverType == null || serverurl == null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (returningDialog != null) returningDialog.dismiss();
                                                dialog.dismiss();
                                                mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_valid_license_source);
                                                Log.e(TAG, "No license source chosen");
                                            }
                                        });
                                    } else {
                                        if (ServerConfig.getInstance().licenseManager.addLicenseSource(serverType, serverName, serverurl).statusCode == LicenseMgrResults.STATUS_CODE.LICENSE_SUCCESS) {
                                            final LicenseMgrResults results = ServerConfig.getInstance().licenseManager.releaseFeature(activationId, 0);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (returningDialog != null) returningDialog.dismiss();
                                                    dialog.dismiss();
                                                    switch (results.statusCode) {
                                                        case LICENSE_SRV_EX_FAILED:
                                                            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_cannot_connect_to_server);
                                                            Log.e(TAG, "Server Connection Failed. Cannot Connect to server");
                                                            return;
                                                        case LICENSE_CLOCK_WOUND_BACK:
                                                            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_clock_windback_detected);
                                                            Log.e(TAG, "Clock windback detected");
                                                            return;
                                                        case LICENSE_BLACKLISTED_LICENSE_EXISTS:
                                                            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_return_restricted_license);
                                                            Log.e(TAG, "Blacklisted license exists");
                                                            return;
                                                        case LICENSE_SUCCESS:
                                                            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_return_success);
                                                            if (ServerConfig.getInstance().licenseManager.getFeatureDetails() != null) {
                                                                Intent intent = new Intent(ReturnLicenseActivity.this, HomeActivity.class);
                                                                ReturnLicenseActivity.this.startActivity(intent);
                                                                ReturnLicenseActivity.this.finish();
                                                                ReturnLicenseActivity.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up_back_and_forth);
                                                                break;
                                                            } else {
                                                                Intent intent = new Intent(ReturnLicenseActivity.this, LandingActivity.class);
                                                                ReturnLicenseActivity.this.startActivity(intent);
                                                                ReturnLicenseActivity.this.finish();
                                                                ReturnLicenseActivity.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_up_back_and_forth);
                                                                break;
                                                            }
                                                        default:
                                                            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_invalid_id_or_source);
                                                            Log.e(TAG, "Invalid activation ID or License source");
                                                            return;
                                                    }
                                                }
                                            });
                                            return;
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (returningDialog != null) returningDialog.dismiss();
                                                    dialog.dismiss();
                                                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_invalid_license_source);
                                                    Log.e(TAG, "Invalid license source");
                                                }
                                            });
                                            return;
                                        }
                                    }
                                }
                            });
                            returnThread.start();
                        } else {
                            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_manager_not_ready);
                            Log.e(TAG, "Service not connected");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error: " + e.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_enable_network_connection);
                    Log.e(TAG, "Device not connected to the network");
                }
            }
        }

        @Override
        public void onNegativeClick(DialogInterface dialog, int id) {
            if (ReturnLicenseActivity.this.identifier == 0) {
                dialog.cancel();
            }
        }
    };

    private void showReturnConfirmation(String message, String positive, String negative) {
        new ConfirmDialog().show("", message, positive, negative, this, this.identifier, this.dialogListener, false, false);
    }

    private void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            tvTitleToolbar.setText(R.string.return_license);
        }
    }

    private void showActivationId() {
        activationIdView = findViewById(R.id.et_source);
        activationIdView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (getIntent().getExtras() != null) {
            activationId = getIntent().getExtras().getString("activationId");
            if (activationId != null) {
                if (activationId.length() == 0) {
                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_empty);
                    Log.e(TAG, "Empty activation ID");
                    finish();
                } else if (activationId.length() < maxLength) {
                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_complete_activation_id);
                    Log.e(TAG, "Incomplete activation ID");
                    finish();
                } else if (!activationId.matches("^[a-zA-Z0-9]{4}(-[a-zA-Z0-9]{4}){7}$")) {
                    mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_invalid_aid_format);
                    Log.e(TAG, "Invalid activation ID format");
                    finish();
                } else {
                    // Show only the first and last four characters of the ID, masking the rest
                    String maskedId = activationId.substring(0, 4) + new String(new char[31]).replace("\u0000", "*") + activationId.substring(35, 39);
                    activationIdView.setText(maskedId);
                    activationIdView.setEnabled(false);
                }
            } else {
                mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_null);
                Log.e(TAG, "Null activation ID");
                finish();
            }
        }
    }

    @Override
    public void onConnectionChanged(Boolean status) {
        if (status) {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            ServerConfig.getInstance().initialized = true;
            showActivationId();
            return;
        }
        ServerConfig.getInstance().initialized = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GET_LICENSE_SOURCE_TO_RETURN && resultCode == RESULT_OK) {
            this.serverName = data.getStringExtra("LicenseSourceName");
            if(serverName.trim().isEmpty()){
                serverName = ServerConfig.getInstance().getProdServerType();
                selectSource.setText(getString(R.string.spinner_production_cloud_direct));
            }
            if (this.serverName.equals(ServerConfig.getInstance().getProductionServerFriendlyName())) {
                selectSource.setText(getString(R.string.spinner_production_cloud_direct));

            } else if (this.serverName.equals(ServerConfig.getInstance().getTestServerFriendlyName())) {
                selectSource.setText(getString(R.string.spinner_test_cloud_direct));

            } else {
                selectSource.setText(serverName);
            }
            this.serverurl = data.getStringExtra("LicenseSourceUrl");
            this.serverType = data.getStringExtra("LicenseSourceType");
        }
    }

    @OnClick(R.id.back_button)
    public void onBackButtonClick(View view) {
        if (ServerConfig.getInstance().initialized) {
            if (ServerConfig.getInstance().licenseManager.getFeatureDetails() != null) {
                HomeActivity.start(this);
                finish();
                overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
                return;
            }
            LandingActivity.start(this);
            finish();
            overridePendingTransition(R.anim.slide_up, R.anim.slide_up_back_and_forth);
            return;
        }
        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_manager_not_ready);
        Log.e(TAG, "Service not connected");
    }

    @Override
    public void onBackPressed() {
        if (ServerConfig.getInstance().initialized) {
            if (ServerConfig.getInstance().licenseManager.getFeatureDetails() != null) {
                HomeActivity.start(this);
                finish();
                overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
                return;
            }
            LandingActivity.start(this);
            finish();
            overridePendingTransition(R.anim.slide_up, R.anim.slide_up_back_and_forth);
            return;
        }
        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_manager_not_ready);
        Log.e(TAG, "Service not connected");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_license);
        this.unbinder = ButterKnife.bind(this);
        setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        preferencesEditor.putInt("TempSpinnerPosition", 0);
        preferencesEditor.apply();
        if (this.returningDialog != null) {
            this.returningDialog.dismiss();
            this.returningDialog = null;
        }
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        this.dialogListener = null;
        this.unbinder.unbind();
        if (ServerConfig.getInstance().proxyEnabled) {
            ServerConfig.getInstance().licenseManager.clearListener();
        }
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ServerConfig.getInstance().proxyEnabled = this.licenseUtils.isPackageInstalled("com.zebra.licensemgrservice", this);
        if (ServerConfig.getInstance().proxyEnabled) {
            if (!ServerConfig.getInstance().initialized) {
                // A connect still pending from an earlier resume is released first, with its spinner.
                ServerConfig.getInstance().licenseManager.disconnect();
                if (this.loadingDialog != null) {
                    this.loadingDialog.dismiss();
                }
                ServerConfig.getInstance().licenseManager = new LicenseManager(getApplicationContext(), this);
                ServerConfig.getInstance().licenseManager.connect();
                this.loadingDialog = new ProgressDialog(this);
                this.loadingDialog.setMessage(getString(R.string.progress_dialog_loading));
                this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.loadingDialog.setIndeterminate(true);
                this.loadingDialog.setProgress(0);
                this.loadingDialog.show();
                this.loadingDialog.setCancelable(false);
                this.loadingDialog.setCanceledOnTouchOutside(false);
                return;
            }
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            showActivationId();
        }
    }

    @OnClick(R.id.btn_return)
    public void onReturnClick(View view) {
        showReturnConfirmation(getString(R.string.dialog_message_return_license), getString(R.string.dialog_option_yes), getString(R.string.dialog_option_cancel));
    }

    @OnClick(R.id.tv_select_source_box)
    public void onSelectSourceClick(View view) {
        if (ServerConfig.getInstance().initialized) {
            if (ServerConfig.getInstance().licenseManager.getLicenseSources(this.activationId) == null) {
                mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_not_activated);
                Log.e(TAG, "License not activated");
                return;
            }
            Intent intent = new Intent(this, SelectSourceActivity.class);
            intent.putExtra("requestCode", REQUEST_GET_LICENSE_SOURCE_TO_RETURN);
            intent.putExtra("activationId", this.activationId);
            startActivityForResult(intent, REQUEST_GET_LICENSE_SOURCE_TO_RETURN);
            overridePendingTransition(R.anim.slide_up, R.anim.stay_still);
            return;
        }
        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_manager_not_ready);
        Log.e(TAG, "Service not connected");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
