/*
 * Callback receiving the socket a listening server accepted.
 */
package com.vs.wifishare.socket;

import java.net.Socket;

public interface ServerSocketConnectionListener {
    void onServerConnected(Socket socket);
}
