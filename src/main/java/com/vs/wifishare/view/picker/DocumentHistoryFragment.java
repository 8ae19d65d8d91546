/*
 * Lists document transfers from history. On each view creation it reads the DBFileDetails rows of
 * type DOCUMENT and copies each into a FileDetail. It shows them through a
 * DocumentOtherListAdapter, or shows an empty-state layout when there are none. The host must
 * implement SearchViewVisibilityListener. When no navigation source was given, the fragment
 * registers itself as the search target, and BrowserActivity then filters documentOtherListAdapter
 * with the typed text.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class DocumentHistoryFragment extends Fragment{

    RecyclerView mRecyclerView;
    String fileType;
    private String mNavigationFrom;
    /**
     * Public so the host activity can filter it; it stays null when no document history exists, a
     * case onQueryTextChange checks for.
     */
    public DocumentOtherListAdapter documentOtherListAdapter;
    private SearchViewVisibilityListener searchViewVisibilityListener;

    public DocumentHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException at attach time if the host does not implement
        // SearchViewVisibilityListener.
        searchViewVisibilityListener = ((SearchViewVisibilityListener)context);
    }

    /**
     * Stores navigationFrom under "homeHistory". A null navigationFrom, or a fragment built with
     * the no-argument constructor, leaves mNavigationFrom null, and the fragment then registers
     * itself for search.
     */
    public static DocumentHistoryFragment newInstance(String tabName, String navigationFrom) {
        DocumentHistoryFragment fragment = new DocumentHistoryFragment();
        Bundle args = new Bundle();
        args.putString("homeHistory", navigationFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_history,container,false);
        if (getArguments() != null) {
            mNavigationFrom = getArguments().getString("homeHistory");
        }
        mRecyclerView= view.findViewById(R.id.document_list);
        RelativeLayout emptyLayout= view.findViewById(R.id.no_internetContent);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ArrayList<FileDetail> fileDetailList = new ArrayList<>();

        // Read again on every onCreateView, so a recreated view shows the current history; a null
        // or empty result leads to the empty-state layout.
        List<DBFileDetails> dbFileDetailsList = DBFileDetails.getAllFile(HistoryTabFragmentType.DOCUMENT);
        if (dbFileDetailsList != null && dbFileDetailsList.size() > 0) {
            for (DBFileDetails dbFileDetails : dbFileDetailsList) {
                fileDetailList.add(new FileDetail(dbFileDetails.getFileName(), dbFileDetails.getPath(), dbFileDetails.getTransferTime(),
                        dbFileDetails.getFileSize(), dbFileDetails.getStatus(), dbFileDetails.isDeleted()));
            }
        }
        fileType="Document";
        if(fileDetailList.size()>0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
             // The adapter also receives mNavigationFrom, which may be null.
             documentOtherListAdapter = new DocumentOtherListAdapter(getActivity(),fileType,fileDetailList, mNavigationFrom);
            mRecyclerView.setAdapter(documentOtherListAdapter);
        }else
        {
            mRecyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Registration happens during onCreateView, so it depends on onAttach having already
        // stored the listener.
        if(mNavigationFrom == null){
            searchViewVisibilityListener.showSearchView(this);
        }
    return view;
    }
}
