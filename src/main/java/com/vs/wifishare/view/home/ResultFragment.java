/*
 * Shows the summary after a finished transfer. newInstance stores the file count, byte size and
 * duration in milliseconds as strings, and onCreateView parses them for showDuration, which writes
 * a sent or received sentence and logs a matching analytics event. Each button or icon logs an
 * analytics event through HomeActivity. It then returns to the connection screen, or opens the
 * store listing, the Facebook page, a share chooser or the history screen. The fragment must be
 * hosted by HomeActivity, whose transfer status and analytics instance it reads.
 */
package com.vs.wifishare.view.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vs.wifishare.R;
import com.vs.wifishare.utility.AnimationUtility;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.TrackerEventType;
import com.vs.wifishare.utility.Utility;
import com.vs.wifishare.view.history.HistoryActivity;

import java.text.DecimalFormat;

/*
    This is result fragment which will display the result of send and receive file operation
 */
public class ResultFragment extends HomeFragment implements View.OnClickListener {

    private View mRootView;
    private ImageView mImageViewDone, mImageViewRateUs, mImageViewFacebook, mImageViewShare;
    private TextView mTvDuration;
    Button buttonHome, buttonHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_result, container, false);

        mImageViewDone = mRootView.findViewById(R.id.imageViewDone);
        mImageViewRateUs = mRootView.findViewById(R.id.image_menu_rate_us);
        mImageViewFacebook = mRootView.findViewById(R.id.image_menu_fb);
        mImageViewShare = mRootView.findViewById(R.id.image_menu_share);
        mTvDuration = mRootView.findViewById(R.id.tv_duration);
        buttonHome = mRootView.findViewById(R.id.buttonHome);
        buttonHistory = mRootView.findViewById(R.id.button_history);
        // Each argument must be a number in decimal text: NO_OF_FILES is parsed as an int,
        // FILE_SIZE as a long byte count made readable, and FILE_DURATION is divided by 1000, so
        // "90000" becomes 90.0 seconds. A missing or non-numeric value throws, as does a fragment
        // created without newInstance.
        showDuration(Integer.valueOf(getArguments().getString("NO_OF_FILES")), Utility.readableFileSize(Long.valueOf(getArguments().getString("FILE_SIZE"))), (Double.parseDouble(getArguments().getString("FILE_DURATION"))/1000.0));

        mImageViewRateUs.setOnClickListener(this);
        mImageViewFacebook.setOnClickListener(this);
        mImageViewShare.setOnClickListener(this);
        buttonHistory.setOnClickListener(this);
        buttonHome.setOnClickListener(this);

        return mRootView;
    }

    /**
     * Values go into the arguments bundle, which the framework restores when it re-creates the
     * fragment; onCreateView parses them back.
     */
    public static ResultFragment newInstance(String noOfFiles, String fileSize, String duration) {
        ResultFragment fragment = new ResultFragment();

        Bundle args = new Bundle();
        args.putString("NO_OF_FILES", noOfFiles);
        args.putString("FILE_SIZE", fileSize);
        args.putString("FILE_DURATION", duration);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the done-icon animation on every resume, not only the first time the fragment is
        // shown.
        AnimationUtility.scaleZeroToFull(getActivity(), mImageViewDone, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Shows the connection screen and then removes this fragment from the activity's
            // fragment manager; both steps are skipped once the fragment is detached.
            case R.id.buttonHome:
                logEvent(TrackerEventType.HOME_SCREEN_FROM_RESULT_SCREEN.getValue());
                if(getActivity() != null) {
                    HomeActivity homeActivity = (HomeActivity) getActivity();
                    homeActivity.showFragment(HomeFragmentType.CONNECTION);
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                }
                break;
            case R.id.image_menu_rate_us:
                logEvent(TrackerEventType.RATE_US_RESULT_SCREEN.getValue());
                // Builds the store page link from this app's package name and opens it with any
                // activity that handles the web link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play" +
                        ".google.com/store/apps/details?id=" + getActivity().getApplicationContext()
                        .getPackageName()));
                startActivity(intent);
                break;

            case R.id.image_menu_fb:
                logEvent(TrackerEventType.FACEBOOK_RESULT_SCREEN.getValue());
                String facebookPageLink = getResources().getString(R.string.fb_page_link);
                startActivity(Utility.newFacebookIntent(getActivity().getPackageManager(), facebookPageLink));
                break;

            case R.id.image_menu_share:
                logEvent(TrackerEventType.APP_NATIVE_SHARE_RESULT_SCREEN.getValue());
                // A plain-text send wrapped in a chooser, so the user picks the target app each
                // time.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_message_with_link));
                startActivity(Intent.createChooser(shareIntent, "Share EasyShare App via"));
                break;

            case R.id.button_history:
                logEvent(TrackerEventType.HISTORY_RESULT_SCREEN.getValue());
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;

        }
    }

    /**
     * Logs the event name with no parameters and does nothing once the fragment has no activity.
     */
    private void logEvent(String event){
        if(getActivity()!=null){
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.mFirebaseAnalytics.logEvent(event, null);
        }
    }

    /**
     * duration is in seconds. Above 60 it is divided by 60 and labeled in minutes, while exactly
     * 60 stays "60 second". The screen text rounds to at most one decimal, so 100 seconds shows as
     * 1.7 minute, but the analytics value keeps the raw double, "1.6666666666666667 minute".
     * SENDING picks the sent wording and event; every other status is reported as received.
     */
    public void showDuration(int numberOfFiles, String fileSize, double duration) {
        String text;
        String unit = "second";

        if (duration > 60.0) {
            duration /= 60.0;
            unit = "minute";
        }

        if(((HomeActivity)getActivity()).getTransferStatus()== Constants.TransferStatus.SENDING){
            // The "##.#" pattern drops a trailing zero, so 45.0 shows as "45".
            text = "Sent " + numberOfFiles + " file(s) in " + new DecimalFormat("##.#").format(duration) + " " + unit + "\n (Total size : "+fileSize+")";
            mTvDuration.setText(text);
            Bundle params = new Bundle();
            params.putString(TrackerEventType.FILE_SIZE.getValue(),fileSize);
            // The logged duration carries its unit, so 90 seconds is logged as "1.5 minute".
            params.putString(TrackerEventType.TRANSFER_DURATION.getValue(),String.valueOf(duration) + " " + unit);
            params.putString(TrackerEventType.FILE_COUNT.getValue(),String.valueOf(numberOfFiles));
            ((HomeActivity)getActivity()).mFirebaseAnalytics.logEvent(TrackerEventType.SEND_SUCCESS_ALL_FILES.getValue(), params);
        } else {
            text = "Received " + numberOfFiles + " file(s) in " + new DecimalFormat("##.#").format(duration) + " " + unit + "\n (Total size : "+fileSize+")";
            mTvDuration.setText(text);
            Bundle params = new Bundle();
            params.putString(TrackerEventType.FILE_SIZE.getValue(),fileSize);
            params.putString(TrackerEventType.TRANSFER_DURATION.getValue(),String.valueOf(duration) + " " + unit);
            params.putString(TrackerEventType.FILE_COUNT.getValue(),String.valueOf(numberOfFiles));
            ((HomeActivity)getActivity()).mFirebaseAnalytics.logEvent(TrackerEventType.RECEIVE_SUCCESS_ALL_FILES.getValue(), params);
        }
    }
}
