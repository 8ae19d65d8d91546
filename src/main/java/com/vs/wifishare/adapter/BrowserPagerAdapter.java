package com.vs.wifishare.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vs.wifishare.view.TabLayoutHelper;
import com.vs.wifishare.view.picker.BrowserTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to bind the ViewPager with image, video, audio and file
 */
public class BrowserPagerAdapter extends FragmentPagerAdapter implements TabLayoutHelper.IconPagerAdapter {

    //Context for calling activity
    private Context mContext;
    //ArrayList for holding Fragment instances, tab title and tab icons
    private List<Fragment> mBrowserTabFragments = new ArrayList<>();
    private List<String> mBrowserFragmentTabTitles = new ArrayList<>();
    private List<Integer> mBrowserFragmentTabIcons = new ArrayList<>();

    public BrowserPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        mContext = context;
    }

    //To add the fragment, tab title and tab icon to respective ArrayList
    public void addFragment(BrowserTabFragment browserTabFragment, String tabTitle, int tabIcon) {
        mBrowserTabFragments.add(browserTabFragment);
        mBrowserFragmentTabTitles.add(tabTitle);
        mBrowserFragmentTabIcons.add(tabIcon);
    }

    @Override
    public Fragment getItem(int position) {
        return mBrowserTabFragments.get(position);
    }

    @Override
    public int getCount() {
        // The tab count follows the fragment list. Titles and icons are looked up by the same
        // position.
        return mBrowserTabFragments.size();
    }

    //Get the title for a particular tab
    @Override
    public CharSequence getPageTitle(int position) {
        return mBrowserFragmentTabTitles.get(position);
    }

    //Get the resource id for icon of a particular tab
    @Override
    public int getPageTitleIconRes(int position) {
        return mBrowserFragmentTabIcons.get(position);
    }

    //Get the drawable for icon of a particular tab
    @Override
    public Drawable getPageTitleIconDrawable(int position) {
        // The icon resource is resolved into a fresh drawable on every call.
        return ContextCompat.getDrawable(mContext, getPageTitleIconRes(position));
    }
}
