/*
 * Background task that waits on a connected socket until input is readable, reads once, and
 * delivers the bytes to the listener on the main thread with the socket's remote port.
 */
package com.vs.wifishare.socket;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

public class ReceiveDataFromSocket extends AsyncTask<Object, Object, byte[]> {

    private final String TAG = this.getClass().getSimpleName();

    private DataReceivedListener mDataReceivedListener;
    private Socket mSocket;

    public ReceiveDataFromSocket(DataReceivedListener dataReceivedListener, Socket socket) {
        mDataReceivedListener = dataReceivedListener;
        mSocket = socket;
    }

    @Override
    protected byte[] doInBackground(Object... objects) {
        try {

            mSocket.setTcpNoDelay(true);

            InputStream in = mSocket.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));

            // Busy-wait until data arrives on the socket
            while (!bufferedReader.ready()) ;

            // The array is sized to the bytes available at this moment, and the task returns after
            // this single read.
            byte[] receivedData = new byte[in.available()];

            in.read(receivedData);

            return receivedData;

        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.e(TAG, "UnknownHostException: " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "IOException: " + e.toString());
        }
        // Any exception ends here, so the listener receives null instead of an array.
        return null;
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        super.onPostExecute(bytes);
        // Called even when doInBackground returned null, so the listener must handle null data.
        mDataReceivedListener.onDataReceived(mSocket.getPort(), bytes);
    }
}
