package com.vs.wifishare.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vs.wifishare.utility.Constants;

/**
 * A file shown in the picker and history lists. The selection flag lives on the object, which
 * the lists and adapters share by reference. It is Parcelable because it travels inside
 * ImageFolder through fragment arguments.
 */
public class FileDetail implements Parcelable {
    private String mFileName;
    private String mFilePath;
    /**
     * Media duration in ms (video/audio), or the transfer time in ms for history rows.
     */
    private long mFileDuration;
    private long mFileSize;
    private String mPackageName;
    private Constants.TransferStatus mTransferStatus;
    private boolean mIsDeleted;
    private boolean mIsSelected;

    /**
     * Media file: duration in ms and size in bytes.
     */
    public FileDetail(String fileName, String filePath, long fileDuration, long fileSize) {
        mFileName = fileName;
        mFilePath = filePath;
        mFileDuration = fileDuration;
        mFileSize = fileSize;
    }

    /**
     * Installed app: the path has the form "label###apkPath".
     */
    public FileDetail(String fileName, String filePath, String packageName, long fileSize) {
        mFileName = fileName;
        mFilePath = filePath;
        mPackageName = packageName;
        mFileSize = fileSize;
    }

    /**
     * History row, with its transfer status and whether the file has been deleted since.
     */
    public FileDetail(String fileName, String filePath, long fileDuration, long fileSize,
                      Constants.TransferStatus transferStatus, boolean isDeleted) {
        this(fileName, filePath, fileDuration, fileSize);
        mTransferStatus = transferStatus;
        mIsDeleted = isDeleted;
    }

    protected FileDetail(Parcel in) {
        mFileName = in.readString();
        mFilePath = in.readString();
        mFileDuration = in.readLong();
        mFileSize = in.readLong();
        mPackageName = in.readString();
        String transferStatus = in.readString();
        mTransferStatus = transferStatus == null ? null : Constants.TransferStatus.valueOf(transferStatus);
        mIsDeleted = in.readByte() != 0;
        mIsSelected = in.readByte() != 0;
    }

    public static final Creator<FileDetail> CREATOR = new Creator<FileDetail>() {
        @Override
        public FileDetail createFromParcel(Parcel in) {
            return new FileDetail(in);
        }

        @Override
        public FileDetail[] newArray(int size) {
            return new FileDetail[size];
        }
    };

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFileName() {
        return mFileName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public long getFileDuration() {
        return mFileDuration;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public Constants.TransferStatus getTransferStatus() {
        return mTransferStatus;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileName);
        dest.writeString(mFilePath);
        dest.writeLong(mFileDuration);
        dest.writeLong(mFileSize);
        dest.writeString(mPackageName);
        dest.writeString(mTransferStatus == null ? null : mTransferStatus.name());
        dest.writeByte((byte) (mIsDeleted ? 1 : 0));
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
    }
}
