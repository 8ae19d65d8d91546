/*
 * Sends one byte range of a file over a socket on a background thread. It seeks to the start
 * offset, copies the range in pieces of at most 65536 bytes, reporting each piece to
 * HomeActivity's progress, then writes a delimiter and shuts down and closes the socket. The
 * listener is told the local port only after all of that succeeded.
 */
package com.vs.wifishare.socket;

import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.vs.wifishare.view.home.HomeActivity;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;

public class SendFileToSocketTask extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = SendFileToSocketTask.class.getSimpleName();
    private DataSentListener mDataSentListener;
    private Socket mSocket;
    private String mFilePath;
    private long mPositionFrom, mDataLength;
    private AppCompatActivity mActivity;


    public SendFileToSocketTask(AppCompatActivity activity, DataSentListener dataSentListener, Socket socket, String filePath, long position, long dataLength) {
        mDataSentListener = dataSentListener;
        mSocket = socket;
        mFilePath = filePath;
        mPositionFrom = position;
        mDataLength = dataLength;
        mActivity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try (RandomAccessFile file = new RandomAccessFile(mFilePath, "r")) {
            Log.d("filesend", "mPositionFrom " + mPositionFrom);
            // Seeking first lets several tasks send different chunks of the same file, each from
            // its own offset.
            file.seek(mPositionFrom);
            BufferedOutputStream outputStream = new BufferedOutputStream(mSocket.getOutputStream());
            // Example: a length of 150000 gives 2 full pieces of 65536 and a remaining piece of
            // 18928; 65536 or less goes out as one piece.
            if (mDataLength > 65536) {
                long pieceCount = mDataLength / 65536;
                long remain = ((mDataLength % 65536));
                for (int i = 0; i < pieceCount; i++) {
                    // Cancellation is checked before each piece; returning false skips the
                    // listener, and try-with-resources still closes the file.
                    if (isCancelled()) return false;
                    readWrite(file, outputStream, 65536);
                }
                if (remain > 0) {
                    if (isCancelled()) return false;
                    readWrite(file, outputStream, remain);
                }
            } else {
                if (isCancelled()) return false;
                readWrite(file, outputStream, mDataLength);
            }
            // The delimiter follows the range data on the same stream.
            byte[] delimiterData = "\\r\\n".getBytes();
            outputStream.write(delimiterData);
            // Shutting down output lets the peer's reads reach end of stream before the socket is
            // closed.
            mSocket.shutdownOutput();
            mSocket.close();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        if (isSuccess && mDataSentListener != null) {
            mDataSentListener.onDataSent(mSocket.getLocalPort());
        }
    }

    /**
     * Reads into a buffer of exactly byteCount bytes and writes that buffer, flushing every piece;
     * when the file is already at end of stream, nothing is written or reported.
     */
    private void readWrite(RandomAccessFile file, BufferedOutputStream outputStream, long byteCount) throws IOException {
        // doInBackground never passes more than 65536.
        byte[] buf = new byte[(int) byteCount];
        int bytesRead = file.read(buf);
        if (bytesRead != -1) {
            ((HomeActivity) mActivity).updateProgress(bytesRead);
            outputStream.write(buf);
            outputStream.flush();
        }
    }

}
