/*
 * Process-wide singleton that starts the socket work: listening and connecting threads, and send
 * or receive tasks on AsyncTask's parallel pool. Each thread or task is pushed to
 * BackgroundTaskCache. After the chunks of a transfer are saved as temp files, mergeChunkFiles
 * joins them in chunk order into a single file in the share folder.
 */
package com.vs.wifishare.socket;

import android.os.AsyncTask;

import com.vs.wifishare.common.BackgroundTaskCache;
import com.vs.wifishare.file.ChunkDetail;
import com.vs.wifishare.utility.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Map;

public class SocketManager {
    private static SocketManager socketManager;

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        if (socketManager == null) {
            socketManager = new SocketManager();
        }
        return socketManager;
    }

    /*
     * Create a server socket, wait for and accept one incoming connection, then close it
     * */
    public void listenOnPort(ServerSocketConnectionListener serverSocketConnectionListener, int port) {
        ServerSocketThread serverSocketThread = new ServerSocketThread(serverSocketConnectionListener, port);
        // The thread is registered before it starts, so it is already in the cache while it
        // blocks.
        BackgroundTaskCache.getInstance().pushBackgroundThreads(serverSocketThread);
        serverSocketThread.start();
    }

    public void connectToServer(ClientSocketConnectionListener clientSocketConnectionListener, String serverIP,
                                int port) {
        ClientSocketThread clientSocketThread = new ClientSocketThread(clientSocketConnectionListener, serverIP, port);
        BackgroundTaskCache.getInstance().pushBackgroundThreads(clientSocketThread);
        clientSocketThread.start();
    }

    public void sendDataToSocket(DataSentListener dataSentListener, Socket socket, byte[] data) {
        SendDataToSocketTask sendDataTask = new SendDataToSocketTask(dataSentListener, socket, data, 0, data.length);
        // THREAD_POOL_EXECUTOR lets several sends run at once instead of queueing on AsyncTask's
        // default serial executor.
        AsyncTask asyncTask = sendDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        BackgroundTaskCache.getInstance().pushAsyncTasks(asyncTask);
    }

    /*
     * Use this method to receive data from socket
     * */
    public void receiveDataFromSocket(DataReceivedListener mDataReceivedListener, Socket socket) {
        AsyncTask asyncTask = new ReceiveDataFromSocket(mDataReceivedListener, socket).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        BackgroundTaskCache.getInstance().pushAsyncTasks(asyncTask);
    }


    /**
     * Concatenates the temp files in chunkList order, not map order, so the list must be sorted by
     * chunk position. Returns null when the name resolves outside the share folder or on an IO
     * error.
     */
    public File mergeChunkFiles(String fileName, int fileSize, List<ChunkDetail> chunkList,
                                Map<Integer, String> portToFileMap) {

        File combinedFile = new File(Constants.ESHARE_FOLDER_PATH, fileName);

        try {
            // A name such as "../x" resolves outside the folder and is rejected before any file is
            // opened.
            if (!isInsideFolder(new File(Constants.ESHARE_FOLDER_PATH, ""), combinedFile)) {
                return null;
            }
            byte[] buffer = new byte[65536];
            OutputStream fos = new BufferedOutputStream(new FileOutputStream(combinedFile));

            for (int i = 0; i < chunkList.size(); i++) {
                // Each chunk's port finds its temp file path; a port missing from the map gives a
                // null path, and new File then throws NullPointerException, which is not caught
                // here.
                String tempFilePath = portToFileMap.get(chunkList.get(i).getPortNum());
                File tempFile = new File(tempFilePath);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(tempFile));

                int byteReads;

                while ((byteReads = bufferedInputStream.read(buffer)) > -1) {
                    fos.write(buffer, 0, byteReads);
                }

                bufferedInputStream.close();
                // Each temp file is deleted as soon as it has been copied.
                tempFile.delete();
            }
            fos.close();
            return combinedFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/a/share2/f" from matching the folder
        // "/a/share".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Every clone attempt throws, so getInstance keeps handing out a single instance.
        throw new CloneNotSupportedException();
    }
}
