/*
 * Shows images in a grid. The images come from an ImageFolder passed under "imageFileObjectKey"
 * or, when no folder is given but a "homeHistory" value is, from the stored image transfer
 * records. Each record becomes a FileDetail, and all of them are wrapped in an unnamed
 * ImageFolder. A folder with at least one file goes to ImageGridAdapter. Otherwise the empty-state
 * layout is shown.
 */
package com.vs.wifishare.view.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.vs.wifishare.R;
import com.vs.wifishare.adapter.ImageGridAdapter;
import com.vs.wifishare.model.DBFileDetails;
import com.vs.wifishare.model.FileDetail;
import com.vs.wifishare.model.ImageFolder;
import com.vs.wifishare.view.history.HistoryTabFragmentType;

import java.util.ArrayList;
import java.util.List;

public class ImageGridFragment extends Fragment {

    private ImageFolder imageFolder;
    private String mNavigationFrom;

    /**
     * Only "homeHistory" is set here. A folder under "imageFileObjectKey" must be added by a
     * caller that builds the arguments itself.
     */
    public static ImageGridFragment newInstance(String navigationFrom) {

        ImageGridFragment fragment = new ImageGridFragment();
        Bundle args = new Bundle();
        args.putString("homeHistory", navigationFrom);

        fragment.setArguments(args);

        return fragment;
    }

    public ImageGridFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them both fields stay null, and onCreateView shows the
        // empty layout.
        if (getArguments() != null) {

            mNavigationFrom = getArguments().getString("homeHistory");

            imageFolder = getArguments().getParcelable("imageFileObjectKey");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_image_grid, container, false);

        GridView gridView = rootView.findViewById(R.id.gallery_gridView);

        RelativeLayout nofileLayout = rootView.findViewById(R.id.no_internetContent);
        // History is read only when no folder was passed and "homeHistory" was given. With
        // neither, the grid stays empty.
        if (imageFolder == null && mNavigationFrom != null) {
            List<DBFileDetails> dbFileDetailsList = DBFileDetails.getAllFile(HistoryTabFragmentType.IMAGES);
            if (dbFileDetailsList != null && dbFileDetailsList.size() > 0) {
                ArrayList<FileDetail> fileDetails = new ArrayList<>();
                for (DBFileDetails dbFileDetails : dbFileDetailsList) {
                    // Image history puts the transfer time in the third field, where the video and
                    // audio list puts the duration.
                    fileDetails.add(new FileDetail(dbFileDetails.getFileName(),
                            dbFileDetails.getPath(), dbFileDetails.getTransferTime(), dbFileDetails.getFileSize(),
                            dbFileDetails.getStatus(), dbFileDetails.isDeleted()));
                }
                // The folder gets an empty name, and its count equals the number of records, for
                // example 7 records give a count of 7.
                imageFolder = new ImageFolder("", fileDetails, fileDetails.size());

            }
        }
        // One branch shows the grid and the other shows the empty layout, so exactly one of the
        // two is visible.
        if (imageFolder != null && imageFolder.getFileDetailArrayList().size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            nofileLayout.setVisibility(View.GONE);
            gridView.setAdapter(new ImageGridAdapter(getActivity(), imageFolder, mNavigationFrom));
        } else {
            gridView.setVisibility(View.GONE);
            nofileLayout.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

}
