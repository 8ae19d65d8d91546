package com.vs.wifishare.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A named group of files (a media folder, or a history tab's files) with its file count.
 */
public class ImageFolder implements Parcelable {
    private String mName;
    private ArrayList<FileDetail> mFileDetailArrayList;
    private int mCount;

    public ImageFolder(String name, ArrayList<FileDetail> fileDetailArrayList, int count) {
        mName = name;
        mFileDetailArrayList = fileDetailArrayList;
        mCount = count;
    }

    protected ImageFolder(Parcel in) {
        mName = in.readString();
        mFileDetailArrayList = in.createTypedArrayList(FileDetail.CREATOR);
        mCount = in.readInt();
    }

    public static final Creator<ImageFolder> CREATOR = new Creator<ImageFolder>() {
        @Override
        public ImageFolder createFromParcel(Parcel in) {
            return new ImageFolder(in);
        }

        @Override
        public ImageFolder[] newArray(int size) {
            return new ImageFolder[size];
        }
    };

    public String getName() {
        return mName;
    }

    /**
     * Returns the folder's own list, not a copy, so changes to it change the folder.
     */
    public ArrayList<FileDetail> getFileDetailArrayList() {
        return mFileDetailArrayList;
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeTypedList(mFileDetailArrayList);
        dest.writeInt(mCount);
    }
}
