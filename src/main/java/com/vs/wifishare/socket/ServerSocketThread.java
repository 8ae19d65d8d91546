package com.vs.wifishare.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerSocketThread extends Thread {

    private final String TAG = this.getClass().getSimpleName();

    private int mPort;

    private ServerSocketConnectionListener mSocketConnectionListener;

    private volatile ServerSocket mServerSocket;

    public ServerSocketThread(ServerSocketConnectionListener socketConnectionListener, int port) {
        mSocketConnectionListener = socketConnectionListener;
        mPort = port;
    }

    @Override
    public void run() {
        try (ServerSocket serverSocket = new ServerSocket()) {
            mServerSocket = serverSocket;
            // An interrupt that came before the field was set found nothing to close.
            if (isInterrupted()) return;

            // Set before bind so that accepted sockets inherit it. This includes receive windows
            // larger than 64 KiB.
            serverSocket.setReceiveBufferSize(2*1024*1024);
            serverSocket.bind(new InetSocketAddress(mPort));

            // Serves the one connection its caller expects, then the socket is closed, so no
            // later client reaches this listener.
            Socket client = serverSocket.accept();
            serverSocket.close();

            mSocketConnectionListener.onServerConnected(client);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also closes the server socket, because an interrupt alone does not end a blocked accept.
     */
    @Override
    public void interrupt() {
        super.interrupt();
        ServerSocket serverSocket = mServerSocket;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
