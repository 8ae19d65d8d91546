/*
 * Process-wide singleton that advertises this device as an _EShare._tcp. DNS-SD service and
 * discovers others of that type through NsdManager. registerService advertises this device's local
 * address and the given port. discoverServices hands results to a Sender, which serves as both the
 * resolve listener and the lost-service listener. FilePathCache flags record whether registration
 * or discovery is active; the unregister and stop methods check them before calling NsdManager and
 * clear them afterward.
 */
package com.vs.wifishare.network;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import com.vs.wifishare.controller.Sender;
import com.vs.wifishare.file.FilePathCache;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.Utility;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkServiceDiscovery {
    private static NetworkServiceDiscovery mNetworkServiceDiscovery;
    private final String TAG = getClass().getSimpleName();
    private NsdManager.RegistrationListener mRegistrationListener;
    private NSDDiscovery mDiscoveryListener;
    private NsdManager mNsdManager;

    private NetworkServiceDiscovery(NsdManager nsdManager) {
        mRegistrationListener = new NSDRegistration();
        this.mNsdManager = nsdManager;
    }

    /**
     * Lazily creates the single instance from the first Context passed. Later contexts are ignored
     * here, though registerService and discoverServices fetch the manager again from their own
     * context.
     */
    public static NetworkServiceDiscovery getInstance(Context context) {
        if (mNetworkServiceDiscovery == null) {
            NsdManager nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
            mNetworkServiceDiscovery = new NetworkServiceDiscovery(nsdManager);
        }
        return mNetworkServiceDiscovery;
    }

    public void registerService(Context context, int port) {
        mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(Constants.NSD_SERVICE_NAME);
        serviceInfo.setServiceType("_EShare._tcp.");
        try {
            // If the local address can't be resolved, the host is left unset and registration
            // still goes ahead.
            InetAddress iNetAddress = InetAddress.getByName(Utility.getLocalHostAddress(context));
            serviceInfo.setHost(iNetAddress);
            Log.d(TAG, "IP1: " + iNetAddress.getHostAddress());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        serviceInfo.setPort(port);

        try {
            mNsdManager
                    .registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, mRegistrationListener);
            Log.d(TAG, "registerService success");
            // The flag is set as soon as registerService returns, before NSDRegistration reports
            // success or failure, so it only means a registration was requested.
            FilePathCache.getInstance().setRegistered(true);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "registerService fail");
            Log.e(TAG, e.getMessage());
        }
    }

    public void unregisterService() {
        if (FilePathCache.getInstance().isRegistered()) {
            // Unregistering needs the same listener instance that was passed to registerService,
            // which is why that listener is kept in a field.
            mNsdManager.unregisterService(mRegistrationListener);
            Log.d(TAG, "unregistered success");
        } else {
            Log.d(TAG, "unregisterService fail");
        }
        FilePathCache.getInstance().setRegistered(false);
    }

    public void discoverServices(Context context, final Sender sender) {
        mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        try {
            // A new NSDDiscovery is built per call, because NsdManager refuses a listener that is
            // already in use.
            mDiscoveryListener = new NSDDiscovery(mNsdManager, sender, sender);

            mNsdManager.discoverServices(
                    "_EShare._tcp.", NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
            // Set once the call returns; if the start fails later,
            // NSDDiscovery.onStartDiscoveryFailed clears it.
            FilePathCache.getInstance().setDiscovering(true);
            Log.d(TAG, "startDiscoverService success");
        } catch (Exception e) {
            Log.d(TAG, "startDiscoverService fail");
            e.printStackTrace();
        }
    }

    public void stopDiscoverService() {
        // Stops only when flagged as discovering. The listener is dropped so the next discovery
        // builds a fresh one.
        if (FilePathCache.getInstance().isDiscovering()) {
            if (mNsdManager != null)
                mNsdManager.stopServiceDiscovery(mDiscoveryListener);
            mDiscoveryListener = null;
            Log.d(TAG, "stopDiscoverService success");
        } else {
            Log.d(TAG, "stopDiscoverService fail");
        }
        FilePathCache.getInstance().setDiscovering(false);
    }

    /**
     * Refuses cloning so the singleton can't be duplicated through clone.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
