/*
 * Pairs a port number with a target chunk size, both fixed at construction with no setters;
 * FileDetails keeps a list of these for the current file, and toString prints both values.
 */
package com.vs.wifishare.file;

/**
 * Combination of port num and chunk size used in FileDetails class
 */
public class ChunkDetail {
    private int portNum;
    private long targetChunkSize;

    public ChunkDetail(int portNum, long targetChunkSize) {
        this.portNum = portNum;
        this.targetChunkSize = targetChunkSize;
    }

    public int getPortNum() {
        return portNum;
    }

    public long getTargetChunkSize() {
        return targetChunkSize;
    }

    @Override
    public String toString() {
        return "ChunkDetail{" +
                "portNum=" + portNum +
                ", targetChunkSize=" + targetChunkSize +
                '}';
    }
}
