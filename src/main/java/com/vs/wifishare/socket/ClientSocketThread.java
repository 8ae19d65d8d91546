/*
 * Opens one outgoing TCP connection on its own thread, with Nagle's algorithm turned off, and
 * hands the connected socket to the listener on that same background thread.
 */
package com.vs.wifishare.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

class ClientSocketThread extends Thread {

    private final String TAG = this.getClass().getSimpleName();

    private ClientSocketConnectionListener mConnectionListener;
    private String dstAddress;
    private int dstPort;

    ClientSocketThread(ClientSocketConnectionListener connectionListener, String address, int port) {
        mConnectionListener = connectionListener;
        dstAddress = address;
        dstPort = port;
    }

    @Override
    public void run() {

        try {
            // Thread.interrupted also clears the flag; an interrupt that lands before run starts
            // means no socket is created.
            if (Thread.interrupted()) return;

            Socket socket = new Socket();
            socket.setTcpNoDelay(true);
            // The address may be a host name or a literal IP. The connect has no timeout, and on
            // failure the error is only logged and the listener is not called.
            socket.connect(new InetSocketAddress(InetAddress.getByName(dstAddress), dstPort));

            mConnectionListener.onClientConnected(socket);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
