package com.vs.wifishare.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vs.wifishare.view.getStarted.GetStartedFragment;

/**
 * Adapter for the get-started guide pages. Pages 0 to 2 have their own text and image; page 3
 * keeps the layout's.
 */
public class GetStartedTabsPagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 4;

    public GetStartedTabsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return GetStartedFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
