package com.vs.wifishare.socket;

import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.vs.wifishare.file.FileUtility;
import com.vs.wifishare.view.home.HomeActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Writes one chunk from the socket to a temp file and stops once the expected length has been
 * received. A chunk cut short because the peer closed is not handed on.
 */
public class ReceiveFileFromSocket extends AsyncTask<Object, Object, File> {

    private final String TAG = this.getClass().getSimpleName();

    private ChunkFileReceivedListener mFileReceivedListener;
    private Socket mSocket;
    private File receivedFile;
    private long mChunkLength;
    private AppCompatActivity mActivity;

    public ReceiveFileFromSocket(AppCompatActivity activity, ChunkFileReceivedListener fileReceivedListener, Socket socket, long chunkLength) {
        mActivity = activity;
        mFileReceivedListener = fileReceivedListener;
        mSocket = socket;
        this.mChunkLength = chunkLength;
        // The name uses the remote port, so chunks arriving in parallel on different sockets get
        // separate files.
        receivedFile = FileUtility.createEShareFile("Received_" + mSocket.getPort());
    }

    @Override
    protected File doInBackground(Object... objects) {
        try {

            long currentTotal;
            currentTotal = 0;
            InputStream is = new BufferedInputStream(mSocket.getInputStream(), 65536);
            // Not opened in append mode: a leftover file with the same name starts empty.
            OutputStream fos = new FileOutputStream(receivedFile);

            int byteReads;

            byte[] buffer = new byte[65536];

            while (((byteReads = is.read(buffer)) != -1) && (currentTotal < mChunkLength)) {


                // On cancel this returns null, so onPostExecute skips the listener. The partial
                // file stays on disk.
                if (isCancelled()) return null;


                currentTotal += byteReads;

                ((HomeActivity) mActivity).updateProgress(byteReads);

                fos.write(buffer, 0, byteReads);

                // Stops here so no further read blocks waiting for data once the chunk is
                // complete.
                if (currentTotal == mChunkLength) {
                    break;
                }

            }
            fos.flush();
            fos.close();
            is.close();
            // The peer closed before the whole chunk came.
            if (currentTotal < mChunkLength) return null;
            return receivedFile;

        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.e(TAG, "UnknownHostException: " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "IOException: " + e.toString());
        } finally {
            try {
                // Closing the input stream above closes the socket too. When an exception or a
                // cancel skipped that, the socket is only checked here; closing is left to the caller.
                if (!mSocket.isClosed()) {
                    Log.d(TAG, "not closed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);

        // Null means an exception, cancellation or a chunk cut short. The listener is told only
        // when a file was returned.
        if (file == null) return;

        mFileReceivedListener.onChunkFileReceived(mSocket.getPort(), file);
    }
}
