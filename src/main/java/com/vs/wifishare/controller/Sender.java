/*
 * Drives the sending side of a transfer: a file picker returns paths, network service discovery
 * fills the peer list, and once a client socket connects each file is sent on its own background
 * thread. For every file the JSON form of its FileDetails is written first, then the receiver's
 * reply is read; a confirmation starts the next file or, when none are left, sends a completion
 * marker and shows the result screen, while a denial stops the background tasks. The socket, the
 * path stack and the current file's record are fields shared between the worker threads and the
 * network callbacks. Every UI and analytics call casts the activity to HomeActivity.
 */
package com.vs.wifishare.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.vs.wifishare.common.BackgroundTaskCache;
import com.vs.wifishare.common.EShareApplication;
import com.vs.wifishare.file.FileDetails;
import com.vs.wifishare.file.FileSentListener;
import com.vs.wifishare.file.FileUtility;
import com.vs.wifishare.model.DBFileDetails;
import com.vs.wifishare.network.NSDDiscovery;
import com.vs.wifishare.network.NSDResolve;
import com.vs.wifishare.network.NetworkServiceDiscovery;
import com.vs.wifishare.socket.ClientSocketCache;
import com.vs.wifishare.socket.ClientSocketConnectionListener;
import com.vs.wifishare.socket.DataReceivedListener;
import com.vs.wifishare.socket.DataSentListener;
import com.vs.wifishare.socket.SocketManager;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.TrackerEventType;
import com.vs.wifishare.view.ErrorDialogFragment;
import com.vs.wifishare.view.history.HistoryTabFragmentType;
import com.vs.wifishare.view.home.HomeActivity;
import com.vs.wifishare.view.home.HomeFragmentType;
import com.vs.wifishare.view.picker.BrowserActivity;

import java.net.Socket;
import java.net.SocketException;
import java.util.Stack;

/**
 * Sender controller class : Responsible for sending data from host to client over Socket
 */
public class Sender implements NSDResolve.HostResolvedListener, ClientSocketConnectionListener, DataSentListener, FileSentListener, NSDDiscovery.ServiceLostListener {

    /**
     * Must be a HomeActivity at runtime, because every UI and analytics call below casts it and
     * any other activity type makes those calls throw ClassCastException.
     */
    private AppCompatActivity mActivity;
    private final String TAG = getClass().getSimpleName();
    /**
     * Paths still to send, popped one per file; whether it is empty decides if a confirmation
     * starts another file or ends the batch.
     */
    private Stack<String> selectedFilePathStack;
    private Socket mParentSocket;
    private ChunkSender chunkSender;
    /**
     * Position of the next file in the batch, starting at 1 and post-incremented each time a send
     * thread starts, so the first file gets 1 and the second gets 2.
     */
    private int mCurrentIndex = 1;
    private int mTotalNumberOfItems;
    private FileDetails fileDetails;
    /**
     * Sum of the sizes of the files whose record was completed in onFileSent; shown on the result
     * screen.
     */
    private long totalFileSize;
    /**
     * Reset by each send thread and used for that file's transfer time only.
     */
    private long sendingStartTime;
    private DBFileDetails dbFileDetails;
    /**
     * Start of the whole batch for the result screen's elapsed time; nothing in this class assigns
     * it, so it must be set before the final confirmation arrives, since the subtraction unboxes
     * it.
     */
    public Long sendingStartTimeToShow;

    public Sender(AppCompatActivity activity) {
        mActivity = activity;
    }

    public void init() {
        // open the file picker
        Intent browserIntent = new Intent(mActivity, BrowserActivity.class);
        // REQUEST_PICK_FILE lets the activity's result handler recognise this result and pass it
        // to onFileSelected.
        mActivity.startActivityForResult(browserIntent, Constants.REQUEST_PICK_FILE);
    }

    /**
     * call from any other class where onActivityResult is defining for triggering
     * sending process after file selection
     * @param resultCode  result code of file picker
     * @param data file picker selected list
     */
    public void onFileSelected(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ((HomeActivity)mActivity).setTransferStatus(Constants.TransferStatus.SENDING);
            ((HomeActivity)mActivity).showFragment(HomeFragmentType.PEER);
            ((HomeActivity) mActivity).startProgress();
            // The count is taken before any pop, so it stays the batch total while the stack
            // shrinks.
            selectedFilePathStack = getFilePathStack(data);
            mTotalNumberOfItems = selectedFilePathStack.size();
            // search hosts and get the name of all present hosts
            NetworkServiceDiscovery.getInstance(mActivity).discoverServices(mActivity, this);
        } else {
            ((HomeActivity)mActivity).mFirebaseAnalytics.logEvent(TrackerEventType.CANCEL_PICKER.getValue(), null);
        }
    }

    /**
     * Pushes paths in list order, so the last selected path sits on top and is sent first: a list
     * a, b, c is sent as c, b, a. A missing extra gives an empty stack; an exception is logged and
     * gives null.
     */
    private Stack<String> getFilePathStack(Intent data) {
        try {
            Stack<String> selectedFilePathStack = new Stack<>();
            if (data.getStringArrayListExtra("result") != null) {
                for (String selectionFile : data.getStringArrayListExtra("result")) {
                    selectedFilePathStack.push(selectionFile);
                }
            }
            return selectedFilePathStack;
        } catch (Exception e) {
            logSenderFailure(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * call when host has been resolved and returns host info
     * @param nsdServiceInfo resolved host info
     */
    @Override
    public void onHostResolved(NsdServiceInfo nsdServiceInfo) {
        try {
            ((HomeActivity)mActivity).loadPeerList(nsdServiceInfo);
        } catch (Exception e) {
            logSenderFailure(e);
            e.printStackTrace();
        }
    }

    /**
     * Once the receiver's socket connects, discovery is stopped, the socket is tuned and cached,
     * and the first file's send thread is started.
     */
    @Override
    public void onClientConnected(Socket client) {
        try {
            NetworkServiceDiscovery.getInstance(mActivity).stopDiscoverService();
            mParentSocket = client;
            // Disables Nagle's algorithm so small writes such as the JSON header go out without
            // waiting to be coalesced.
            mParentSocket.setTcpNoDelay(true);
            // A keep-alive failure is only printed and does not abort the connection setup.
            try {
                mParentSocket.setKeepAlive(true);
            } catch (SocketException e) {
                e.printStackTrace();
            }
            ClientSocketCache.getInstance().saveSocket(client);
            chunkSender = new ChunkSender(this);
            // The fragment switch is posted to the UI thread because this callback can run on
            // another thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((HomeActivity) mActivity).showFragment(HomeFragmentType.PROGRESS);
                }
            });
            Thread.sleep(200);
            startSendFileThread();
        } catch (Exception e) {
            logSenderFailure(e);
            e.printStackTrace();
        }
    }

    /**
     * Called after a file's JSON header has been written; it then reads the receiver's reply on
     * the same socket to pick the next step.
     */
    @Override
    public void onDataSent(int port) {
        try {
            SocketManager.getInstance().receiveDataFromSocket(new DataReceivedListener() {

                @Override
                public void onDataReceived(int port, byte[] streamData) {
                    // Replies are decoded with the platform default charset, trimmed and compared
                    // ignoring case; null data or any other reply is ignored and nothing more is
                    // sent.
                    if (streamData != null && new String(streamData).trim().equalsIgnoreCase(Constants.FILE_RECEIVE_DENIED)) {
                        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.getInstance("Denied", "Receiver has denied to receive your file");
                        errorDialogFragment.show(mActivity.getFragmentManager(), null);
                        BackgroundTaskCache.getInstance().stopAll();
                        ((HomeActivity)mActivity).showFragment(HomeFragmentType.CONNECTION);
                    } else if (streamData != null && new String(streamData).trim().equalsIgnoreCase(Constants.FILE_CONFIRMATION)) {
                        // A fresh ChunkSender is built for each file, as in onClientConnected,
                        // before the next thread pops the next path.
                        if (!selectedFilePathStack.isEmpty()) {
                            chunkSender = new ChunkSender(Sender.this);
                            startSendFileThread();
                        } else {
                            // sending end data to receiver
                            byte[] multipleFileEndBytes = Constants.COMPLETE_CONFIRMATION.getBytes();
                            // The result screen is shown only after the completion marker has been
                            // written, with the batch count, the summed sizes and the milliseconds
                            // since sendingStartTimeToShow.
                            SocketManager.getInstance().sendDataToSocket( new DataSentListener() {
                                @Override
                                public void onDataSent(int port) {
                                    ((HomeActivity) mActivity).showResultFragment(HomeFragmentType.RESULT,
                                            String.valueOf(mTotalNumberOfItems), String.valueOf(totalFileSize),
                                            String.valueOf((System.currentTimeMillis() - sendingStartTimeToShow)));
                                }
                            }, mParentSocket, multipleFileEndBytes);
                        }
                    }
                }
            },  mParentSocket);
        } catch (Exception e) {
            logSenderFailure(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onFileSent() {
        try {
            // Both values are set by the send thread, so the update is skipped if no file has been
            // started yet.
            if (sendingStartTime != 0 && dbFileDetails != null) {
                long sendingEndTime = System.currentTimeMillis();
                // Only .mp3 counts as audio and only .mp4 or .avi as video;
                // FileUtility.getDuration gives 0 if the media cannot be opened.
                if (FileUtility.getFileType(dbFileDetails.getPath()) == FileUtility.FileType.AUDIO ||
                        FileUtility.getFileType(dbFileDetails.getPath()) == FileUtility.FileType.VIDEO) {
                    dbFileDetails.setDuration(FileUtility.getDuration(EShareApplication.getApplicationInstance(), dbFileDetails.getPath()));
                } else {
                    dbFileDetails.setDuration(0);
                }
                // For example, a start at 1000 ms and an end at 3500 ms give a transfer time of
                // 2500.
                dbFileDetails.setTransferTime(sendingEndTime - sendingStartTime);
                dbFileDetails.setLastModified(sendingEndTime);
                dbFileDetails.setStatus(Constants.TransferStatus.SENT);
                // Added only when a file's completion is recorded, so files that never reach this
                // point are left out of the result total.
                totalFileSize += dbFileDetails.getFileSize();
                Bundle b = new Bundle();
                b.putString(TrackerEventType.FILE_NAME.getValue(), dbFileDetails.getFileName());
                b.putString(TrackerEventType.FILE_SIZE.getValue(), String.valueOf(dbFileDetails.getFileSize()));
                b.putString(TrackerEventType.TRANSFER_DURATION.getValue(), String.valueOf(dbFileDetails.getTransferTime()));
                ((HomeActivity) mActivity).mFirebaseAnalytics.logEvent(TrackerEventType.SEND_SUCCESS_FILE.getValue(), b);
                dbFileDetails.save();
            }
        } catch (Exception e) {
            logSenderFailure(e);
            e.printStackTrace();
        }
    }

    /**
     * Logs only the exception message under the failure reason, and that message may be null.
     */
    private void logSenderFailure(Exception e){
        Bundle b = new Bundle();
        b.putString(TrackerEventType.FAILURE_REASON.getValue(), e.getMessage());
        ((HomeActivity) mActivity).mFirebaseAnalytics.logEvent(TrackerEventType.SEND_FAILURE_FILE.getValue(), b);
    }

    /**
     * Starts a background worker thread to send data from host to client without any
     * interference
     */
    private void startSendFileThread() {
        try {
            Thread sendFileDataThread = new Thread() {

                public void run() {
                    super.run();
                    // Set before the metadata is prepared, so preparation counts toward this
                    // file's transfer time.
                    sendingStartTime = System.currentTimeMillis();
                    // Takes the top path; the confirmation branch checks isEmpty before it starts
                    // another thread.
                    String filePath = selectedFilePathStack.pop();
                    fileDetails = chunkSender.init(mActivity, filePath, mCurrentIndex++, mTotalNumberOfItems);
                    String selectedPath = filePath;
                    // For an .apk path containing ###, the history record keeps only what follows
                    // the first ###, so x###/p/q.apk becomes /p/q.apk; chunkSender.init still gets
                    // the full string.
                    if (filePath.toLowerCase().endsWith(".apk") && filePath.contains("###")) {
                        selectedPath = filePath.substring(filePath.indexOf("###") + 3, filePath.length());
                    }
                    // The record's remote name is the host name of the connected socket's peer
                    // address.
                    dbFileDetails = new DBFileDetails(fileDetails.getCurrentFileName(), selectedPath,
                            HistoryTabFragmentType.IMAGES, mParentSocket.getInetAddress().getHostName(),
                            Constants.TransferStatus.SENDING, fileDetails.getCurrentFileSize());
                    if (fileDetails != null) {
                        // Gson names the JSON keys after the FileDetails fields; once the write
                        // completes, onDataSent with this object reads the receiver's reply.
                        SocketManager.getInstance().sendDataToSocket(Sender.this, mParentSocket, new Gson().toJson(fileDetails).getBytes());
                    }
                }
            };
            // Registered in the cache that a denial clears through stopAll.
            BackgroundTaskCache.getInstance().pushBackgroundThreads(sendFileDataThread);
            sendFileDataThread.start();
        } catch (Exception e) {
            logSenderFailure(e);
            e.printStackTrace();
        }
    }

    /**
     * When a discovered service is lost, discovery is stopped, the peer list is refreshed and
     * discovery is restarted with this object as listener.
     */
    @Override
    public void onServiceLost() {
        try {
            NetworkServiceDiscovery.getInstance(mActivity).stopDiscoverService();
            ((HomeActivity)mActivity).refreshPeerList();
            NetworkServiceDiscovery.getInstance(mActivity).discoverServices(mActivity, this);
        } catch (Exception e) {
            logSenderFailure(e);
            e.printStackTrace();
        }
    }
}
