package com.vs.wifishare.file;

/**
 * Listener - for view data send from network
 */
public interface FileSentListener {
    /**
     * Sender implements this to finish and save the history record of the file just sent.
     */
    void onFileSent();
}
