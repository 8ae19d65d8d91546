/*
 * Shows the progress screen for a file transfer hosted by HomeActivity. onCreateView calls the
 * activity's startProgress, picks a waiting message from the activity's transfer status and leaves
 * the bar indeterminate. Callers then use setProgressMax once the size is known, updateProgress
 * with each byte delta, and resetProgress or setCompleteProgressStatus as needed. The bar counts
 * in units of 10 bytes, and the leftover bytes are kept in mProgressRemainder. The public update
 * methods return quietly before the view exists, and look up the views they use if those fields
 * are still null.
 */
package com.vs.wifishare.view.home;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vs.wifishare.R;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.Utility;

/**
 * File transfer with progress bar
 */
public class ProgressFragment extends HomeFragment {
    private static final String TAG = ProgressFragment.class.getSimpleName();

    private ProgressBar mProgressBar;
    private TextView mTextViewProgress;
    private TextView mTextViewProgressStatus;
    private TextView mTextViewProgressFilename;
    private TextView mTvProgressText;
    private TextView mTvProgressTotalSize;

    private RelativeLayout connectNetworkLayout;
    private AdView mAdView;
    private View mRootView;

    private long mProgressMax;
    /**
     * Bytes 0 to 9 that one 10-byte bar step cannot show; carried into the next updateProgress and
     * cleared whenever the maximum is set or progress is reset.
     */
    private int mProgressRemainder;
    /**
     * Read in onCreateView for the "showAds" flag; when it is false the ad view is never looked up
     * and mAdView stays null.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_progress, container, false);

        ((HomeActivity) getActivity()).startProgress();
        mProgressBar = mRootView.findViewById(R.id.progressBar);
        mTextViewProgress = mRootView.findViewById(R.id.textViewProgress);
        mTvProgressTotalSize = mRootView.findViewById(R.id.tvProgressTotalSize);
        mTvProgressText = mRootView.findViewById(R.id.tvProgressText);
        connectNetworkLayout = mRootView.findViewById(R.id.connectNetworkLayout);
        // The indeterminate tint call exists only from Lollipop on, so older devices keep the
        // default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(),R.color.icon_tint_color_blue)));
        }
        if(mFirebaseRemoteConfig.getBoolean("showAds")) {
            mAdView = mRootView.findViewById(R.id.adView);
            Utility.showAds(mAdView);
        }
        // Only RECEIVING shows the connect-network panel; a status other than RECEIVING or SENDING
        // leaves the panel and status text as the layout defines them.
        if(((HomeActivity)getActivity()).getTransferStatus()== Constants.TransferStatus.RECEIVING){
            connectNetworkLayout.setVisibility(View.VISIBLE);
            setProgressStatus("Waiting for Connection...");
        } else if(((HomeActivity)getActivity()).getTransferStatus()== Constants.TransferStatus.SENDING){
            connectNetworkLayout.setVisibility(View.GONE);
            setProgressStatus("Waiting for Confirmation...");
        }
        // A max of 0 keeps the bar indeterminate until setProgressMax supplies the real size.
        initProgressBar(0);
        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "Progress fragment onPause called");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "Progress fragment onStop called");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "Progress fragment onStop called");
    }

    /**
     * max is a byte count: zero means unknown and gives an indeterminate bar stretched 4 times
     * vertically, while any other value sets the bar maximum to max / 10, so 12345 bytes gives a
     * maximum of 1234 and a shown total of 12340.
     */
    public void initProgressBar(long max) {
        if (mRootView == null) {
            return;
        }

        if (mProgressBar == null) {
            mProgressBar = mRootView.findViewById(R.id.progressBar);
        }
        if (max == 0) {
            mProgressBar.setIndeterminate(true);
            mProgressBar.setScaleY(4);
        } else {
            mProgressBar.setIndeterminate(false);
            mProgressBar.setScaleY(1);
            mProgressBar.setMax((int) (max/10));
        }
    }

    /**
     * Hides the connect-network panel if it is still shown, reveals the ad view, restarts the
     * remainder at zero and hands the size to initProgressBar, which makes the bar indeterminate
     * again when max is 0.
     */
    public void setProgressMax(long max) {
        if (mRootView == null) {
            return;
        }
        if(connectNetworkLayout!=null && connectNetworkLayout.getVisibility()==View.VISIBLE) {
            connectNetworkLayout.setVisibility(View.GONE);
            // the ad view is only looked up when ads are enabled
            if (mAdView != null) {
                mAdView.setVisibility(View.VISIBLE);
            }
        }
        if (mProgressBar == null) {
            mProgressBar = mRootView.findViewById(R.id.progressBar);
        }
        mProgressBar.setIndeterminate(false);
        mProgressBar.setScaleY(1);
        mProgressMax = max;
        mProgressRemainder = 0;
        initProgressBar(max);
    }

    /**
     * The status view is not looked up in onCreateView, so the first call, made from onCreateView
     * itself, finds it here.
     */
    public void setProgressStatus(String status) {
        if (mRootView == null) {
            return;
        }
        if (mTextViewProgressStatus == null) {
            mTextViewProgressStatus = mRootView.findViewById(R.id.textViewStatus);
        }
        mTextViewProgressStatus.setText(status);
    }

    public void setProgressFilename(String filename) {
        if (mRootView == null) {
            return;
        }
        if (mTextViewProgressFilename == null) {
            mTextViewProgressFilename = mRootView.findViewById(R.id.textViewFilename);
        }
        mTextViewProgressFilename.setText(filename);
    }

    /**
     * value is the number of bytes added since the last call. The running total is rebuilt from
     * the bar and mProgressRemainder, so a call adds at most the total minus what is shown.
     */
    public void updateProgress(int value) {
        if (mRootView == null) {
            return;
        }
        if (mTvProgressText == null) {
            mTvProgressText = mRootView.findViewById(R.id.tvProgressText);
        }
        if (mProgressBar == null) {
            mProgressBar = mRootView.findViewById(R.id.progressBar);
        }
        if(mTvProgressTotalSize==null){
            mTvProgressTotalSize = mRootView.findViewById(R.id.tvProgressTotalSize);
        }
        if (mTextViewProgress == null) {
            mTextViewProgress = mRootView.findViewById(R.id.textViewProgress);
        }

        if (mTvProgressText.getVisibility() == View.GONE) {
            mTvProgressText.setVisibility(View.VISIBLE);
        }

        // progress bar values are stored in units of 10 bytes; mProgressRemainder keeps the bytes
        // below 10 that the bar cannot hold
        long progress = mProgressBar.getProgress() * 10L + mProgressRemainder + value;
        // Clamped to the bar maximum times 10, so the shown count never passes the shown total;
        // bytes beyond it are dropped, not carried.
        if (progress > mProgressBar.getMax() * 10L) {
            progress = mProgressBar.getMax() * 10L;
        }
        mTextViewProgress.setText(Utility.readableFileSize(progress));
        mTvProgressTotalSize.setText(Utility.readableFileSize(mProgressBar.getMax() * 10L));
        mProgressBar.setProgress((int)(progress / 10));
        mProgressRemainder = (int) (progress % 10);
    }

    /**
     * Shows the total as the bar maximum times 10; there is no null check, so onCreateView must
     * have run first.
     */
    void setCompleteProgressStatus() {
        mTextViewProgress.setText(Utility.readableFileSize(mProgressBar.getMax() * 10L));
    }

    /**
     * Zeros the bar and the leftover bytes but keeps the maximum, so the next updateProgress
     * counts from zero against the same total.
     */
    public void resetProgress() {
        if (mRootView == null) {
            return;
        }
        if (mProgressBar == null) {
            mProgressBar = mRootView.findViewById(R.id.progressBar);
        }
        mProgressBar.setProgress(0);
        mProgressRemainder = 0;
    }
}
