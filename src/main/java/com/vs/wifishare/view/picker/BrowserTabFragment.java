/*
 * Acts as the base type and factory for the picker's tabs: newInstance maps a
 * BrowserTabFragmentType to its concrete subclass and stores any string parameters as fragment
 * arguments.
 */
package com.vs.wifishare.view.picker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BrowserTabFragment extends Fragment {

    public static final String PARAM = "PARAM";
    public enum BrowserTabFragmentType {
        IMAGES, VIDEOS, MEDIA, APK, FILE, HISTORY
    }

    public BrowserTabFragment() {
        // Required empty public constructor
    }

    /**
     * Any type without its own case, here HISTORY, falls to HistoryFragment. Parameters are stored
     * under PARAM plus their index, so newInstance(FILE, "a", "b") stores PARAM0="a" and
     * PARAM1="b".
     */
    public static BrowserTabFragment newInstance(BrowserTabFragmentType type, String... param) {
        BrowserTabFragment fragment;
        switch (type) {
            case IMAGES:
                fragment = new ImageBrowserFragment();
                break;
            case VIDEOS:
                fragment = new VideoBrowserFragment();
                break;
            case APK:
                fragment = new ApkBrowseFragment();
                break;
            case MEDIA:
                fragment = new MediaBrowserFragment();
                break;
            case FILE:
                fragment = new FileBrowseFragment();
                break;
            default:
                fragment = new HistoryFragment();
                break;
        }
        // param is null only when null is passed explicitly. A call with no varargs gets an empty
        // array and therefore an empty argument Bundle.
        if (param == null) {
            return fragment;
        }

        Bundle args = new Bundle();
        for (int index = 0; index < param.length; index++) {
            args.putString(PARAM + index, param[index]);
        }
        fragment.setArguments(args);
        return fragment;
    }
}
