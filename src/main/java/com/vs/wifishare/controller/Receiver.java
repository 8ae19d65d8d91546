/*
 * Runs the receiving side of a session over one control socket, with a ChunkReceiver per file for
 * the data. init advertises a random port through network service discovery and listens on it.
 * When the sender connects, the advertisement is withdrawn and messages are read from that socket.
 * A message is either the completion marker, which opens the result screen with the file count,
 * total bytes and elapsed time, or a JSON FileDetails. The JSON case starts a ChunkReceiver; for
 * the first file it waits until the user accepts. When a file is complete, onFileReceived saves a
 * history record, logs analytics, sends the acknowledgement and reads the next message. So files
 * arrive one at a time until the completion marker.
 */
package com.vs.wifishare.controller;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.vs.wifishare.common.EShareApplication;
import com.vs.wifishare.file.FileDetails;
import com.vs.wifishare.file.FileReceivedListener;
import com.vs.wifishare.file.FileUtility;
import com.vs.wifishare.model.DBFileDetails;
import com.vs.wifishare.network.NetworkServiceDiscovery;
import com.vs.wifishare.socket.ClientSocketCache;
import com.vs.wifishare.socket.DataReceivedListener;
import com.vs.wifishare.socket.DataSentListener;
import com.vs.wifishare.socket.ServerSocketConnectionListener;
import com.vs.wifishare.socket.SocketManager;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.TrackerEventType;
import com.vs.wifishare.utility.Utility;
import com.vs.wifishare.view.ConfirmationDialogFragment;
import com.vs.wifishare.view.history.HistoryTabFragmentType;
import com.vs.wifishare.view.home.HomeActivity;
import com.vs.wifishare.view.home.HomeFragmentType;

import java.io.File;
import java.net.Socket;

public class Receiver implements ServerSocketConnectionListener, DataReceivedListener,
        FileReceivedListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Details of the file currently arriving, parsed from the latest JSON message.
     */
    private FileDetails mFileDetails;
    /**
     * The control socket; all acknowledgements and reads use it.
     */
    private Socket mParentSocket;
    private AppCompatActivity mActivity;
    /**
     * Start time of the current file, reset for each file and used for its transfer time.
     */
    private long receivingStartTime;
    /**
     * History record for the current file; it is saved in onFileReceived.
     */
    private DBFileDetails dbFileDetails;
    /**
     * This and totalFileSize add up every saved file for the result screen.
     */
    private int totalFileCount;
    private long totalFileSize;
    /**
     * Start of the whole session, set only when the first file is accepted.
     */
    private long receivingStartTimeToShow;

    public Receiver(AppCompatActivity appCompatActivity) {
        mActivity = appCompatActivity;
    }

    /**
     * Shows the progress screen, advertises the port, then listens. It is called again after the
     * user declines.
     */
    public void init() {
        try {
            ((HomeActivity) mActivity).setTransferStatus(Constants.TransferStatus.RECEIVING);
            // The same random port is both advertised and listened on, so senders that find the
            // service connect here.
            int port = Utility.getRandomPort();
            ((HomeActivity) mActivity).showFragment(HomeFragmentType.PROGRESS);
            NetworkServiceDiscovery.getInstance(mActivity).registerService(mActivity, port);
            SocketManager.getInstance().listenOnPort(this, port);
        } catch (Exception e) {
            logReceiverFailure(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onServerConnected(Socket parentSocket) {
        try {
            mParentSocket = parentSocket;
            // Disabling Nagle's algorithm sends the short control messages without waiting to
            // batch them.
            if (!mParentSocket.isClosed()) {
                mParentSocket.setTcpNoDelay(true);
            }
            // Stops advertising once a sender is connected.
            NetworkServiceDiscovery.getInstance(mActivity).unregisterService();
            ClientSocketCache.getInstance().saveSocket(parentSocket);
            // Fragment changes must run on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((HomeActivity) mActivity).showFragment(HomeFragmentType.PROGRESS);
                }
            });
            Thread.sleep(200);
            // Reads the first message, which is handled by onDataReceived.
            SocketManager.getInstance().receiveDataFromSocket(Receiver.this, parentSocket);
        } catch (Exception e) {
            logReceiverFailure(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDataReceived(int port, byte[] data) {
        try {
            // "32" signals that the sender has finished the whole transfer
            if (data != null && new String(data).trim().equalsIgnoreCase(Constants.COMPLETE_CONFIRMATION)) {
                ((HomeActivity) mActivity).showResultFragment(HomeFragmentType.RESULT,
                        String.valueOf(totalFileCount), String.valueOf(totalFileSize),
                        String.valueOf(System.currentTimeMillis() - receivingStartTimeToShow));
            } else {
                // Any other message is treated as JSON for the next file.
                Log.i(TAG, "Received data from port " + port + " data: " + new String(data));
                Gson gson = new Gson();
                // Trimming drops whitespace around the message before parsing. Invalid JSON throws
                // into the catch below. In that case no acknowledgement is sent and no further
                // read starts.
                mFileDetails = gson.fromJson(new String(data).trim(), FileDetails.class);
                // Only the first file of a session asks the user; later files start at once.
                if (mFileDetails.getCurrentIndex() == 1) {
                    ConfirmationDialogFragment.getInstance("Receive", "Do you want to receive files from "
                            + mFileDetails.getSenderName() + "?", new ConfirmationDialogFragment.ButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            // Both timers start here, so the session time on the result screen
                            // counts from the moment of acceptance.
                            receivingStartTime = System.currentTimeMillis();
                            receivingStartTimeToShow = System.currentTimeMillis();
                            // The history path is the shared folder plus the file's base name.
                            String path = Constants.ESHARE_FOLDER_PATH + "/"
                                    + new File(mFileDetails.getCurrentFileName()).getName();
                            dbFileDetails = new DBFileDetails(mFileDetails.getCurrentFileName(), path,
                                    HistoryTabFragmentType.IMAGES, "", Constants.TransferStatus.RECEIVING,
                                    mFileDetails.getCurrentFileSize());
                            // ChunkReceiver calls back onFileReceived once the file is merged.
                            new ChunkReceiver(mActivity, Receiver.this, mFileDetails).init();
                        }

                        @Override
                        public void onNegativeButtonClick() {
                            // "33" tells the sender the transfer was declined
                            SocketManager.getInstance().sendDataToSocket(null, mParentSocket, Constants.FILE_RECEIVE_DENIED.getBytes());
                            // Restarts from scratch: a new random port is advertised and listened
                            // on.
                            Receiver.this.init();
                        }
                    }).show(mActivity.getFragmentManager(), null);
                } else {
                    // Later files reset only the per-file timer; the session timer keeps running.
                    receivingStartTime = System.currentTimeMillis();
                    String path = Constants.ESHARE_FOLDER_PATH + "/"
                            + new File(mFileDetails.getCurrentFileName()).getName();
                    dbFileDetails = new DBFileDetails(mFileDetails.getCurrentFileName(), path,
                            HistoryTabFragmentType.IMAGES, "", Constants.TransferStatus.RECEIVING,
                            mFileDetails.getCurrentFileSize());
                    new ChunkReceiver(mActivity, Receiver.this, mFileDetails).init();
                }
            }
        } catch (Exception e) {
            logReceiverFailure(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onFileReceived() {
        try {
            // The record is saved only if a file was started. The acknowledgement below is sent
            // either way.
            if (receivingStartTime != 0 && dbFileDetails != null) {
                long currentTime = System.currentTimeMillis();
                dbFileDetails.setTransferTime(currentTime - receivingStartTime);
                dbFileDetails.setLastModified(currentTime);
                dbFileDetails.setStatus(Constants.TransferStatus.RECEIVED);
                // A playback duration is read only for audio and video; other types store 0.
                if (FileUtility.getFileType(dbFileDetails.getPath()) == FileUtility.FileType.AUDIO ||
                        FileUtility.getFileType(dbFileDetails.getPath()) == FileUtility.FileType.VIDEO) {
                    dbFileDetails.setDuration(FileUtility.getDuration(EShareApplication.getApplicationInstance(),
                            dbFileDetails.getPath()));
                } else {
                    dbFileDetails.setDuration(0);
                }

                // These totals feed the result screen when the completion marker arrives.
                totalFileCount++;
                totalFileSize = totalFileSize + dbFileDetails.getFileSize();
                Bundle bundle = new Bundle();
                bundle.putString(TrackerEventType.FILE_NAME.getValue(), dbFileDetails.getFileName());
                bundle.putString(TrackerEventType.FILE_SIZE.getValue(), String.valueOf(dbFileDetails.getFileSize()));
                bundle.putString(TrackerEventType.TRANSFER_DURATION.getValue(),
                        String.valueOf(dbFileDetails.getTransferTime()));
                ((HomeActivity) mActivity).mFirebaseAnalytics.logEvent(TrackerEventType.RECEIVE_SUCCESS_FILE.getValue(),
                        bundle);
                // Persists the history record with its final status and timing.
                dbFileDetails.save();
            }
            // "31" acknowledges the file and asks for the next one
            byte[] dataToBeSend = Constants.FILE_CONFIRMATION.getBytes();
            // The next read starts only after the acknowledgement has been sent. This keeps the
            // exchange in strict turns on the control socket.
            SocketManager.getInstance().sendDataToSocket(new DataSentListener() {
                @Override
                public void onDataSent(int port) {
                    SocketManager.getInstance().receiveDataFromSocket(Receiver.this, mParentSocket);
                }
            }, mParentSocket, dataToBeSend);
        } catch (Exception e) {
            logReceiverFailure(e);
            e.printStackTrace();
        }
    }

    /**
     * Logs the exception message under FAILURE_REASON in a RECEIVE_FAILURE_FILE event.
     */
    private void logReceiverFailure(Exception e) {
        Bundle bundle = new Bundle();
        bundle.putString(TrackerEventType.FAILURE_REASON.getValue(), e.getMessage());
        ((HomeActivity) mActivity).mFirebaseAnalytics.logEvent(TrackerEventType.RECEIVE_FAILURE_FILE.getValue(),
                bundle);
    }
}
