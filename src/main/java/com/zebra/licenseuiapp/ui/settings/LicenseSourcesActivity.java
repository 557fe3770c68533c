/*
 * Lists license sources from the shared license manager in a divided vertical list and lets the
 * user open one for detail or add one through the source picker. The "requestCode" extra picks the
 * mode. With 2 it lists only the sources of the passed activation id, hides the add button,
 * ignores taps and sends back to the landing screen. Any other value lists every source and sends
 * back to settings. setupList builds the list only once a connection exists, and again whenever a
 * child screen returns RESULT_OK.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zebra.licensemgrapi.LicenseManager;
import com.zebra.licensemgrapi.LicenseStatusListener;
import com.zebra.licensemgrservice.LicenseSourceInfo;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.custom.LineDividerDecoration;
import com.zebra.licenseuiapp.app.ServerConfig;
import com.zebra.licenseuiapp.ui.activation.SelectSourceActivity;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;
import com.zebra.licenseuiapp.ui.settings.adapter.LicenseSourcesAdapter;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;

public class LicenseSourcesActivity extends AppCompatActivity implements LicenseStatusListener {
    private Unbinder unbinder;
    @BindView(R.id.fab) ImageView fab;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tvAppName) TextView tvTitleToolbar;
    @BindView(R.id.back_button) ImageView backButton;
    @BindView(R.id.rv_license_sources) RecyclerView rvLicenseSources;

    private ProgressDialog serviceConnectionProgressDialog;

    LicenseSourcesAdapter adapter;

    /**
     * These codes are used with startActivityForResult; the add code is also passed to the source
     * picker as its own "requestCode" extra.
     */
    private static final int REQUEST_VIEW_ENTRY = 1;
    private static final int REQUEST_ADD_ENTRY = 3;

    /**
     * Stays zero when the activity was started without extras, which takes the list-everything
     * path.
     */
    private int requestCode;
    String activationId;

    private void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            tvTitleToolbar.setText(R.string.license_source);
        }
    }

    /**
     * Rebuilds the list from scratch: reads the mode and activation id from the intent, sets a
     * fresh layout manager, makes a new adapter from the manager's current sources and wires the
     * tap handler. It runs on connect, on every resume while connected and after a child screen
     * succeeds, so each call must leave the view in the same state.
     */
    private void setupList() {
        if (getIntent().getExtras() != null) {
            // A missing key falls back to REQUEST_VIEW_ENTRY, so only an explicit 2 selects the
            // activation-filtered mode.
            requestCode = getIntent().getExtras().getInt("requestCode", REQUEST_VIEW_ENTRY);
            activationId = getIntent().getExtras().getString("activationId");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLicenseSources.setLayoutManager(linearLayoutManager);
        rvLicenseSources.setHasFixedSize(true);
        // The list keeps its divider across rebuilds, so it is added only once.
        if (rvLicenseSources.getItemDecorationCount() == 0)
            rvLicenseSources.addItemDecoration(new LineDividerDecoration(this));

        // Request code 2 lists only the sources of the given activation id
        if (requestCode == 2) {
            // The source collection is cast to a raw ArrayList for the adapter; the add button is
            // hidden because this mode only shows what one activation already has.
            adapter = new LicenseSourcesAdapter(this, (ArrayList) ServerConfig.getInstance().licenseManager.getLicenseSources(activationId));
            fab.setVisibility(View.GONE);
        }
        else {
            adapter = new LicenseSourcesAdapter(this, (ArrayList) ServerConfig.getInstance().licenseManager.getAllLicenseSources());
        }

        rvLicenseSources.setAdapter(adapter);
        adapter.setOnLicenseSourceClickListener(new LicenseSourcesAdapter.OnLicenseSourceClickListener() {
            @Override
            public void onLicenseSourceClicked(LicenseSourceInfo licenseSource) {
                Log.d("LicenseManagerApp", MessageFormat.format("License Clicked{0} {1}", licenseSource.getServerFriendlyName(),
                        licenseSource.getServerType()));

                // In activation mode taps are only logged; otherwise the tapped source goes as a
                // serializable extra to the detail screen, whose OK result refreshes the list.
                if (requestCode != 2) {
                    Intent intent = new Intent(LicenseSourcesActivity.this, LicenseSourceDetailActivity.class);
                    intent.putExtra("LicenseSource", (Serializable) licenseSource);
                    startActivityForResult(intent, REQUEST_VIEW_ENTRY);
                    LicenseSourcesActivity.this.overridePendingTransition(R.anim.slide_to_right, R.anim.slide_to_left);
                }
            }
        });
    }

    /**
     * On connect it closes the spinner, sets the shared initialized flag that the other screens'
     * onResume reads, and builds the list; on disconnect it only clears the flag so the next
     * resume reconnects.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (isConnected)
        {
            if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing()) {
                serviceConnectionProgressDialog.dismiss();
            }

            ServerConfig.getInstance().initialized = true;

            setupList();
        }
        else
        {
            ServerConfig.getInstance().initialized = false;
        }
    }

    /**
     * The requestCode parameter shadows the field, so the screen's mode is untouched here. Any
     * child returning RESULT_OK, whether the detail screen or the picker, triggers a full rebuild;
     * other results leave the list as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // need to refresh list view
            setupList();
        }
    }

    /**
     * Back follows the list mode: activation mode returns to the landing screen, the general mode
     * to settings, and the screen always finishes with the slide-back transition; onBackPressed
     * applies the same rule.
     */
    @OnClick(R.id.back_button) public void onBackButtonClick(View view) {
        if (requestCode == 2) {
            LandingActivity.start(this);
            LicenseSourcesActivity.this.finish();
            LicenseSourcesActivity.this.overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
        }
        else {
            SettingsActivity.launch(this);
            LicenseSourcesActivity.this.finish();
            LicenseSourcesActivity.this.overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
        }
    }

    @Override
    public void onBackPressed() {
        if (requestCode == 2) {
            LandingActivity.start(this);
            LicenseSourcesActivity.this.finish();
            LicenseSourcesActivity.this.overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
        }
        else {
            SettingsActivity.launch(this);
            LicenseSourcesActivity.this.finish();
            LicenseSourcesActivity.this.overridePendingTransition(R.anim.sliding_back, R.anim.slide_back_and_forth);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_sources);
        // Binding must precede setupToolbar, which uses the bound toolbar and title view.
        unbinder = ButterKnife.bind(this);
        setupToolbar();
        // Switches off the up arrow that setupToolbar enabled, leaving the layout's back button as
        // the way out.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog left showing at destroy time leaks its window, so it is closed first.
        if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing()) {
            serviceConnectionProgressDialog.dismiss();
        }

        // onResume registers this activity whether or not proxyEnabled is set, so the listener
        // is always cleared.
        ServerConfig.getInstance().licenseManager.clearListener();

        unbinder.unbind();
    }

    /**
     * Opens the source picker in add mode; when it returns RESULT_OK, onActivityResult rebuilds
     * the list so the new source appears.
     */
    @OnClick(R.id.fab) public void onFabClicked(View view) {
        Intent intent = new Intent(this, SelectSourceActivity.class);
        intent.putExtra("requestCode", REQUEST_ADD_ENTRY);
        startActivityForResult(intent, REQUEST_ADD_ENTRY);
        LicenseSourcesActivity.this.overridePendingTransition(R.anim.slide_up, R.anim.stay_still);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes at once without launching settings or the landing screen, unlike the back
        // handlers.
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

        // Not connected: the old manager is disconnected, and a new one with this activity as
        // listener is stored in the shared singleton and connected. A non-cancelable spinner
        // covers the screen until onConnectionChanged runs.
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
            // Already connected, so any leftover spinner is closed and the list is rebuilt now.
            if (serviceConnectionProgressDialog != null && serviceConnectionProgressDialog.isShowing()) {
                serviceConnectionProgressDialog.dismiss();
            }

            setupList();
        }

        // The add button plays its grow animation on every resume, whether or not the list is
        // ready yet.
        Animation translate_anim = AnimationUtils.loadAnimation(this, R.anim.simple_grow);
        fab = findViewById(R.id.fab);
        fab.startAnimation(translate_anim);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
