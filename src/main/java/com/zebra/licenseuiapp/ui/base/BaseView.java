/*
 * Empty root of screen view contracts such as HomeView and ActivationView.
 */
package com.zebra.licenseuiapp.ui.base;

public interface BaseView {

}
