/*
 * Drives the home screen's main view: two round send and receive buttons sized from the screen
 * width, two share buttons and a history entry. onCreateView inflates the layout, starts a Remote
 * Config fetch whose result decides whether the ad view is shown, and routes clicks to onClick.
 * onResume slides the send and receive buttons in from the sides and makes them visible once the
 * animation time has passed, while onPause slides them out and hides them at once. Each click is
 * logged through the host HomeActivity's analytics before sharing the app or opening
 * HistoryActivity.
 */
package com.vs.wifishare.view.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.vs.wifishare.R;
import com.vs.wifishare.utility.AnimationUtility;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.TrackerEventType;
import com.vs.wifishare.utility.Utility;
import com.vs.wifishare.view.history.HistoryActivity;

import java.util.Objects;

public class ConnectionFragment extends HomeFragment implements View.OnClickListener {
    private View mRootView;
    private ViewGroup mSendButton;
    private ViewGroup mReceiveButton;
    private FloatingActionButton fabShare, fabShareWhatsApp;

    /**
     * Shared with the completion callback in onCreateView, which reads the showAds flag from it.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    private AdView mAdView;
    private ViewGroup openHistory;
    private ImageView mReceiveImage;
    private ImageView mSendImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_connection, container, false);

        // Apply default Remote Config settings.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        long cacheExpiration = 0;

        // fetch exist config
        mFirebaseRemoteConfig.fetch(cacheExpiration);

        if (getActivity() != null) {
            // The listener is bound to the activity, so it is registered only while one is
            // attached and is removed when that activity stops.
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {

                            // Ads are shown only when fetch-and-activate succeeded and showAds is
                            // true. getBoolean gives the activated value, or the one from
                            // remote_config_defaults when none was fetched. On failure or false,
                            // the ad view is left as the layout defines it.
                            if (task.isSuccessful()) {
                                if (mFirebaseRemoteConfig.getBoolean("showAds")) {
                                    mAdView = mRootView.findViewById(R.id.adView);
                                    //show ads
                                    Utility.showAds(mAdView);
                                    Log.d("showAds", String.valueOf(mFirebaseRemoteConfig.getBoolean("showAds")));
                                }
                            }
                        }
                    });
        }

        openHistory = mRootView.findViewById(R.id.openHistory);
        mSendButton = mRootView.findViewById(R.id.buttonSend);
        mSendImage = mRootView.findViewById(R.id.send_image);

        mReceiveButton = mRootView.findViewById(R.id.buttonReceive);
        mReceiveImage = mRootView.findViewById(R.id.receive_image);

        fabShare = mRootView.findViewById(R.id.fab_share);
        fabShareWhatsApp = mRootView.findViewById(R.id.fab_share1);

        fabShare.setOnClickListener(this);
        openHistory.setOnClickListener(this);
        fabShareWhatsApp.setOnClickListener(this);

        // Calculate the max size of circle button
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Needs an attached activity, since requireNonNull throws NullPointerException otherwise.
        // The button side is 22% of the screen width and the icon 25% of that, using integer
        // division: on a 1080 px wide screen, 1080*22/100 = 237 px and 237*25/100 = 59 px.
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int buttonSize = displayMetrics.widthPixels * 22 / 100;
        int iconSize = buttonSize * 25 / 100;

        // The layout params are changed in place, so requestLayout is called on each view for the
        // new size to take effect.
        mSendButton.getLayoutParams().height = buttonSize;
        mSendButton.getLayoutParams().width = buttonSize;
        mSendImage.getLayoutParams().width = iconSize;
        mSendImage.getLayoutParams().height = iconSize;
        mSendButton.requestLayout();
        mSendImage.requestLayout();

        mReceiveButton.getLayoutParams().height = buttonSize;
        mReceiveButton.getLayoutParams().width = buttonSize;
        mReceiveImage.getLayoutParams().width = iconSize;
        mReceiveImage.getLayoutParams().height = iconSize;
        mReceiveImage.requestLayout();
        mReceiveButton.requestLayout();



        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Set up animations
        AnimationUtility.translationFromLeft(getActivity(), mSendButton, Constants.BUTTONS_ANIMATION_DURATION);
        AnimationUtility.translationFromRight(getActivity(), mReceiveButton, Constants.BUTTONS_ANIMATION_DURATION);

        //Show the buttons
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mSendButton.setVisibility(View.VISIBLE);
                mReceiveButton.setVisibility(View.VISIBLE);
            }
        }, Constants.BUTTONS_ANIMATION_DURATION);
    }

    @Override
    public void onPause() {
        //Set up animations
        AnimationUtility.translationToLeft(getActivity(), mSendButton, 0);
        AnimationUtility.translationToRight(getActivity(), mReceiveButton, 0);

        //Hide the buttons
        mSendButton.setVisibility(View.GONE);
        mReceiveButton.setVisibility(View.GONE);

        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.fab_share:
                logEvent(TrackerEventType.APP_NATIVE_SHARE_HOME_SCREEN.getValue());
                // An empty package name goes with the app name "share", so shareApp takes its
                // chooser branch rather than targeting an app.
                shareApp("", "share");
                break;

            case R.id.fab_share1:
                logEvent(TrackerEventType.APP_WHATSAPP_SHARE.getValue());
                shareApp("com.whatsapp", "WhatsApp");
                break;

            case R.id.openHistory:
                logEvent(TrackerEventType.HISTORY_HOME_SCREEN.getValue());
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                startActivity(intent);
                break;

            default:
                // Do nothing
        }
    }

    /**
     * The host must be a HomeActivity, or the cast throws ClassCastException. The event is logged
     * with no parameters, and nothing is logged when the fragment is detached.
     */
    private void logEvent(String event) {
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).mFirebaseAnalytics.logEvent(event, null);
        }
    }

    /**
     * Builds a plain-text ACTION_SEND carrying the share message, and only appName decides the
     * route. For "WhatsApp" the intent is pinned to packageName, and a missing app gives a long
     * toast. Any other name goes through an untitled chooser, and a failure there is only printed.
     */
    private void shareApp(String packageName, String appName) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getResources().getString(R.string.share_message_with_link);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        if ("WhatsApp".equals(appName)) {
            sharingIntent.setPackage(packageName);
            try {
                startActivity(sharingIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getContext(), appName + " have not been installed.", Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                startActivity(Intent.createChooser(sharingIntent, ""));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }
}
