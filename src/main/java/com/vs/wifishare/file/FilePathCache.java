/*
 * Keeps one shared, lazily created instance holding a growing list of path strings and two flags
 * for discovery and registration state.
 */
package com.vs.wifishare.file;

import java.util.ArrayList;
import java.util.List;

public class FilePathCache {
    private static FilePathCache mPathCache;
    private List<String> mPathList = new ArrayList<>();
    private boolean isDiscovering;
    private boolean isRegistered;

    public boolean isDiscovering() {
        return isDiscovering;
    }

    public void setDiscovering(boolean discovering) {
        isDiscovering = discovering;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean registered) {
        isRegistered = registered;
    }

    private FilePathCache() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static FilePathCache getInstance() {
        if (mPathCache == null) {
            mPathCache = new FilePathCache();
        }
        return mPathCache;
    }

    public String getPath(int position) {
        return mPathList.get(position);
    }

    public void putPath(String path) {
        mPathList.add(path);
    }

    /**
     * Returns the live list, so a caller's changes alter the cache itself.
     */
    public List<String> getPathList() {
        return mPathList;
    }

    /**
     * Throws so the single instance cannot be copied through clone.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
