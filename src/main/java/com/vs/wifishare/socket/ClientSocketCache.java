/*
 * Process-wide singleton that keeps every socket passed to saveSocket in insertion order, so a
 * caller can fetch one later by its position. closeAllConnections closes each socket that is still
 * open and logs any failure, leaving the list itself unchanged.
 */
package com.vs.wifishare.socket;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ClientSocketCache {
    private List<Socket> clientSocketList;

    private static ClientSocketCache socketCache;

    private ClientSocketCache() {
        clientSocketList = new ArrayList<>();
    }

    public static ClientSocketCache getInstance() {
        if (socketCache == null) {
            socketCache = new ClientSocketCache();
        }
        return socketCache;
    }

    public void saveSocket(Socket socket) {
        clientSocketList.add(socket);
    }

    /**
     * Sockets stay in the list after closing, so indexes used with getSocket keep pointing at
     * the same entries.
     */
    public void closeAllConnections() {
        for (Socket socket : clientSocketList) {
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The number is the position in save order, so the first saved socket is 0; an index outside
     * the list makes ArrayList throw IndexOutOfBoundsException.
     */
    public Socket getSocket(int socketNumber) {
        return clientSocketList.get(socketNumber);
    }
}
