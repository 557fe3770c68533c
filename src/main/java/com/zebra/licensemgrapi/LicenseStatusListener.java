package com.zebra.licensemgrapi;

/*
 *  An interface called by LicenseManager to notify the app of the following information:
 *
 *  Service connect status callback
 *
 */
public interface LicenseStatusListener {
    /**
     * Called with true after binding, and false when the service disconnects.
     */
    void onConnectionChanged(Boolean connected);
}
