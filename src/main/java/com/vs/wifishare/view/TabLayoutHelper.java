/*
 * Links a TabLayout and a ViewPager in both directions and fills the tab strip from the pager's
 * adapter. When the adapter also implements IconPagerAdapter, each tab gets a tinted icon plus its
 * title; otherwise the TabLayout's own text-only population is used.
 */
package com.vs.wifishare.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutHelper {
    public static void setupWithViewPager(TabLayout tabLayout, final ViewPager viewPager) {
        // Swipes on the pager select the matching tab; the reverse direction, tab taps moving the
        // pager, is wired last, after the tabs exist.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        PagerAdapter adapter = viewPager.getAdapter();
        setTabsFromPagerAdapter(tabLayout, adapter);
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    public static void setTabsFromPagerAdapter(TabLayout tabLayout, PagerAdapter adapter) {

        if (!(adapter instanceof IconPagerAdapter))
        {
            tabLayout.setTabsFromPagerAdapter(adapter);
            return;
        }
        // Icons are tinted with the tab text colour list, so an icon follows the same selected and
        // unselected states as its label.
        ColorStateList tabTextColors = tabLayout.getTabTextColors();
        for (int i = 0; i < adapter.getCount(); i++) {

            IconPagerAdapter iconPagerAdapter = (IconPagerAdapter) adapter;
            Drawable pageTitleIconDrawable = iconPagerAdapter.getPageTitleIconDrawable(i);

            // An adapter-supplied drawable wins; only when it is null is the resource id for that
            // position loaded.
            if (pageTitleIconDrawable == null)
            {
                int pageTitleIconRes = iconPagerAdapter.getPageTitleIconRes(i);
                pageTitleIconDrawable = ResourcesCompat.getDrawable(tabLayout.getResources(), pageTitleIconRes, null);
            }
            Drawable tintedIcon = DrawableCompat.wrap(pageTitleIconDrawable);
            DrawableCompat.setTintList(tintedIcon, tabTextColors);
            tabLayout.addTab(tabLayout.newTab().setIcon(tintedIcon).setText(adapter.getPageTitle(i)).setContentDescription(adapter.getPageTitle(i)));
        }
    }

    public interface IconPagerAdapter {

        Drawable getPageTitleIconDrawable(int position);

        int getPageTitleIconRes(int position);
    }
}
