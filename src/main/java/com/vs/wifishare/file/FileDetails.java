/*
 * Holds the metadata for one file: sender and local host names, a list of port and chunk-size
 * pairs, the file's name and size, its index and the batch total, and an int zip flag. Sender
 * serialises an instance to JSON with Gson and writes it to the socket before that file's data,
 * and Gson names the keys after these private fields, so renaming a field changes what goes over
 * the wire. Only senderName can change after construction; every other field is set once in the
 * constructor.
 */
package com.vs.wifishare.file;

import java.util.List;

/**
 * Resposible for containing file data information and will be used during send file data and file data
 * will be reconstructed at server end using these properties
 */
public class FileDetails {
    private String senderName;
    private List<ChunkDetail> chunkDetailsForCurrentFile;
    private String currentFileName;
    private long currentFileSize;
    private int currentIndex;
    /**
     * Kept as an int rather than a boolean, so it appears as a number in the JSON.
     */
    private int isZippedExplicitly;
    private String localHost;
    private int totalNumberOfItems;

    public FileDetails(String senderName, List<ChunkDetail> chunkDetailsForCurrentFile, String currentFileName,
                       long currentFileSize, int currentIndex, int isZippedExplicitly, String localHost,
                       int totalNumberOfItems) {
        this.senderName = senderName;
        this.chunkDetailsForCurrentFile = chunkDetailsForCurrentFile;
        this.currentFileName = currentFileName;
        this.currentFileSize = currentFileSize;
        this.currentIndex = currentIndex;
        this.isZippedExplicitly = isZippedExplicitly;
        this.localHost = localHost;
        this.totalNumberOfItems = totalNumberOfItems;
    }

    public List<ChunkDetail> getChunkDetailsForCurrentFile() {
        return chunkDetailsForCurrentFile;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getCurrentFileName() {
        return currentFileName;
    }

    public long getCurrentFileSize() {
        return currentFileSize;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getIsZippedExplicitly() {
        return isZippedExplicitly;
    }

    public String getLocalHost() {
        return localHost;
    }

    public int getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    /**
     * Prints every field except senderName.
     */
    @Override
    public String toString() {
        return "FileDetails{" +
                "chunkDetailsForCurrentFile=" + chunkDetailsForCurrentFile +
                ", currentFileName='" + currentFileName + '\'' +
                ", currentFileSize=" + currentFileSize +
                ", currentIndex=" + currentIndex +
                ", isZippedExplicitly=" + isZippedExplicitly +
                ", localHost='" + localHost + '\'' +
                ", totalNumberOfItems=" + totalNumberOfItems +
                '}';
    }
}
