/*
 * Receives one file that the sender has split into chunks, each sent over its own port, and joins
 * them back together. init reads the chunk list from the FileDetails, records the expected size
 * for each port, and connects to the sender on every port. Each connection updates the progress UI
 * and starts a ReceiveFileFromSocket task on the shared thread pool. Each finished chunk reports
 * back through onChunkFileReceived. Once Constants.FILE_CHUNK_COUNT distinct ports have reported,
 * a new thread merges the chunk files and then tells the FileReceivedListener. Exceptions are
 * caught and logged as a receive-failure analytics event.
 */
package com.vs.wifishare.controller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.vs.wifishare.R;
import com.vs.wifishare.file.ChunkDetail;
import com.vs.wifishare.file.FileDetails;
import com.vs.wifishare.file.FileReceivedListener;
import com.vs.wifishare.socket.ChunkFileReceivedListener;
import com.vs.wifishare.socket.ClientSocketCache;
import com.vs.wifishare.socket.ClientSocketConnectionListener;
import com.vs.wifishare.socket.ReceiveFileFromSocket;
import com.vs.wifishare.socket.SocketManager;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.TrackerEventType;
import com.vs.wifishare.view.home.HomeActivity;

import java.io.File;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChunkReceiver implements ClientSocketConnectionListener, ChunkFileReceivedListener {

    private final String TAG = getClass().getSimpleName();

    private AppCompatActivity mActivity;
    private FileReceivedListener mFileReceivedListener;
    private FileDetails mFileDetails;
    /**
     * Maps each port to the path of the chunk file received on it. It is filled by
     * onChunkFileReceived and handed to the merge.
     */
    private Map<Integer, String> mChunkPortMapping;
    /**
     * Maps each port to the number of bytes expected on it. init fills it, and onClientConnected
     * reads it when that port's socket connects.
     */
    private Map<Integer, Long> mPortSizeMapping;
    /**
     * Kept after init so that the merge knows every chunk's port and size.
     */
    private List<ChunkDetail> mChunkDetailList;

    public ChunkReceiver(AppCompatActivity activity, FileReceivedListener fileReceivedListener,
                         FileDetails fileDetails) {
        mActivity = activity;
        mFileReceivedListener = fileReceivedListener;
        mFileDetails = fileDetails;

        // Both maps are sized for one entry per chunk.
        mChunkPortMapping = new HashMap<>(Constants.FILE_CHUNK_COUNT);
        mPortSizeMapping = new HashMap<>(Constants.FILE_CHUNK_COUNT);
    }

    public void init() {
        try {
            // With null details nothing connects, so the listener is never called.
            if (mFileDetails != null) {

                mChunkDetailList = mFileDetails.getChunkDetailsForCurrentFile();

                for (int i = 0; i < mChunkDetailList.size(); i++) {
                    // The size is stored before connecting to this port, so the entry already
                    // exists when the connection callback looks it up. Two chunks on the same port
                    // would leave only the later size.
                    mPortSizeMapping.put(mChunkDetailList.get(i).getPortNum(),
                            mChunkDetailList.get(i).getTargetChunkSize());
                    // Connects to the host address that the sender put in FileDetails.
                    SocketManager.getInstance().connectToServer(this, mFileDetails.getLocalHost(),
                            mChunkDetailList.get(i).getPortNum());
                }
            }
        } catch (Exception e) {
            // An exception part way through the loop leaves the earlier ports connected and the
            // later ones untried.
            logChunkReceiverFailed(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs once per chunk socket, so the progress bar is set to the whole file size and reset on
     * each chunk's connection. The activity must be a HomeActivity; otherwise the cast fails and
     * the error is only logged.
     */
    @Override
    public void onClientConnected(Socket socket) {
        try {
            ((HomeActivity) mActivity).setProgressMax(mFileDetails.getCurrentFileSize());
            ((HomeActivity) mActivity).setProgressStatus("Receiving "
                    + mFileDetails.getCurrentIndex() + " of " + mFileDetails.getTotalNumberOfItems());
            ((HomeActivity) mActivity).setProgressFilename(mFileDetails.getCurrentFileName());
            ((HomeActivity) mActivity).resetProgress();
            // Caches the socket in ClientSocketCache.
            ClientSocketCache.getInstance().saveSocket(socket);
            // getPort() is the remote port, which for this client socket is the port given to
            // connectToServer in init. It therefore matches the key in mPortSizeMapping. The
            // thread-pool executor lets all chunks download at once.
            new ReceiveFileFromSocket(mActivity, this, socket,
                    mPortSizeMapping.get(socket.getPort()))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            logChunkReceiverFailed(e);
            e.printStackTrace();
        }
    }

    /**
     * Merging runs on a new thread, so it blocks neither the UI nor the callback thread. The
     * surrounding try only covers creating and starting that thread; anything thrown inside run()
     * is not caught here.
     */
    private void onFileReceivedCompletely() {
        try {
            new Thread() {
                @Override
                public void run() {
                    ((HomeActivity) mActivity).setCompleteProgress();
                    ((HomeActivity) mActivity).setProgressStatus("Receiving "
                            + mFileDetails.getCurrentIndex() + " of " + mFileDetails.getTotalNumberOfItems()
                            + "\n" + mActivity.getResources().getString(R.string.file_merge_message));
                    // Merges the received chunk files into the target file
                    SocketManager.getInstance().mergeChunkFiles(
                            new File(mFileDetails.getCurrentFileName()).getName(),
                            (int) mFileDetails.getCurrentFileSize(), mChunkDetailList, mChunkPortMapping);
                    // The listener is told only after mergeChunkFiles returns, so the next step
                    // never sees a partly merged file.
                    mFileReceivedListener.onFileReceived();
                }
            }.start();
        } catch (Exception e) {
            logChunkReceiverFailed(e);
            e.printStackTrace();
        }
    }

    /**
     * Records each finished chunk by its port.
     */
    @Override
    public void onChunkFileReceived(int port, File file) {
        try {
            mChunkPortMapping.put(port, file.getPath());
            // Counting map entries means a second report for the same port overwrites its path
            // without adding to the count. For example, with four chunks the merge starts on the
            // fourth distinct port.
            if (mChunkPortMapping.size() == Constants.FILE_CHUNK_COUNT) {
                Log.i(TAG, "File completely received");
                onFileReceivedCompletely();
            }
        } catch (Exception e) {
            logChunkReceiverFailed(e);
            e.printStackTrace();
        }
    }

    /**
     * Logs the exception message under FAILURE_REASON in a RECEIVE_FAILURE_FILE event. This needs
     * the activity to be a HomeActivity.
     */
    private void logChunkReceiverFailed(Exception e) {
        Bundle bundle = new Bundle();
        bundle.putString(TrackerEventType.FAILURE_REASON.getValue(), e.getMessage());
        ((HomeActivity) mActivity).mFirebaseAnalytics.logEvent(TrackerEventType.RECEIVE_FAILURE_FILE.getValue(),
                bundle);
    }
}
