/*
 * Lists media or document folders as rows with a thumbnail or icon, a name and a file count, and
 * opens a folder's contents in a new fragment on tap. The class of the owning fragment decides
 * both how the picture is drawn and which fragment a tap adds. Image folders open an image grid,
 * while video and audio folders share one list fragment that is told its type by a string. Video
 * thumbnails load through one Picasso instance shared by all adapters, built by the first
 * constructor together with the video request handler.
 */
package com.vs.wifishare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vs.wifishare.R;
import com.vs.wifishare.model.ImageFolder;
import com.vs.wifishare.utility.Utility;
import com.vs.wifishare.view.picker.HistoryFragment;
import com.vs.wifishare.view.picker.ImageBrowserFragment;
import com.vs.wifishare.view.picker.ImageGridFragment;
import com.vs.wifishare.view.picker.MediaBrowserFragment;
import com.vs.wifishare.view.picker.VideoAudioListFragment;
import com.vs.wifishare.view.picker.VideoBrowserFragment;
import com.vs.wifishare.view.picker.VideoRequestHandler;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Folders in display order. The row position indexes this list both when binding and when a
     * row is tapped.
     */
    private ArrayList<ImageFolder> imageFolderArrayList;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * The owning fragment; its class, checked with instanceof, chooses every branch below.
     */
    private Fragment fragment;
    /**
     * Static, so it outlives any one adapter and is shared by all of them.
     */
    private static Picasso picassoInstance;
    private VideoRequestHandler videoRequestHandler;

    /**
     * Class constructor.
     *
     * @param fragment        - fragment object.
     * @param fragmentManager - fragment manager object.
     * @param context         - activity context.
     * @param imageFolderList - list contains folder details.
     */
    public FolderAdapter(final Fragment fragment,
                         final FragmentManager fragmentManager,
                         final Context context,
                         final ArrayList<ImageFolder> imageFolderList) {
        this.context = context;
        this.imageFolderArrayList = imageFolderList;
        this.fragmentManager = fragmentManager;
        this.fragment = fragment;

        // Video request handler for loading video thumbnail.
        videoRequestHandler = new VideoRequestHandler();

        // Adding the video handler lets this Picasso instance load thumbnails from video-scheme
        // URIs. It is built once, on the application context, and serves every folder list, as
        // each instance keeps its own threads and cache for good.
        synchronized (FolderAdapter.class) {
            // The null check runs inside the class lock, so two adapters constructed at once still
            // build only one instance.
            if (picassoInstance == null)
                picassoInstance = new Picasso.Builder(context.getApplicationContext()).addRequestHandler(videoRequestHandler).build();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_folder_list_item, parent, false);
        return new CustomViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final CustomViewHolder customViewHolder = (CustomViewHolder) viewHolder;
        final ImageFolder imageFolder = imageFolderArrayList.get(position);

        // An image folder shows the thumbnail of its first file, falling back to the generic image
        // icon. An empty folder throws on get(0). The catch logs it and shows the generic icon
        // too, so a recycled row drops the previous folder's thumbnail.
        if (fragment instanceof ImageBrowserFragment) {
            try {
                final Bitmap thumb = Utility.getThumbnail(
                        context.getContentResolver(),
                        imageFolder.getFileDetailArrayList().get(0).getFilePath(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Thumbnails.MICRO_KIND);

                if (thumb != null) {
                    customViewHolder.folderImage.setImageBitmap(thumb);
                } else {
                    customViewHolder.folderImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_icon));
                }
            } catch (final Exception e) {
                e.printStackTrace();
                customViewHolder.folderImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_icon));
            }
        } else if (fragment instanceof VideoBrowserFragment) {
            // Video folders load their first file through a URI made of the handler's scheme, a
            // colon and the file path, so the folder must hold at least one file. The placeholder
            // shows until fit has measured the view and scaled the frame to it.
            picassoInstance.load(videoRequestHandler.SCHEME_VIDEO + ":" + imageFolder.getFileDetailArrayList().get(0).getFilePath())
                    .placeholder(R.drawable.video_icon)
                    .fit()
                    .into(customViewHolder.folderImage);
        } else if (fragment instanceof MediaBrowserFragment) {
            // Audio folders get a blue-tinted audio icon sized 55 by 55 pixels instead of a
            // thumbnail.
            customViewHolder.folderImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audio_icon));
            customViewHolder.folderImage.setColorFilter(ContextCompat.getColor(context, R.color.icon_tint_color_blue));
            customViewHolder.folderImage.getLayoutParams().height = 55;
            customViewHolder.folderImage.getLayoutParams().width = 55;

        } else {
            Drawable drawable = null;
            // Document folders are matched by exact name, so "PDF Files" gets the pdf icon. A name
            // outside the four cases leaves drawable null, which clears the image.
            switch (imageFolder.getName()) {
                case "TEXT Files":
                    drawable = ContextCompat.getDrawable(context, R.drawable.document_icon);
                    break;
                case "PDF Files":
                    drawable = ContextCompat.getDrawable(context, R.drawable.pdf);
                    break;
                case "DOC Files":
                    drawable = ContextCompat.getDrawable(context, R.drawable.doc);
                    break;
                case "ZIP Files":
                    drawable = ContextCompat.getDrawable(context, R.drawable.zip);
                    break;
            }

            customViewHolder.folderImage.setImageDrawable(drawable);
        }

        customViewHolder.folderName.setText(imageFolder.getName());
        // The count comes from the folder model, not from the size of its file list.
        customViewHolder.totalImageCount.setText(String.valueOf(imageFolder.getCount()));

        // The listener captures the bound position and reads the folder from the list when the row
        // is tapped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (fragment instanceof ImageBrowserFragment) {
                    // The tapped folder is parcelled under "imageFileObjectKey" and the grid is
                    // added into the image_grid_frame container.
                    ImageGridFragment imageGridFragment = new ImageGridFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("imageFileObjectKey", imageFolderArrayList.get(position));
                    imageGridFragment.setArguments(bundle);
                    Utility.addFragment(fragmentManager, imageGridFragment, "ImageGridFragment",
                            R.id.image_grid_frame, true);
                } else if (fragment instanceof VideoBrowserFragment) {
                    // Video and audio share one list fragment, told apart by the type string and
                    // the container id.
                    setBundleAndAddFragment("Video", R.id.video_frame, position);
                } else if (fragment instanceof MediaBrowserFragment) {
                    setBundleAndAddFragment("Audio", R.id.media_frame, position);
                } else if (fragment instanceof HistoryFragment) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per folder.
        return imageFolderArrayList.size();
    }

    /**
     * Function to set the data to bundle.
     *
     * @param fileType       - file type
     * @param resourceId     - resource id.
     * @param folderPosition - folder position.
     */
    private void setBundleAndAddFragment(final String fileType, final int resourceId, final int folderPosition) {
        //Fragment for holding video/audio list.
        VideoAudioListFragment videoAudioListFragment = new VideoAudioListFragment();
        // The list fragment receives the tapped folder under "fileObject" and the type ("Video" or
        // "Audio" from the callers) under "fileType". It is added to the given container under the
        // tag "VideoAudioListFragment".
        Bundle bundle = new Bundle();
        bundle.putParcelable("fileObject", imageFolderArrayList.get(folderPosition));
        bundle.putString("fileType", fileType);
        videoAudioListFragment.setArguments(bundle);

        //Add fragment to view.
        Utility.addFragment(fragmentManager, videoAudioListFragment, "VideoAudioListFragment",
                resourceId, true);
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so ids follow list order, not particular folders.
        return position;
    }

    // Class to hold row view.
    private class CustomViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row views, looked up once when the row is inflated and reused on every bind.
         */
        TextView folderName, totalImageCount;
        ImageView folderImage;

        CustomViewHolder(final View view) {
            super(view);

            totalImageCount = view.findViewById(R.id.total_image_count);
            folderName = view.findViewById(R.id.folder_name);
            folderImage = view.findViewById(R.id.folder_image);
        }
    }
}
