package com.zebra.licenseuiapp.ui.launch;

import com.zebra.licenseuiapp.ui.base.BaseView;

/**
 * Lets the presenter trigger navigation to the landing screen.
 */
public interface LaunchView extends BaseView {
    void openLanding();
}
