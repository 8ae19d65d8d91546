/*
 * Shows files of one kind, "Document" or "Other", as rows with an icon, name, size and selection
 * mark, and on a tap either toggles selection or opens the file. The constructor keeps the
 * caller's list as the shown list and a copy as the full set, and filter rebuilds the shown list
 * from that copy. What a tap does depends on the navigation string. From "homeHistory" a row tap
 * opens the file through a FileProvider content URI and only the mark toggles selection; otherwise
 * a row tap toggles selection. Each selection change is mirrored by path into the hosting
 * HistoryActivity or BrowserActivity when the context is one.
 */
package com.vs.wifishare.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.vs.wifishare.R;
import com.vs.wifishare.model.FileDetail;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.TrackerEventType;
import com.vs.wifishare.utility.Utility;
import com.vs.wifishare.view.history.HistoryActivity;
import com.vs.wifishare.view.picker.BrowserActivity;
import com.vs.wifishare.view.picker.VideoRequestHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class DocumentOtherListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows are bound from and counted in this list. It is the very list object the caller passed
     * in, so filter clears and refills the caller's list in place.
     */
    private ArrayList<FileDetail> fileDetailArrayList;
    /**
     * Full set of entries, taken once at construction. Filter matches against it, so an empty
     * search restores exactly these entries.
     */
    private ArrayList<FileDetail> filterDetailArrayList;
    private Context mContext;
    /**
     * Only "Document" and "Other" are handled below. The value picks the row icon and, from home
     * history, how a tapped file is opened; any other value matches neither switch and does
     * nothing there.
     */
    private String mFileType;
    /**
     * Only "homeHistory" and "tabHistory" are checked. Null is tested before each use and leads to
     * the plain selection behaviour.
     */
    private String mNavigationFrom;
    private VideoRequestHandler videoRequestHandler;

    /**
     * Class constructor.
     *
     * @param context              - activity context.
     * @param fileType             - browsed file type.
     * @param fileDetailArrayList- list contains file details.
     * @param navigateFrom         - specify from where user navigates.
     */
    public DocumentOtherListAdapter(final Context context,
                                    final String fileType,
                                    final ArrayList<FileDetail> fileDetailArrayList,
                                    final String navigateFrom) {
        this.mContext = context;
        this.fileDetailArrayList = fileDetailArrayList;
        // A separate ArrayList copy, so clearing the shown list in filter leaves this set intact.
        this.filterDetailArrayList = new ArrayList<>(fileDetailArrayList);
        this.mFileType = fileType;
        this.mNavigationFrom = navigateFrom;
        videoRequestHandler = new VideoRequestHandler();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params, while RecyclerView attaches the row itself.
        View rootView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.video_list_item, parent, false);
        return new CustomViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final CustomViewHolder customViewHolder = (CustomViewHolder) viewHolder;
        // Reads from the shown list, so a position refers to the current filter result, not the
        // full set.
        final FileDetail fileDetail = fileDetailArrayList.get(position);

        // The shared row layout has a duration field that these files never use, so it is hidden
        // on every bind.
        customViewHolder.videoDuration.setVisibility(View.GONE);
        customViewHolder.fileName.setText(fileDetail.getFileName());
        customViewHolder.fileSize.setText(Utility.readableFileSize(fileDetail.getFileSize()));

        // Layout param sizes are in pixels, so both icons come out 100 by 100 px whatever the
        // screen density.
        switch (mFileType) {
            case "Document":
                customViewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.document_icon));
                customViewHolder.fileImage.getLayoutParams().height = 100;
                customViewHolder.fileImage.getLayoutParams().width = 100;
                break;
            case "Other":
                customViewHolder.fileImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.unknown_file));
                customViewHolder.fileImage.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_tint_color_blue));
                customViewHolder.fileImage.getLayoutParams().height = 100;
                customViewHolder.fileImage.getLayoutParams().width = 100;
                break;
        }

        // The mark is set from the model's flag on every bind, since a recycled holder may still
        // show another entry's mark.
        if (fileDetail.isSelected()) {
            customViewHolder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selection_white_tick_icon));
        } else {
            customViewHolder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.image_selector_background));
        }

        // Both history screens show the transfer arrow for every entry. Sent entries get the arrow
        // turned 315 degrees, and other statuses turn it back to 0, as a rebound holder may carry a
        // sent row's rotation.
        if (mNavigationFrom != null &&
                (mNavigationFrom.equals("homeHistory") ||
                        mNavigationFrom.equals("tabHistory"))) {
            if (fileDetail.getTransferStatus() == Constants.TransferStatus.SENT) {
                customViewHolder.ivReceivedOrSend.setVisibility(View.VISIBLE);
                customViewHolder.ivReceivedOrSend.setRotation(315f);
            } else {
                customViewHolder.ivReceivedOrSend.setVisibility(View.VISIBLE);
                customViewHolder.ivReceivedOrSend.setRotation(0f);
            }

            // Deleted entries are struck through on a gray row. The else branch removes the strike
            // flag by ANDing with its complement and restores white, so a rebound holder drops a
            // deleted row's look.
            if (fileDetail.isDeleted()) {
                customViewHolder.fileName.setPaintFlags(customViewHolder.fileName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                customViewHolder.fileSize.setPaintFlags(customViewHolder.fileSize.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                customViewHolder.listItemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray_background));
            } else {
                customViewHolder.fileName.setPaintFlags(customViewHolder.fileName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                customViewHolder.fileSize.setPaintFlags(customViewHolder.fileSize.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                customViewHolder.listItemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }

        }

        // Only home history gives the mark its own listener. Elsewhere the whole row toggles
        // selection, so the mark needs none.
        if (mNavigationFrom != null && mNavigationFrom.equals("homeHistory")) {
            customViewHolder.ivSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A deleted file can't be selected; the toast is shown and its flag stays as
                    // it is.
                    if (fileDetail.isDeleted()) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.file_deleted_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        // Flips the model's flag and the mark together, then removes or adds the
                        // path in HistoryActivity; with any other host only the flag and the mark
                        // change.
                        if (fileDetail.isSelected()) {
                            fileDetail.setSelected(false);
                            customViewHolder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.image_selector_background));
                            if (mContext instanceof HistoryActivity) {
                                ((HistoryActivity) mContext).removePath(fileDetail.getFilePath());
                            }
                        } else {
                            fileDetail.setSelected(true);
                            customViewHolder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selection_white_tick_icon));
                            if (mContext instanceof HistoryActivity) {
                                ((HistoryActivity) mContext).addPath(fileDetail.getFilePath());
                            }
                        }
                    }
                }
            });
        }

        // Set on every bind so the listener captures this row's entry, replacing the one left from
        // the holder's previous row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (fileDetail.isDeleted()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.file_deleted_msg), Toast.LENGTH_SHORT).show();
                } else {
                    // From home history a tap opens the file; in every other case it toggles
                    // selection the same way the mark does.
                    if (mNavigationFrom != null && mNavigationFrom.equals("homeHistory")) {
                        try {
                            switch (mFileType) {
                                case "Document":
                                    final Bundle bundle = new Bundle();
                                    // The full path is logged under the file-name key before the
                                    // viewer starts, so the event is recorded even when no app can
                                    // open the file.
                                    bundle.putString(TrackerEventType.FILE_NAME.getValue(), fileDetail.getFilePath());
                                    FirebaseAnalytics.getInstance(mContext).logEvent(TrackerEventType.DOCUMENT_VIEWER.getValue(), bundle);
                                    File document = new File(fileDetail.getFilePath());

                                    if (fileDetail.getFilePath().toLowerCase().endsWith(".pdf")) {
                                        Intent openIntent = new Intent(Intent.ACTION_VIEW);
                                        // The authority is the package name plus ".provider" and
                                        // must match the FileProvider declared for the app. The
                                        // file must lie under a path that provider shares, or
                                        // getUriForFile throws.
                                        openIntent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getApplicationContext().
                                                        getPackageName() + ".provider", document),
                                                "application/pdf");
                                        // The read grant lets the chosen viewer open the content
                                        // URI. NO_HISTORY keeps the viewer out of the back stack
                                        // once the user leaves it.
                                        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(openIntent);
                                    } else if (fileDetail.getFilePath().toLowerCase().endsWith(".txt")) {
                                        Intent openIntent = new Intent(Intent.ACTION_VIEW);
                                        openIntent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getApplicationContext().
                                                        getPackageName() + ".provider", document),
                                                "text/plain");
                                        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(openIntent);
                                    } else if (fileDetail.getFilePath().toLowerCase().endsWith(".doc") || fileDetail.getFilePath().toLowerCase().endsWith(".docx")) {
                                        Intent openIntent = new Intent(Intent.ACTION_VIEW);
                                        openIntent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getApplicationContext().
                                                        getPackageName() + ".provider", document),
                                                "application/msword");
                                        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(openIntent);
                                    } else {
                                        Intent openIntent = new Intent(Intent.ACTION_VIEW);
                                        openIntent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getApplicationContext()
                                                        .getPackageName() + ".provider", document),
                                                "application/*");
                                        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(openIntent);
                                    }
                                    break;
                                case "Other":
                                    File unknownFile = new File(fileDetail.getFilePath());

                                    // APKs carry the package-archive type so a package installer
                                    // can take them. This branch starts a new task instead of
                                    // using NO_HISTORY.
                                    if (fileDetail.getFilePath().toLowerCase().endsWith(".apk")) {
                                        Intent openIntent = new Intent(Intent.ACTION_VIEW);
                                        openIntent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getApplicationContext().
                                                        getPackageName() + ".provider", unknownFile),
                                                "application/vnd.android.package-archive");
                                        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(openIntent);
                                    } else {
                                        Intent openIntent = new Intent(Intent.ACTION_VIEW);
                                        openIntent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getApplicationContext()
                                                        .getPackageName() + ".provider", unknownFile),
                                                "application/*");
                                        // The read grant lets the viewer open the content URI.
                                        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(openIntent);
                                    }

                                    break;
                            }
                        } catch (final ActivityNotFoundException exception) {
                            // Only a missing handler for the intent is caught. It is reported with
                            // a toast, and the row is left as it was.
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_application_found), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Same toggle as the selection mark in home history, but the path is
                        // reported to BrowserActivity.
                        if (fileDetail.isSelected()) {
                            fileDetail.setSelected(false);
                            customViewHolder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.image_selector_background));
                            if (mContext instanceof BrowserActivity) {
                                ((BrowserActivity) mContext).removePath(fileDetail.getFilePath());
                            }
                        } else {
                            fileDetail.setSelected(true);
                            customViewHolder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selection_white_tick_icon));
                            if (mContext instanceof BrowserActivity) {
                                ((BrowserActivity) mContext).addPath(fileDetail.getFilePath());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, which shrinks and grows with filter.
        return fileDetailArrayList.size();
    }

    /**
     * Matches a case-insensitive substring of the file name in the default locale, rebuilding from
     * the full set on each call. For example "rep" keeps "Report.pdf" and "PREP.txt" but drops
     * "notes.doc". An empty string restores every entry, and a null argument throws on
     * toLowerCase.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared first so that results from an earlier search don't pile up with the new ones.
        fileDetailArrayList.clear();

        if (charText.length() == 0) {
            fileDetailArrayList.addAll(filterDetailArrayList);
        } else {
            for (final FileDetail fileDetail : filterDetailArrayList) {
                if (fileDetail.getFileName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    fileDetailArrayList.add(fileDetail);
                }
            }
        }
        // The whole data set is refreshed because entries may have been removed or added anywhere
        // in the list.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so an id names a place in the current list, not a
        // particular file.
        return position;
    }

    // Class to hold row view.
    private class CustomViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row views, looked up once per inflated row so that binding doesn't search the view tree
         * again.
         */
        TextView fileName, fileSize, videoDuration;
        LinearLayout rowMainLayout;
        /**
         * Its background colour marks deleted rows in the history screens.
         */
        RelativeLayout listItemLayout;
        ImageView fileImage, ivSelection, ivReceivedOrSend;

        CustomViewHolder(final View view) {
            super(view);

            // Initialize the UI widgets.
            fileName = view.findViewById(R.id.video_name);
            fileSize = view.findViewById(R.id.video_size);
            videoDuration = view.findViewById(R.id.video_duration);
            fileImage = view.findViewById(R.id.video_thumbnail_image);
            ivReceivedOrSend = view.findViewById(R.id.iv_received_or_send);
            ivSelection = view.findViewById(R.id.iv_selection);
            rowMainLayout = view.findViewById(R.id.list_item_linear_layout);
            listItemLayout = view.findViewById(R.id.list_item_layout);
        }
    }
}
