/*
 * ActiveAndroid model for rows of the eshare_file table (key column fileId), each recording one
 * transferred file: its name, path, category, partner name, status, size and times. getAllFile
 * reads every row and keeps those whose file name extension belongs to the requested category. It
 * marks rows whose path no longer exists on disk and returns the result newest first. Rows are
 * collapsed by path, because equals and hashCode look at the path alone, so the same file
 * transferred twice appears once.
 */
package com.vs.wifishare.model;

import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.view.history.HistoryTabFragmentType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Table(name = "eshare_file", id = "fileId")
public class DBFileDetails extends Model {
    private static final String TAG = DBFileDetails.class.getSimpleName();

    /**
     * Set by getAllFile on the objects it returns when the file at path is gone; getAllFile never
     * saves them, so the stored column keeps its last saved value.
     */
    @Column(name = "isDeleted")
    private boolean isDeleted;
    /**
     * Sort key for getAllFile, larger values listed first.
     */
    @Column(name = "file_last_modified")
    private long lastModified;
    @Column(name = "file_name")
    private String fileName;
    @Column(name = "path")
    private String path;
    @Column(name = "duration")

    private int duration;

    /**
     * Stored with the row, but getAllFile does not read it; the category there comes from the file
     * name extension instead.
     */
    @Column(name = "file_type")
    private HistoryTabFragmentType fileType;
    @Column(name = "partner_name")
    private String partnerName;
    @Column(name = "status")
    private Constants.TransferStatus status;
    @Column(name = "file_size")
    private long fileSize;

    @Column(name = "transfer_time")
    private long transferTime;

    /**
     * ActiveAndroid builds model instances through a no-argument constructor when it loads rows.
     */
    public DBFileDetails() {
    }

    /**
     * Leaves lastModified, transferTime, duration and isDeleted at 0 or false; getAllFile sorts on
     * lastModified, so rows saved without it sort last.
     */
    public DBFileDetails(String fileName, String path, HistoryTabFragmentType fileType, String partnerName, Constants.TransferStatus status, long fileSize) {
        this.fileName = fileName;
        this.path = path;
        this.fileType = fileType;
        this.partnerName = partnerName;
        this.status = status;
        this.fileSize = fileSize;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public HistoryTabFragmentType getFileType() {
        return fileType;
    }

    public void setFileType(HistoryTabFragmentType fileType) {
        this.fileType = fileType;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public Constants.TransferStatus getStatus() {
        return status;
    }

    public void setStatus(Constants.TransferStatus status) {
        this.status = status;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Takes an int, so sizes above Integer.MAX_VALUE (about 2 GB) can't be set through here, while
     * the constructor accepts a long.
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public long getTransferTime() {
        return transferTime;
    }

    public void setTransferTime(long transferTime) {
        this.transferTime = transferTime;
    }

    @Override
    public String toString() {
        return "DBFileDetails{" +
                "lastModified=" + lastModified +
                ", fileName='" + fileName + '\'' +
                ", path='" + path + '\'' +
                ", fileType=" + fileType +
                ", partnerName='" + partnerName + '\'' +
                ", status='" + status + '\'' +
                ", fileSize=" + fileSize +
                ", transferTime=" + transferTime +
                '}';
    }

    /**
     * Returns this category's rows, one per path, newest first. The list is empty when the table
     * is. It is null when anything throws, such as a null fileType (the switch fails) or a row
     * with a null file name or path.
     */
    public static List<DBFileDetails> getAllFile(HistoryTabFragmentType fileType) {
        try {
            // A set, so rows with the same path appear once. The set
            // drops the query order, which is why the list is sorted again below.
            Set<DBFileDetails> matchingRows = new HashSet<>();

            // Every row is loaded and filtered in Java. Because of the query order, the first row
            // met for a given path is the newest, and HashSet.add keeps that first one when later
            // duplicates arrive.
            List<DBFileDetails> allRows = new Select().from(DBFileDetails.class).orderBy("file_last_modified DESC").execute();
            switch (fileType) {
                // Extensions are matched on the lower-cased name, so "Photo.JPG" counts as an
                // image.
                case IMAGES:
                    if (allRows != null && allRows.size() > 0) {
                        for (DBFileDetails details : allRows) {
                            if (details.getFileName().toLowerCase().endsWith(".png") || details.getFileName().toLowerCase().endsWith(".jpg") || details.getFileName().toLowerCase().endsWith(".jpeg")) {
                                // A missing file only flags the row, which is still listed; every
                                // case below does the same.
                                if (!new File(details.getPath()).exists())
                                    details.setDeleted(true);
                                matchingRows.add(details);
                            }
                        }
                    }
                    break;
                case VIDEOS:
                    if (allRows != null && allRows.size() > 0) {
                        for (DBFileDetails details : allRows) {
                            if (details.getFileName().toLowerCase().endsWith(".mp4") || details.getFileName().toLowerCase().endsWith(".avi") || details.getFileName().toLowerCase().endsWith(".mkv")) {
                                if (!new File(details.getPath()).exists())
                                    details.setDeleted(true);
                                matchingRows.add(details);
                            }
                        }
                    }
                    break;
                case MEDIA:
                    if (allRows != null && allRows.size() > 0) {
                        for (DBFileDetails details : allRows) {
                            // Only .mp3 counts here; any other audio extension falls to OTHER.
                            if (details.getFileName().toLowerCase().endsWith(".mp3")) {
                                if (!new File(details.getPath()).exists())
                                    details.setDeleted(true);
                                matchingRows.add(details);
                            }
                        }
                    }
                    break;
                case DOCUMENT:
                    if (allRows != null && allRows.size() > 0) {
                        for (DBFileDetails details : allRows) {
                            if (details.getFileName().toLowerCase().endsWith(".txt") || details.getFileName().toLowerCase().endsWith(".doc") || details.getFileName().toLowerCase().endsWith(".pdf") || details.getFileName().toLowerCase().endsWith(".docx")) {
                                if (!new File(details.getPath()).exists())
                                    details.setDeleted(true);
                                matchingRows.add(details);
                            }
                        }
                    }
                    break;
                case OTHER:
                    if (allRows != null && allRows.size() > 0) {
                        for (DBFileDetails details : allRows) {
                            // OTHER is the complement of the four lists above: "notes.md" or a
                            // name with no extension lands here, while "song.mp3" does not.
                            if (!details.getFileName().toLowerCase().endsWith(".png") && !details.getFileName().toLowerCase().endsWith(".jpg")
                                    && !details.getFileName().toLowerCase().endsWith(".jpeg")
                                    && !details.getFileName().toLowerCase().endsWith(".mp3")
                                    && !details.getFileName().toLowerCase().endsWith(".mp4")
                                    && !details.getFileName().toLowerCase().endsWith(".avi")
                                    && !details.getFileName().toLowerCase().endsWith(".mkv")
                                    && !details.getFileName().toLowerCase().endsWith(".txt")
                                    && !details.getFileName().toLowerCase().endsWith(".doc")
                                    && !details.getFileName().toLowerCase().endsWith(".pdf")
                                    && !details.getFileName().toLowerCase().endsWith(".docx")) {
                                if (!new File(details.getPath()).exists())
                                    details.setDeleted(true);
                                matchingRows.add(details);
                            }
                        }
                    }
                    break;

            }
            ArrayList<DBFileDetails> sortedRows = new ArrayList<>(matchingRows);

            // newest first
            Collections.sort(sortedRows, new Comparator<DBFileDetails>() {
                @Override
                public int compare(DBFileDetails item, DBFileDetails item2) {
                    // Arguments are swapped for descending order, so lastModified 200 sorts before
                    // 100.
                    return Long.compare(item2.getLastModified(), item.getLastModified());
                }

            });

            return sortedRows;
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DBFileDetails) {
            return this.path.equalsIgnoreCase(((DBFileDetails) o).getPath());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return this.path.hashCode();
    }
}
