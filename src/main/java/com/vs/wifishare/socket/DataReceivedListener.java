/*
 * Callback for bytes read from a socket, keyed by the remote port.
 */
package com.vs.wifishare.socket;

public interface DataReceivedListener {
    void onDataReceived(int port, byte[] data);
}
