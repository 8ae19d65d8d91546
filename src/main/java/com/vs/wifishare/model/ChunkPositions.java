/*
 * A mutable pair of long positions marking where a chunk starts and ends, with the chunk's size
 * derived from the two.
 */
package com.vs.wifishare.model;

public class ChunkPositions {
    private long positionTo;
    private long positionFrom;

    public ChunkPositions(long posFrom, long posTo) {
        this.positionTo = posTo;
        this.positionFrom = posFrom;
    }

    public long getPositionTo() {
        return positionTo;
    }

    public void setPositionTo(long positionTo) {
        this.positionTo = positionTo;
    }

    public long getPositionFrom() {
        return positionFrom;
    }

    public void setPositionFrom(long positionFrom) {
        this.positionFrom = positionFrom;
    }

    /**
     * Size is end minus start, so from 100 to 250 gives 150; the order isn't checked, so a start
     * past the end yields a negative size.
     */
    public long getChunkSize() {
        return positionTo - positionFrom;
    }
}
