/*
 * Callback receiving a socket once its outgoing connection has succeeded.
 */
package com.vs.wifishare.socket;

import java.net.Socket;

public interface ClientSocketConnectionListener {
    void onClientConnected(Socket socket);
}
