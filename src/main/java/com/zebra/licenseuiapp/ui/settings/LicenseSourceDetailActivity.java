/*
 * Shows one license source, picked from a spinner of all sources the license manager reports, and
 * lets the user return all licenses from it or, for any source past the first two spinner
 * positions, return them and then remove the source. On each resume the source is read from the
 * intent, and the shared LicenseManager held by ServerConfig is connected if it is not yet
 * initialized; views are filled only once the connection callback fires or the manager is already
 * initialized. The spinner listener stores the chosen index in pos, which the delete confirmation,
 * its worker thread and deleteLicenseSource all use as an index into getAllLicenseSources. The
 * return call runs on a separate thread and reports back on the UI thread. There, the status code
 * picks a toast, a follow-up confirm dialog, or a finish with RESULT_OK after source counts are
 * saved to default shared preferences.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zebra.licensemgrapi.LicenseManager;
import com.zebra.licensemgrapi.LicenseStatusListener;
import com.zebra.licensemgrservice.LicenseMgrResults;
import com.zebra.licensemgrservice.LicenseSourceInfo;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.app.ServerConfig;
import com.zebra.licenseuiapp.custom.ConfirmDialog;
import com.zebra.licenseuiapp.custom.ConfirmListener;
import com.zebra.licenseuiapp.util.LicenseUtils;

import java.util.List;

import static com.zebra.licenseuiapp.util.LicenseUtils.showToast;

/**
 * Implementing LicenseStatusListener lets onResume pass this activity to the LicenseManager
 * constructor, so the connection result arrives in onConnectionChanged.
 */
public class LicenseSourceDetailActivity extends AppCompatActivity implements LicenseStatusListener {

    private static final String TAG = "LicenseManagerApp";
    /**
     * Created anew on every delete click in onDeleteClicked; showConfirmDialog reuses it, so a
     * follow-up dialog can only appear after onDeleteClicked has run.
     */
    ConfirmDialog confirmDialog;
    /**
     * Used here only for the network check before a return starts.
     */
    LicenseUtils licenseUtils = new LicenseUtils();
    LicenseSourceInfo licenseSource;
    /**
     * Default shared preferences with one editor made in onCreate; that same editor serves every
     * later put and apply.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back_button)
    ImageView backButton;
    @BindView(R.id.tvAppName)
    TextView tvTitleToolbar;
    @BindView(R.id.spinner_select_source)
    Spinner spSelectSource;
    @BindView(R.id.et_url)
    EditText etUrl;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.lbl_name)
    TextView labelName;
    @BindView(R.id.lbl_url)
    TextView labelUrl;
    private Unbinder unbinder;
    /**
     * Shown while removeLicenseSource runs on the worker thread, and dismissed inside each
     * UI-thread callback that thread posts.
     */
    private ProgressDialog progressDialog;
    /**
     * Non-cancellable loading spinner shown while the service connects; onConnectionChanged,
     * onResume and onDestroy dismiss it.
     */
    private ProgressDialog serviceConnectionProgressDialog;
    /**
     * Index of the current spinner choice, written by the spinner listener and read as a list
     * index by the delete flow, including from the worker thread.
     */
    private int pos;
    /**
     * urlText and urlName hold the URL and friendly name the manager reported for the chosen
     * source; they are only set for positions above 1, and onSubmitClicked compares the fields
     * against them to detect edits.
     */
    private String urlText;
    private String urlName;
    /**
     * Each showToast call receives the last toast kept here, and the toast it returns replaces it.
     */
    private Toast mToast;

    /**
     * Restricted mode sets identifier to 1 and offers OK/Cancel as a notice; otherwise identifier
     * is 0 with Yes/Cancel, and Yes makes identifierListener delete the source without returning
     * licenses. The field is set before show so the listener later reads the matching mode.
     */
    private void showConfirmDialog(int message, boolean restrictedLicensesSource) {
        //Check if returning restricted licenses error to show appropriate message and button text
        if (restrictedLicensesSource) {
            identifier = 1;
            confirmDialog.show("", getString(message), getString(R.string.dialog_option_ok), getString(R.string.dialog_option_cancel), this, identifier, identifierListener, false, restrictedLicensesSource);
        } else {
            identifier = 0;
            confirmDialog.show("", getString(message), getString(R.string.dialog_option_yes), getString(R.string.dialog_option_cancel), this, identifier, identifierListener, false, restrictedLicensesSource);
        }
    }

    /**
     * Dialog mode read by identifierListener: 0 means the positive button deletes the source, 1
     * means an acknowledge-only restricted-licenses notice.
     */
    private int identifier = 0;

    /**
     * Runs on every spinner selection, including the one setSelection triggers in populateViews,
     * and switches the screen between return-only and delete mode.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            //Check if position of spinner is greater than the available number of license sources
            if (position > ServerConfig.getInstance().licenseManager.getAllLicenseSources().size()) {
                // An out-of-range index falls back to the position populateViews chose for the
                // intent's source.
                position = spinnerPosition;
            }

            // The first two positions are handled as the production and test sources, matching the
            // 0 and 1 populateViews assigns to those names; they only allow returning licenses, so
            // name and URL are hidden.
            if (position == 0 || position == 1) {
                btnDelete.setText(R.string.lbl_return_license);
                labelName.setVisibility(View.GONE);
                etName.setVisibility(View.GONE);
                labelUrl.setVisibility(View.GONE);
                etUrl.setVisibility(View.GONE);

            } else {
                btnDelete.setText(R.string.lbl_delete);
                labelName.setVisibility(View.VISIBLE);
                etName.setVisibility(View.VISIBLE);
                labelUrl.setVisibility(View.VISIBLE);
                etUrl.setVisibility(View.VISIBLE);
                // URL and name are read fresh from the manager list at the same index; this lines
                // up because getSourceNames builds the labels in list order.
                urlText = ServerConfig.getInstance().licenseManager.getAllLicenseSources().get(position).getServerURL();
                etUrl.setText(urlText);
                urlName = ServerConfig.getInstance().licenseManager.getAllLicenseSources().get(position).getServerFriendlyName();
                etName.setText(urlName);
            }
            // pos is stored after any fallback, so the delete flow works on the corrected index.
            pos = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Position populateViews selects for the intent's source: 0 for the production name, 1 for the
     * test name, otherwise that name's index in the adapter.
     */
    private int spinnerPosition;

    /**
     * Handles Yes on the first confirmation: it checks network and connection, then returns all
     * licenses from the source at pos on a worker thread.
     */
    ConfirmListener deleteListener = new ConfirmListener() {
        @Override
        public void onPositiveClick(final DialogInterface dialog, int which) {
            // Without a network the dialog closes and only a toast is shown; nothing is sent to
            // the manager.
            if (!licenseUtils.isNetworkConnected(getApplicationContext())) {
                dialog.dismiss();
                mToast = showToast(mToast, getApplicationContext(), R.string.toast_enable_network_connection);
                Log.e(TAG, "Device not connected to the network");
            } else {
                // initialized is set by onConnectionChanged, so no return is attempted before the
                // service has connected.
                if (ServerConfig.getInstance().initialized) {
                    dialog.dismiss();
                    if (pos == 0 || pos == 1) {
                        // The progress text differs between returning only (first two positions)
                        // and returning then deleting.
                        progressDialog = ProgressDialog.show(LicenseSourceDetailActivity.this, "", getString(R.string.progress_dialog_return_all), true);
                    } else {
                        progressDialog = ProgressDialog.show(LicenseSourceDetailActivity.this, "", getString(R.string.progress_dialog_return_all_and_delete), true);
                    }
                    // The manager calls run off the UI thread, and every view or dialog change
                    // afterwards is posted back through runOnUiThread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The source at pos is looked up in the current list for each of its
                            // type, name and URL.
                            LicenseMgrResults results = ServerConfig.getInstance().licenseManager.removeLicenseSource(ServerConfig.getInstance().licenseManager.getAllLicenseSources().get(pos).getServerType(),
                                    ServerConfig.getInstance().licenseManager.getAllLicenseSources().get(pos).getServerFriendlyName(), ServerConfig.getInstance().licenseManager.getAllLicenseSources().get(pos).getServerURL());
                            if (results.statusCode == LicenseMgrResults.STATUS_CODE.LICENSE_SUCCESS) {
                                // License status is read on the worker thread right after a
                                // successful remove call, and its code then decides what the UI
                                // shows.
                                final LicenseMgrResults licenseStatus = ServerConfig.getInstance().licenseManager.getLicenseStatus();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        switch (licenseStatus.statusCode) {
                                            case LICENSE_SUCCESS:
                                                // A built-in source finishes with RESULT_OK. A
                                                // custom source goes on to
                                                // deleteLicenseSource(true), so its success toast
                                                // mentions both the returned licenses and the
                                                // deletion.
                                                if (pos == 0 || pos == 1) {
                                                    mToast = showToast(mToast, getApplicationContext(), R.string.toast_return_all_licenses_success);
                                                    setResult(RESULT_OK);
                                                    finish();
                                                    overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
                                                } else {
                                                    deleteLicenseSource(true);
                                                }
                                                break;
                                            case LICENSE_FAILURE:
                                                if (pos == 0 || pos == 1) {
                                                    mToast = showToast(mToast, getApplicationContext(), R.string.toast_return_all_licenses_error);
                                                } else {
                                                    // For a custom source the user is asked whether to
                                                    // delete anyway; Yes reaches identifierListener in
                                                    // mode 0, which calls deleteLicenseSource(false).
                                                    showConfirmDialog(R.string.dialog_message_delete_confirmation, false);
                                                }
                                                Log.e(TAG, "Return all licenses from the selected license source failed");
                                                break;
                                            case LICENSE_SRV_EX_FAILED:
                                                if (pos == 0 || pos == 1) {
                                                    mToast = showToast(mToast, getApplicationContext(), R.string.toast_cannot_connect_to_server);
                                                } else {
                                                    showConfirmDialog(R.string.dialog_message_delete_confirmation, false);
                                                }
                                                Log.e(TAG, "Server Connection Failed. Cannot Connect to server");
                                                break;
                                            // Clock windback and no network only show a toast, for
                                            // every position, and the activity stays open.
                                            case LICENSE_CLOCK_WOUND_BACK:
                                                mToast = showToast(mToast, getApplicationContext(), R.string.toast_clock_windback_detected);
                                                Log.e(TAG, "Clock windback detected");
                                                break;
                                            case LICENSE_BLACKLISTED_LICENSE_EXISTS:
                                                if (pos == 0 || pos == 1) {
                                                    mToast = showToast(mToast, getApplicationContext(), R.string.toast_return_all_restricted_license);
                                                } else {
                                                    // A custom source gets the acknowledge-only notice
                                                    // (identifier 1), so nothing is deleted from it.
                                                    showConfirmDialog(R.string.dialog_message_restricted_licenses, true);
                                                }
                                                Log.e(TAG, "Blacklisted license exists");
                                                break;
                                            case LICENSE_NO_NETWORK_CONNECTION:
                                                mToast = showToast(mToast, getApplicationContext(), R.string.toast_enable_network_connection);
                                                Log.e(TAG, "Device not connected to the network");
                                                break;
                                            // A custom source is deleted directly after the toast.
                                            // This case has no break and falls into default, which
                                            // only breaks.
                                            case LICENSE_NOT_ACTIVATED:
                                                mToast = showToast(mToast, getApplicationContext(), R.string.toast_return_all_license_not_activated);
                                                if (pos != 0 && pos != 1) {
                                                    deleteLicenseSource(false);
                                                }
                                            default:
                                                break;
                                        }
                                    }
                                });
                            } else {
                                // Reached when removeLicenseSource itself does not report success:
                                // both dialogs are closed and the source is reported invalid.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        dialog.dismiss();
                                        mToast = showToast(mToast, getApplicationContext(), R.string.toast_invalid_license_source);
                                        Log.e(TAG, "Invalid license source");
                                    }
                                });
                            }
                        }


                    });

                    thread.start();
                } else {
                    // In this branch the confirm dialog is not dismissed, so it stays open behind
                    // the toast.
                    mToast = showToast(mToast, getApplicationContext(), R.string.toast_license_manager_not_ready);
                    Log.e(TAG, "Service not connected");
                }

            }
        }

        @Override
        public void onNegativeClick(DialogInterface dialog, int which) {
            // Cancel only closes the dialog; nothing is returned or deleted.
            dialog.cancel();
        }
    };

    /**
     * Called on the UI thread from the status callback and from identifierListener; it passes the
     * type, name and URL of the source at pos to updateLicenseSource. returnedLicenses only
     * chooses the success toast wording.
     */
    private void deleteLicenseSource(boolean returnedLicenses) {
        LicenseMgrResults results = ServerConfig.getInstance().licenseManager.updateLicenseSource(ServerConfig.getInstance().licenseManager.getAllLicenseSources().get(pos).getServerType(),
                ServerConfig.getInstance().licenseManager.getAllLicenseSources().get(pos).getServerFriendlyName(), ServerConfig.getInstance().licenseManager.getAllLicenseSources().get(pos).getServerURL());
        switch (results.statusCode) {
            case LICENSE_SUCCESS:
                if (returnedLicenses) {
                    mToast = showToast(mToast, getApplicationContext(), R.string.toast_return_all_and_delete_success);
                } else {
                    mToast = showToast(mToast, getApplicationContext(), R.string.toast_license_source_deleted);
                }
                Log.i(TAG, "Deleting license source successful");
                // The count is read after the change, so it reflects the remaining sources.
                preferencesEditor.putInt("NumberOfEntries", ServerConfig.getInstance().licenseManager.getAllLicenseSources().size());
                // With only two sources left the saved position is 0; otherwise it equals the
                // count, e.g. 4 remaining sources store SpinnerPosition 4.
                if (ServerConfig.getInstance().licenseManager.getAllLicenseSources().size() == 2) {
                    preferencesEditor.putInt("SpinnerPosition", 0);
                } else {
                    preferencesEditor.putInt("SpinnerPosition", ServerConfig.getInstance().licenseManager.getAllLicenseSources().size());
                }
                preferencesEditor.apply();
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
                break;
            // The manager refuses this source; a toast explains and the activity stays open.
            case LICENSE_DELETE_DEFAULT_SOURCE_NOT_ALLOWED:
                mToast = showToast(mToast, getApplicationContext(), R.string.toast_delete_default_license_source);
                Log.e(TAG, "Deleting default license source not allowed");
                break;
            default:
                mToast = showToast(mToast, getApplicationContext(), R.string.toast_license_source_deletion_error);
                Log.e(TAG, "Deleting license source failed");
                break;
        }
    }

    /**
     * Handles the follow-up dialogs from showConfirmDialog, branching on the identifier set just
     * before each was shown.
     */
    ConfirmListener identifierListener = new ConfirmListener() {
        @Override
        public void onPositiveClick(final DialogInterface dialog, int which) {
            // OK on the restricted notice only closes it and resets identifier to 0, so later
            // dialogs start in delete mode.
            if (identifier == 1) {
                dialog.cancel();
                identifier = 0;
            }else{
                deleteLicenseSource(false);
                dialog.dismiss();
            }
        }

        @Override
        public void onNegativeClick(DialogInterface dialog, int which) {
            // In mode 1 this listener takes no action on Cancel; in mode 0 it closes the dialog.
            if (identifier == 0) {
                dialog.cancel();
            }
        }
    };

    /**
     * Leaves with RESULT_CANCELED. overridePendingTransition follows finish so the slide animation
     * applies to this exit.
     */
    @OnClick(R.id.back_button)
    public void onBackButtonClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
    }

    /**
     * No data is loaded here because the manager may not be connected yet; onResume or
     * onConnectionChanged fills the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_source_detail);
        unbinder = ButterKnife.bind(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The editor is taken once and applied with no changes; later puts reuse it.
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();

        // setupToolbar turns the home-up arrow on, and the next line turns it off again, so back
        // navigation relies on the bound back_button.
        setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        //Hide the submit button
        btnSubmit.setVisibility(View.GONE);
    }

    /**
     * When no toolbar is bound, the action bar and title are left untouched.
     */
    private void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            tvTitleToolbar.setText(R.string.license_source);
        }
    }

    /**
     * Needs licenseSource from the intent and a connected manager, since it builds the spinner
     * from getAllLicenseSources.
     */
    private void populateViews() {
        if (licenseSource.getServerFriendlyName().equals(ServerConfig.getInstance().getProductionServerFriendlyName())
                || licenseSource.getServerFriendlyName().equals(ServerConfig.getInstance().getTestServerFriendlyName())) {
            btnDelete.setText(R.string.lbl_return_license);
            labelName.setVisibility(View.GONE);
            etName.setVisibility(View.GONE);
            labelUrl.setVisibility(View.GONE);
            etUrl.setVisibility(View.GONE);
        } else {
            btnDelete.setText(R.string.lbl_delete);
            labelName.setVisibility(View.VISIBLE);
            etName.setVisibility(View.VISIBLE);
            labelUrl.setVisibility(View.VISIBLE);
            etUrl.setVisibility(View.VISIBLE);
        }

        //Populate entries for the spinner
        spSelectSource.setOnItemSelectedListener(spinnerListener);
        // Labels come from getSourceNames, one per source in list order, so a spinner position is
        // also a list index.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner_license_sources, getSourceNames());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSelectSource.setAdapter(adapter);
        if (licenseSource.getServerFriendlyName().equals(ServerConfig.getInstance().getProductionServerFriendlyName())) {
            spinnerPosition = 0;
        } else if (licenseSource.getServerFriendlyName().equals(ServerConfig.getInstance().getTestServerFriendlyName())) {
            spinnerPosition = 1;
        } else {
            // For custom sources the adapter lookup works because getSourceNames keeps their
            // friendly names unchanged as labels.
            spinnerPosition = adapter.getPosition(licenseSource.getServerFriendlyName());
        }
        // Selecting the position fires spinnerListener, which sets pos and may rewrite the name
        // and URL fields from the manager list.
        spSelectSource.setSelection(spinnerPosition);
        etUrl.setText(licenseSource.getServerURL());
        etName.setText(licenseSource.getServerFriendlyName());
        // Both fields are read-only on this screen.
        etName.setEnabled(false);
        etUrl.setEnabled(false);
    }

    /**
     * The confirm message depends on the selected position: return-only for the first two,
     * return-and-delete otherwise. Yes on either goes to deleteListener.
     */
    @OnClick(R.id.btn_delete)
    public void onDeleteClicked(View view) {
        confirmDialog = new ConfirmDialog();
        if (spSelectSource.getSelectedItemPosition() == 0 || spSelectSource.getSelectedItemPosition() == 1) {
            confirmDialog.show("", getString(R.string.dialog_message_return_all), getString(R.string.dialog_option_yes), getString(R.string.dialog_option_cancel), this, identifier, deleteListener, false, false);

        } else {
            confirmDialog.show("", getString(R.string.dialog_message_delete_and_return_all), getString(R.string.dialog_option_yes), getString(R.string.dialog_option_cancel), this, identifier, deleteListener, false, false);
        }
    }


    /**
     * Called by the LicenseManager created in onResume once the service connection changes.
     */
    @Override
    public void onConnectionChanged(Boolean connected) {
        if (connected) {
            if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing()) {
                serviceConnectionProgressDialog.dismiss();
            }
            ServerConfig.getInstance().initialized = true;
            populateViews();
        } else {
            // Clearing the flag makes the next onResume reconnect, and the delete flow shows the
            // not-ready toast meanwhile.
            ServerConfig.getInstance().initialized = false;
        }
    }

    /**
     * Production and test sources get localized labels and others keep their friendly names; index
     * i matches list index i. The result is null when the manager returns no list.
     */
    public String[] getSourceNames() {
        List<LicenseSourceInfo> list = ServerConfig.getInstance().licenseManager.getAllLicenseSources();
        String[] sourceNames = null;
        if (list != null) {
            sourceNames = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getServerFriendlyName().equals(ServerConfig.getInstance().getProductionServerFriendlyName())) {
                    sourceNames[i] = getString(R.string.spinner_production_cloud_direct);
                } else if (list.get(i).getServerFriendlyName().equals(ServerConfig.getInstance().getTestServerFriendlyName())) {
                    sourceNames[i] = getString(R.string.spinner_test_cloud_direct);
                } else {
                    sourceNames[i] = list.get(i).getServerFriendlyName();
                }
            }
        }
        return sourceNames;
    }

    /**
     * Same exit as the back button: RESULT_CANCELED with the slide animation.
     */
    @Override
    public void onBackPressed() {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading spinner is dismissed and the manager's listener cleared, so no callback
        // reaches this destroyed activity.
        if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing()) {
            serviceConnectionProgressDialog.dismiss();
        }
        // onResume registers this activity whether or not proxyEnabled is set, so the listener
        // is always cleared.
        ServerConfig.getInstance().licenseManager.clearListener();
        unbinder.unbind();
    }

    /**
     * Home only finishes, without setting a result or the slide animation, so the caller gets
     * Activity's default RESULT_CANCELED.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getExtras() != null) {
            // The source is re-read on every resume; when there are no extras the previous value
            // is kept.
            licenseSource = (LicenseSourceInfo) getIntent().getExtras().getSerializable("LicenseSource");
        }
        // When not initialized, views stay empty until onConnectionChanged reports a connection;
        // otherwise they are filled at once.
        if (!ServerConfig.getInstance().initialized) {
            // A connect still pending from an earlier resume is released first, with its spinner.
            ServerConfig.getInstance().licenseManager.disconnect();
            if (serviceConnectionProgressDialog != null) {
                serviceConnectionProgressDialog.dismiss();
            }
            // This activity is the listener, so the new manager's connection result calls
            // onConnectionChanged here.
            ServerConfig.getInstance().licenseManager = new LicenseManager(getApplicationContext(), this);
            ServerConfig.getInstance().licenseManager.connect();
            serviceConnectionProgressDialog = new ProgressDialog(this);
            serviceConnectionProgressDialog.setMessage(getString(R.string.progress_dialog_loading));
            serviceConnectionProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            serviceConnectionProgressDialog.setIndeterminate(true);
            serviceConnectionProgressDialog.setProgress(0);
            serviceConnectionProgressDialog.show();
            // Set after show but still applied: back presses and outside taps cannot close the
            // loading spinner.
            serviceConnectionProgressDialog.setCancelable(false);
            serviceConnectionProgressDialog.setCanceledOnTouchOutside(false);
        } else {
            // Already connected: a leftover loading spinner is closed and the views are filled
            // directly.
            if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing()) {
                serviceConnectionProgressDialog.dismiss();
            }
            populateViews();
        }
    }

    /**
     * Validates the name and URL fields, adds a source only when they differ from what the spinner
     * loaded, and finishes with RESULT_OK on success or when nothing changed.
     */
    @OnClick(R.id.btn_submit)
    public void onSubmitClicked(View view) {

        if (etName.getText().toString().trim().isEmpty() || etUrl.getText().toString().trim().equals("http://") || etUrl.getText().toString().trim().equals(ServerConfig.getInstance().getCustomCloudServerUrl()) || etUrl.getText().toString().trim().equals(ServerConfig.getInstance().getLocalServerUrl()) || etUrl.getText().toString().trim().isEmpty()) {
            mToast = showToast(mToast, getApplicationContext(), R.string.toast_enter_license_source_url_and_name);
            Log.e(TAG, "Empty Server Name/URL");
        } else if (!Patterns.WEB_URL.matcher(etUrl.getText().toString().trim()).matches()) {
            mToast = showToast(mToast, getApplicationContext(), R.string.toast_invalid_license_source_url);
            Log.e(TAG, "Invalid URL");
        } else if (!urlText.equals(etUrl.getText().toString().trim()) || !urlName.equals(etName.getText().toString().trim())) {
            // The spinner's displayed label is passed as the first argument, followed by the
            // trimmed name and URL.
            LicenseMgrResults results = ServerConfig.getInstance().licenseManager.addLicenseSource(spSelectSource.getSelectedItem().toString(), etName.getText().toString().trim(), etUrl.getText().toString().trim());

            switch (results.statusCode) {
                // Duplicate name or URL, limit reached, or other failures show a toast and return,
                // keeping the activity open for corrections.
                case LICENSE_SOURCE_EXISTS:
                    mToast = showToast(mToast, getApplicationContext(), R.string.toast_license_source_entry_exists);
                    Log.e(TAG, "Duplicate license source: Name/URL");
                    return;
                case LICENSE_SOURCE_NAME_EXISTS:
                    mToast = showToast(mToast, getApplicationContext(), R.string.toast_license_source_name_exists);
                    Log.e(TAG, "Duplicate license source: Name");
                    return;
                case LICENSE_SOURCE_URL_EXISTS:
                    mToast = showToast(mToast, getApplicationContext(), R.string.toast_license_source_url_exists);
                    Log.e(TAG, "Duplicate license source: URL");
                    return;
                case LICENSE_SOURCE_MAX_REACHED:
                    mToast = showToast(mToast, getApplicationContext(), R.string.toast_maximum_license_sources_reached);
                    Log.e(TAG, "Maximum number of license sources reached");
                    return;
                case LICENSE_SUCCESS:
                    mToast = showToast(mToast, getApplicationContext(), R.string.toast_license_source_added);
                    preferencesEditor.putInt("NumberOfEntries", ServerConfig.getInstance().licenseManager.getAllLicenseSources().size());
                    // Both keys get the new count, e.g. 5 sources store NumberOfEntries 5 and
                    // SpinnerPosition 5.
                    preferencesEditor.putInt("SpinnerPosition", ServerConfig.getInstance().licenseManager.getAllLicenseSources().size());
                    preferencesEditor.apply();
                    break;

                default:
                    mToast = showToast(mToast, getApplicationContext(), R.string.toast_license_source_addition_failed);
                    Log.e(TAG, "Adding license source failed");
                    return;
            }
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
        }else{
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
        }
    }


}
