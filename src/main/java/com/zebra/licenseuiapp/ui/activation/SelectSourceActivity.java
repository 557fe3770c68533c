/*
 * Lets the user pick a license source and returns it to the calling screen as LicenseSourceName,
 * LicenseSourceUrl and LicenseSourceType extras. The intent's requestCode picks one of three
 * modes. In mode 2 it lists the sources for one activation ID, and in mode 3 it offers only a
 * Cloud/Local server type with empty fields. Any other value shows Cloud, Local server,
 * Preactivated and stored sources, plus a second cloud spinner. onResume connects the
 * LicenseManager held by ServerConfig when it is not yet initialized, and onConnectionChanged then
 * calls restoreSpinnerState. The two spinner listeners switch panels and fill the name and URL
 * fields, onSubmitClick validates, may add a new source and finishes, and spinner positions
 * persist between visits in default SharedPreferences.
 */
package com.zebra.licenseuiapp.ui.activation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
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
import com.zebra.licenseuiapp.util.LicenseUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements LicenseStatusListener so the LicenseManager built in onResume can report connection
 * changes to onConnectionChanged.
 */
public class SelectSourceActivity extends Activity implements LicenseStatusListener {

    private static final String TAG = "LicenseManagerApp";

    /**
     * spinnerPosition is the default-mode position read at restore and written back on back press.
     * licenseSourceSpinnerPosition is the raw position the license spinner last reported.
     * tempSpinnerPositionForReturn is the mode-2 position read at restore. requestCode stays 0
     * when the intent has no extras, which takes the default paths.
     */
    private int spinnerPosition, licenseSourceSpinnerPosition, tempSpinnerPositionForReturn, requestCode;
    /**
     * Created in onResume while connecting; dismissed on connection, in onDestroy, or at the next
     * reconnect attempt.
     */
    private ProgressDialog serviceConnectionProgressDialog;
    /**
     * urlText and urlName hold what was last written into the URL and name fields, so
     * onSubmitClick can tell an untouched prefilled entry from a manual one; activationIdForReturn
     * is the ID passed in for mode 2.
     */
    private String urlText, urlName, activationIdForReturn;
    /**
     * Passed to LicenseUtils.showToast and replaced by its return value for each message.
     */
    private Toast mToast;
    /**
     * Matched with matches() against the whole trimmed URL before a manual source is added; the
     * trailing single class means at least one character is required.
     */
    String urlPattern = "^[-a-zA-Z0-9`~!@#$%^&*()-_=+\\[{\\]}|\\\\;:'\",<.>/?]*[-a-zA-Z0-9`~!@#$%^&*()-_=+\\[{\\]}|\\\\;:'\",<.>/?]";
    /**
     * Holds the ButterKnife binding made in onCreate, released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * One editor is created in onCreate and reused; the keys written through it are
     * SpinnerPosition, CloudSpinnerPosition, TempSpinnerPosition and NumberOfEntries.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    // OnItemSelected listener for Cloud Source Spinner
    AdapterView.OnItemSelectedListener cloudSpinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Mode 3 fills this spinner with the proxy/custom list (setupCloudSpinner(2)), so each
            // choice clears and enables both fields for a typed URL.
            switch (requestCode) {
                case 3:
                    labelName.setVisibility(View.VISIBLE);
                    labelInfoImage.setVisibility(View.GONE);
                    etName.setVisibility(View.VISIBLE);
                    labelUrl.setVisibility(View.VISIBLE);
                    etUrl.setVisibility(View.VISIBLE);
                    urlText = getString(R.string.empty_url);
                    etUrl.setText(urlText);
                    etUrl.requestFocus();
                    etUrl.setSelection(urlText.length());
                    urlName = "";
                    etName.setText(urlName);
                    etUrl.setEnabled(true);
                    etName.setEnabled(true);
                    break;
                default:
                    // Positions 0 and 1 are the production and test entries of the direct list, or
                    // both entries of the preactivated list; onSubmitClick returns these without
                    // reading the fields, so the fields are hidden. Only these two positions are
                    // saved, so a proxy or custom choice is not restored on the next visit.
                    if (position == 0 || position == 1) {
                        labelName.setVisibility(View.GONE);
                        labelInfoImage.setVisibility(View.GONE);
                        etName.setVisibility(View.GONE);
                        labelUrl.setVisibility(View.GONE);
                        etUrl.setVisibility(View.GONE);
                        preferencesEditor.putInt("CloudSpinnerPosition", position);
                        preferencesEditor.apply();
                    } else {
                        // Proxy and custom entries (positions 2 to 4 of the direct list) start
                        // from the empty-URL placeholder with the cursor at its end; onSubmitClick
                        // rejects the placeholder unchanged, so a URL must be typed.
                        labelName.setVisibility(View.VISIBLE);
                        labelInfoImage.setVisibility(View.GONE);
                        etName.setVisibility(View.VISIBLE);
                        labelUrl.setVisibility(View.VISIBLE);
                        etUrl.setVisibility(View.VISIBLE);
                        urlText = getString(R.string.empty_url);
                        etUrl.setText(urlText);
                        etUrl.requestFocus();
                        etUrl.setSelection(urlText.length());
                        urlName = "";
                        etName.setText(urlName);
                        etUrl.setEnabled(true);
                        etName.setEnabled(true);
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    // OnItemSelected listener for License Source Spinner
    AdapterView.OnItemSelectedListener licenseSourceListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Store the current position
            licenseSourceSpinnerPosition = position;

            // With N stored sources the default list has at most N+1 items, so a position above N
            // has no source behind it and falls back to the position restored from preferences.
            if (position > ServerConfig.getInstance().licenseManager.getAllLicenseSources().size()) {
                position = spinnerPosition;
            }

            // Mode 3 items are Cloud (0) and Local server (1); both start with an empty, editable
            // name and URL, and Cloud also shows the proxy/custom spinner.
            switch (requestCode) {
                case 3:
                    if (position == 0) {

                        setPanelVisibility(View.VISIBLE, View.VISIBLE);
                        selectCloud.setText(R.string.lbl_cloud_source);
                        setupCloudSpinner(2);

                        urlText = getString(R.string.empty_url);
                        etUrl.setText(urlText);
                        etUrl.requestFocus();
                        etUrl.setSelection(urlText.length());
                        urlName = "";
                        etName.setText(urlName);
                        etUrl.setEnabled(true);
                        etName.setEnabled(true);
                    } else {
                        setPanelVisibility(View.GONE, View.VISIBLE);

                        urlText = getString(R.string.empty_url);
                        etUrl.setText(urlText);
                        etUrl.requestFocus();
                        etUrl.setSelection(urlText.length());
                        urlName = "";
                        etName.setText(urlName);
                        etUrl.setEnabled(true);
                        etName.setEnabled(true);
                    }
                    break;
                case 2:
                    // Mode-2 items come from buildActivationSourceNames in the order of
                    // getLicenseSources(activationIdForReturn), so position indexes that list
                    // directly; production and test types hide both panels, any other type shows
                    // its name and URL read-only.
                    if (ServerConfig.getInstance().licenseManager.getLicenseSources(activationIdForReturn).get(position)
                            .getServerType().equals(ServerConfig.getInstance().getProdServerType())
                            ||
                            ServerConfig.getInstance().licenseManager.getLicenseSources(activationIdForReturn).get(position)
                                    .getServerType().equals(ServerConfig.getInstance().getTestServerType())) {

                        setPanelVisibility(View.GONE, View.GONE);
                    } else {
                        setPanelVisibility(View.GONE, View.VISIBLE);
                    }

                    urlText = ServerConfig.getInstance().licenseManager.getLicenseSources(activationIdForReturn).get(position)
                            .getServerURL();
                    etUrl.setText(urlText);
                    urlName = ServerConfig.getInstance().licenseManager.getLicenseSources(activationIdForReturn).get(position)
                            .getServerFriendlyName();
                    etName.setText(urlName);
                    etUrl.setEnabled(false);
                    etName.setEnabled(false);

                    // Store the current position to be used on return
                    preferencesEditor.putInt("TempSpinnerPosition", position);
                    // Saved as TempSpinnerPosition for the next mode-2 visit; a back press writes
                    // back the value read at restore instead.
                    preferencesEditor.apply();
                    break;
                default:
                    // Default list: 0 Cloud, 1 Local server, 2 Preactivated, and from 3 on the
                    // stored sources, where position p shows getAllLicenseSources().get(p - 1).
                    if (position == 0) {
                        // Select from list
                        setPanelVisibility(View.VISIBLE, View.GONE);
                        selectCloud.setText(R.string.lbl_cloud_source);
                        setupCloudSpinner(0);
                        // The cloud listener saves CloudSpinnerPosition only for positions 0 and
                        // 1, so the restored choice is one of those or the default 0; the same key
                        // serves both cloud lists.
                        cloudSourceSpinner.setSelection(preferences.getInt("CloudSpinnerPosition", 0));
                    } else if (position == 1) {
                        // Local server
                        setPanelVisibility(View.GONE, View.VISIBLE);
                        // The local server URL and name are prefilled but editable; onSubmitClick
                        // treats the URL unchanged as missing, so the prefill works as a template.
                        urlText = ServerConfig.getInstance().getLocalServerUrl();
                        etUrl.setText(urlText);
                        etUrl.requestFocus();
                        etUrl.setSelection(urlText.length());
                        urlName = ServerConfig.getInstance().getLocalServerFriendlyName();
                        etName.setText(urlName);
                        etUrl.setEnabled(true);
                        etName.setEnabled(true);
                    } else if (position == 2) {
                        // Preactivated
                        setPanelVisibility(View.VISIBLE, View.GONE);
                        selectCloud.setText(R.string.lbl_offline_source);
                        setupCloudSpinner(1);
                        cloudSourceSpinner.setSelection(preferences.getInt("CloudSpinnerPosition", 0));
                    } else {
                        // Other shared servers added by users
                        setPanelVisibility(View.GONE, View.VISIBLE);
                        // Example: with four stored sources the spinner has five items; position 3
                        // reads index 2 and position 4 reads index 3. Fields are read-only because
                        // the entry already exists.
                        urlText = ServerConfig.getInstance().licenseManager.getAllLicenseSources().get(position - 1)
                                .getServerURL();
                        etUrl.setText(urlText);
                        urlName = ServerConfig.getInstance().licenseManager.getAllLicenseSources().get(position - 1)
                                .getServerFriendlyName();
                        etName.setText(urlName);
                        etUrl.setEnabled(false);
                        etName.setEnabled(false);
                    }

                    // Store the current position
                    preferencesEditor.putInt("SpinnerPosition", position);
                    // SpinnerPosition is written on every default-mode selection; onBackPressed
                    // overwrites it with the position from restore, undoing choices made during
                    // the visit.
                    preferencesEditor.apply();

                    break;

            }
        } // onItemSelected

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    // region UI bindings
    @BindView(R.id.lbl_url)
    TextView labelUrl;

    @BindView(R.id.lbl_name)
    TextView labelName;

    @BindView(R.id.lbl_info_image)
    ImageView labelInfoImage;

    @BindView(R.id.et_url)
    EditText etUrl;

    @BindView(R.id.et_name)
    EditText etName;

    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @BindView(R.id.sp_cloud)
    Spinner cloudSourceSpinner;

    @BindView(R.id.tv_select_source_cloud)
    TextView selectCloud;

    @BindView(R.id.sp_source)
    Spinner licenseSourceSpinner;

    // endregion


    // Return to Checkout Activity with the license source name, url and type of the selected item
    private void returnLicenseSource(int position) {
        // The position comes from the cloud spinner (0 or 1, per onSubmitClick) and is used
        // directly as an index into getAllLicenseSources(), so the two direct entries return the
        // first two stored sources.
        setResult(RESULT_OK, new Intent().putExtra("LicenseSourceName",
                ServerConfig.getInstance().licenseManager.getAllLicenseSources().get(position).getServerFriendlyName())
                .putExtra("LicenseSourceUrl",
                        ServerConfig.getInstance().licenseManager.getAllLicenseSources().get(position).getServerURL())
                .putExtra("LicenseSourceType",
                        ServerConfig.getInstance().licenseManager.getAllLicenseSources().get(position).getServerType()));
        finish();
        // Every exit from this screen, including back, finishes with this same pair of animations.
        overridePendingTransition(R.anim.fall_on_top, R.anim.go_down);
    }

    // Set which panels are visible
    private void setPanelVisibility(int singlePane, int twoPane) {
        // Single Pane
        selectCloud.setVisibility(singlePane);
        // The first argument controls the cloud spinner and its label, the second the name and URL
        // fields with their labels; the info image is hidden on every call.
        cloudSourceSpinner.setVisibility(singlePane);

        // Two Pane
        labelName.setVisibility(twoPane);
        labelInfoImage.setVisibility(View.GONE);
        etName.setVisibility(twoPane);
        labelUrl.setVisibility(twoPane);
        etUrl.setVisibility(twoPane);
    }

    // License Sources Spinner Setup
    private void setupLicenseSourceSpinner(String[] sourcesArray) {
        // The listener is attached before the adapter and before any setSelection made by
        // restoreSpinnerState.
        licenseSourceSpinner.setOnItemSelectedListener(licenseSourceListener);
        // Populate the License Source Spinner
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.item_spinner_license_sources, sourcesArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the Spinner
        licenseSourceSpinner.setAdapter(adapter);
    }

    // Cloud Sources Spinner Setup
    private void setupCloudSpinner(int spinnerCase) {
        // One listener serves all three lists; its branches key on requestCode and position, not
        // on which list is shown.
        cloudSourceSpinner.setOnItemSelectedListener(cloudSpinnerListener);

        ArrayAdapter adapter;

        // 0 is the direct list (default mode, Cloud chosen), 1 the preactivated types (default
        // mode, Preactivated chosen), and any other value the proxy/custom list used in mode 3.
        switch (spinnerCase) {
            case 0:
                // Populate the list for the Cloud Spinners
                adapter = new ArrayAdapter<String>(this, R.layout.item_spinner_license_sources, getDirectCloudNames());
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
            case 1:
                // Populate the list for the Cloud Spinners
                adapter = new ArrayAdapter<String>(this, R.layout.item_spinner_license_sources, getCloudNames());
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
            default:
                adapter = new ArrayAdapter<String>(this, R.layout.item_spinner_license_sources, getProxyNames());
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
        }

        // Apply the adapter to the Spinner
        cloudSourceSpinner.setAdapter(adapter);
    }

    // Adjusts content of the spinner based on the request code and also restores its last user selected value
    private void restoreSpinnerState() {

        // Without extras, requestCode and activationIdForReturn keep their current values; with
        // extras, a missing requestCode reads as 1.
        if (getIntent().getExtras() != null) {
            requestCode = getIntent().getExtras().getInt("requestCode", 1);
            activationIdForReturn = getIntent().getExtras().getString("activationId");
        }

        // Reads licenseManager, and is called only from onResume when initialized is set and from
        // onConnectionChanged after a connection, so sources can be read here.
        switch (requestCode) {
            case 2:
                // Set up the License Source Spinner for activations
                setupLicenseSourceSpinner(buildActivationSourceNames());

                // Apply the position the spinner was on when the user last selected one
                tempSpinnerPositionForReturn = preferences.getInt("TempSpinnerPosition", 0);

                // tempSpinnerPositionForReturn is kept so onBackPressed can store it back
                // unchanged.
                licenseSourceSpinner.setSelection(tempSpinnerPositionForReturn);
                break;
            case 3:
                // Set up the server type spinner
                setupLicenseSourceSpinner(buildServerTypeNames());

                // Start at the first position
                spinnerPosition = 0;
                // spinnerPosition is set to 0 so the clamp in licenseSourceListener has a valid
                // fallback in this mode.
                licenseSourceSpinner.setSelection(spinnerPosition);

                // Shows only the name and URL fields; licenseSourceListener brings in the proxy
                // spinner when it handles position 0.
                setPanelVisibility(View.GONE, View.VISIBLE);
                break;
            default:
                // Set up the License Source Spinner
                setupLicenseSourceSpinner(buildLicenseSourceNames());

                // Set up the Spinner for the Cloud
                setupCloudSpinner(0);

                // Apply the position the spinner was on when the user last selected one
                spinnerPosition = preferences.getInt("SpinnerPosition", 0);
                // If the spinner position is out of range or is the local server position, reset it to 0
                if (spinnerPosition > ServerConfig.getInstance().licenseManager.getAllLicenseSources().size()
                        || spinnerPosition == 1) {
                    // Neither the local server position nor a stale one past the list is restored,
                    // for example 4 or 5 when only three sources remain (valid positions 0 to 3);
                    // both restart at Cloud and the reset is saved.
                    preferencesEditor.putInt("SpinnerPosition", 0);
                    preferencesEditor.apply();
                    spinnerPosition = 0;
                }
                licenseSourceSpinner.setSelection(spinnerPosition);

                // Set the Panel Visibility
                if (spinnerPosition > 2) {
                    // Positions above 2 are stored sources; the fields are filled here read-only
                    // from index spinnerPosition - 1, the same mapping licenseSourceListener uses.
                    setPanelVisibility(View.GONE, View.VISIBLE);
                    urlText = ServerConfig.getInstance().licenseManager
                            .getAllLicenseSources().get(spinnerPosition - 1).getServerURL();
                    etUrl.setText(urlText);
                    urlName = ServerConfig.getInstance().licenseManager
                            .getAllLicenseSources().get(spinnerPosition - 1).getServerFriendlyName();
                    etName.setText(urlName);
                    etUrl.setEnabled(false);
                    etName.setEnabled(false);
                }
                break;
        }
    }

    // Return preactivated info back to Checkout Activity
    private void returnPreactivatedSource() {
        // LicenseSourceType carries the selected preactivated label text rather than a server
        // type, and no URL extra is set.
        setResult(RESULT_OK,
                new Intent().putExtra("LicenseSourceName", getString(R.string.spinner_preactivated))
                        .putExtra("LicenseSourceType",
                                cloudSourceSpinner.getSelectedItem().toString()));
        finish();
        overridePendingTransition(R.anim.fall_on_top, R.anim.go_down);
    }

    // Return to Activities Activity with the name, url and type of the selected item
    private void returnActivationSource() {
        // Indexes getLicenseSources(activationIdForReturn) with the raw position the spinner last
        // reported, the same list and order that built its items.
        setResult(RESULT_OK, new Intent().putExtra("LicenseSourceName",
                ServerConfig.getInstance().licenseManager.getLicenseSources(activationIdForReturn).get(licenseSourceSpinnerPosition).getServerFriendlyName())
                .putExtra("LicenseSourceUrl",
                        ServerConfig.getInstance().licenseManager.getLicenseSources(activationIdForReturn).get(licenseSourceSpinnerPosition).getServerURL())
                .putExtra("LicenseSourceType",
                        ServerConfig.getInstance().licenseManager.getLicenseSources(activationIdForReturn).get(licenseSourceSpinnerPosition).getServerType()));
        finish();
        overridePendingTransition(R.anim.fall_on_top, R.anim.go_down);

    }

    // region list builders
    private String[] buildActivationSourceNames() {
        // Returns null when the manager returns no list, otherwise one label per source in list
        // order.
        List<LicenseSourceInfo> sourceList = ServerConfig.getInstance().licenseManager.getLicenseSources(activationIdForReturn);
        String[] sourcesArray = null;
        if (sourceList != null) {
            sourcesArray = new String[sourceList.size()];
            for (int i = 0; i < sourceList.size(); i++) {
                // Production and test sources get the direct-cloud labels instead of their
                // friendly names, matching the labels in getDirectCloudNames.
                if (sourceList.get(i).getServerFriendlyName()
                        .equals(ServerConfig.getInstance().getProductionServerFriendlyName())) {
                    sourcesArray[i] =
                            getString(R.string.spinner_production_cloud_direct);
                } else if (sourceList.get(i).getServerFriendlyName()
                        .equals(ServerConfig.getInstance().getTestServerFriendlyName())) {
                    sourcesArray[i] =
                            getString(R.string.spinner_test_cloud_direct);
                } else {
                    sourcesArray[i] = sourceList.get(i).getServerFriendlyName();
                }
            }
        }
        return sourcesArray;
    }

    /**
     * Two items for mode 3; licenseSourceListener checks their positions 0 (Cloud) and 1 (Local
     * server).
     */
    private String[] buildServerTypeNames() {
        return new String[]{
                getString(R.string.spinner_cloud), getString(R.string.spinner_local_server)};
    }

    // Create the String list of items for the License Source Spinner
    public String[] buildLicenseSourceNames() {
        String[] sourcesArray;
        String cloudString = getString(R.string.spinner_cloud);
        String offlineString = getString(R.string.spinner_preactivated);

        List<LicenseSourceInfo> sourceList = ServerConfig.getInstance().licenseManager.getAllLicenseSources();
        // Only a list of more than two sources adds items beyond the three fixed ones.
        if (sourceList.size() > 2) {
            sourcesArray = new String[sourceList.size() + 1];
            sourcesArray[0] = cloudString;
            sourcesArray[1] = getString(R.string.spinner_local_server);
            sourcesArray[2] = offlineString;
            // Slot i takes source i - 1, so sources 0 and 1 never appear here and are reached
            // through the direct cloud spinner instead; with five sources the array has six items
            // and slots 3 to 5 show indexes 2 to 4.
            for (int i = 3; i <= sourceList.size(); i++) {
                sourcesArray[i] = sourceList.get(i - 1).getServerFriendlyName();
            }
        } else {
            // With two or fewer sources only Cloud, Local server and Preactivated are offered.
            sourcesArray = new String[]{
                    cloudString, getString(R.string.spinner_local_server), offlineString};
        }
        return sourcesArray;
    }

    // Create the cloud names list for direct cloud connection
    public String[] getDirectCloudNames() {
        // Positions 0 and 1 are returned by onSubmitClick through returnLicenseSource; the proxy
        // and custom labels at 2 to 4 are matched there by text to choose a server type.
        return new String[]{getString(R.string.spinner_production_cloud_direct),
                getString(R.string.spinner_test_cloud_direct),
                getString(R.string.spinner_production_proxy),
                getString(R.string.spinner_test_proxy),
                getString(R.string.spinner_custom_cloud)};
    }

    // Create the cloud names list
    public String[] getCloudNames() {
        // Shown for the Preactivated choice; the selected label becomes LicenseSourceType in
        // returnPreactivatedSource.
        return new String[]{getString(R.string.spinner_production_cloud), getString(R.string.spinner_test_cloud)};
    }

    // Create the proxy names list
    public String[] getProxyNames() {
        // Shown in mode 3; every entry here needs a typed URL.
        return new String[]{getString(R.string.spinner_production_proxy),
                getString(R.string.spinner_test_proxy),
                getString(R.string.spinner_custom_cloud)};
    }

    /**
     * Mode 2 returns at once. In mode 1, direct cloud and preactivated choices return without
     * reading the fields. Every other case is validated and then resolved to an existing source or
     * added as a new one.
     */
    @OnClick(R.id.btn_submit)
    public void onSubmitClick(View view) {

        if (requestCode == 2) {
            returnActivationSource();
            return;
        }

        // If a direct cloud was chosen, return it
        if ((requestCode == 1 &&
                licenseSourceSpinner.getVisibility() == View.VISIBLE &&
                licenseSourceSpinner.getSelectedItemPosition() == 0) &&
                (cloudSourceSpinner.getVisibility() == View.VISIBLE &&
                        (cloudSourceSpinner.getSelectedItemPosition() == 0
                                || cloudSourceSpinner.getSelectedItemPosition() == 1))) {
            // Reached only in mode 1, with Cloud shown at license position 0 and a direct
            // production or test entry selected.
            returnLicenseSource(cloudSourceSpinner.getSelectedItemPosition());
        } else if (requestCode == 1 &&
                licenseSourceSpinner.getVisibility() == View.VISIBLE &&
                licenseSourceSpinner.getSelectedItemPosition() == 2) {
            // Preactivated in mode 1 returns its type without any field validation.
            returnPreactivatedSource();
        } else {
            // checking for valid information to submit
            if (etName.getText().toString().trim().isEmpty()
                    && (etUrl.getText().toString().trim().equals(getString(R.string.empty_url))
                    || etUrl.getText().toString().trim()
                    .equals(ServerConfig.getInstance().getCustomCloudServerUrl())
                    || etUrl.getText().toString().trim().equals(ServerConfig.getInstance().getLocalServerUrl())
                    || etUrl.getText().toString().trim().isEmpty())) {
                // Checks run in order: both missing, name missing, URL missing, then WEB_URL
                // format. A URL equal to the placeholder, the custom cloud default or the local
                // server default counts as missing, so a prefilled default cannot pass this path
                // unchanged.
                mToast = LicenseUtils.showToast(mToast, getApplicationContext(),
                        R.string.toast_enter_license_source_url_and_name);
                Log.e(TAG, "Empty Server Name/URL");
            } else if (etName.getText().toString().trim().isEmpty()) {
                mToast = LicenseUtils.showToast(mToast, getApplicationContext(),
                        R.string.toast_enter_license_source_name);
                Log.e(TAG, "Empty Server Name");
            } else if (etUrl.getText().toString().trim().equals(getString(R.string.empty_url)) ||
                    etUrl.getText().toString().trim().equals(ServerConfig.getInstance().getCustomCloudServerUrl()) ||
                    etUrl.getText().toString().trim().equals(ServerConfig.getInstance().getLocalServerUrl()) ||
                    etUrl.getText().toString().trim().isEmpty()) {
                mToast = LicenseUtils.showToast(mToast, getApplicationContext(),
                        R.string.toast_enter_license_source_url);
                Log.e(TAG, "Empty Server URL");
            } else if (!Patterns.WEB_URL.matcher(etUrl.getText().toString().trim()).matches()) {
                mToast = LicenseUtils.showToast(mToast, getApplicationContext(),
                        R.string.toast_invalid_license_source_url);
                Log.e(TAG, "Invalid URL");
            } else {
                // If both fields still hold what a listener or restoreSpinnerState put there, the
                // entry is a stored source picked from the list; otherwise it is handled as a new
                // manual entry.
                LicenseSourceInfo matchingLicenseSource = null;
                String serverType;
                // list spinner
                if (urlText.equals(etUrl.getText().toString().trim())
                        && urlName.equals(etName.getText().toString().trim())) {
                    // Finds the stored source whose friendly name equals the license spinner's
                    // selected text; serverType is null when none matches, and the result is still
                    // returned with it.
                    for (LicenseSourceInfo licenseSourceInfo : ServerConfig.getInstance().licenseManager.getAllLicenseSources()) {
                        if (licenseSourceInfo.getServerFriendlyName().equals(licenseSourceSpinner.getSelectedItem().toString())) {
                            matchingLicenseSource = licenseSourceInfo;
                            break;
                        }
                    }
                    if (matchingLicenseSource != null) {
                        serverType = matchingLicenseSource.getServerType();
                    } else {
                        serverType = null;
                    }
                } else {  // manual entry
                    if (cloudSourceSpinner.getVisibility() == View.VISIBLE &&
                            cloudSourceSpinner.getSelectedItem().toString().equals(getString(R.string.spinner_custom_cloud))) {
                        // The type follows the cloud spinner's text when that spinner is shown;
                        // with it hidden, as for either Local server choice, the entry is treated
                        // as a local server.
                        serverType = ServerConfig.getInstance().getCustomCloudServerType();
                    } else if (cloudSourceSpinner.getVisibility() == View.VISIBLE &&
                            cloudSourceSpinner.getSelectedItem().toString().equals(getString(R.string.spinner_production_proxy))) {
                        serverType = ServerConfig.getInstance().getProdProxyServerType();
                    } else if (cloudSourceSpinner.getVisibility() == View.VISIBLE &&
                            cloudSourceSpinner.getSelectedItem().toString().equals(getString(R.string.spinner_test_proxy))) {
                        serverType = ServerConfig.getInstance().getTestProxyServerType();
                    } else {
                        serverType = ServerConfig.getInstance().getLocalServerType();
                    }

                    // This check runs after WEB_URL has passed, so a manual URL must satisfy both
                    // before addLicenseSource is called.
                    Pattern urlAllowedChars = Pattern.compile(urlPattern);
                    Matcher checkUrlAllowedChars = urlAllowedChars.matcher(etUrl.getText().toString().trim());

                    if (!checkUrlAllowedChars.matches()) {
                        mToast = LicenseUtils.showToast(mToast, getApplicationContext(),
                                R.string.toast_url_only_english);
                        return;
                    } else {
                        // attempt to add it
                        LicenseMgrResults returnCodeObj = ServerConfig.getInstance().licenseManager.addLicenseSource(serverType,
                                etName.getText().toString().trim(), etUrl.getText().toString().trim());
                        // Only success falls through to setResult; each failure code shows its own
                        // toast and returns, leaving the screen open for correction.
                        switch (returnCodeObj.statusCode) {
                            case LICENSE_SUCCESS:
                                mToast = LicenseUtils.showToast(mToast, getApplicationContext(),
                                        R.string.toast_license_source_added);
                                preferencesEditor.putInt("NumberOfEntries",
                                        ServerConfig.getInstance().licenseManager.getAllLicenseSources().size());
                                // SpinnerPosition becomes the new source count N, which through
                                // the position-minus-one mapping selects index N - 1 on the next
                                // visit; adding a fourth source stores 4 and shows index 3.
                                preferencesEditor.putInt("SpinnerPosition",
                                        ServerConfig.getInstance().licenseManager.getAllLicenseSources().size());
                                preferencesEditor.apply();
                                break;
                            case LICENSE_SOURCE_MAX_REACHED:
                                mToast = LicenseUtils.showToast(mToast, getApplicationContext(),
                                        R.string.toast_maximum_license_sources_reached);
                                Log.e(TAG, "Maximum number of license sources reached");
                                return;
                            case LICENSE_SOURCE_EXISTS:
                                mToast = LicenseUtils.showToast(mToast, getApplicationContext(),
                                        R.string.toast_license_source_entry_exists);
                                Log.e(TAG, "Duplicate license source: Name and URL");
                                return;
                            case LICENSE_SOURCE_NAME_EXISTS:
                                mToast = LicenseUtils.showToast(mToast, getApplicationContext(),
                                        R.string.toast_license_source_name_exists);
                                Log.e(TAG, "Duplicate license source: Name");
                                return;
                            case LICENSE_SOURCE_URL_EXISTS:
                                mToast = LicenseUtils.showToast(mToast, getApplicationContext(),
                                        R.string.toast_license_source_url_exists);
                                Log.e(TAG, "Duplicate license source: URL");
                                return;
                            default:
                                mToast = LicenseUtils.showToast(mToast, getApplicationContext(),
                                        R.string.toast_license_source_addition_failed);
                                Log.e(TAG, "Adding License Source Failed");
                                return;
                        }
                    }
                }
                // Returns the trimmed field values with the type resolved above, for both a stored
                // and a newly added source.
                setResult(RESULT_OK,
                        new Intent().putExtra("LicenseSourceName", etName.getText().toString().trim())
                                .putExtra("LicenseSourceUrl", etUrl.getText().toString().trim())
                                .putExtra("LicenseSourceType", serverType));
                finish();
                overridePendingTransition(R.anim.fall_on_top, R.anim.go_down);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        setResult(RESULT_CANCELED);

        // Write the last spinner position to storage
        switch (requestCode) {
            // Mode 2 rewrites the TempSpinnerPosition read at restore, default mode rewrites the
            // SpinnerPosition read at restore (after any reset), and mode 3 stores nothing.
            case 2:
                preferencesEditor.putInt("TempSpinnerPosition", tempSpinnerPositionForReturn);
                preferencesEditor.apply();
                break;
            case 3:
                break;
            default:
                preferencesEditor.putInt("SpinnerPosition", spinnerPosition);
                preferencesEditor.apply();
                break;
        }

        finish();
        overridePendingTransition(R.anim.fall_on_top, R.anim.go_down);
    }

    // Called when the service connection state changes
    @Override
    public void onConnectionChanged(Boolean connected) {
        // On connect, the onResume dialog is dismissed, the shared initialized flag is set and the
        // spinners are built; a lost connection only clears the flag so the next onResume
        // reconnects.
        if (connected) {

            if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing())
                serviceConnectionProgressDialog.dismiss();

            ServerConfig.getInstance().initialized = true;

            // Adjusts content of the spinner based on the request code and also restores its last
            // user selected value
            restoreSpinnerState();

        } else {
            ServerConfig.getInstance().initialized = false;
        }
    }
    // endregion


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must precede setContentView for the no-title feature to apply, and
        // ButterKnife binds after the layout so the @BindView fields resolve to its views.
        setContentView(R.layout.activity_select_source);
        unbinder = ButterKnife.bind(this);

        // A touch outside the window does not finish this screen.
        setFinishOnTouchOutside(false);

        // Save and restore selected spinner value
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The editor is kept in a field and shared by the listeners, restore, submit and back;
        // this apply has nothing pending.
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing())
            serviceConnectionProgressDialog.dismiss();

        // onResume registers this activity whether or not proxyEnabled is set, so the listener
        // is always cleared.
        ServerConfig.getInstance().licenseManager.clearListener();

        // Views bound in onCreate are released after the manager's listener is cleared.
        unbinder.unbind();
    }

    // Attempt to make connection to service
    @Override
    protected void onResume() {
        super.onResume();
        // initialized lives in ServerConfig, not in this activity, so a connection already marked
        // there is reused and only the spinners are rebuilt.
        if (!ServerConfig.getInstance().initialized) {
            // A connect still pending from an earlier resume is released first, with its spinner.
            ServerConfig.getInstance().licenseManager.disconnect();
            if (serviceConnectionProgressDialog != null) {
                serviceConnectionProgressDialog.dismiss();
            }
            // 1) CREATE
            ServerConfig.getInstance().licenseManager = new LicenseManager(getApplicationContext(), this);
            // 2) CONNECT
            ServerConfig.getInstance().licenseManager.connect();

            // 3) SHOW PROGRESS DIALOG
            serviceConnectionProgressDialog = new ProgressDialog(this);
            // Indeterminate spinner style, so the progress value set below is not shown as a
            // percentage.
            serviceConnectionProgressDialog.setMessage(getString(R.string.progress_dialog_loading));
            serviceConnectionProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            serviceConnectionProgressDialog.setIndeterminate(true);
            serviceConnectionProgressDialog.setProgress(0);
            serviceConnectionProgressDialog.show();
            // With cancel and outside touch off, only onConnectionChanged, onDestroy or the next
            // onResume dismiss the dialog, keeping the spinners covered until sources can be read.
            serviceConnectionProgressDialog.setCancelable(false);
            serviceConnectionProgressDialog.setCanceledOnTouchOutside(false);

        } else {
            // dismiss progress dialog
            if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing())
                serviceConnectionProgressDialog.dismiss();

            // Adjusts content of the spinner based on the request code and also restores its
            // last user selected value
            restoreSpinnerState();
        }
    }
}
