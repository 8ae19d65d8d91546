/*
 * Callbacks to show a search view for a given fragment, or to hide it.
 */
package com.vs.wifishare.interfaces;

import androidx.fragment.app.Fragment;

public interface SearchViewVisibilityListener {
    void showSearchView(Fragment fragment);

    void hideSearchView();
}
