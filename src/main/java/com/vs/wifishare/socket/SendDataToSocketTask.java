/*
 * Background task that writes one slice of a byte array to a socket's output stream, leaving the
 * stream and socket open for later writes. The listener hears about it on the main thread with the
 * local port only when the write finished.
 */
package com.vs.wifishare.socket;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class SendDataToSocketTask extends AsyncTask<Void, Void, Boolean> {

    private DataSentListener mDataSentListener;
    private Socket mSocket;
    private byte[] mData;
    private int mPositionFrom;
    private int mDataLength;

    public SendDataToSocketTask(DataSentListener dataSentListener, Socket socket, byte[] data, int position, int dataLength) {
        mDataSentListener = dataSentListener;
        mSocket = socket;
        mData = data;
        mPositionFrom = position;
        mDataLength = dataLength;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            OutputStream out;
            out = mSocket.getOutputStream();

            // A task cancelled before this point writes nothing and reports false.
            if (isCancelled()) return false;

            // Writes mDataLength bytes starting at mPositionFrom; SocketManager passes 0 and the
            // full length.
            out.write(mData, mPositionFrom, mDataLength);

            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        // A false result, from cancellation or an IOException, skips the listener, and so does a
        // null listener.
        if (isSuccess && mDataSentListener != null) {
            mDataSentListener.onDataSent(mSocket.getLocalPort());
        }
    }
}
