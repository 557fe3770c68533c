package com.zebra.licenseuiapp.ui.launch;

import com.zebra.licenseuiapp.ui.base.BasePresenter;

/**
 * attachView must store the view through super before navigating, because navigateToLanding reads
 * it back with getView.
 */
public class LaunchPresenter extends BasePresenter<LaunchView> {

    private void navigateToLanding() {
        getView().openLanding();
    }

    @Override
    public void attachView(LaunchView view) {
        super.attachView(view);
        navigateToLanding();
    }
}
