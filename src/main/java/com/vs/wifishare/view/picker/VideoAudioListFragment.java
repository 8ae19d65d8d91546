/*
 * Shows a vertical list of video or audio files through CommonListAdapter. The data comes from an
 * ImageFolder passed under "fileObject" or, when no folder is given and "homeHistory" is, from the
 * stored VIDEOS or MEDIA records, chosen by "tabName". Each record becomes a FileDetail with the
 * duration in the third field, and all of them are wrapped in an unnamed ImageFolder. An absent or
 * empty folder shows the empty layout. Without "homeHistory", the host is asked to show its search
 * view for this fragment, so the host must implement SearchViewVisibilityListener.
 */
package com.vs.wifishare.view.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vs.wifishare.R;
import com.vs.wifishare.adapter.CommonListAdapter;
import com.vs.wifishare.interfaces.SearchViewVisibilityListener;
import com.vs.wifishare.model.DBFileDetails;
import com.vs.wifishare.model.FileDetail;
import com.vs.wifishare.model.ImageFolder;
import com.vs.wifishare.view.history.HistoryTabFragmentType;

import java.util.ArrayList;
import java.util.List;

public class VideoAudioListFragment extends Fragment {
    RecyclerView mRecyclerView;
    String fileType;
    public CommonListAdapter videoListAdapter;
    private SearchViewVisibilityListener searchViewVisibilityListener;
    private String mNavigationFrom;
    String mTabName;
    ImageFolder imageFolder;

    /**
     * tabName is stored under "tabName"; onCreate's "fileType" and "fileObject" keys are only
     * filled by callers that add them.
     */
    public static VideoAudioListFragment newInstance(String tabName, String navigationFrom) {

        VideoAudioListFragment fragment = new VideoAudioListFragment();
        Bundle args = new Bundle();
        args.putString("homeHistory", navigationFrom);
        args.putString("tabName", tabName);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement
        // SearchViewVisibilityListener.
        searchViewVisibilityListener = (SearchViewVisibilityListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without arguments all these fields stay null. onCreateView then shows the empty layout
        // and asks for the search view.
        if (getArguments() != null) {
            mNavigationFrom = getArguments().getString("homeHistory");
            mTabName = getArguments().getString("tabName");
            // When a folder is passed here, history is never read. Only the history branches
            // assign fileType, so in that case fileType must also come from the arguments.
            imageFolder = getArguments().getParcelable("fileObject");

            fileType = getArguments().getString("fileType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        mRecyclerView = rootView.findViewById(R.id.video_list);
        RelativeLayout nofileLayout = rootView.findViewById(R.id.no_internetContent);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // History is read only when no folder was passed and "homeHistory" was given.
        if (imageFolder == null && mNavigationFrom != null) {
            ArrayList<FileDetail> fileDetails = new ArrayList<>();
            // mTabName must be set on this path, or equalsIgnoreCase throws NullPointerException.
            // Any value other than "video", ignoring case, takes the audio branch, for example
            // "Audio" or "music".
            if (mTabName.equalsIgnoreCase("video")) {
                List<DBFileDetails> dbFileDetailsList = DBFileDetails.getAllFile(HistoryTabFragmentType.VIDEOS);
                if (dbFileDetailsList != null && dbFileDetailsList.size() > 0) {
                    for (DBFileDetails dbFileDetails : dbFileDetailsList) {
                        // The duration, not the transfer time, fills the third field of
                        // FileDetail.
                        fileDetails.add(new FileDetail(dbFileDetails.getFileName(),
                                dbFileDetails.getPath(), dbFileDetails.getDuration(), dbFileDetails.getFileSize(),
                                dbFileDetails.getStatus(), dbFileDetails.isDeleted()));
                    }
                    imageFolder = new ImageFolder("", fileDetails, fileDetails.size());
                }
                // The label is set even when there are no records. In that case the folder stays
                // null and the label goes unused.
                fileType = "Video";
            } else {
                List<DBFileDetails> dbFileDetailsList = DBFileDetails.getAllFile(HistoryTabFragmentType.MEDIA);
                if (dbFileDetailsList != null && dbFileDetailsList.size() > 0) {
                    for (DBFileDetails dbFileDetails : dbFileDetailsList) {
                        fileDetails.add(new FileDetail(dbFileDetails.getFileName(),
                                dbFileDetails.getPath(), dbFileDetails.getDuration(), dbFileDetails.getFileSize(),
                                dbFileDetails.getStatus(), dbFileDetails.isDeleted()));
                    }
                    imageFolder = new ImageFolder("", fileDetails, fileDetails.size());
                }
                fileType = "Audio";
            }
        }

        // The adapter is built only for a folder with at least one file, so videoListAdapter stays
        // null otherwise.
        if (imageFolder != null && imageFolder.getFileDetailArrayList().size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            nofileLayout.setVisibility(View.GONE);
            videoListAdapter = new CommonListAdapter(VideoAudioListFragment.this, getActivity(), fileType, imageFolder, mNavigationFrom);
            mRecyclerView.setAdapter(videoListAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            nofileLayout.setVisibility(View.VISIBLE);
        }
        // A null "homeHistory" value ties the host's search view to this fragment, whether or not
        // the list has rows.
        if (mNavigationFrom == null) {
            searchViewVisibilityListener.showSearchView(VideoAudioListFragment.this);
        }
        return rootView;
    }

}
