package com.vs.wifishare.model;

/**
 * A row of the file chooser: a file, a directory or the parent-directory entry. The image is the
 * name of a drawable. Items sort by name, case ignored.
 */
public class Item implements Comparable<Item> {
    private String mName;
    private String mData;
    private String mDate;
    private String mPath;
    private String mImage;
    private boolean mIsSelected;
    private boolean mIsFile;

    public Item(String name, String data, String date, String path, String image, boolean isSelected, boolean isFile) {
        mName = name;
        mData = data;
        mDate = date;
        mPath = path;
        mImage = image;
        mIsSelected = isSelected;
        mIsFile = isFile;
    }

    public String getName() {
        return mName;
    }

    public String getData() {
        return mData;
    }

    public String getDate() {
        return mDate;
    }

    public String getPath() {
        return mPath;
    }

    public String getImage() {
        return mImage;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public boolean isFile() {
        return mIsFile;
    }

    @Override
    public int compareTo(Item item) {
        return mName.compareToIgnoreCase(item.getName());
    }
}
