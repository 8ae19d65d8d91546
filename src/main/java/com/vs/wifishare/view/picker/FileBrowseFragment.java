/*
 * Builds the Files tab: it shows an external and an internal storage card. A tap on either opens a
 * FileChooserFragment in R.id.file_chooser_frame, with a STORAGE argument of EXTERNAL or INTERNAL
 * depending on which card was tapped.
 */
package com.vs.wifishare.view.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.vs.wifishare.R;
import com.vs.wifishare.utility.Utility;

import java.io.File;

public class FileBrowseFragment extends BrowserTabFragment implements View.OnClickListener {

    CardView cardViewExternal, cardViewInternal;
    TextView internalFileSize,externalFileSize;

    public FileBrowseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_browse, container, false);
        cardViewExternal  = view.findViewById(R.id.external_storage_card_view);
        cardViewInternal = view.findViewById(R.id.internal_storage_card_view);
        internalFileSize = view.findViewById(R.id.internal_file_size);
        externalFileSize = view.findViewById(R.id.external_file_size);

        // Only one card can be hidden: if /sdcard/ is missing, the external card goes, and
        // /storage/ is checked only when /sdcard/ exists. For example, with both paths absent,
        // only the external card is hidden.
        File sdcard = new File("/sdcard/");
        File storage = new File("/storage/");
        if (!sdcard.exists()) {
            cardViewExternal.setVisibility(View.GONE);
        } else if (!storage.exists()) {
            cardViewInternal.setVisibility(View.GONE);
        }
        // Listeners are set on both cards even when one is hidden; a GONE card receives no taps.
        cardViewExternal.setOnClickListener(this);
        cardViewInternal.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        FileChooserFragment fileChooserFragment = new FileChooserFragment();
        Bundle bundle = new Bundle();
        // Any view other than the external card, which here means the internal card, maps to
        // INTERNAL.
        if(view.getId() == R.id.external_storage_card_view)
            bundle.putString("STORAGE", "EXTERNAL");
        else
            bundle.putString("STORAGE", "INTERNAL");
        fileChooserFragment.setArguments(bundle);
        // getActivity() is used directly, so this relies on the fragment still being attached when
        // the click arrives.
        Utility.addFragment(getActivity().getSupportFragmentManager(), fileChooserFragment, "FileChooserFragment", R.id.file_chooser_frame, true);
    }
}
