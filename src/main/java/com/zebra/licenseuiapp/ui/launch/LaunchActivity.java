/*
 * Entry screen that shows the launch layout and attaches a LaunchPresenter, whose attachView
 * immediately calls openLanding. That starts LandingActivity and finishes this activity while
 * onCreate is still running, so the screen is never interactive. onDestroy then detaches the
 * presenter.
 */
package com.zebra.licenseuiapp.ui.launch;

import android.os.Bundle;

import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.ui.base.BaseActivity;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;

public class LaunchActivity extends BaseActivity implements LaunchView {

    private LaunchPresenter presenter;

    @Override
    public void openLanding() {
        LandingActivity.start(this);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        presenter = new LaunchPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.detachView();
    }

}
