/*
 * Builds the APK tab of the picker: each time the view is created it inflates a layout holding a
 * grid and hands that grid, with the host activity, to Utility.getAllApkFile.
 */
package com.vs.wifishare.view.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.vs.wifishare.R;
import com.vs.wifishare.utility.Utility;

public class ApkBrowseFragment extends BrowserTabFragment {

    public ApkBrowseFragment() {
        // Required empty public constructor
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apk_browse, container, false);
        GridView apkGridView = view.findViewById(R.id.apk_gridView);
        // Runs on every view creation, so a recreated view gets its grid filled again rather than
        // keeping the old contents.
        Utility.getAllApkFile(getActivity(), apkGridView);
        return view;
    }
}
