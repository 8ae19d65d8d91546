/*
 * Runs the history screen and lets the user pick files from it to share in one batch. onCreate
 * builds the toolbar and places a HistoryFragment in the frame. addPath and removePath grow or
 * shrink a list of file URIs that drives the count label and the visibility of the send controls.
 * showSearchView records which fragment receives search text, and each query change is forwarded
 * to that fragment's list adapter as a filter. Back always leads to HomeActivity.
 */
package com.vs.wifishare.view.history;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.vs.wifishare.R;
import com.vs.wifishare.interfaces.SearchViewVisibilityListener;
import com.vs.wifishare.utility.TrackerEventType;
import com.vs.wifishare.utility.Utility;
import com.vs.wifishare.view.ErrorDialogFragment;
import com.vs.wifishare.view.home.HomeActivity;
import com.vs.wifishare.view.picker.DocumentHistoryFragment;
import com.vs.wifishare.view.picker.HistoryFragment;
import com.vs.wifishare.view.picker.OtherHistoryFragment;
import com.vs.wifishare.view.picker.VideoAudioListFragment;

import java.io.File;
import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity
        implements SearchViewVisibilityListener, SearchView.OnQueryTextListener, ViewPager.OnPageChangeListener {

    private ImageView mShareIcon;
    private ArrayList<Uri> mPathList;
    private SearchView mSearchView;
    private TextView mTvCount;
    private Fragment mFragment;

    private TextView tvHeading;
    private RelativeLayout sendIconLayout;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_history);
        initToolBar();


        HistoryFragment historyFragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("homeHistory", "homeHistory");
        historyFragment.setArguments(bundle);
        Utility.addFragment(getSupportFragmentManager(), historyFragment, "VideoAudioListFragment", R.id.history_frame, true);

        // A caller can set the boolean extra error to have an error dialog shown over the history.
        if (getIntent().getBooleanExtra("error", false)) {
            ErrorDialogFragment.getInstance("Error", "Oops! Something went wrong, please try again")
                    .show(getFragmentManager(), null);
        }
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView backButton = findViewById(R.id.backButton);
        mShareIcon = findViewById(R.id.share_icon);
        mTvCount = findViewById(R.id.tv_count);
        tvHeading = findViewById(R.id.heading);
        sendIconLayout = findViewById(R.id.send_icon_layout);
        mSearchView = findViewById(R.id.search_view);
        Utility.setSearchViewColor(this, mSearchView, R.color.white);
        mShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing does nothing until at least one path has been added.
                if (mPathList != null && !mPathList.isEmpty())
                {
                    Bundle bundle = new Bundle();
                    bundle.putString(TrackerEventType.FILE_NAME.getValue(), mPathList.toString());
                    bundle.putString(TrackerEventType.INFO.getValue(), "No native player/viewer found, Default to native share");
                    mFirebaseAnalytics.logEvent(TrackerEventType.NATIVE_SHARE.getValue(), bundle);

                    // ACTION_SEND_MULTIPLE with the wildcard type carries every selected URI, and
                    // the chooser lets the user pick the receiving app each time.
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("*/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mPathList);
                    startActivity(Intent.createChooser(intent, getString(R.string.share_choose_message)));

                }
            }
        });
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.default_status_bar_color));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expanded search field takes the toolbar space of the heading and the send
                // controls.
                sendIconLayout.setVisibility(View.GONE);
                tvHeading.setVisibility(View.GONE);
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                tvHeading.setVisibility(View.VISIBLE);
                // On close, the send controls return only if a selection still exists, matching
                // what addPath and removePath keep. Returning false leaves the SearchView's
                // default close behaviour in place.
                if (mPathList != null && !mPathList.isEmpty()) {
                    sendIconLayout.setVisibility(View.VISIBLE);
                } else {
                    sendIconLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, HomeActivity is started, so back lands on the home
        // screen.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void addPath(String path) {
        File file = new File(path);
        // Paths that no longer exist on disk are ignored, so the count only reflects real files.
        if (!file.exists())
            return;
        // The list is created on the first add, which is why the other methods check it for null.
        if (mPathList == null) {
            mPathList = new ArrayList<>();
        }
        // There is no duplicate check: adding the same path twice stores two equal URIs and the
        // count reads 2.
        mPathList.add(Uri.fromFile(file));
        mTvCount.setText(String.valueOf(mPathList.size()));
        mShareIcon.setVisibility(View.VISIBLE);
        sendIconLayout.setVisibility(View.VISIBLE);
    }

    public void removePath(String path) {
        if (mPathList == null || mPathList.isEmpty()) {
            return;
        }
        File file = new File(path);
        // ArrayList.remove drops only the first equal URI, so a path added twice needs two
        // removals; a path never added leaves the list unchanged, though the count is still
        // rewritten.
        mPathList.remove(Uri.fromFile(file));
        mTvCount.setText(String.valueOf(mPathList.size()));
        // Once the last file is removed, for example going from 1 to 0, the share icon and the
        // send layout are hidden.
        if (mPathList.isEmpty()) {
            mShareIcon.setVisibility(View.GONE);
            sendIconLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchView(Fragment fragment) {
        mSearchView.setVisibility(View.VISIBLE);
        // The fragment kept here is the one later queries are sent to; it stays set after
        // hideSearchView.
        mFragment = fragment;
    }

    @Override
    public void hideSearchView() {
        mSearchView.setVisibility(View.GONE);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only three fragment types are recognised, and each only once its adapter exists; any
        // other fragment, or an adapter that is still null, makes a query change do nothing.
        // Returning false leaves the SearchView's default handling in place.
        if (mFragment != null) {
            if (mFragment instanceof VideoAudioListFragment && ((VideoAudioListFragment) mFragment).videoListAdapter != null) {
                ((VideoAudioListFragment) mFragment).videoListAdapter.filter(newText);
            } else if (mFragment instanceof DocumentHistoryFragment && ((DocumentHistoryFragment) mFragment).documentOtherListAdapter != null) {
                ((DocumentHistoryFragment) mFragment).documentOtherListAdapter.filter(newText);
            } else if (mFragment instanceof OtherHistoryFragment && ((OtherHistoryFragment) mFragment).documentOtherListAdapter != null) {
                ((OtherHistoryFragment) mFragment).documentOtherListAdapter.filter(newText);
            }
        }
        return false;
    }
}
