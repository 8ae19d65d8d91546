/*
 * Resolve callback for one discovered service. Once the system supplies the service's host and
 * port, the host is pinged with a single packet, and only a host that answers is passed to the
 * HostResolvedListener. Failed resolves and unreachable hosts are logged and dropped, so the
 * listener hears nothing about them.
 */
package com.vs.wifishare.network;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import java.net.InetAddress;

public class NSDResolve implements NsdManager.ResolveListener {
    private final String TAG = getClass().getSimpleName();
    private InetAddress hostAddress;
    private int hostPort;
    private HostResolvedListener mResolvedListener;


    public NSDResolve(HostResolvedListener resolvedListener) {
        mResolvedListener = resolvedListener;
    }

    @Override
    public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
        Log.d(TAG, "Resolve failed");
        Log.e(TAG, "Resolve failed " + errorCode);
        Log.e(TAG, "serivce = " + serviceInfo);
    }

    @Override
    public void onServiceResolved(NsdServiceInfo serviceInfo) {

        hostPort = serviceInfo.getPort();
        hostAddress = serviceInfo.getHost();
        // Blocks this callback until the ping process exits.
        boolean isReachable = NSDResolve.isReachableByPing(hostAddress.getHostAddress());
        if (isReachable) {
            mResolvedListener.onHostResolved(serviceInfo);
        } else {
            Log.d(TAG, "not reachable");
        }
    }

    /**
     * A host counts as reachable when the ping process exits with 0. The -n or -c count of 1 sends
     * one echo request, and any exception, including a missing ping binary, returns false.
     */
    public static boolean isReachableByPing(String host) {
        try {
            String cmd = "";
            if (System.getProperty("os.name").startsWith("Windows")) {
                // For Windows
                cmd = "ping -n 1 " + host;
            } else {
                // For Linux and OSX
                cmd = "ping -c 1 " + host;
            }

            Process myProcess = Runtime.getRuntime().exec(cmd);
            myProcess.waitFor();

            if (myProcess.exitValue() == 0) {

                return true;
            } else {

                return false;
            }

        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

    public interface HostResolvedListener {
        void onHostResolved(NsdServiceInfo serviceInfo);

    }
}
