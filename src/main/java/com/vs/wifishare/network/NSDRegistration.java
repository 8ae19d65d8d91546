/*
 * Registration callbacks for a DNS-SD service. They only log, except that a successful
 * registration records the name the system actually assigned.
 */
package com.vs.wifishare.network;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

public class NSDRegistration implements NsdManager.RegistrationListener {
    private final String TAG = getClass().getSimpleName();
    private String mServiceName;

    @Override
    public void onServiceRegistered(NsdServiceInfo serviceInfo) {
        // The system may rename the service to resolve a name conflict, so this keeps the
        // registered name rather than the requested one.
        mServiceName = serviceInfo.getServiceName();
        Log.d(TAG, "Registered name : " + mServiceName);
    }

    @Override
    public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        Log.e(TAG, "registration failed");
    }

    @Override
    public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
        Log.d(TAG, "Service Unregistered : " + serviceInfo.getServiceName());

    }

    @Override
    public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        Log.d(TAG, "Un-registration failed");
    }
}
