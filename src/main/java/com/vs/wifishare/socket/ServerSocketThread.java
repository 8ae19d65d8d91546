package com.vs.wifishare.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerSocketThread extends Thread {

    private final String TAG = this.getClass().getSimpleName();

    private int socketServerPORT;

    private ServerSocketConnectionListener mSocketConnectionListener;

    public ServerSocketThread(ServerSocketConnectionListener socketConnectionListener, int socketNum) {
        mSocketConnectionListener = socketConnectionListener;
        socketServerPORT = socketNum;
    }

    @Override
    public void run() {
        try {
            ServerSocket serverSocket = new ServerSocket();

            // Set before bind so that accepted sockets inherit it. This includes receive windows
            // larger than 64 KiB.
            serverSocket.setReceiveBufferSize(2*1024*1024);
            serverSocket.bind(new InetSocketAddress(socketServerPORT));

            while (true) {

                // Interrupt is checked only between accepts. A thread blocked in accept keeps
                // waiting until a client connects.
                if (Thread.interrupted()) break;

                Socket client = serverSocket.accept();

                // The listener runs on this thread, and the next accept waits until it returns.
                mSocketConnectionListener.onServerConnected(client);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
