/*
 * Home screen presenter; behaviour comes entirely from BasePresenter over HomeView.
 */
package com.zebra.licenseuiapp.ui.home;

import com.zebra.licenseuiapp.ui.base.BasePresenter;

public class HomePresenter extends BasePresenter<HomeView>  {
    public HomePresenter() {
    }

}
