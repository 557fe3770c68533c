/*
 * Keeps the screen's view between attachView and detachView. getView returns null before the first
 * attach and after a detach, so callers check it.
 */
package com.zebra.licenseuiapp.ui.base;

/**
 * Holds the attached view of a screen between attachView and detachView.
 */
public class BasePresenter<V extends BaseView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
