/*
 * View contract for the activation screen; adds nothing beyond BaseView.
 */
package com.zebra.licenseuiapp.ui.activation;

import com.zebra.licenseuiapp.ui.base.BaseView;

public interface ActivationView extends BaseView {

}
