/*
 * Landing screen that, on every resume, checks whether the license service package is installed
 * and, if so, connects the LicenseManager held in the ServerConfig singleton with this activity as
 * its listener. A spinner blocks the screen until onConnectionChanged reports the result. When
 * feature details are available, it forwards to HomeActivity and finishes. Otherwise it stays,
 * offering activation through the fab and settings through the gear icon. ServerConfig.initialized
 * is shared state: it is set on a successful connection, cleared on a lost connection or on exit,
 * and decides whether the next resume reconnects.
 */
package com.zebra.licenseuiapp.ui.landing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.app.ServerConfig;
import com.zebra.licenseuiapp.ui.activation.ActivationActivity;
import com.zebra.licenseuiapp.ui.base.BaseActivity;
import com.zebra.licenseuiapp.ui.home.HomeActivity;
import com.zebra.licenseuiapp.ui.settings.SettingsActivity;
import com.zebra.licenseuiapp.util.LicenseUtils;

public class LandingActivity extends BaseActivity implements LicenseStatusListener, LandingView {

    /**
     * Log tag for this screen's error messages.
     */
    private static final String TAG = "LicenseManagerApp";
    @BindView(R.id.fab)
    ImageView fab;
    @BindView(R.id.iv_settings)
    ImageView ivSettings;
    /**
     * Null until the first resume that has to connect.
     */
    ProgressDialog progressDialog;
    LicenseUtils licenseUtils = new LicenseUtils();
    private Unbinder unbinder;
    private LandingPresenter presenter;
    /**
     * True for 2000 ms after a first back press, which arms the exit on the second press.
     */
    private boolean backPressedOnce = false;
    /**
     * The previous toast is passed into LicenseUtils.showToast and replaced by the toast it
     * returns.
     */
    private Toast mToast;

    public static void start(Context context) {
        Intent intent = new Intent(context, LandingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onConnectionChanged(Boolean connectionEstablished) {
        if (connectionEstablished) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // With this flag set, the next onResume skips reconnecting and takes its
            // already-connected branch.
            ServerConfig.getInstance().initialized = true;

            // If Activated navigate to Home Activity
            if (ServerConfig.getInstance().licenseManager.getFeatureDetails() != null) {
                HomeActivity.start(this);
                finish();
            }
        } else {
            // Cleared so that the next onResume builds a new LicenseManager and connects again.
            ServerConfig.getInstance().initialized = false;
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within the window leaves the screen, then disconnects and resets the flag
        // so that a later launch reconnects from scratch.
        if (backPressedOnce) {
            super.onBackPressed();
            ServerConfig.getInstance().licenseManager.disconnect();
            ServerConfig.getInstance().initialized = false;
            return;
        }
        backPressedOnce = true;

        mToast = LicenseUtils.showToast(mToast, getApplicationContext(), R.string.toast_back_button_exit);

        // The runnable runs on this thread's looper. Presses at 0 s and 1.5 s exit, while presses
        // at 0 s and 2.5 s only show the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_landing);

        // The Unbinder is kept so that onDestroy can release the bound views and click listeners.
        unbinder = ButterKnife.bind(this);

        presenter = new LandingPresenter();
        presenter.attachView(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbinder.unbind();
        // proxyEnabled reflects the last onResume, so the listener is cleared only when that
        // resume found the service installed.
        if (ServerConfig.getInstance().proxyEnabled)
            ServerConfig.getInstance().licenseManager.clearListener();

        presenter.detachView();

        // Dismissing here stops the spinner's window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @OnClick(R.id.fab)
    public void onFabClicked(View view) {
        // finish keeps landing off the back stack, and overridePendingTransition sets the
        // animation used for this switch.
        ActivationActivity.start(this);
        finish();
        overridePendingTransition(R.anim.slide_up, R.anim.slide_up_back_and_forth);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rechecked on every resume, so installing or removing the service package between resumes
        // is picked up.
        ServerConfig.getInstance().proxyEnabled =
                licenseUtils.isPackageInstalled("com.zebra.licensemgrservice", this);
        if (ServerConfig.getInstance().proxyEnabled) {
            if (!ServerConfig.getInstance().initialized) {
                // This activity is passed as the listener, so the connect result arrives in
                // onConnectionChanged.
                // A connect still pending from an earlier resume is released first, with its spinner.
                ServerConfig.getInstance().licenseManager.disconnect();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ServerConfig.getInstance().licenseManager = new LicenseManager(getApplicationContext(), this);
                ServerConfig.getInstance().licenseManager.connect();
                // The dialog is not cancelable. Only onConnectionChanged, onDestroy or a later resume
                // dismiss it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progress_dialog_loading));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setProgress(0);
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // licenseManager is checked for null before its feature details are read.
                if ((ServerConfig.getInstance().licenseManager != null)
                        && (ServerConfig.getInstance().licenseManager.getFeatureDetails() != null)) {
                    HomeActivity.start(this);
                    finish();
                }
            }
        } else {
            // The dialog cannot be cancelled, so its button, which finishes the activity, is the
            // only way out.
            showErrorDialog(R.string.dialog_title_error, R.string.dialog_message_service_package_not_found, R.string.dialog_option_close);
            Log.e(TAG, "Service is not installed");
        }

        Animation pulse = AnimationUtils.loadAnimation(this, R.anim.simple_grow);
        // The fab is looked up again and its pulse restarted on every resume, whichever branch ran
        // above.
        fab = findViewById(R.id.fab);
        fab.startAnimation(pulse);
    }

    @OnClick(R.id.iv_settings)
    public void onSettingsClicked(View view) {
        // Like the fab, opening settings finishes this screen and uses its own transition.
        SettingsActivity.launch(this);
        finish();
        overridePendingTransition(R.anim.slide_to_right, R.anim.slide_to_left);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Takes string resource ids for the title, the message and the button label.
     */
    private void showErrorDialog(int title, int message, int posActionLabel) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(posActionLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();
    }
}
