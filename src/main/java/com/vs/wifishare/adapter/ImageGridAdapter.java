/*
 * Binds the image files of one folder to grid cells, loading each picture with Glide and drawing a
 * tick or an empty selector from the file's selected flag. The mode string fixes the behaviour.
 * Both history modes show a sent/received arrow. In "homeHistory" the tick toggles selection and
 * reports it to HistoryActivity, while a tap on the image opens it in an outside viewer. In any
 * other mode a tap on the image toggles selection and reports it to BrowserActivity. Selection
 * lives on each FileDetail, so it survives cell reuse and is redrawn on every bind.
 */
package com.vs.wifishare.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vs.wifishare.R;
import com.vs.wifishare.model.FileDetail;
import com.vs.wifishare.model.ImageFolder;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.TrackerEventType;
import com.vs.wifishare.view.history.HistoryActivity;
import com.vs.wifishare.view.picker.BrowserActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * ImageGridAdapter , set data on grid according to view using glide
 */
public class ImageGridAdapter extends BaseAdapter {
    private static final String TAG = ImageGridAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ArrayList<FileDetail> fileDetailArrayList;
    private String mNavigationFrom;

    /**
     * Keeps the list the folder returns; the count, the items and the cells all index into it by
     * position.
     */
    public ImageGridAdapter(Context context, ImageFolder imageFolder, String navigationFrom) {
        mContext = context;
        fileDetailArrayList = imageFolder.getFileDetailArrayList();
        this.mNavigationFrom = navigationFrom;
        // If the inflater lookup throws, the error is logged and the field stays null.
        try {
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception ex) {
            Log.e(TAG, " layout Inflater  " + ex.getMessage());
        }
    }

    @Override
    public int getCount() {
        return fileDetailArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileDetailArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows list order rather than the file.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are inflated and looked up only for a new cell; a recycled cell reuses the
        // holder stored in its tag, so each cell finds its views once.
        if (convertView == null) {
            convertView = layoutInflater
                    .inflate(R.layout.image_grid_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView
                    .findViewById(R.id.grid_imageView);
            holder.ivSelection = convertView
                    .findViewById(R.id.iv_selection);
            holder.ivReceivedOrSend = convertView
                    .findViewById(R.id.iv_received_or_send);
            holder.receivedOrSendLayout = convertView
                    .findViewById(R.id.iv_received_or_send_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FileDetail fileDetail = fileDetailArrayList.get(position);

        // Set on every bind, not just on inflate, because a recycled cell still shows the tick of
        // whatever file it held before.
        if (fileDetail.isSelected()) {
            holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selection_white_tick_icon));
        } else {
            holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.image_selector_background));
        }
        if (mNavigationFrom != null && (mNavigationFrom.equals("homeHistory") || mNavigationFrom.equals("tabHistory"))) {
            holder.receivedOrSendLayout.setVisibility(View.VISIBLE);
            // A SENT file turns the arrow by 315 degrees; other files turn it back to 0, as a
            // recycled cell may carry a sent file's turn.
            if (fileDetail.getTransferStatus() == Constants.TransferStatus.SENT)
                holder.ivReceivedOrSend.setRotation(315.0f);
            else
                holder.ivReceivedOrSend.setRotation(0f);
        }

            /* click listener for checkbox of files in history tab**/
        if (mNavigationFrom != null && mNavigationFrom.equals("homeHistory")) {
            // The listener closes over this position's FileDetail and holder; the next bind
            // replaces it, so a reused cell acts on its current file.
            holder.ivSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //check if file has been deleted
                    if (fileDetail.isDeleted()) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.file_deleted_msg), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The flag and the icon flip together, then the path is added to or removed
                    // from HistoryActivity; if the context is any other activity, only the cell
                    // changes.
                    if (fileDetail.isSelected()) {
                        fileDetail.setSelected(false);
                        holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.image_selector_background));

                        if (mContext instanceof HistoryActivity)
                            ((HistoryActivity) mContext).removePath(fileDetail.getFilePath());

                    } else {
                        fileDetail.setSelected(true);
                        holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selection_white_tick_icon));
                        if (mContext instanceof HistoryActivity)
                            ((HistoryActivity) mContext).addPath(fileDetail.getFilePath());
                    }
                }
            });
        }

        /* click listener for imageview of files in various tab**/
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if file has been deleted
                if (fileDetail.isDeleted()) {
                    // A deleted file is neither opened nor toggled; the user sees only a short
                    // toast.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.file_deleted_msg), Toast.LENGTH_SHORT).show();
                    return;
                }

                // In home history a tap opens the image instead of selecting it, so selection
                // there goes through the tick alone.
                if (mNavigationFrom != null && mNavigationFrom.equals("homeHistory")) {
                    Bundle bundle = new Bundle();
                    bundle.putString(TrackerEventType.FILE_NAME.getValue(), fileDetail.getFilePath());
                    // Logs a viewer event that carries the file path.
                    FirebaseAnalytics.getInstance(mContext).logEvent(TrackerEventType.IMAGE_VIEWER.getValue(), bundle);

                    Intent openIntent = new Intent();
                    openIntent.setAction(Intent.ACTION_VIEW);
                    File file = new File(fileDetail.getFilePath());
                    // The authority is the package name plus ".provider". It must equal a
                    // FileProvider authority declared by the app, and the file must lie under that
                    // provider's paths, or getUriForFile throws IllegalArgumentException.
                    Uri photoURI = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                    openIntent.setDataAndType(photoURI, "image/*");
                    // Without this grant the viewing app could not read the content URI.
                    openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(openIntent);

                } else {
                    // Outside home history the image itself toggles selection; for example, an
                    // unselected file becomes selected, shows the tick, and its path is added to
                    // BrowserActivity.
                    if (!fileDetail.isSelected()) {
                        fileDetail.setSelected(true);
                        holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selection_white_tick_icon));

                        if (mContext instanceof BrowserActivity)
                            ((BrowserActivity) mContext).addPath(fileDetail.getFilePath());

                    } else {
                        fileDetail.setSelected(false);
                        holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.image_selector_background));
                        if (mContext instanceof BrowserActivity)
                            ((BrowserActivity) mContext).removePath(fileDetail.getFilePath());
                    }
                }
            }
        });

        File file = new File(fileDetail.getFilePath());
        // Glide loads the file off the main thread and replaces any earlier request on this
        // ImageView, so a reused cell ends up showing its new file.
        Glide.with(mContext)
                .load(file)
                .into(holder.imageView);

        return convertView;
    }

    /**
     * Holds one cell's views and is stored as that cell's tag.
     */
    private static class ViewHolder {
        private ImageView imageView, ivSelection, ivReceivedOrSend;
        private LinearLayout receivedOrSendLayout;
    }
}
