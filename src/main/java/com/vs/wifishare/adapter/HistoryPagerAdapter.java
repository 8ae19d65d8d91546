/*
 * Supplies the five history tabs of a view pager, each a fragment for one kind of file, with
 * titles taken from one fixed array. getItem builds a new fragment for each position and passes it
 * a mode string: "homeHistory" when the adapter was given any non-null navigation value, and
 * "tabHistory" otherwise. The page count and the titles both come from the same array, so
 * positions 0 to 4 line up with Image, Video, Audio, Document and Other. The parent class keeps
 * the live fragments by position.
 */
package com.vs.wifishare.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vs.wifishare.view.picker.DocumentHistoryFragment;
import com.vs.wifishare.view.picker.ImageGridFragment;
import com.vs.wifishare.view.picker.OtherHistoryFragment;
import com.vs.wifishare.view.picker.VideoAudioListFragment;

/**
 * adapter class for history view pager
 */
public class HistoryPagerAdapter extends SaveFragmentStatePagerAdapter {
    /**
     * Order matters: index i here must match case i in getItem, and the array's length sets the
     * page count.
     */
    private final String[] HISTORY_TAB_TITLES = new String[]{"Image", "Video", "Audio", "Document", "Other"};
    /**
     * Only whether this is null is read, never its text.
     */
    private String mNavigationFromHome; // check if home view pager has been clicked from Home activity

    public HistoryPagerAdapter(FragmentManager supportFragmentManager, String navigationFromHome) {
        super(supportFragmentManager);
        this.mNavigationFromHome = navigationFromHome;
    }

    /**
     * return Fragment according to position
     */
    @Override
    public Fragment getItem(int position) {
        // Example: position 2 with a non-null navigation value gives an audio list fragment in
        // "homeHistory" mode.
        switch (position) {
            case 0:
                if (mNavigationFromHome != null)
                    return ImageGridFragment.newInstance("homeHistory");
                else
                    return ImageGridFragment.newInstance("tabHistory");
            case 1:
                if (mNavigationFromHome != null)
                    return VideoAudioListFragment.newInstance("video", "homeHistory");
                else
                    return VideoAudioListFragment.newInstance("video", "tabHistory");
            case 2:
                if (mNavigationFromHome != null)
                    return VideoAudioListFragment.newInstance("audio", "homeHistory");
                else
                    return VideoAudioListFragment.newInstance("audio", "tabHistory");
            case 3:
                if (mNavigationFromHome != null)
                    return DocumentHistoryFragment.newInstance("document", "homeHistory");
                else
                    return DocumentHistoryFragment.newInstance("document", "tabHistory");
            case 4:
                if (mNavigationFromHome != null)
                    return OtherHistoryFragment.newInstance("other", "homeHistory");
                else
                    return OtherHistoryFragment.newInstance("other", "tabHistory");

            // Reached only for positions outside 0 to 4, which the pager does not ask for because
            // getCount returns 5.
            default:
                return null;
        }

    }

    /**
     * return history tab pager item numbers
     */
    @Override
    public int getCount() {
        return HISTORY_TAB_TITLES.length;
    }

    /**
     * return history tab pager item titles
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return HISTORY_TAB_TITLES[position];
    }

    /**
     * Delegates unchanged, so the parent still records the fragment by position.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
