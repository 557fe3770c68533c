package com.zebra.licenseuiapp.ui.landing;

import com.zebra.licenseuiapp.ui.base.BasePresenter;

/**
 * Presenter for the landing screen
 */
public class LandingPresenter extends BasePresenter<LandingView> {
}
