package com.vs.wifishare.network;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import com.vs.wifishare.file.FilePathCache;

/**
 * Discovery callbacks. Each found service of this app's type is resolved, and each loss is
 * reported to the listener.
 */
public class NSDDiscovery implements NsdManager.DiscoveryListener {
    private final String TAG = getClass().getSimpleName();
    private NsdManager mNsdManager;
    private NSDResolve.HostResolvedListener mResolvedListener;
    private ServiceLostListener serviceLostListener;

    public NSDDiscovery(NsdManager nsdManager, NSDResolve.HostResolvedListener resolvedListener, ServiceLostListener listener) {
        this.mNsdManager = nsdManager;
        this.mResolvedListener = resolvedListener;
        this.serviceLostListener = listener;
    }

    @Override
    public void onDiscoveryStarted(String regType) {
    }

    @Override
    public void onServiceFound(NsdServiceInfo serviceInfo) {
        // Only this app's own service type is resolved. The string must match the one used to
        // register and discover, including the trailing dot.
        if (serviceInfo.getServiceType().equals("_EShare._tcp.")) {

            try {
                Log.d(TAG, "mResolvedListener  " + mResolvedListener);
                // Each service gets its own resolve listener, as one still busy with another service
                // is refused. Any IllegalArgumentException is logged and that service is skipped.
                mNsdManager.resolveService(serviceInfo, new NSDResolve(mResolvedListener));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onServiceLost(NsdServiceInfo serviceInfo) {
        Log.d(TAG, "Service lost");
        serviceLostListener.onServiceLost();
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        // The manager has already dropped this listener, so there is no discovery left to stop.
        FilePathCache.getInstance().setDiscovering(false);
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        if (mNsdManager != null)
            mNsdManager.stopServiceDiscovery(this);
    }

    public interface ServiceLostListener {
        void onServiceLost();
    }
}
