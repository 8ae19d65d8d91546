/*
 * Shows one onboarding page, an image with a caption, chosen by the page index the fragment was
 * created with. getInstance stores the index in the argument bundle, onCreate reads it back, and
 * onCreateView looks up the two views before setImages fills them for that index.
 */
package com.vs.wifishare.view.getStarted;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.vs.wifishare.R;

/**
 * In this page, we will show the App Usage Guide and Tips
 * @desc A simple {@link Fragment} subclass.
 */
public class GetStartedFragment extends Fragment {

    private static final String POSITION_KEY = "position";
    private int mFragmentPosition;

    private ImageView mGetStartedImage;
    private TextView mTvGetStarted;

    /* Returns new Instance of this fragment for the given section
     * number.
     */
    public static GetStartedFragment getInstance(int fragmentPosition) {
        // Passing the index through arguments instead of a constructor lets the framework recreate
        // the fragment with the same page.
        GetStartedFragment fragment = new GetStartedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION_KEY, fragmentPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the index keeps its default of 0, so the first page is shown.
        if (getArguments() != null) {
            mFragmentPosition = getArguments().getInt(POSITION_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_get_started, container, false);
        mGetStartedImage = view.findViewById(R.id.iv_getStartedImage);
        mTvGetStarted = view.findViewById(R.id.tv_getStarted);
        // setImages writes to both views, so it must follow the two lookups above.
        setImages();
        return view;
    }

    private void setImages() {
        switch (mFragmentPosition) {
            case 0: {
                mTvGetStarted.setText(getString(R.string.get_started_page1_text));
                // getActivity supplies the context for loading the drawable, so this needs the
                // fragment to be attached.
                mGetStartedImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.get_started_1));
                break;
            }
            case 1: {
                mTvGetStarted.setText(getString(R.string.get_started_page2_text));
                mGetStartedImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.get_started_2));
                break;
            }
            case 2: {
                mTvGetStarted.setText(getString(R.string.get_started_page3_text));
                mGetStartedImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.get_started_3));
                break;
            }
            // Any index other than 0, 1 or 2 leaves the image and text as the layout defines them.
            default:
                break;
        }
    }

}
