package com.vs.wifishare.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vs.wifishare.R;
import com.vs.wifishare.model.FileDetail;
import com.vs.wifishare.utility.Utility;
import com.vs.wifishare.view.picker.BrowserActivity;

import java.util.ArrayList;

/**
 * ApkGridAdapter is designed to show all apk in grid
 */
public class ApkGridAdapter extends BaseAdapter {
    // Context for calling activity
    private Context mContext;
    // Custom class object for holding file details
    private ArrayList<FileDetail> fileDetailArrayList;
    private LayoutInflater layoutInflater;
    private static final String TAG = ApkGridAdapter.class.getSimpleName();

    /**
     * The list is kept by reference, not copied, so the selection flags set here are visible to
     * whoever owns the list.
     */
    public ApkGridAdapter(Context context, ArrayList<FileDetail> fileDetailArrayList) {
        this.mContext = context;
        this.fileDetailArrayList = fileDetailArrayList;
        // A failed lookup is only logged, and layoutInflater then stays null.
        try {
            //Using layout inflater for bind layout
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            Log.e(TAG, " layout Inflater  " + e.getMessage());
        }
    }

    @Override
    public int getCount() {
        return fileDetailArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return fileDetailArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever the list order changes.
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;

        // Rows are inflated once and then recycled. The holder rides in the view's tag, so a
        // reused view skips findViewById.
        if (convertView == null) {
            //Holder class to bind views.
            holder = new ViewHolder();
            //Bind layout using layout inflator
            convertView = layoutInflater.inflate(R.layout.apk_grid_item, viewGroup, false);
            //Views
            holder.imageView = convertView.findViewById(R.id.grid_imageView);
            holder.ivSelection = convertView.findViewById(R.id.iv_selection);
            holder.tvFileName = convertView.findViewById(R.id.tv_file_name);
            holder.tvFileSize = convertView.findViewById(R.id.tv_file_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Selection state lives in the FileDetail, not in the view. A recycled row is redrawn from
        // the model on every bind.
        final FileDetail fileDetail = fileDetailArrayList.get(position);
        if (fileDetail.isSelected()) {
            holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selection_white_tick_icon));
        } else {
            holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.image_selector_background));
        }


        //Click Listener for image
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This toggles the model flag and the tick icon together. The activity's path list
                // is updated only when the context is a BrowserActivity, so other hosts see the
                // tick but no path change.
                boolean isSelected = fileDetail.isSelected();

                // Add and remove file path (from which file need to be share) on image click.
                if (!isSelected) {
                    fileDetail.setSelected(true);
                    holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selection_white_tick_icon));
                    if (mContext instanceof BrowserActivity) {
                        ((BrowserActivity) mContext).addPath(fileDetail.getFilePath());
                    }
                } else {
                    fileDetail.setSelected(false);
                    holder.ivSelection.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.image_selector_background));
                    if (mContext instanceof BrowserActivity) {
                        ((BrowserActivity) mContext).removePath(fileDetail.getFilePath());
                    }
                }
            }
        });

        holder.tvFileName.setText(fileDetail.getFileName());
        holder.tvFileSize.setText(Utility.readableFileSize(fileDetail.getFileSize()));

        // Load the app icon off the UI thread. The image view is tagged with its item, so an icon
        // that arrives after the row was recycled for another item is dropped.
        holder.imageView.setTag(fileDetail);
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Drawable drawable = mContext.getPackageManager().
                            getApplicationIcon(fileDetail.getPackageName());
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (holder.imageView.getTag() == fileDetail)
                                holder.imageView.setImageDrawable(drawable);
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    // An uninstalled or unknown package name is only printed. The image view keeps
                    // whatever it showed before.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        return convertView;
    }

    /**
     * A ViewHolder records references to the views. The goal of this class is
     * to make as few trips as possible to findViewById() on the list row view.
     */
    private static class ViewHolder {

        private ImageView imageView, ivSelection;
        private TextView tvFileName, tvFileSize;
    }
}
