/*
 * Shows a folder's video, audio or document files as RecyclerView rows and lets the user pick them
 * for sharing or, from the home history screen, open them in a player. The constructor takes a
 * shallow copy of the folder's list, so the adapter's lists and the folder hold the same
 * FileDetail objects and a selection flag set here is seen everywhere. onBindViewHolder fills each
 * row according to mFileType and mNavigationFrom and wires click listeners that flip the item's
 * selected flag and report its path to the hosting BrowserActivity or HistoryActivity. filter()
 * narrows the displayed list by name and rebinds every row.
 */
package com.vs.wifishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.vs.wifishare.R;
import com.vs.wifishare.model.FileDetail;
import com.vs.wifishare.model.ImageFolder;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.TrackerEventType;
import com.vs.wifishare.utility.Utility;
import com.vs.wifishare.view.history.HistoryActivity;
import com.vs.wifishare.view.picker.BrowserActivity;
import com.vs.wifishare.view.picker.VideoRequestHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * CommonListAdapter is designed to show all image, video, audio and files in list view
 */
public class CommonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Context for calling activity
    private Context mContext;
    // Custom class object for holding file details
    private ArrayList<FileDetail> fileDetailArrayList;
    /**
     * Unfiltered source that filter() reads from; only the constructor assigns it, so it always
     * holds every file the adapter started with.
     */
    private ArrayList<FileDetail> filterDetailArrayList;
    //Video Request Handler
    private VideoRequestHandler videoRequestHandler;
    //Picasso instance
    private static Picasso picassoInstance;
    /**
     * Expected to be "Video", "Audio" or "File"; any other value matches no case in either switch,
     * so the thumbnail keeps whatever the layout or a recycled row left there and item clicks in
     * home history do nothing.
     */
    private String mFileType;
    private Fragment fragment;
    /**
     * "homeHistory" turns on the direction arrow, deleted styling, the selection icon's own click
     * handler and opening a player on item click; "tabHistory" gets the arrow and deleted styling
     * but item clicks still toggle selection; null or any other value is plain picker mode.
     */
    private String mNavigationFrom;

    /**
     * fileDetailArrayList is a copy of the folder's list and is what the adapter displays.
     * filterDetailArrayList is a full copy taken here, and filter() always rebuilds from it.
     */
    public CommonListAdapter(Fragment fragment, Context context, String fileType,
                             ImageFolder imageFolder, String navigationFrom) {
        this.mContext = context;
        this.fileDetailArrayList = new ArrayList<>(imageFolder.getFileDetailArrayList());
        this.filterDetailArrayList = new ArrayList<>(fileDetailArrayList);
        this.mFileType = fileType;
        this.mNavigationFrom = navigationFrom;
        //Get the instance of VideoRequestHandler
        videoRequestHandler = new VideoRequestHandler();
        //Get the instance of Picasso, built once for every list, as each keeps its own threads and cache
        if (picassoInstance == null)
            picassoInstance = new Picasso.Builder(mContext.getApplicationContext())
                    .addRequestHandler(videoRequestHandler)
                    .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever the viewType; attachToRoot is false because
        // RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CustomViewHolder holder = (CustomViewHolder) viewHolder;
        // Position indexes the currently displayed list, so after filter() it refers to the
        // filtered order, not the folder's.
        final FileDetail fileDetail = fileDetailArrayList.get(position);
        holder.videoName.setText(fileDetail.getFileName());
        holder.videoSize.setText(Utility.readableFileSize(fileDetail.getFileSize()));
        holder.videoDuration.setText(Utility.getFormattedTime(fileDetail.getFileDuration()));

        // Bind layout components according to view type like video, audio and file
        switch (mFileType) {
            case "Video":
                // The URI is the handler's scheme, a colon and the path, for example
                // "<scheme>:/sdcard/a.mp4", so Picasso routes the load to the registered
                // VideoRequestHandler; the placeholder shows until the thumbnail arrives and fit()
                // scales it to the image view's laid-out size.
                picassoInstance.load(videoRequestHandler.SCHEME_VIDEO + ":" + fileDetail.getFilePath())
                        .placeholder(R.drawable.video_icon)
                        .fit().into(holder.videoThumbnailImage);
                holder.videoDuration.setTextColor(Color.WHITE);
                break;
            case "Audio":
                holder.videoThumbnailImage.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.audio_icon));
                holder.videoThumbnailImage.setColorFilter(ContextCompat.getColor(mContext,
                        R.color.icon_tint_color_blue));
                // LayoutParams sizes and padding are in pixels, so the audio icon is 60 by 60
                // pixels with 12 pixels of bottom padding on every screen density.
                holder.videoThumbnailImage.getLayoutParams().height = 60;
                holder.videoThumbnailImage.getLayoutParams().width = 60;
                holder.videoThumbnailImage.setPadding(0, 0, 0, 12);
                break;
            case "File":
                holder.videoDuration.setVisibility(View.GONE);
                holder.videoThumbnailImage.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.document_icon));
                break;
        }

        // Show selection tick icon according to the selected state
        if (fileDetail.isSelected()) {
            holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selection_white_tick_icon));
        } else {
            holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.image_selector_background));
        }

        // The transfer arrow and deleted styling apply only to the two history modes; picker rows
        // skip this block.
        if (mNavigationFrom != null) {
            if (mNavigationFrom.equals("homeHistory") ||
                    mNavigationFrom.equals("tabHistory")) {
                if (fileDetail.getTransferStatus() == Constants.TransferStatus.SENT) {
                    holder.ivReceivedOrSend.setVisibility(View.VISIBLE);
                    // Sent files tilt the arrow by 315 degrees; any status other than SENT leaves
                    // it unrotated.
                    holder.ivReceivedOrSend.setRotation(315);
                } else {
                    holder.ivReceivedOrSend.setVisibility(View.VISIBLE);
                    holder.ivReceivedOrSend.setRotation(0);
                }

                // apply strike through and change background color for file, not exist
                if (fileDetail.isDeleted()) {
                    // OR adds the strike-through flag while keeping the view's other paint flags;
                    // the else branch clears it with AND NOT, which a recycled row needs when it
                    // last showed a deleted file.
                    holder.videoName.setPaintFlags(holder.videoName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.videoSize.setPaintFlags(holder.videoSize.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.listItemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray_background));
                } else {
                    holder.videoName.setPaintFlags(holder.videoName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    holder.videoSize.setPaintFlags(holder.videoSize.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    holder.listItemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }
        }
        // For history operations, show add and remove icon for files
        if (mNavigationFrom != null && mNavigationFrom.equals("homeHistory")) {
            // In other modes the selection icon's visibility is left as the layout set it.
            holder.ivSelection.setVisibility(View.VISIBLE);

            //Click listener for Add and Remove icon
            holder.ivSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A file that no longer exists cannot be selected: the toast is shown and the
                    // method returns before the flag or icon change.
                    if (fileDetail.isDeleted()) {
                        Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.file_deleted_msg),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The icon is swapped directly instead of calling notifyItemChanged, and the
                    // path is reported only when the context is a HistoryActivity, so the flag
                    // still flips in any other host.
                    boolean isSelected = fileDetail.isSelected();
                    // For history operations, add and remove file path on icon click.
                    if (isSelected) {
                        fileDetail.setSelected(false);
                        holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.image_selector_background));
                        if (mContext instanceof HistoryActivity) {
                            ((HistoryActivity) mContext).removePath(fileDetail.getFilePath());
                        }
                    } else {
                        fileDetail.setSelected(true);
                        holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selection_white_tick_icon));
                        if (mContext instanceof HistoryActivity) {
                            ((HistoryActivity) mContext).addPath(fileDetail.getFilePath());
                        }
                    }
                }
            });
        }

        //OnClick listener for list item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This deleted check runs in every mode, so a missing file can be neither opened
                // nor selected from the row.
                if (fileDetail.isDeleted()) {
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.file_deleted_msg),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // For history operations do not add or remove any click operation and start activity
                // according to file type.
                if (mNavigationFrom != null && mNavigationFrom.equals("homeHistory")) {

                    Bundle bundle = new Bundle();
                    // FileProvider turns the path into a content URI under the authority
                    // "<package>.provider"; getUriForFile throws IllegalArgumentException if the
                    // file lies outside the provider's configured paths, and the read grant lets
                    // the player open the URI.
                    File arrivedFile = new File(fileDetail.getFilePath());
                    switch (mFileType) {
                        case "Video":
                            // The file path is logged as an analytics event under the FILE_NAME
                            // key before the player is launched.
                            bundle.putString(TrackerEventType.FILE_NAME.getValue(), fileDetail.getFilePath());
                            FirebaseAnalytics.getInstance(mContext).logEvent(TrackerEventType.VIDEO_PLAYER.getValue(), bundle);
                            Intent videoIntent = new Intent();
                            videoIntent.setAction(Intent.ACTION_VIEW);
                            videoIntent.setDataAndType(FileProvider.getUriForFile(mContext,
                                    mContext.getApplicationContext().getPackageName() + ".provider",
                                    arrivedFile), "video/*");
                            videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mContext.startActivity(videoIntent);
                            break;

                        case "Audio":
                            bundle.putString(TrackerEventType.FILE_NAME.getValue(), fileDetail.getFilePath());
                            FirebaseAnalytics.getInstance(mContext).logEvent(TrackerEventType.MUSIC_PLAYER.getValue(), bundle);
                            Intent musicIntent = new Intent();
                            musicIntent.setAction(Intent.ACTION_VIEW);
                            musicIntent.setDataAndType(FileProvider.getUriForFile(mContext,
                                    mContext.getApplicationContext().getPackageName() + ".provider",
                                    arrivedFile), "audio/*");
                            musicIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mContext.startActivity(musicIntent);
                            break;
                        // In home history a "File" row has no click action beyond the deleted
                        // check.
                        default:
                            break;
                    }
                } else {

                    // Picker mode mirrors the history icon toggle: flip the flag, swap the icon,
                    // and add or remove the path on the BrowserActivity when that is the host.
                    boolean isSelected = fileDetail.isSelected();
                    // For non history operations, add and remove file path(from which file need to be share) on
                    // item click.
                    if (isSelected) {
                        fileDetail.setSelected(false);
                        holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.image_selector_background));
                        if (mContext instanceof BrowserActivity) {
                            ((BrowserActivity) mContext).removePath(fileDetail.getFilePath());
                        }
                    } else {
                        fileDetail.setSelected(true);
                        holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selection_white_tick_icon));
                        if (mContext instanceof BrowserActivity) {
                            ((BrowserActivity) mContext).addPath(fileDetail.getFilePath());
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only the rows currently shown, which after filter() may be fewer than the folder
        // holds.
        return fileDetailArrayList.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so the same file gets a different id after filter() changes the
        // list.
        return i;
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding a recycled row does no
     * findViewById calls.
     */
    private class CustomViewHolder extends RecyclerView.ViewHolder {

        private TextView videoName, videoSize, videoDuration;
        private ImageView videoThumbnailImage;
        private ImageView ivReceivedOrSend, ivSelection;
        private LinearLayout rowMainLayout;
        private RelativeLayout listItemLayout;

        CustomViewHolder(View view) {
            super(view);
            videoName = view.findViewById(R.id.video_name);
            videoSize = view.findViewById(R.id.video_size);
            videoDuration = view.findViewById(R.id.video_duration);
            videoThumbnailImage = view.findViewById(R.id.video_thumbnail_image);
            ivReceivedOrSend = view.findViewById(R.id.iv_received_or_send);
            ivSelection = view.findViewById(R.id.iv_selection);
            rowMainLayout = view.findViewById(R.id.list_item_linear_layout);
            listItemLayout = view.findViewById(R.id.list_item_layout);
        }
    }

    /**
     * Matching is a case-insensitive substring test in the default locale: "Clip" becomes "clip"
     * and matches "MyClip.mp4"; empty text restores every file, and a null argument throws
     * NullPointerException here. Selection flags survive filtering because the same FileDetail
     * objects are reused.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        // The list is cleared before it is refilled. It is the adapter's copy, so the folder
        // keeps all its files.
        fileDetailArrayList.clear();
        if (text.length() == 0) {
            fileDetailArrayList.addAll(filterDetailArrayList);
        } else {
            for (FileDetail fileDetail : filterDetailArrayList) {
                if (fileDetail.getFileName().toLowerCase(Locale.getDefault()).contains(text)) {
                    fileDetailArrayList.add(fileDetail);
                }
            }
        }
        // The whole list may have changed, so every visible row is rebound rather than individual
        // items being notified.
        notifyDataSetChanged();
    }
}
