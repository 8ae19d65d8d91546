/*
 * Serves one file as Constants.FILE_CHUNK_COUNT byte ranges, each on its own randomly chosen
 * listening port. It also builds the FileDetails that tell the receiver where to connect and what
 * to expect. init splits the file, starts a listener on every port, picks the address the receiver
 * should use, and returns the FileDetails with the chunk list. When a receiver connects,
 * onServerConnected finds the range by the socket's local port and streams it with a
 * SendFileToSocketTask on the thread pool. onDataSent crosses off each finished port. When none
 * are left, it shows the merge message and calls FileSentListener.onFileSent. The listener is cast
 * to Sender and the activity to HomeActivity, so both must be those types.
 */
package com.vs.wifishare.controller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.vs.wifishare.R;
import com.vs.wifishare.common.BackgroundTaskCache;
import com.vs.wifishare.file.ChunkDetail;
import com.vs.wifishare.file.FileDetails;
import com.vs.wifishare.file.FileSentListener;
import com.vs.wifishare.model.ChunkPositions;
import com.vs.wifishare.socket.ClientSocketCache;
import com.vs.wifishare.socket.DataSentListener;
import com.vs.wifishare.socket.SendFileToSocketTask;
import com.vs.wifishare.socket.ServerSocketConnectionListener;
import com.vs.wifishare.socket.SocketManager;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.TrackerEventType;
import com.vs.wifishare.utility.Utility;
import com.vs.wifishare.view.home.HomeActivity;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChunkSender implements ServerSocketConnectionListener, DataSentListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * This is a system property key; when it is set, its value replaces the default hotspot
     * address.
     */
    private static final String HOTSPOT_ADDRESS_PROPERTY = "wifishare.hotspotAddress";

    private AppCompatActivity mActivity;
    private FileSentListener mFileSentListener;
    private File fileToSend;
    private FileDetails fileDetails;
    /**
     * Maps each listening port to the byte range of the file that it serves.
     */
    private Map<Integer, ChunkPositions> chunkPortMapping;
    /**
     * Ports whose chunk has not finished sending yet; onDataSent shrinks it.
     */
    private List<Integer> listeningChunkPorts;
    /**
     * The port and byte count of each chunk, sent to the receiver inside FileDetails.
     */
    private List<ChunkDetail> chunkDetailList;

    public ChunkSender(FileSentListener fileSentListener) {
        mFileSentListener = fileSentListener;
    }

    /**
     * Must run before any connection arrives, because it sets the activity, the ranges and
     * fileDetails that the callbacks read. A failure while setting up sockets is only logged, and
     * FileDetails is still built and returned.
     */
    public FileDetails init(AppCompatActivity appCompatActivity, String filePath, int currentIndex,
                            int totalCount) {
        mActivity = appCompatActivity;
        Log.e("File Path", filePath);
        // Stays empty unless the path ends in ".apk"; it is used only in that case.
        String filename = "";
        if (filePath.toLowerCase().endsWith(".apk")) {
            // An apk path may carry its display name as "name###path"
            if (filePath.contains("###")) {
                // For "Notes###/x/base.apk" this gives the name "Notes.apk". Adding 3 skips the
                // three '#' characters, leaving the path "/x/base.apk".
                filename = filePath.substring(0, (filePath.indexOf("###"))) + ".apk";
                filePath = filePath.substring(filePath.indexOf("###") + 3, filePath.length());
            } else {
                filename = new File(filePath).getName();
            }
        }

        // Built from the path after any name prefix is removed, so the length and the reads use
        // the real file.
        fileToSend = new File(filePath);
        try {
            // The ranges must exist before listening starts, because startSocketToListenForChunk
            // walks chunkPortMapping.
            initialiseChunkPortMapping();
            startSocketToListenForChunk();
        } catch (Exception e) {
            logChunkSenderFailed(e);
            e.printStackTrace();
        }

        String localHostAddress;
        if (Utility.isHotspotOn(mActivity)) {
            // The hotspot's own address, unless the system property is set (for example to
            // 127.0.0.1 for a local test).
            localHostAddress = System.getProperty(HOTSPOT_ADDRESS_PROPERTY, "192.168.43.1");
        } else {
            // Otherwise the device's own address from Utility is used.
            localHostAddress = Utility.getLocalHostAddress(mActivity);
        }
        // This checks the path after any prefix is removed. The display name is used only when the
        // real path also ends in ".apk"; otherwise the file's own name is used.
        if (filePath.toLowerCase().endsWith(".apk")) {
            // The sender name is the part of NSD_SERVICE_NAME before its first '#'. The constant
            // must contain '#', or substring throws outside the try above.
            fileDetails = new FileDetails(Constants.NSD_SERVICE_NAME.substring(0, Constants.NSD_SERVICE_NAME.indexOf("#")),
                    chunkDetailList, filename, fileToSend.length(), currentIndex, 0, localHostAddress,
                    totalCount);
        } else {
            fileDetails = new FileDetails(Constants.NSD_SERVICE_NAME.substring(0, Constants.NSD_SERVICE_NAME.indexOf("#")),
                    chunkDetailList, fileToSend.getName(), fileToSend.length(), currentIndex, 0, localHostAddress,
                    totalCount);
        }

        return fileDetails;
    }

    /**
     * Registers this object as the connection listener on every chunk port and tracks each port
     * until its data is sent.
     */
    private void startSocketToListenForChunk() {
        listeningChunkPorts = new ArrayList<>();
        for (Map.Entry<Integer, ChunkPositions> mapEntry : chunkPortMapping.entrySet()) {
            int port = mapEntry.getKey();
            SocketManager.getInstance().listenOnPort(this, port);
            listeningChunkPorts.add(port);
        }
    }

    private void initialiseChunkPortMapping() {
        chunkDetailList = new ArrayList<>(Constants.FILE_CHUNK_COUNT);
        chunkPortMapping = new HashMap<>(Constants.FILE_CHUNK_COUNT);
        // This is integer division, and the last chunk absorbs the remainder. For a 10-byte file
        // in 4 chunks, chunkSize is 2 and the ranges are 0–2, 2–4, 4–6 and 6–10. If the file is
        // shorter than the chunk count, chunkSize is 0 and the last chunk carries the whole file.
        long chunkSize = fileToSend.length() / Constants.FILE_CHUNK_COUNT;
        for (int i = 0; i < Constants.FILE_CHUNK_COUNT; i++) {
            // i is widened to long before the multiplication, so the offset cannot overflow int
            // for large files.
            long positionFrom = i * chunkSize;
            int port = Utility.getRandomPort();
            if (i == Constants.FILE_CHUNK_COUNT - 1) {
                // The last chunk takes the remainder up to the end of the file
                long length = fileToSend.length();
                // The second argument is the end offset; for the last chunk that is the file
                // length.
                chunkPortMapping.put(port, new ChunkPositions(positionFrom, length));
                chunkDetailList.add(new ChunkDetail(port, length - positionFrom));
            } else {
                // The end offset is the start of the next chunk.
                chunkPortMapping.put(port, new ChunkPositions(positionFrom, (i + 1) * chunkSize));
                chunkDetailList.add(new ChunkDetail(port, chunkSize));
            }
        }
    }

    /**
     * The sending start time on the Sender is set only on the first connection, so it covers every
     * chunk and file after that.
     */
    @Override
    public void onServerConnected(Socket socket) {
        try {
            if (((Sender) mFileSentListener).sendingStartTimeToShow == null) {
                ((Sender) mFileSentListener).sendingStartTimeToShow = System.currentTimeMillis();
            }

            ((HomeActivity) mActivity).setProgressMax(fileDetails.getCurrentFileSize());
            ((HomeActivity) mActivity).setProgressStatus("Sending " + fileDetails.getCurrentIndex()
                    + " of " + fileDetails.getTotalNumberOfItems());
            ((HomeActivity) mActivity).setProgressFilename(fileDetails.getCurrentFileName());

            // Caches the socket in ClientSocketCache.
            ClientSocketCache.getInstance().saveSocket(socket);
            // On this accepted socket, the local port is the listening port chosen in
            // initialiseChunkPortMapping, which is the map key.
            ChunkPositions chunkPositions = chunkPortMapping.get(socket.getLocalPort());
            AsyncTask<Void, Integer, Boolean> asyncTask = new SendFileToSocketTask(mActivity,
                    ChunkSender.this, socket, fileToSend.getPath(), chunkPositions.getPositionFrom(),
                    chunkPositions.getChunkSize()).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Stores the task in BackgroundTaskCache.
            BackgroundTaskCache.getInstance().pushAsyncTasks(asyncTask);
        } catch (Exception e) {
            logChunkSenderFailed(e);
            e.printStackTrace();
        }
    }

    /**
     * Called once per finished chunk with that chunk's port.
     */
    @Override
    public void onDataSent(int port) {
        try {
            Log.i(TAG, "Data sent to port: " + port);
            // Integer.valueOf makes this remove by value; remove(int) would treat the port as a
            // list index.
            listeningChunkPorts.remove(Integer.valueOf(port));
            // The list becomes empty only after every port has reported. That is when the receiver
            // is expected to merge, so the status shows the merge message.
            if (listeningChunkPorts.size() == 0) {
                ((HomeActivity) mActivity).setProgressStatus("Sending "
                        + fileDetails.getCurrentIndex() + " of " + fileDetails.getTotalNumberOfItems() + "\n"
                        + mActivity.getResources().getString(R.string.file_merge_message));
                mFileSentListener.onFileSent();
            }
        } catch (Exception e) {
            logChunkSenderFailed(e);
            e.printStackTrace();
        }
    }

    /**
     * Logs the exception message under FAILURE_REASON in a SEND_FAILURE_FILE event.
     */
    private void logChunkSenderFailed(Exception e) {
        Bundle bundle = new Bundle();
        bundle.putString(TrackerEventType.FAILURE_REASON.getValue(), e.getMessage());
        ((HomeActivity) mActivity).mFirebaseAnalytics.logEvent(TrackerEventType.SEND_FAILURE_FILE.getValue(),
                bundle);
    }
}
