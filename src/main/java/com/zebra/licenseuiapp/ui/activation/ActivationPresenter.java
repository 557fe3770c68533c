/*
 * Activation screen presenter; all behaviour is inherited from BasePresenter over ActivationView.
 */
package com.zebra.licenseuiapp.ui.activation;

import com.zebra.licenseuiapp.ui.base.BasePresenter;

public class ActivationPresenter extends BasePresenter<ActivationView> {

    public ActivationPresenter() {
    }

}
