package com.zebra.licensemgrapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zebra.licensemgrservice.FeatureDetail;
import com.zebra.licensemgrservice.LicenseMgrResults;
import com.zebra.licensemgrservice.LicenseMgrService;
import com.zebra.licensemgrservice.LicenseSourceInfo;

import java.util.ArrayList;
import java.util.List;

/*
 * The LicenseManager class acts as a client interface library for the
 * License Manager service.
 *
 * Internally it binds to LicenseMgrService. Using this library, an application
 * can add license servers, activate a feature, release a feature, remove a
 * license source, etc.
 *
 * To receive service connected callbacks, use LicenseManager(Context context, LicenseStatusListener listener)
 * constructor passing a LicenseStatusListener implementation and Context.
 *
 */
public class LicenseManager {

	/**
	 * Only PRODUCTION_SERVER and UAT_SERVER are accepted by loadLicense; the custom types are
	 * rejected there without calling the service.
	 */
	public enum LICENSE_SERVER_TYPE {
		PRODUCTION_SERVER,
		UAT_SERVER,
		CUSTOM_PRODUCTION_SERVER,
		CUSTOM_UAT_SERVER,
		CUSTOM_SERVER
	};

	private				 Context			mContext = null;
	private				 LicenseMgrService 	mService;
	private              ServiceConnection 	mServiceConnection;
	private              LicenseStatusListener listener;

	public boolean connected = false;
	/**
	 * Threads may wait on this lock for the connection. onServiceConnected calls notifyAll on it
	 * after setting connected, so waiters should recheck connected after waking.
	 */
	public final Object connectionLock = new Object();

	private final static String TAG = "LicenseMgrService";

	/*
	 * Constructor to be used when service connection callback is not required.
	 */
	public LicenseManager(Context context)
	{
		mContext = context;
	}

	/*
	 * Constructor to be used when service connection callback is required.
	 * This constructor must be used with LicenseStatusListener as second argument
	 * to register for service connection callback and notify applications.
	 */
	public LicenseManager(Context context, LicenseStatusListener receiverImpl){
		mContext = context;
		listener = receiverImpl;
	}

	// Variables required for retrying the service binding
	private Handler handler = new Handler();
	private int serviceConnectionRetryCount = 0;

	private static final int MAX_RETRY_COUNT = 5;
	/**
	 * Retries the bind every 200 ms, posted on a Handler that uses the Looper of the thread that
	 * built this object. The count is raised before each try and checked after a failure, so after
	 * a failed first bind up to six retries run (counts 1 to 6). It then gives up and resets the
	 * count to 0.
	 */
	private final Runnable serviceConnectionRetryThread = new Runnable() {
		@Override
		public void run()
		{
			serviceConnectionRetryCount++;
			Log.i(TAG, "LicenseManager Service serviceConnectionRetryCount = "+serviceConnectionRetryCount );

			Intent binder_intent = new Intent();
			binder_intent.setAction("com.remote.service.LICENSEMGRSERVICE");
			binder_intent.setPackage("com.zebra.licensemgrservice");

			if(!mContext.bindService(binder_intent, mServiceConnection, Context.BIND_AUTO_CREATE))
			{
				if(serviceConnectionRetryCount > MAX_RETRY_COUNT) // max retries reached, stop retrying
				{
					serviceConnectionRetryCount = 0;
					Log.i(TAG, "LicenseManager Service serviceConnectionRetryCount MAX reached");
				}
				else{
					handler.postDelayed(this, 200);
				}
			}
		}
	};

	/**
	 * Connect to License Manager Service
	 */

	public void connect()
	{
		// A connection object made by an earlier connect is kept, so disconnect() unbinds every
		// bind made with it.
		if (mServiceConnection == null)
			mServiceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName className, IBinder service) {
				Log.i(TAG, "LicenseManager Service Connected");
				mService = LicenseMgrService.Stub.asInterface(service);
				// Resetting here gives a later disconnect a full retry budget.
				serviceConnectionRetryCount = 0;
				// Set before waiters on connectionLock are woken, so a thread that wakes and
				// checks connected sees true.
				connected = true;
				// Notify locks that we are connected
				synchronized (connectionLock)
				{
					connectionLock.notifyAll();
				}
				try{
					if (listener != null)
						listener.onConnectionChanged(connected);
				} catch (NullPointerException npe)
				{
					npe.printStackTrace();
				}

			}
			public void onServiceDisconnected(ComponentName className) {
				Log.i(TAG, "LicenseManager Service Disconnected");
				mService = null;
				serviceConnectionRetryCount = 0;
				connected = false;
				try{
					if (listener != null)
						listener.onConnectionChanged(connected);
				} catch (NullPointerException npe)
				{
					npe.printStackTrace();
				}
				// Losing the service schedules a rebind through the same retry runnable, so the
				// client tries to reconnect without another call to connect().
				handler.postDelayed(serviceConnectionRetryThread, 200);
			}
		};

		// A fresh connect starts with a full retry budget.
		serviceConnectionRetryCount = 0;

		// Skips binding when a service binder is already held.
		if(null == mService)
		{
			Intent binder_intent = new Intent();
			binder_intent.setAction("com.remote.service.LICENSEMGRSERVICE");
			binder_intent.setPackage("com.zebra.licensemgrservice");

			if(!mContext.bindService(binder_intent, mServiceConnection, Context.BIND_AUTO_CREATE)){
				handler.postDelayed(serviceConnectionRetryThread, 200);
			}
		}
	}

	/**
	 * Disconnect from License Manager Service
	 */
	public void disconnect()
	{
		try {
			// Pending bind retries are cancelled, and a bind still waiting for the service is
			// released too. The context is kept, so connect() can bind again.
			handler.removeCallbacks(serviceConnectionRetryThread);
			if(mServiceConnection != null)
			{
				mContext.unbindService(mServiceConnection);
				mServiceConnection = null;
				mService = null;
				connected = false;
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Activate a license for the application
	 *
	 * @return LicenseMgrResults  Results returned by service
	 *
	 */
	public LicenseMgrResults checkFeature(String instanceId) {
		// Requires a live connection, because mService is set only in onServiceConnected. If the
		// remote call throws RemoteException, the returned result has a null statusCode. The other
		// service calls below follow the same pattern.
		LicenseMgrResults mgrResults = new LicenseMgrResults();
		try {
			mgrResults = mService.activateLicense(instanceId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mgrResults;
	}

	/**
	 * Activate a license and increase license consumption count
	 *
	 * @return LicenseMgrResults  Results returned by service
	 *
	 */
	public LicenseMgrResults checkFeatureCount(String instanceId, int count) {
		LicenseMgrResults mgrResults = new LicenseMgrResults();
		try {
			mgrResults = mService.activateLicenseSeats(instanceId, count);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mgrResults;
	}

	/**
	 * API returns the details of the features activated
	 *
	 * @return List of {@link FeatureDetail} otherwise null
	 */
	public List<FeatureDetail> getFeatureDetails() {
		List<FeatureDetail> featureDetails = new ArrayList<>();
		try {
			featureDetails = mService.getFeatureDetails();
			// An empty list is returned as null. A RemoteException leaves the empty ArrayList
			// created above, so callers must handle both null and empty.
			if(featureDetails.size() == 0)
				featureDetails = null;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return featureDetails;
	}

	/**
	 * Add a License source
	 *
	 * @return LicenseMgrResults  Results returned by service
	 */
	public LicenseMgrResults addLicenseSource(String serverType, String friendlyName, String serverURL) {
		LicenseMgrResults mgrResults = new LicenseMgrResults();
		try {
			mgrResults = mService.installLicense(serverType, friendlyName, serverURL);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mgrResults;
	}

	/**
	 * Load a license into the module
	 *
	 * @param licenseBuffer This contains the license content as a byte array.
	 * @param type  LICENSE_SERVER_TYPE type; only PRODUCTION_SERVER and UAT_SERVER are accepted
	 *
	 * @return LicenseMgrResults  Results (status code) returned by service,
	 * LICENSE_INVALID_SERVER_TYPE for any other server type
	 *
	 */
	public LicenseMgrResults loadLicense(byte [] licenseBuffer, LICENSE_SERVER_TYPE type) {

		// Service codes: 0 for PRODUCTION_SERVER, 1 for UAT_SERVER.
		int serverType = 0;

		LicenseMgrResults mgrResults = new LicenseMgrResults();

		switch(type){
			case PRODUCTION_SERVER:
				serverType = 0;
				break;
			case UAT_SERVER:
				serverType = 1;
				break;
			default:
				// Custom server types are refused here without calling the service.
				mgrResults.statusCode = LicenseMgrResults.STATUS_CODE.LICENSE_INVALID_SERVER_TYPE;
				return mgrResults;
		}

		try {
			mgrResults = mService.installLicenseData(licenseBuffer, serverType);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mgrResults;
	}

	/**
	 * Query API to return the license sources of the given server type
	 *
	 * @return     List of {@link LicenseSourceInfo} otherwise null
	 */
	public List<LicenseSourceInfo> getLicenseSources(String serverType) {
		List<LicenseSourceInfo> licenseSources = new ArrayList<>();
		try {
			licenseSources = mService.getLicenseSources(serverType);
			// Unlike getFeatureDetails and getAllLicenseSources, this also accepts a null reply
			// from the service and returns it as null.
			if(null == licenseSources || licenseSources.size() == 0)
				licenseSources = null;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return licenseSources;
	}

	/**
	 * Helper function to return all the registered instances
	 *
	 * @return  List of {@link LicenseSourceInfo} otherwise null
	 */
	public List<LicenseSourceInfo> getAllLicenseSources() {
		List<LicenseSourceInfo> licenseSources = new ArrayList<>();
		try {
			licenseSources = mService.getAllLicenseSources();
			if(licenseSources.size() == 0)
				licenseSources = null;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return licenseSources;
	}

	/**
	 * This API will return the LicenseMgr service version
	 *
	 */
	public String getHostId()
	{
		// Stays empty if the remote call throws RemoteException.
		String serviceVersion = "";

		try {
			serviceVersion = mService.getServiceVersion();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return serviceVersion;
	}

	/**
	 * Release a license seat
	 *
	 * @return LicenseMgrResults  Results returned by service
	 */
	public LicenseMgrResults releaseFeature(String instanceId, int featureID) {
		LicenseMgrResults mgrResults = new LicenseMgrResults();
		try {
			mgrResults = mService.releaseLicenseSeats(instanceId, featureID);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mgrResults;
	}

	/**
	 * Remove a License source
	 *
	 * @return LicenseMgrResults  Results returned by service
	 */
	public LicenseMgrResults removeLicenseSource(String serverType, String friendlyName, String serverURL) {
		LicenseMgrResults mgrResults = new LicenseMgrResults();
		try {
			mgrResults = mService.validateLicense(serverType, friendlyName, serverURL);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mgrResults;
	}

	/**
	 * Return license status
	 *
	 * @return LicenseMgrResults  Results returned by service
	 */
	public LicenseMgrResults getLicenseStatus() {
		LicenseMgrResults mgrResults = new LicenseMgrResults();
		try {
			mgrResults = mService.getLicenseMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mgrResults;
	}

	/**
	 * Delete or remove a license source
	 *
	 * @return LicenseMgrResults  Results returned by service
	 */
	public LicenseMgrResults deleteLicenseSource(String instanceId) {
		LicenseMgrResults mgrResults = new LicenseMgrResults();
		try{
			mgrResults = mService.removeLicense(instanceId);
		}
		catch (RemoteException e){
			e.printStackTrace();
		}
		return mgrResults;
	}

	/**
	 * Update a license source
	 *
	 * @return LicenseMgrResults  Results returned by service
	 */
	public LicenseMgrResults updateLicenseSource(String serverType, String friendlyName, String serverURL) {
		LicenseMgrResults mgrResults = new LicenseMgrResults();
		try {
			mgrResults = mService.transferLicense(serverType, friendlyName, serverURL);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mgrResults;
	}

	/**
	 * Refresh the licenses of an activation
	 *
	 * @return LicenseMgrResults  Results returned by service
	 */
	public LicenseMgrResults refreshLicense(String activationId) {
		LicenseMgrResults mgrResults = new LicenseMgrResults();
		try {
			mgrResults = mService.refreshLicense(activationId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mgrResults;
	}

	/**
	 * API returns the features activated under an activation ID
	 *
	 * @return List of {@link FeatureDetail} otherwise null
	 */
	public List<FeatureDetail> getActivatedLicense(String activationId) {
		List<FeatureDetail> featureDetails = new ArrayList<>();
		try {
			featureDetails = mService.getActivatedLicense(activationId);
			if(featureDetails.size() == 0)
				featureDetails = null;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return featureDetails;
	}

	/**
	 * Check whether an activation ID is held as a pre-activated license
	 *
	 * @return LicenseMgrResults  Results returned by service
	 */
	public LicenseMgrResults checkPreactivatedLicense(String activationId) {
		LicenseMgrResults mgrResults = new LicenseMgrResults();
		try {
			mgrResults = mService.checkPreactivatedLicense(activationId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mgrResults;
	}

	/**
	 * Unregister the connection listener
	 */
	public void clearListener()
	{
		// After this, connection changes are not reported to any listener.
		listener = null;
	}
}
