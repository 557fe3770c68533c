/*
 * Connects to the license manager service and shows licensed features as summaries in a
 * pull-to-refresh list, each summary holding groups of features. When the shared ServerConfig flag
 * says no connection is up, onResume starts a new LicenseManager connection behind a spinner;
 * otherwise it loads features directly. onConnectionChanged later sets that flag and loads them.
 * Leaving by a double back press disconnects the service, and onDestroy clears the listener,
 * unbinds views and detaches the presenter.
 */
package com.zebra.licenseuiapp.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zebra.licensemgrapi.LicenseManager;
import com.zebra.licensemgrapi.LicenseStatusListener;
import com.zebra.licensemgrservice.FeatureDetail;
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.app.ServerConfig;
import com.zebra.licenseuiapp.custom.refreshrecycler.FooterEdge;
import com.zebra.licenseuiapp.custom.refreshrecycler.HeaderEdge;
import com.zebra.licenseuiapp.custom.refreshrecycler.RefreshRecyclerView;
import com.zebra.licenseuiapp.ui.activation.ActivationActivity;
import com.zebra.licenseuiapp.ui.base.BaseActivity;
import com.zebra.licenseuiapp.ui.home.adapters.FeatureAdapter;
import com.zebra.licenseuiapp.ui.home.feature.Feature;
import com.zebra.licenseuiapp.ui.home.feature.FeatureGroup;
import com.zebra.licenseuiapp.ui.home.feature.FeatureSummary;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;
import com.zebra.licenseuiapp.ui.settings.SettingsActivity;
import com.zebra.licenseuiapp.util.LicenseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HomeActivity extends BaseActivity implements LicenseStatusListener, HomeView {
    private static final String TAG = "LicenseManagerApp";
    /**
     * True only during the two seconds after a first back press; a second press while it holds
     * exits.
     */
    private boolean backPressedOnce = false;
    private Unbinder unbinder;
    /**
     * Each call hands the previous toast to LicenseUtils.showToast and keeps the one it returns.
     */
    private Toast mToast;
    /**
     * Spinner shown while a connect is pending; dismissed on connection, on the next resume, or in
     * onDestroy.
     */
    private ProgressDialog serviceConnectionProgressDialog;

    /**
     * Filled by ButterKnife.bind in onCreate and set to null again by unbind in onDestroy.
     */
    @BindView(R.id.rv_license)
    RefreshRecyclerView rvLicense;

    @BindView(R.id.fab)
    ImageView fab;

    @BindView(R.id.iv_settings)
    ImageView ivSettings;

    private HomePresenter presenter;

    public static void start(Context context){
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    /**
     * Builds the list only when ServerConfig reports a connected manager. Details are grouped
     * twice, first by the key the loop calls productID, then by name inside each group. The new
     * adapter replaces any earlier one, so each resume or reconnect rebuilds the list from
     * scratch.
     */
    private void loadFeatures(){
        List<FeatureDetail> featureDetailList = new ArrayList<>();
        if (ServerConfig.getInstance().initialized) {
            if (ServerConfig.getInstance().licenseManager.getFeatureDetails() != null) {
                featureDetailList = ServerConfig.getInstance().licenseManager.getFeatureDetails();
            } else {
                // With no details available the screen hands over to LandingActivity and finishes
                // itself.
                LandingActivity.start(this);
                finish();
                this.overridePendingTransition(R.anim.fall_on_top, R.anim.go_down);
            }
            if (featureDetailList != null) {
                // The raw cast fits the ArrayList parameter of groupByIdentifier.
                HashMap<String, ArrayList<FeatureDetail>> groupedFeatureDetails = LicenseUtils.groupByIdentifier((ArrayList) featureDetailList);
                if (groupedFeatureDetails != null) {
                    Set<String> key = groupedFeatureDetails.keySet();
                    ArrayList<FeatureSummary> featureSummaries = new ArrayList<>();
                    for (String productID : key) {
                        ArrayList<FeatureDetail> featureDetails = groupedFeatureDetails.get(productID);
                        // Each summary comes from the first detail of its group only; with groups
                        // P:[d1,d2] and Q:[d3], summaries are built from d1 and d3.
                        FeatureSummary featureSummary = LicenseUtils.toFeatureSummary(featureDetails.get(0));
                        // Groups whose summary has no title are dropped along with all their
                        // details.
                        if (featureSummary.getTitle() != null) {
                            ArrayList<FeatureGroup> featureGroups = new ArrayList<>();
                            HashMap<String, ArrayList<FeatureDetail>> featureDetailsGroup = LicenseUtils.groupByName(featureDetails);
                            Set<String> featureGroupKey = featureDetailsGroup.keySet();
                            // An empty name grouping leaves featureGroups empty, but the summary
                            // is still added below.
                            if (featureGroupKey.size() > 0) {
                                for (String s : featureGroupKey) {
                                    // The constructor gets parseValue of the name key, while the
                                    // title set below comes from the first Feature in the group.
                                    FeatureGroup featureGroup = new FeatureGroup(LicenseUtils.parseValue(s));
                                    ArrayList<Feature> features = new ArrayList<>();
                                    ArrayList<FeatureDetail> licenseDetails = featureDetailsGroup.get(s);
                                    for (FeatureDetail featureDetail : licenseDetails) {
                                        features.add(LicenseUtils.toFeature(featureDetail));
                                    }
                                    featureGroup.setFeatures(features);
                                    featureGroup.setTitle(features.get(0).getTitle());
                                    featureGroups.add(featureGroup);
                                }
                            }
                            featureSummary.setFeatureGroups(featureGroups);
                            featureSummaries.add(featureSummary);
                        }
                    }
                    // Order in summaries follows the HashMap's key iteration, not the order of the
                    // incoming details.
                    FeatureAdapter featureAdapter = new FeatureAdapter(this, featureSummaries);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    rvLicense.setLayoutManager(layoutManager);
                    rvLicense.setAllowRefresh(true);
                    rvLicense.setAllowLoadMore(false);
                    rvLicense.setAutoLoadMore(false);
                    rvLicense.setFooterEdge(new FooterEdge(this));
                    rvLicense.setHeaderEdge(new HeaderEdge(this));
                    rvLicense.setAdapter(featureAdapter);
                    // A refresh re-reads nothing; it only marks the refresh done after
                    // finishRefresh's delay.
                    rvLicense.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            finishRefresh();
                        }
                    });
                    rvLicense.setLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            loadMore();
                        }
                    });
                }
            }
        } else {
            mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_license_manager_not_ready);
            Log.e(TAG, "Service not connected");
        }
    }

    /**
     * Posts to the list's own queue, so 500 ms later the done state is set on the UI thread;
     * requestLayout then lays the list out again in that state.
     */
    private void finishRefresh() {
        this.rvLicense.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvLicense.setRefreshDone(true);
                rvLicense.requestLayout();
            }
        }, 500);
    }

    private void loadMore() {
    }

    /**
     * Called by the LicenseManager built in onResume, with this activity as listener. A connection
     * dismisses the spinner, marks ServerConfig initialized and loads features; a loss only clears
     * the flag, so the next onResume reconnects.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (isConnected) {
            if (null != serviceConnectionProgressDialog && serviceConnectionProgressDialog.isShowing()) {
                serviceConnectionProgressDialog.dismiss();
            }
            ServerConfig.getInstance().initialized = true;
            loadFeatures();
        } else {
            ServerConfig.getInstance().initialized = false;
        }
    }

    /**
     * Two presses within 2000 ms exit: a press at 0 s arms the flag and shows a toast, one at 1.5
     * s exits, and one at 2.5 s only re-arms it. On exit the manager is disconnected and the flag
     * cleared, so a later start connects anew.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            ServerConfig.getInstance().licenseManager.disconnect();
            ServerConfig.getInstance().initialized = false;
            return;
        }

        backPressedOnce = true;
        mToast = LicenseUtils.showToast(mToast, this, R.string.toast_back_button_exit);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Binds views before the presenter attaches; loading and connecting wait for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        unbinder = ButterKnife.bind(this);
        presenter = new HomePresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (null != serviceConnectionProgressDialog && serviceConnectionProgressDialog.isShowing()) {
            serviceConnectionProgressDialog.dismiss();
        }
        // onResume registers this activity whether or not proxyEnabled is set, so the listener
        // is always cleared.
        ServerConfig.getInstance().licenseManager.clearListener();
        // unbind nulls rvLicense, fab and ivSettings, so nothing later in teardown may use them.
        unbinder.unbind();
        presenter.detachView();
    }

    /**
     * Opens activation and finishes this screen; coming back means starting HomeActivity again.
     */
    @OnClick(R.id.fab)
    public void onFabClicked(View view) {
        ActivationActivity.start(HomeActivity.this);
        finish();
        this.overridePendingTransition(R.anim.slide_up, R.anim.stay_still);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!ServerConfig.getInstance().initialized) {
            // A connect still pending from an earlier resume is released first, with its spinner.
            ServerConfig.getInstance().licenseManager.disconnect();
            if (serviceConnectionProgressDialog != null) {
                serviceConnectionProgressDialog.dismiss();
            }
            // A fresh manager with this activity as listener is stored in ServerConfig, where
            // loadFeatures and onBackPressed read it.
            ServerConfig.getInstance().licenseManager = new LicenseManager(getApplicationContext(), this);
            ServerConfig.getInstance().licenseManager.connect();
            // Back and outside touches cannot cancel it, so it stays until onConnectionChanged, a
            // later resume or onDestroy dismisses it.
            serviceConnectionProgressDialog = new ProgressDialog(this);
            serviceConnectionProgressDialog.setMessage(getString(R.string.progress_dialog_loading));
            serviceConnectionProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Set the style to spinner
            serviceConnectionProgressDialog.setIndeterminate(true);         // Set indeterminate mode
            serviceConnectionProgressDialog.setProgress(0);
            serviceConnectionProgressDialog.show();
            serviceConnectionProgressDialog.setCancelable(false);
            serviceConnectionProgressDialog.setCanceledOnTouchOutside(false);
        } else {
            // Already connected: drop any leftover spinner and rebuild the list.
            if (serviceConnectionProgressDialog != null) {
                if (serviceConnectionProgressDialog.isShowing()) {
                    serviceConnectionProgressDialog.dismiss();
                }
            }
            loadFeatures();
        }
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.simple_grow);
        fab = findViewById(R.id.fab);
        fab.startAnimation(myAnim);
    }

    @OnClick(R.id.iv_settings)
    public void onSettingsClicked(View view) {
        SettingsActivity.launch(HomeActivity.this);
        finish();
        this.overridePendingTransition(R.anim.slide_to_right, R.anim.slide_to_left);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
