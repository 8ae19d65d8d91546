/*
 * Lists the stored transfer records of the OTHER type in a vertical RecyclerView through
 * DocumentOtherListAdapter, or shows the empty layout when there are none. All the work is in
 * onCreateView. It reads "homeHistory", loads the records, maps each one to a FileDetail, and
 * decides visibility from that list. When no "homeHistory" value was passed, it asks the host to
 * show the search view for this fragment, so the host must implement SearchViewVisibilityListener.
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
import com.vs.wifishare.adapter.DocumentOtherListAdapter;
import com.vs.wifishare.interfaces.SearchViewVisibilityListener;
import com.vs.wifishare.model.DBFileDetails;
import com.vs.wifishare.model.FileDetail;
import com.vs.wifishare.view.history.HistoryTabFragmentType;

import java.util.ArrayList;
import java.util.List;

public class OtherHistoryFragment extends Fragment {

    RecyclerView mRecyclerView;
    public DocumentOtherListAdapter documentOtherListAdapter;
    String fileType;
    private String mNavigationFrom;
    private SearchViewVisibilityListener searchViewVisibilityListener;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement
        // SearchViewVisibilityListener.
        searchViewVisibilityListener = (SearchViewVisibilityListener) context;
    }


    public OtherHistoryFragment() {
    }

    /**
     * Only navigationFrom goes into the arguments, under the "homeHistory" key that onCreateView
     * reads.
     */
    public static OtherHistoryFragment newInstance(String tabName, String navigationFrom) {

        OtherHistoryFragment fragment = new OtherHistoryFragment();
        Bundle args = new Bundle();
        args.putString("homeHistory", navigationFrom);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_other_history, container, false);

        // Arguments are optional. Without them mNavigationFrom stays null, which later triggers
        // the showSearchView call.
        if (getArguments() != null) {
            mNavigationFrom = getArguments().getString("homeHistory");
        }
        if (getArguments() != null) {
            mNavigationFrom = getArguments().getString("homeHistory");
        }

        mRecyclerView = rootView.findViewById(R.id.other_list);
        RelativeLayout nofileLayout = rootView.findViewById(R.id.no_internetContent);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ArrayList<FileDetail> fileDetails = new ArrayList<>();
        // Records are read on the main thread every time the view is created. The result may be
        // null, which is handled the same way as an empty list.
        List<DBFileDetails> dbFileDetailsList = DBFileDetails.getAllFile(HistoryTabFragmentType.OTHER);
        if (dbFileDetailsList != null && dbFileDetailsList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            nofileLayout.setVisibility(View.GONE);
            for (DBFileDetails dbFileDetails : dbFileDetailsList) {
                // The third field holds the transfer time, as in the image history.
                fileDetails.add(new FileDetail(dbFileDetails.getFileName(),
                        dbFileDetails.getPath(), dbFileDetails.getTransferTime(), dbFileDetails.getFileSize(),
                        dbFileDetails.getStatus(), dbFileDetails.isDeleted()));

            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            nofileLayout.setVisibility(View.VISIBLE);
        }
        // A fixed type label is passed to the adapter.
        fileType = "Other";
        // fileDetails has one entry per record, so this check always agrees with the earlier one.
        // The adapter is created only when there is at least one entry, so
        // documentOtherListAdapter stays null otherwise and callers must allow for that.
        if (fileDetails.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            nofileLayout.setVisibility(View.GONE);
            documentOtherListAdapter = new DocumentOtherListAdapter(getActivity(), fileType, fileDetails, mNavigationFrom);
            mRecyclerView.setAdapter(documentOtherListAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            nofileLayout.setVisibility(View.VISIBLE);
        }
        // A null value means "homeHistory" was never given. The search view is then tied to this
        // fragment even when the list is empty.
        if (mNavigationFrom == null) {
            searchViewVisibilityListener.showSearchView(OtherHistoryFragment.this);
        }
        return rootView;

    }
}
