/*
 * Describes one peer on the network: display name, receiver OS type, IP address and port, plus the
 * Context it was created with. Identity is the IP address alone. Two entries for the same address
 * with different names or ports are therefore equal, and hash-based collections keep one entry per
 * address.
 */
package com.vs.wifishare.model;

import android.content.Context;

import com.vs.wifishare.utility.Constants;

public class PeerListItem {
    private String mName;
    private Context mContext;
    private Constants.ReceiverOsType mReceiverOsType;
    private String mIpAddress;
    private int mPort;

    public PeerListItem(Context context, String name, Constants.ReceiverOsType receiverOsType, String ipAddress, int port) {
        mContext = context;
        mName = name;
        mReceiverOsType = receiverOsType;
        this.mIpAddress = ipAddress;
        mPort = port;
    }

    public Context getContext() {
        return mContext;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public Constants.ReceiverOsType getReceiverOsType() {
        return mReceiverOsType;
    }

    public void setReceiverOsType(Constants.ReceiverOsType mReceiverOsType) {
        this.mReceiverOsType = mReceiverOsType;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        this.mPort = port;
    }

    public String getIpAddress() {
        return mIpAddress;
    }


    public void setIpAddress(String ipAddress) {
        this.mIpAddress = ipAddress;
    }

    @Override
    public int hashCode() {
        return this.mIpAddress.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PeerListItem)) {
            return false;
        }
        return ((PeerListItem) o).getIpAddress().equals(this.mIpAddress);

    }
}
