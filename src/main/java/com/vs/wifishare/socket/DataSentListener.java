/*
 * Callback after a successful send, keyed by the socket's local port.
 */
package com.vs.wifishare.socket;

public interface DataSentListener {
    void onDataSent(int localPort);
}
