/*
 * Callback for a received chunk file, keyed by the socket's remote port.
 */
package com.vs.wifishare.socket;

import java.io.File;

public interface ChunkFileReceivedListener {
    void onChunkFileReceived(int port, File file);
}
