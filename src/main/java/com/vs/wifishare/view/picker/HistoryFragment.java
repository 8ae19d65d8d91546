/*
 * Shows the history pages in a ViewPager joined to a TabLayout. The pages come from a
 * HistoryPagerAdapter built with the "homeHistory" argument. Each time the selected page changes,
 * the fragment tells the host through SearchViewVisibilityListener to hide the search view on the
 * first page, or to show it for that page's registered fragment. getFragmentPosition returns the
 * page currently shown.
 */
package com.vs.wifishare.view.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vs.wifishare.R;
import com.vs.wifishare.adapter.HistoryPagerAdapter;
import com.vs.wifishare.interfaces.SearchViewVisibilityListener;

public class HistoryFragment extends BrowserTabFragment implements ViewPager.OnPageChangeListener {
    ViewPager mHistoryViewPager;
    HistoryPagerAdapter mHistoryPagerAdapter;
    SearchViewVisibilityListener mSearchViewVisibilityListener;
    private String navigationFrom;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement
        // SearchViewVisibilityListener.
        mSearchViewVisibilityListener = (SearchViewVisibilityListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fragment must have arguments. The value may be null, and it reaches the pager
        // adapter unchanged.
        navigationFrom = getArguments().getString("homeHistory");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        mHistoryPagerAdapter = new HistoryPagerAdapter(getChildFragmentManager(), navigationFrom);
        mHistoryViewPager = view.findViewById(R.id.view_pager_history);
        TabLayout tabLayout = view.findViewById(R.id.tabs_history);

        mHistoryViewPager.setAdapter(mHistoryPagerAdapter);
        // Keeps every history page alive, so a page left and shown again keeps its ticks, which
        // agree with the host's selected paths.
        mHistoryViewPager.setOffscreenPageLimit(mHistoryPagerAdapter.getCount());
        tabLayout.setupWithViewPager(mHistoryViewPager);

        // The listener is added after the adapter, so the opening page causes no onPageSelected
        // call. Only later page changes update the search view.
        mHistoryViewPager.addOnPageChangeListener(this);

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Page 0 never has a search view. Any other page passes its fragment, so the search acts
        // on that page's list.
        if (position == 0) {
            mSearchViewVisibilityListener.hideSearchView();
        } else {
            mSearchViewVisibilityListener.showSearchView(mHistoryPagerAdapter.getRegisteredFragment(position));
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public int getFragmentPosition() {

        // This is valid only after onCreateView. Before that, mHistoryViewPager is null.
        return mHistoryViewPager.getCurrentItem();
    }
}
