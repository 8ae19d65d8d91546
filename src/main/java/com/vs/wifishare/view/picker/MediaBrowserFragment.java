/*
 * Lists the audio folders found in external media storage in a RecyclerView. onCreateView inflates
 * the layout and fills it at once through Utility.getAllFolders, passing the activity's fragment
 * manager, this fragment and the list view.
 */
package com.vs.wifishare.view.picker;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vs.wifishare.R;
import com.vs.wifishare.utility.Utility;

public class MediaBrowserFragment extends BrowserTabFragment {

    private boolean isPopulated = false;
    private RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_browser_media, container, false);
        recyclerView = rootView.findViewById(R.id.media_folder_list);

        populateMediaAdapter();

        return rootView;
    }

    /**
     * Needs an attached activity and the recyclerView set by onCreateView. Calling it earlier
     * gives getActivity() or recyclerView as null.
     */
    public void populateMediaAdapter() {
        Utility.getAllFolders(getActivity().getSupportFragmentManager(), getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this, recyclerView);
    }
}
