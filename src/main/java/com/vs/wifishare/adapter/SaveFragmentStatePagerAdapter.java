/*
 * Extends the state-saving fragment pager adapter with a position-to-fragment map, filled in
 * instantiateItem and cleared in destroyItem, so callers can reach the live fragment for a tab
 * through getRegisteredFragment.
 */
package com.vs.wifishare.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A FragmentStatePagerAdapter that also keeps the fragments currently instantiated, by position.
 */
public abstract class SaveFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds only the fragments the pager currently has instantiated, keyed by page position.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public SaveFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }


    /**
     * Returns null for a position that is not currently instantiated.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

}
