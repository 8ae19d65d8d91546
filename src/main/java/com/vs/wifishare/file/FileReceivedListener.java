package com.vs.wifishare.file;

/**
 * Listener - for view data receive from network
 */
public interface FileReceivedListener {
    /**
     * Takes no arguments, so implementers receive no file data through it.
     */
    void onFileReceived();
}
