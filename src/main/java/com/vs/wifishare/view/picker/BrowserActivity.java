/*
 * Hosts the six-tab file picker: a ViewPager of BrowserTabFragment tabs under a toolbar with a
 * back arrow, a search box and a send button that shows the selection count. Tab fragments report
 * selections through the FileChooserListener callbacks, which add or remove paths in mPathList.
 * The send button checks the network state and may offer to start a hotspot or open Wi-Fi
 * settings. It then returns the paths as a RESULT_OK extra under FILE_PATH_LIST_KEY and finishes.
 * Typed search text goes to whichever fragment last called showSearchView, and page changes log
 * analytics events and decide whether the search box is visible.
 */
package com.vs.wifishare.view.picker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vs.wifishare.R;
import com.vs.wifishare.adapter.BrowserPagerAdapter;
import com.vs.wifishare.interfaces.FileChooserListener;
import com.vs.wifishare.interfaces.SearchViewVisibilityListener;
import com.vs.wifishare.model.FileDetail;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.TrackerEventType;
import com.vs.wifishare.utility.Utility;
import com.vs.wifishare.view.ErrorDialogFragment;
import com.vs.wifishare.view.TabLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class BrowserActivity extends AppCompatActivity implements FileChooserListener,
        SearchViewVisibilityListener, SearchView.OnQueryTextListener, ViewPager.OnPageChangeListener {

    /**
     * Holds the six tab fragments in the order initViewPager adds them; onPageSelected reads
     * position 5 back from it as a HistoryFragment.
     */
    BrowserPagerAdapter mPagerAdapter;
    /**
     * Extra key under which selectFileAndRedirectToHomeScreen returns the chosen paths, as a
     * string ArrayList, to the calling activity.
     */
    public static final String FILE_PATH_LIST_KEY = "result";

    /**
     * Request code for the Wi-Fi settings screen; onActivityResult matches on it to rerun the
     * connection check when the user comes back.
     */
    public static final int ACTION_WIFI_SETTINGS_RESULT = 1001;

    /**
     * Send button container: addPath shows it, removePath hides it once the list is empty, and
     * expanding search hides it. Closing search restores it only if paths remain.
     */
    private RelativeLayout sendIconLayout;
    private ImageView ivHeading;
    /**
     * Selected paths in selection order. Null until the first addPath, which creates an ArrayList
     * that the cast in selectFileAndRedirectToHomeScreen depends on; duplicates are not filtered
     * out.
     */
    List<String> mPathList;
    /**
     * Shows the current number of selected paths and is rewritten after every add or remove.
     */
    private TextView tvCount;

    private SearchView mSearchView;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Dialog built by the latest connection check; its button handlers dismiss it through this
     * field, so every check reassigns it.
     */
    AlertDialog mAlertDialog;

    /**
     * Last fragment passed to showSearchView and the target of typed search text; hideSearchView
     * does not clear it.
     */
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The layout must be set first, because initViewPager and initToolBar both look up views
        // in it.
        setContentView(R.layout.activity_browser);
        initViewPager();
        initToolBar();
        Utility.handleUncaughtException(this);
        // Shown only when the launching intent carries the boolean extra "error" set to true,
        // since the default is false. The dialog goes through the platform fragment manager from
        // getFragmentManager, not the support one.
        if(getIntent().getBooleanExtra("error",false)){
            ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.getInstance
                    ("Error", "Oops! Something went wrong, please try again");
            errorDialogFragment.show(getFragmentManager(), null);
        }
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView backButton= findViewById(R.id.backButton);
        ImageView sendIcon= findViewById(R.id.send_icon);
        tvCount = findViewById(R.id.tv_count);
        ivHeading = findViewById(R.id.heading);
        mSearchView = findViewById(R.id.search_view);
        sendIconLayout = findViewById(R.id.send_icon_layout);
        sendIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with nothing selected is ignored, so every later step in the send flow can
                // assume mPathList holds at least one path.
                if (mPathList == null || mPathList.isEmpty()) {
                    return;
                }
            checkWifiConnectionAndPromptAlert();
            }
        });
        setSupportActionBar(toolbar);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color
                .default_status_bar_color));

        mSearchView.setOnQueryTextListener(this);
        Utility.setSearchViewColor(this, mSearchView, R.color.white);

        // The toolbar's back arrow goes through onBackPressed, so it hides the search box just as
        // the system back key does.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Expanding the search box hides the heading and send button to make room; the close
        // listener below undoes this.
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendIconLayout.setVisibility(View.GONE);
                ivHeading.setVisibility(View.GONE);
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                ivHeading.setVisibility(View.VISIBLE);
                // Restores the send button only when a selection exists, matching what addPath and
                // removePath would have shown.
                if (mPathList == null || mPathList.isEmpty()) {
                    sendIconLayout.setVisibility(View.GONE);
                } else {
                    sendIconLayout.setVisibility(View.VISIBLE);
                }
                // Returning false lets SearchView run its default close behaviour of clearing and
                // collapsing the box.
                return false;
            }
        });

    }


    /**
     * Picks the send route. A usable connection is an SSID that is non-empty, not "0x" and does
     * not contain "unknown", or any SSID while the hotspot is on. Utility.getCurrentSsid reads ""
     * rather than null when not on Wi-Fi, so the hotspot being on is enough.
     */
    void checkWifiConnectionAndPromptAlert() {
        // Because && binds tighter than ||, a non-null SSID passes if it looks like a real network
        // name or if the hotspot is on. For example, "HomeNet" with the hotspot off passes, and
        // "unknown ssid" with the hotspot off fails. A null SSID fails whatever the hotspot state.
        String connectedWifiName = Utility.getCurrentSsid(this);
        // Connected to a known network, or already sharing over a hotspot
        if (connectedWifiName != null &&
                (!connectedWifiName.equals("") &&
                        !connectedWifiName.equalsIgnoreCase("0x") &&
                        !connectedWifiName.equalsIgnoreCase("unknown ssid") &&
                        !connectedWifiName.contains("unknown") ||
                        Utility.isHotspotOn(this))) {
            // With the hotspot already on, the paths are returned at once. Otherwise the user
            // chooses between sending over the current Wi-Fi network and starting a hotspot first.
            if (!Utility.isHotspotOn(this)) {
                mAlertDialog = new AlertDialog.Builder(this)
                        .setMessage("For better transfer speed, please create hotspot.")
                        .setTitle("Create Hotspot")
                        .setPositiveButton("Send over WiFi", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismisses through the field; the dialog argument refers to the
                                // same AlertDialog.
                                mAlertDialog.dismiss();
                                selectFileAndRedirectToHomeScreen();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.create_hotspot), new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mAlertDialog.dismiss();
                                        // Hotspot creation only starts when location is enabled.
                                        // Otherwise Utility.showEnableLocationDialog is called and nothing
                                        // is sent; the selection stays as it is.
                                        if (Utility.checkIfLocationEnabled(BrowserActivity.this)) {
                                            final ProgressDialog progressDialog = new ProgressDialog
                                                    (BrowserActivity.this, R.style.AppCompatAlertDialogStyle);
                                            progressDialog.setMessage(getResources().
                                                    getString(R.string.hotspot_turn_on_msg));
                                            // Not cancelable, so the user cannot back out of the
                                            // wait while the hotspot is being started.
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();

                                            // Hotspot creation runs off the main thread so the
                                            // progress dialog keeps drawing; its outcome is
                                            // handled only back on the UI thread.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Utility.createHotspotWithUsername
                                                            (BrowserActivity.this, Constants.HOTSPOT_NAME);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The Handler is built inside runOnUiThread so it
                                                            // binds to the main looper; a no-argument Handler
                                                            // built on the worker thread would throw because
                                                            // that thread has no Looper. After 1000 ms the
                                                            // hotspot state is read again, and the paths are
                                                            // returned only if it reads as on. Otherwise the
                                                            // progress dialog just closes and the selection
                                                            // stays.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    progressDialog.dismiss();
                                                                    if (Utility.isHotspotOn(BrowserActivity.this)) {
                                                                        selectFileAndRedirectToHomeScreen();
                                                                    }
                                                                }
                                                            }, 1000);
                                                        }
                                                    });
                                                }
                                            }).start();
                                        } else {
                                            Utility.showEnableLocationDialog(BrowserActivity.this);
                                        }
                                    }

                                }).create();
                // Button colours are set in onShow because getButton has no buttons to return
                // until the dialog has been shown.
                mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(ContextCompat.getColor(BrowserActivity.this, R.color.icon_tint_color_blue));
                        mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                .setTextColor(ContextCompat.getColor(BrowserActivity.this, R.color.icon_tint_color_blue));
                    }
                });
                mAlertDialog.show();
            } else {
                selectFileAndRedirectToHomeScreen();
            }
        } else {
            // With no usable connection, the positive button runs the same hotspot sequence as the
            // first dialog, and the negative button opens Wi-Fi settings, whose return reruns this
            // check.
            mAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.no_network_connection))
                    .setMessage(getResources().getString(R.string.no_network_connection_connect_or_create))
                    .setPositiveButton(getResources().getString(R.string.create_hotspot), new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mAlertDialog.dismiss();
                                    if(Utility.checkIfLocationEnabled(BrowserActivity.this)) {
                                        final ProgressDialog progressDialog = new ProgressDialog
                                                (BrowserActivity.this, R.style.AppCompatAlertDialogStyle);
                                        progressDialog.setMessage(getResources().
                                                getString(R.string.hotspot_turn_on_msg));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // As in the first dialog, the selection is returned
                                                // only if the hotspot reads as on one second after
                                                // creation finishes.
                                                Utility.createHotspotWithUsername
                                                        (BrowserActivity.this, Constants.HOTSPOT_NAME);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                progressDialog.dismiss();
                                                                if (Utility.isHotspotOn(BrowserActivity.this)) {
                                                                    selectFileAndRedirectToHomeScreen();
                                                                }
                                                            }
                                                        }, 1000);
                                                    }
                                                });
                                            }
                                        }).start();
                                    }else {
                                        Utility.showEnableLocationDialog(BrowserActivity.this);
                                    }
                                }
                            }).setNegativeButton(getResources().
                                    getString(R.string.connect_to_network_dialog_msg), new DialogInterface.
                                    OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    mAlertDialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    // Opened for a result so that onActivityResult reruns this
                                    // check. That shows a dialog again, or returns the paths if
                                    // the user is now connected.
                                    startActivityForResult(intent, ACTION_WIFI_SETTINGS_RESULT);
                                }
                            }).create();
            mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(BrowserActivity.this,
                                    R.color.icon_tint_color_blue));
                    mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(ContextCompat.getColor(BrowserActivity.this,
                                    R.color.icon_tint_color_blue));
                }
            });
            mAlertDialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, because the rerun reads the live connection state instead;
        // other request codes only reach super.
        if (requestCode == ACTION_WIFI_SETTINGS_RESULT) {
            checkWifiConnectionAndPromptAlert();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void selectFileAndRedirectToHomeScreen() {
        Bundle params = new Bundle();
        // Logs the whole selection as a single string, for example "[/sdcard/a.jpg,
        // /sdcard/b.mp4]", before returning it.
        params.putString(TrackerEventType.INFO.getValue(), mPathList.toString());
        mFirebaseAnalytics.logEvent(TrackerEventType.SEND_FROM_PICKER.getValue(), params);
        Intent intent = new Intent();
        // Reached only after the send button's empty check, so mPathList is the non-null ArrayList
        // that addPath created.
        intent.putStringArrayListExtra(FILE_PATH_LIST_KEY, (ArrayList<String>) mPathList);
        // setResult must come before finish for the caller to receive RESULT_OK together with the
        // list.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The order of these tabs fixes the positions that onPageSelected switches on: 0 Images, 1
     * Videos, 2 Audio, 3 Apk, 4 Files, 5 History.
     */
    private void initViewPager() {
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.viewpagerBrowser);
        // Uses the support fragment manager, the same one onPageSelected searches with
        // findFragmentById.
        mPagerAdapter = new BrowserPagerAdapter(this, getSupportFragmentManager());
        mPagerAdapter.addFragment(BrowserTabFragment.newInstance(BrowserTabFragment
                .BrowserTabFragmentType.IMAGES), "Images", R.drawable.image);
        mPagerAdapter.addFragment(BrowserTabFragment.newInstance(BrowserTabFragment
                .BrowserTabFragmentType.VIDEOS),"Videos", R.drawable.video);
        mPagerAdapter.addFragment(BrowserTabFragment.newInstance(BrowserTabFragment
                .BrowserTabFragmentType.MEDIA),"Audio", R.drawable.audio);
        mPagerAdapter.addFragment(BrowserTabFragment.newInstance(BrowserTabFragment
                .BrowserTabFragmentType.APK), "Apk", R.drawable.apk);
        mPagerAdapter.addFragment(BrowserTabFragment.newInstance(BrowserTabFragment
                .BrowserTabFragmentType.FILE), "Files", R.drawable.directory_icon);
        mPagerAdapter.addFragment(BrowserTabFragment.newInstance(BrowserTabFragment.
                BrowserTabFragmentType.HISTORY), "History", R.drawable.history1);
        viewPager.setAdapter(mPagerAdapter);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color
                .colorTabSelected));
        TabLayoutHelper.setupWithViewPager(tabLayout, viewPager);
        // Keeps every tab alive, for example all 6 here, so leaving a tab does not recreate it or
        // reload its lists.
        viewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        // From here on, page changes drive the analytics events and search-box visibility through
        // onPageSelected.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // super pops one back-stack entry, or finishes when there is none.
        super.onBackPressed();
        // Runs after super, so the search box is hidden even when the press only popped a
        // back-stack entry and the activity stays open.
        hideSearchView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each call appends, so the same path added twice is counted and sent twice. For example,
     * adding "/a" and then "/b" sets the count text to "2" and shows the send button.
     */
    public void addPath(String path) {
        if (mPathList == null) {
            mPathList = new ArrayList<>();
        }
        mPathList.add(path);
        tvCount.setText(String.valueOf(mPathList.size()));
        sendIconLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing on a null or empty list. Otherwise one matching occurrence is removed and the
     * count is rewritten; a path not in the list leaves the list unchanged. The send button hides
     * once the list becomes empty.
     */
    public void removePath(String path) {
        if (mPathList == null || mPathList.isEmpty()) {
            return;
        }
        mPathList.remove(path);
        tvCount.setText(String.valueOf(mPathList.size()));
        if (mPathList.isEmpty()) {
            sendIconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tab fragments report selection changes here, and only the FileDetail's path is kept.
     */
    @Override
    public void onOtherFileSelected(FileDetail fileDetail) {
        addPath(fileDetail.getFilePath());
    }

    @Override
    public void onOtherFileUnselected(FileDetail fileDetail) {
        removePath(fileDetail.getFilePath());
    }

    /**
     * Besides showing the box, this records the fragment whose adapter onQueryTextChange filters.
     */
    @Override
    public void showSearchView(Fragment fragment) {
        mSearchView.setVisibility(View.VISIBLE);
        mFragment = fragment;
    }

    @Override
    public void hideSearchView() {
        // The null check lets this run even if initToolBar has not yet assigned mSearchView.
        if(mSearchView != null)
            mSearchView.setVisibility(View.GONE);
    }

    /**
     * Required by ViewPager.OnPageChangeListener; scrolling needs no handling here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }



    @Override
    public void onPageSelected(int position) {
        // Positions follow the tab order from initViewPager, so adding or reordering a tab needs
        // matching cases here.
        switch (position) {
            case 0:
                mFirebaseAnalytics.logEvent(TrackerEventType.IMAGE_PICKER.getValue(), null);
                hideSearchView();
                break;

            case 1:
                // On the Videos tab, search is offered only while a VideoAudioListFragment
                // occupies R.id.video_frame; otherwise the box is hidden.
                Fragment videoListFragment = getSupportFragmentManager().findFragmentById(R.id.video_frame);
                mFirebaseAnalytics.logEvent(TrackerEventType.VIDEO_PICKER.getValue(), null);

                if(videoListFragment instanceof VideoAudioListFragment)
                        showSearchView(videoListFragment);
                else
                   hideSearchView();
                break;

            case 2:
                // The Audio tab follows the same rule, using R.id.media_frame.
                Fragment mediaListFragment = getSupportFragmentManager().findFragmentById(R.id.media_frame);
                mFirebaseAnalytics.logEvent(TrackerEventType.MEDIA_PICKER.getValue(), null);

                if(mediaListFragment instanceof VideoAudioListFragment)
                    showSearchView(mediaListFragment);
                else
                    hideSearchView();
                break;

            case 3:
                mFirebaseAnalytics.logEvent(TrackerEventType.APK_PICKER.getValue(), null);
                hideSearchView();
                break;

            // The Files tab logs no analytics event and only hides search.
            case 4:
                hideSearchView();
                break;

            case 5:
                mFirebaseAnalytics.logEvent(TrackerEventType.HISTORY_PICKER_SCREEN.getValue(), null);
                // The cast depends on newInstance falling back to HistoryFragment for HISTORY.
                // When getFragmentPosition returns 0, search is hidden; any other value makes the
                // history fragment the search target.
                HistoryFragment fragment =(HistoryFragment) mPagerAdapter.getItem(5);
                if(fragment.getFragmentPosition() == 0)
                    hideSearchView();
                else
                    showSearchView(fragment);
                break;

            default:
                hideSearchView();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default action, since filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The text goes to the adapter of the last registered fragment, chosen by that fragment's
        // type. An adapter is null when its fragment had nothing to list, such as
        // DocumentHistoryFragment with no history, and the text is then ignored. Returning false
        // keeps SearchView's default handling.
        if(mFragment != null) {
            if (mFragment instanceof VideoAudioListFragment) {
                if (((VideoAudioListFragment) mFragment).videoListAdapter != null)
                    ((VideoAudioListFragment) mFragment).videoListAdapter.filter(newText);
            }
           else if(mFragment instanceof DocumentHistoryFragment){
                if(((DocumentHistoryFragment)mFragment).documentOtherListAdapter != null){
                    ((DocumentHistoryFragment) mFragment).documentOtherListAdapter.filter(newText);
                }
             }
            else if(mFragment instanceof OtherHistoryFragment){
                if(((OtherHistoryFragment)mFragment).documentOtherListAdapter != null){
                    ((OtherHistoryFragment) mFragment).documentOtherListAdapter.filter(newText);
                }
         }
        }
        return false;
    }
}
