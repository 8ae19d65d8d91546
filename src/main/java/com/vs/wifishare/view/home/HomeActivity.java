/*
 * Runs the home screen of a file-sharing flow: it swaps HomeFragment variants (connection, peer
 * list, progress, result) into two containers, starts send or receive through Sender and Receiver
 * after checking Wi-Fi or hotspot state, and tears transfers down through shared caches and
 * NetworkServiceDiscovery. Files shared from other apps arrive through checkForIntent from
 * onCreate and onNewIntent, are turned into local paths, and are replayed into a Sender as a
 * completed pick. System settings screens are opened with startActivityForResult, and
 * onActivityResult resumes the interrupted flow by request code, so mPendingSendIntent,
 * browserData and sender must be set before those screens return. Progress setters post to the UI
 * thread and forward only when a ProgressFragment is current, while two broadcast receivers feed
 * the version-update prompt and peer connection refreshes.
 */
package com.vs.wifishare.view.home;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vs.wifishare.R;
import com.vs.wifishare.common.BackgroundTaskCache;
import com.vs.wifishare.common.VersionCheckBackgroundService;
import com.vs.wifishare.controller.Receiver;
import com.vs.wifishare.controller.Sender;
import com.vs.wifishare.model.PeerListItem;
import com.vs.wifishare.network.NetworkServiceDiscovery;
import com.vs.wifishare.socket.ClientSocketCache;
import com.vs.wifishare.socket.SocketManager;
import com.vs.wifishare.utility.AnimationUtility;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.PermissionsUtility;
import com.vs.wifishare.utility.TrackerEventType;
import com.vs.wifishare.utility.Utility;
import com.vs.wifishare.view.ContactAndAboutUsActivity;
import com.vs.wifishare.view.ErrorDialogFragment;
import com.vs.wifishare.view.history.HistoryActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements the fragment callback, the click listener and the drawer item listener, so the burger
 * icon, drawer menu and HomeFragment interactions all route back into this activity.
 */
public class HomeActivity extends AppCompatActivity
        implements HomeFragment.OnFragmentInteractionListener,
        View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request codes for startActivityForResult; each value is distinct so onActivityResult can
     * tell which settings screen returned and which flow to resume. This one comes from the Wi-Fi
     * settings link on the connection screen and restarts receiving.
     */
    public static final int ACTION_WIFI_SETTINGS_RECEIVER_RESULT = 1004;
    /**
     * Returned from the write-settings screen; a hotspot is created only if the permission was
     * granted meanwhile.
     */
    public static final int ACTION_MANAGE_WRITE_SETTINGS_RESULT = 1005;
    /**
     * Returned from the receive-side no-network dialog; the receive network check runs again.
     */
    public static final int ACTION_WIFI_SETTINGS_RESULT = 1002;
    /**
     * Returned from the send-side no-network dialog; the saved mPendingSendIntent is handed to
     * goToSendScreen.
     */
    private static final int ACTION_WIFI_SETTINGS_SENDER_RESULT = 1006;


    /**
     * Last file-pick result (or share converted to the same shape), kept so
     * turnOnHotspotAndNavigate can replay it into sender once a hotspot is up.
     */
    Intent browserData;

    RelativeLayout burgerIcon;

    DrawerLayout drawer;
    private TextView txtCreateHotspot;
    private RelativeLayout hotspotLayout;
    /**
     * Set by the first back press on the connection screen and cleared by a handler 2000 ms later;
     * a second press inside that window leaves for the home screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Remembered result of the last version broadcast; onResume and showUpdateAlert read and clear
     * it so the prompt appears once.
     */
    boolean mIsUpdateNeeded;
    private final int HISTORY_SCREEN_REQUEST_CODE = 102;
    /**
     * Share result saved before opening Wi-Fi settings from the send dialog, because the dialog's
     * intent is otherwise lost when the settings screen returns.
     */
    private Intent mPendingSendIntent;

    VersionUpdateReceiver versionUpdateReceiver;
    public FirebaseAnalytics mFirebaseAnalytics;
    NavigationView navView;
    private String TAG = HomeActivity.class.getSimpleName();

    private ImageView imageViewLogo;
    /**
     * Decides teardown on cancel: RECEIVING unregisters the advertised service, any other value
     * stops discovery instead.
     */
    public Constants.TransferStatus mTransferStatus;
    /**
     * Replaced each time a send starts; onActivityResult, onPeerItemSelected and
     * turnOnHotspotAndNavigate call into it, and showCancelAlertDialog treats null as a receive.
     */
    private Sender sender;
    /**
     * The fragment last created by showFragment or showResultFragment; instanceof checks on it
     * pick back-press behavior and whether peer list calls are forwarded.
     */
    private HomeFragment homeFragment;
    public boolean isPeerListFragLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Local broadcast, so only in-process senders reach mReceiver; registered before the
        // layout and removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                new IntentFilter("UPDATED_CONNECTION"));
        setContentView(R.layout.activity_home);
        imageViewLogo = findViewById(R.id.imageViewLogo);
        burgerIcon = findViewById(R.id.navigation_icon);
        drawer = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        txtCreateHotspot = findViewById(R.id.txt_create_hotspot);
        hotspotLayout = findViewById(R.id.hotspot_layout);
        burgerIcon.setOnClickListener(this);
        hotspotLayout.setOnClickListener(this);


        // Each drawer item title below is wrapped in a SpannableString with a menu_text_style span
        // over its whole length (0 to length), so the style applies on top of whatever the theme
        // gives menu text.
        Menu m = navView.getMenu();
        navView.setOnClickListener(this);
        navView.setNavigationItemSelectedListener(this);
        MenuItem mi = m.findItem(R.id.iv_history);
        SpannableString s = new SpannableString(mi.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.menu_text_style), 0, s.length(), 0);
        mi.setTitle(s);

        mi = m.findItem(R.id.image_menu_rate_us);
        s = new SpannableString(mi.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.menu_text_style), 0, s.length(), 0);
        mi.setTitle(s);

        mi = m.findItem(R.id.image_menu_share);
        s = new SpannableString(mi.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.menu_text_style), 0, s.length(), 0);
        mi.setTitle(s);

        mi = m.findItem(R.id.image_menu_fb);
        s = new SpannableString(mi.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.menu_text_style), 0, s.length(), 0);
        mi.setTitle(s);

        mi = m.findItem(R.id.image_menu_about_us);
        s = new SpannableString(mi.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.menu_text_style), 0, s.length(), 0);
        mi.setTitle(s);

        mi = m.findItem(R.id.image_menu_terms_and_cond);
        s = new SpannableString(mi.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.menu_text_style), 0, s.length(), 0);
        mi.setTitle(s);


        // A null tint list shows each drawer icon in its own drawable colors instead of the view's
        // default tint.
        navView.setItemIconTintList(null);


        Intent intent = getIntent();
        // A null action means an ordinary launch rather than a share, so the connection screen is
        // loaded after 300 ms. Share intents are left to checkForIntent below, which loads it only
        // when every shared stream is rejected.
        if (intent != null && intent.getAction() == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFragment(HomeFragmentType.CONNECTION);
                }
            }, 300);
        }

        Utility.handleUncaughtException(this);
        // A launch intent carrying the boolean extra "error" set to true gets a generic error
        // dialog; without the extra the default false skips it.
        if (getIntent().getBooleanExtra("error", false)) {
            ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.getInstance("Error",

                    "Oops! Something went wrong, please try again");
            errorDialogFragment.show(getFragmentManager(), null);

        }

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // An offset of exactly 1 means the drawer is fully open, so the burger icon is
                // hidden; any partial slide, including closing, shows it again.
                if (slideOffset == 1) {
                    burgerIcon.setVisibility(View.GONE);
                } else {
                    burgerIcon.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // Registered here until onDestroy, so an update found while another screen is in front is
        // kept in mIsUpdateNeeded and shown once by onResume.
        versionUpdateReceiver = new VersionUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.version");
        registerReceiver(versionUpdateReceiver, intentFilter);
        // The receiver registered just above listens for "action.version", the only action in its
        // filter.
        startService(new Intent(this, VersionCheckBackgroundService.class));

        // Runtime permission requests exist only from Android M on; the outcome is handled in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionsUtility.checkStoragePermission(this)) {
                PermissionsUtility.requestStoragePermission(this);
            }
        }

        // Runs for every launch; an intent without an action, or with an action other than the two
        // send actions, falls through with no effect.
        checkForIntent(intent);


    }

    /**
     * Called if intent has {@see ACTION_SEND} or {@see ACTION_SEND_MULTIPLE} action
     *
     * @param intent Intent to be checked
     */
    private void checkForIntent(Intent intent) {
        // Converts each shared stream URI into a file path and passes the list, under the "result"
        // key, to the send-side network check.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                // If we're receiving a single file
                case Intent.ACTION_SEND:
                    // A single shared stream whose path is rejected ends the handling quietly,
                    // with no dialog and no send screen; a launch then shows the connection screen.
                    Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    String path = getPathFromUri(uri);
                    if (path == null) {
                        if (homeFragment == null) showFragment(HomeFragmentType.CONNECTION);
                        return;
                    }
                    // The single path is wrapped in a list under "result", the same extra shape
                    // onActivityResult passes to sender for a file pick, so both routes share the
                    // Sender code.
                    ArrayList<String> fileNames = new ArrayList<>();
                    fileNames.add(path);
                    Intent data = new Intent();
                    data.putStringArrayListExtra("result", fileNames);
                    checkWifiConnectionAndPromptAlert(data);
                    return;
                // If we're receiving multiple files
                case Intent.ACTION_SEND_MULTIPLE:
                    // Entries whose path is rejected are skipped one by one. Sending goes ahead
                    // only if at least one path remains (else a launch shows the connection
                    // screen). For example, three shared URIs with one rejected send the other two.
                    ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    ArrayList<String> fileNamesL = new ArrayList<>();
                    for (Uri item : fileUris) {
                        String itemPath = getPathFromUri(item);
                        if (itemPath != null) {
                            fileNamesL.add(itemPath);
                        }
                    }
                    if (fileNamesL.isEmpty()) {
                        if (homeFragment == null) showFragment(HomeFragmentType.CONNECTION);
                        return;
                    }

                    Intent i = new Intent();
                    i.putStringArrayListExtra("result", fileNamesL);

                    checkWifiConnectionAndPromptAlert(i);
                    return;
            }
        }
    }

    /**
     * Send-side network check. An empty SSID, "0x", "unknown ssid" or any SSID containing
     * lower-case "unknown" counts as disconnected; if the hotspot is on, this device is the
     * network and sending proceeds. Otherwise a dialog offers creating a hotspot or opening Wi-Fi
     * settings. Any other SSID goes straight to goToSendScreen.
     */
    void checkWifiConnectionAndPromptAlert(final Intent sendIntent) {
        String ssid = Utility.getCurrentSsid(this);
        if ( ssid.equals("") || ssid.equalsIgnoreCase("0x") || ssid.equalsIgnoreCase("unknown ssid") || ssid.contains("unknown")) {
            if (Utility.isHotspotOn(this)) {
                goToSendScreen(sendIntent);
            }else {
                final AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.no_network_connection))
                        .setMessage(getResources().getString(R.string.no_network_connection_connect_or_create))
                        .setPositiveButton(getResources().getString(R.string.create_hotspot), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hotspot creation goes ahead only with location enabled;
                                // otherwise the location prompt is shown and the send is not
                                // resumed from this dialog.
                                if (Utility.checkIfLocationEnabled(HomeActivity.this)) {

                                    // Not cancelable, so the user cannot act on the screen while
                                    // the hotspot is being created.
                                    final ProgressDialog progressDialog = new ProgressDialog(HomeActivity.this,R.style.AppCompatAlertDialogStyle);

                                    progressDialog.setMessage(getResources().getString(R.string.hotspot_turn_on_msg));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    // Creation runs off the UI thread; the result is posted back,
                                    // and after a further 1000 ms the hotspot state is checked. If
                                    // it is still off, the progress dialog just closes and nothing
                                    // is sent.
                                    Thread t = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utility.createHotspotWithUsername(HomeActivity.this, Constants.HOTSPOT_NAME);

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new android.os.Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progressDialog.dismiss();
                                                            if (Utility.isHotspotOn(HomeActivity.this)) {

                                                                goToSendScreen(sendIntent);
                                                            }
                                                        }
                                                    }, 1000);

                                                }
                                            });
                                        }
                                    });
                                    t.start();


                                }else {
                                    Utility.showEnableLocationDialog(HomeActivity.this);
                                }

                            }
                        }).setNegativeButton(getResources().getString(R.string.connect_to_network_dialog_msg), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // On return, onActivityResult calls goToSendScreen with this
                                // intent whatever the result code or network state.
                                mPendingSendIntent = sendIntent;
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivityForResult(intent, ACTION_WIFI_SETTINGS_SENDER_RESULT);
                            }
                        }).create();
                // Button colors are set in the show listener because the dialog's buttons exist
                // only once it is shown.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(HomeActivity.this,R.color.icon_tint_color_blue));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(HomeActivity.this,R.color.icon_tint_color_blue));

                    }
                });

                dialog.show();
            }

        } else {
            goToSendScreen(sendIntent);
        }
    }

    /**
     * Builds a fresh Sender on every call, replacing any earlier one held in the field. With RESULT_OK
     * the Sender treats the intent's "result" list as a
     * completed file pick, kept in browserData for turnOnHotspotAndNavigate. The 320 ms delay lets
     * a closing dialog or returning screen settle first.
     */
    private void goToSendScreen(final Intent sendIntent) {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new Sender is built here instead of reusing the field, so each share starts
                // from fresh sender state.
                sender = new Sender(HomeActivity.this);
                browserData = sendIntent;
                sender.onFileSelected(RESULT_OK, sendIntent);
            }
        }, 320);
    }

    /*
     *  checking the version update needed or not
     */

    @Override
    protected void onResume() {
        // Replays an update prompt whose broadcast arrived while the activity was not resumed.
        super.onResume();
        if (mIsUpdateNeeded)
            showUpdateAlert();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A share delivered to the existing instance takes the same path; homeFragment is normally
        // set by then, so rejected paths leave the current screen unchanged.
        checkForIntent(intent);
    }

    @Override
    protected void onDestroy() {

        // Both receivers registered in onCreate are removed here; the version receiver field is
        // nulled after unregistering so a second call skips it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        if (versionUpdateReceiver != null) {
            unregisterReceiver(versionUpdateReceiver);
            versionUpdateReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Get the path from the Content://
     *
     * @param contentUri Uri Content
     * @return String path, or null if no row with a data path is found or it points into the
     * app's own data directory
     */
    public String getPathFromUri(Uri contentUri) {
        if (contentUri.toString().startsWith("file://")) {
            String filePath = contentUri.getPath();
            return isInAppDataDir(filePath) ? null : filePath;
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        startManagingCursor(cursor);
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // A missing DATA column or an empty result returns null, which checkForIntent treats as a
        // rejected entry.
        if (column_index < 0 || !cursor.moveToFirst()) return null;
        String dataPath = cursor.getString(column_index);
        return isInAppDataDir(dataPath) ? null : dataPath;
    }

    /**
     * True when the path resolves to the app's data directory or anything under it, which keeps
     * app-private files out of what is sent. Canonical paths resolve ".." and symbolic links
     * first. Example with dataDir "/data/user/0/pkg": "/data/user/0/pkg/files/a" matches the
     * separator-suffixed prefix and is rejected, while "/data/user/0/pkg2/a" neither equals it nor
     * starts with "/data/user/0/pkg/", so it is allowed.
     */
    private boolean isInAppDataDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is reported as inside, so the caller rejects it.
            return true;
        }
    }

    public void startProgress() {

        // Spins the logo about its center (pivots 0.5, 0.5) for PROGRESS_ANIMATION_DURATION;
        // stopProgress clears it.
        AnimationUtility.rotateView(this, imageViewLogo, 0.5f, 0.5f, Constants.PROGRESS_ANIMATION_DURATION);
    }

    /**
     * Swaps a new fragment of the given type into the main container. The drawer is usable only on
     * the connection screen. Any running logo animation stops, and the second container used by
     * showResultFragment is hidden so the main one shows.
     */
    public void showFragment(HomeFragmentType fragmentType) {
        if (fragmentType== HomeFragmentType.CONNECTION)
            enableNavigationDrawer();
        else disableNavigationDrawer();
        homeFragment = HomeFragment.newInstance(fragmentType);
        stopProgress();
        FrameLayout frameLayout = findViewById(R.id.homeFragmentContainer1);
        if (frameLayout.getVisibility() == View.VISIBLE)
            frameLayout.setVisibility(View.GONE);

        Utility.loadFragment(HomeActivity.this, R.id.homeFragmentContainer,
                homeFragment, null);
    }

    /**
     * Loads the result screen, built with file count, size and duration text, into the second
     * container and makes that container visible; showFragment hides it again.
     */
    public void showResultFragment(HomeFragmentType fragmentType, String noOfFiles, String fileSize, String duration) {

        disableNavigationDrawer();

        homeFragment = HomeFragment.newInstance(fragmentType, noOfFiles, fileSize, duration);
        stopProgress();

        FrameLayout frameLayout = findViewById(R.id.homeFragmentContainer1);
        if (frameLayout.getVisibility() == View.GONE)
            frameLayout.setVisibility(View.VISIBLE);

        Utility.loadFragment(HomeActivity.this, R.id.homeFragmentContainer1,
                homeFragment, null);
    }

    public void stopProgress() {

        imageViewLogo.clearAnimation();
    }

    /**
     * Back first closes an open drawer. On the connection screen two presses within 2000 ms launch
     * the system home screen, leaving this activity in the background rather than finishing it. On
     * any other screen back cancels the transfer and returns to the connection screen.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {

            if (homeFragment instanceof ConnectionFragment) {
                if (doubleBackToExitPressedOnce) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startActivity(startMain);
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, getResources().getString(R.string.back_double_click_msg), Toast.LENGTH_SHORT).show();
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            } else {
                if (mTransferStatus == Constants.TransferStatus.RECEIVING) {
                    cancelTransfer(true);
                } else {
                    cancelTransfer(false);
                }

            }
        }
    }

    /**
     * Inflates R.menu.home; returning true makes the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Resumes the flow that opened a system screen, chosen by request code; codes not listed only
     * reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case Constants.REQUEST_PICK_FILE:
                // Kept so a later hotspot creation can replay the same pick; sender is the one
                // built by initSender or goToSendScreen.
                browserData = data;
                sender.onFileSelected(resultCode, data);
                break;
            case ACTION_WIFI_SETTINGS_RESULT: {
                checkWifiConnectionAndPromptAlert();
                break;
            }

            case ACTION_WIFI_SETTINGS_RECEIVER_RESULT: {
                // Tears down any earlier receive session, blocking for 2000 ms, before a new
                // Receiver starts on the network picked in settings.
                cancelTransferOnSameScreen(true);
                new Receiver(this).init();
                break;
            }
            case ACTION_WIFI_SETTINGS_SENDER_RESULT:{
               goToSendScreen(mPendingSendIntent);
                break;
            }
            case ACTION_MANAGE_WRITE_SETTINGS_RESULT: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        turnOnHotspotAndNavigate();
                    } else {
                        Toast.makeText(this, "Please give system modify permission to create hotspot", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
        // Called after the switch so requests started from fragments still reach their fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Storage permission gates send and receive; without it only the permission request is issued
     * and the user must press again after granting.
     */
    public void onButtonPressed(View view) {
        final ViewGroup sendButton = findViewById(R.id.buttonSend);
        final ViewGroup receiveButton = findViewById(R.id.buttonReceive);
        switch (view.getId()) {
            case R.id.hotspotLayout:{
                // Creating a hotspot needs the write-settings permission; without it the settings
                // screen opens and onActivityResult resumes with
                // ACTION_MANAGE_WRITE_SETTINGS_RESULT.
                if (Settings.System.canWrite(HomeActivity.this)) {
                    turnOnHotspotAndNavigate();
                } else {
                    // Open settings to grant the write settings permission
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    startActivityForResult(intent, ACTION_MANAGE_WRITE_SETTINGS_RESULT);
                }
            }
            break;
            case R.id.buttonSend: {

                if (!PermissionsUtility.checkStoragePermission(this)) {
                    PermissionsUtility.requestStoragePermission(this);
                } else {
                    initSender(sendButton, receiveButton);
                }
                break;
            }
            case R.id.buttonReceive: {

                if (!PermissionsUtility.checkStoragePermission(this)) {
                    PermissionsUtility.requestStoragePermission(this);
                } else {
                    checkWifiConnectionAndPromptAlert();
                }
                break;
            }
            case R.id.connectNetworkLayout: {
                // Opens Wi-Fi settings; on return a fresh receive session starts.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, ACTION_WIFI_SETTINGS_RECEIVER_RESULT);
                break;
            }

            case R.id.button_history: {

                mFirebaseAnalytics.logEvent(TrackerEventType.HISTORY_HOME_SCREEN.getValue(),
                        null);
                Intent i = new Intent(HomeActivity.this, HistoryActivity.class);
                startActivity(i);
            }
            break;
            case R.id.buttonHome: {

                // Returns to the connection screen without the socket and discovery teardown that
                // cancelTransfer does.
                showFragment(HomeFragmentType.CONNECTION);
                break;
            }

            case R.id.buttonCancelTransfer:
                showCancelAlertDialog();
                break;
        }
    }

    /**
     * Receive-side network check. A null SSID, an empty one, "0x" or "unknown ssid" counts as
     * disconnected unless the hotspot is on; the dialog here offers only Wi-Fi settings or cancel,
     * not hotspot creation. Any other SSID starts receiving.
     */
    void checkWifiConnectionAndPromptAlert() {
        String ssid = Utility.getCurrentSsid(this);
        if (ssid != null) {
            if (ssid.equals("") || ssid.equalsIgnoreCase("0x") || ssid.equalsIgnoreCase("unknown ssid")) {
                if (Utility.isHotspotOn(this)) {
                    initReceiver();
                }else {

                    final AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.no_network_connection))
                            .setMessage(getResources().getString(R.string.no_network_connection_connect))
                            .setPositiveButton(getResources().getString(R.string.connect_to_network_dialog_msg), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    startActivityForResult(intent, ACTION_WIFI_SETTINGS_RESULT);
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(HomeActivity.this,R.color.icon_tint_color_blue));

                        }
                    });

                    dialog.show();
                }

            } else {
                // Connected to some network initiate Transfer
                initReceiver();
            }
        } else {
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.no_network_connection))
                    .setMessage(getResources().getString(R.string.no_network_connection_connect))
                    .setPositiveButton(getResources().getString(R.string.connect_to_network_dialog_msg), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivityForResult(intent, ACTION_WIFI_SETTINGS_RESULT);

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(HomeActivity.this,R.color.icon_tint_color_blue));

                }
            });

            dialog.show();
        }
    }

    /**
     * Slides the send and receive buttons apart, then after the same animation duration starts the
     * Receiver and hides both buttons so they stay gone once the animation ends.
     */
    void initReceiver() {
        final ViewGroup sendButton = findViewById(R.id.buttonSend);
        final ViewGroup receiveButton = findViewById(R.id.buttonReceive);

        mFirebaseAnalytics.logEvent(TrackerEventType.RECEIVE_BUTTON_CLICKED.getValue(), null);
        AnimationUtility.translationToLeft(this, sendButton, Constants.BUTTONS_ANIMATION_DURATION);
        AnimationUtility.translationToRight(this, receiveButton, Constants.BUTTONS_ANIMATION_DURATION);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Receiver(HomeActivity.this).init();
                sendButton.setVisibility(View.GONE);
                receiveButton.setVisibility(View.GONE);
            }
        }, Constants.BUTTONS_ANIMATION_DURATION);
    }

    /**
     * Same animation as initReceiver; the new Sender is stored in the field because
     * onActivityResult and onPeerItemSelected call into it later.
     */
    void initSender(final ViewGroup sendButton, final ViewGroup receiveButton) {

        mFirebaseAnalytics.logEvent(TrackerEventType.SEND_BUTTON_CLICKED.getValue(), null);
        AnimationUtility.translationToLeft(this, sendButton, Constants.BUTTONS_ANIMATION_DURATION);
        AnimationUtility.translationToRight(this, receiveButton, Constants.BUTTONS_ANIMATION_DURATION);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                sender = new Sender(HomeActivity.this);
                sender.init();
                sendButton.setVisibility(View.GONE);
                receiveButton.setVisibility(View.GONE);
            }
        }, Constants.BUTTONS_ANIMATION_DURATION);
    }

    /**
     * Confirms a cancel. The analytics event depends on state: a null sender logs a receive
     * cancel, a peer list screen logs a cancel during device selection, anything else logs a send
     * cancel. The teardown then follows the same rule as back.
     */
    private void showCancelAlertDialog() {

        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(getString(R.string.transfer_cancel_alert_message))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        if (sender == null) {
                            mFirebaseAnalytics.logEvent(TrackerEventType.RECEIVE_CANCEL.getValue(),
                                    null);
                        } else if (homeFragment instanceof PeerFragment) {
                            mFirebaseAnalytics.logEvent(TrackerEventType.CANCEL_ON_DEVICE_SELECTION.getValue(), null);
                        } else {
                            mFirebaseAnalytics.logEvent(TrackerEventType.SEND_CANCEL.getValue(),
                                    null);
                        }

                        if (mTransferStatus == Constants.TransferStatus.RECEIVING) {
                            cancelTransfer(true);
                        } else {
                            cancelTransfer(false);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(HomeActivity.this,R.color.icon_tint_color_blue));

            }
        });

        dialog.show();
    }

    /**
     * Stops background tasks, closes client sockets, resets the progress view and shows the
     * connection screen, then unregisters the advertised service (receiver) or stops discovery
     * (sender). resetProgress runs first because it runs at once on the UI thread, while the
     * ProgressFragment is still current.
     */
    private void cancelTransfer(boolean isReceiver) {
        BackgroundTaskCache.getInstance().stopAll();
        ClientSocketCache.getInstance().closeAllConnections();
        resetProgress();

        showFragment(HomeFragmentType.CONNECTION);
        if (isReceiver) {
            NetworkServiceDiscovery.getInstance(this).unregisterService();
        } else NetworkServiceDiscovery.getInstance(this).stopDiscoverService();
    }

    /**
     * Same teardown as cancelTransfer but leaves the current screen in place. The calling thread
     * then pauses 2000 ms; both callers here run on the UI thread, so the next step (new Receiver
     * or hotspot creation) starts only after that pause.
     */
    private void cancelTransferOnSameScreen(boolean isReceiver) {

        BackgroundTaskCache.getInstance().stopAll();
        ClientSocketCache.getInstance().closeAllConnections();

        if (isReceiver) {
            NetworkServiceDiscovery.getInstance(this).unregisterService();
        } else NetworkServiceDiscovery.getInstance(this).stopDiscoverService();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentInteraction() {

    }

    /**
     * Connects the current sender to the chosen peer's IP address and port through the
     * SocketManager singleton; sender must have been set by an earlier send start.
     */
    public void onPeerItemSelected(PeerListItem peerListItem) {
        SocketManager.getInstance().connectToServer(sender, peerListItem.getIpAddress(),
                peerListItem.getPort());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the drawer only if both views were found in the layout.
            case R.id.navigation_icon: {
                if(drawer != null && navView!= null){
                    drawer.openDrawer(navView);
                }
                break;
            }
        }
    }

    /**
     * Registered with the platform (not the local manager) for "action.version", from onCreate
     * until onDestroy.
     */
    private class VersionUpdateReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "VERSION" extra reads as false and clears the remembered
            // update flag. While another screen is in front, the update waits for onResume.
            mIsUpdateNeeded = intent.getBooleanExtra("VERSION", false);
            // Shown immediately only while resumed; otherwise onResume shows it from the stored
            // flag.
            if (mIsUpdateNeeded && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                showUpdateAlert();
        }
    }

    /**
     * Acts only while the hotspot is off; with location off it shows the location prompt instead.
     * Any discovery still running from a send is torn down first, with a 2000 ms wait, before the
     * hotspot is created. After a 1000 ms settle delay, the earlier file pick is replayed if the
     * hotspot came up.
     */
    private void turnOnHotspotAndNavigate() {
        if (!Utility.isHotspotOn(this)) {
            if (Utility.checkIfLocationEnabled(HomeActivity.this)) {
                // Any discovery still running from a send is stopped first, pausing this thread
                // for 2000 ms.
                cancelTransferOnSameScreen(false);

                final ProgressDialog progressDialog = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
                progressDialog.setMessage(getResources().getString(R.string.hotspot_turn_on_msg));
                progressDialog.setCancelable(false);
                progressDialog.show();

                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a worker thread; the hotspot check and replay happen back on the
                        // UI thread 1000 ms after this returns.
                        Utility.createHotspotWithUsername(HomeActivity.this, Constants.HOTSPOT_NAME);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new android.os.Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        progressDialog.dismiss();
                                        if (Utility.isHotspotOn(HomeActivity.this)) {

                                            // Replays the saved pick into the existing sender, so
                                            // browserData and sender must both be set before this
                                            // path runs.
                                            sender.onFileSelected(RESULT_OK, browserData);
                                        }
                                    }
                                }, 1000);

                            }
                        });
                    }
                });
                t.start();


            } else Utility.showEnableLocationDialog(this);


        }
    }

    /**
     * Each progress setter below posts to the UI thread, so callers on any thread can use them,
     * and forwards only when a ProgressFragment is current. This one checks the homeFragment field
     * but casts HomeFragment.getCurrentFragment().
     */
    public void setProgressMax(final long size) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (homeFragment instanceof ProgressFragment) {
                    ProgressFragment fragment = (ProgressFragment) HomeFragment.getCurrentFragment();
                    fragment.setProgressMax(size);
                }
            }
        });

    }

    /**
     * Reads the current fragment when the posted block runs, not when called, so a status sent
     * after the screen changed is dropped.
     */
    public void setProgressStatus(final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final HomeFragment homeFrag = HomeFragment.getCurrentFragment();
                if (homeFrag instanceof ProgressFragment) {
                    ProgressFragment fragment = (ProgressFragment) homeFrag;
                    fragment.setProgressStatus(status);
                }
            }
        });
    }

    /**
     * Same pattern as setProgressStatus, for the name of the file in transfer.
     */
    public void setProgressFilename(final String filename) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final HomeFragment homeFrag = HomeFragment.getCurrentFragment();
                if (homeFrag instanceof ProgressFragment) {
                    ProgressFragment fragment = (ProgressFragment) homeFrag;
                    fragment.setProgressFilename(filename);
                }
            }
        });
    }

    /**
     * Forwards the progress value unchanged; the fragment decides how it relates to the maximum
     * from setProgressMax.
     */
    public void updateProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final HomeFragment currentFragment = HomeFragment.getCurrentFragment();
                if (currentFragment instanceof ProgressFragment) {
                    ProgressFragment fragment = (ProgressFragment) currentFragment;
                    fragment.updateProgress(progress);
                }
            }
        });
    }

    /**
     * Marks the transfer complete on the progress screen; dropped if another screen is current.
     */
    public void setCompleteProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final HomeFragment currentFragment = HomeFragment.getCurrentFragment();
                if (currentFragment instanceof ProgressFragment) {
                    ProgressFragment fragment = (ProgressFragment) currentFragment;
                    fragment.setCompleteProgressStatus();
                }
            }
        });
    }

    /**
     * When called from cancelTransfer on the UI thread, runOnUiThread runs it at once, before the
     * connection screen replaces the progress screen.
     */
    public void resetProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final HomeFragment currentFragment = HomeFragment.getCurrentFragment();
                if (currentFragment instanceof ProgressFragment) {
                    ProgressFragment fragment = (ProgressFragment) currentFragment;
                    fragment.resetProgress();
                }
            }
        });
    }

    /*
     * Asks again for the permissions that are still not granted, unless they won't be asked again
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // For REQUEST_CODE_STORAGE_PERMISSION, the request is repeated while storage, or failing
        // that fine location, is still denied; a denial that won't be asked again shows
        // displayNeverAskAgainDialog for that permission instead.
        switch (requestCode) {
            case PermissionsUtility.REQUEST_CODE_STORAGE_PERMISSION: {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        displayNeverAskAgainDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        break;
                    }
                    Log.d(TAG, "Some permissions are not granted ask again ");
                    PermissionsUtility.requestStoragePermission(HomeActivity.this);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        displayNeverAskAgainDialog(Manifest.permission.ACCESS_FINE_LOCATION);
                        break;
                    }
                    Log.d(TAG, "Some permissions are not granted ask again ");
                    PermissionsUtility.requestStoragePermission(HomeActivity.this);
                }
                break;
            }
            default: {
                // Request codes other than storage go to super so fragment-issued permission
                // requests are delivered.
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
            }
        }
    }

    /**
     * Explains why a permission is needed when the system will no longer ask. Fine location gets
     * the hotspot and discovery text; any other permission gets the storage text. The dialog
     * cannot be cancelled, so the user picks a button; "Permit Manually" opens this app's details
     * screen in system settings, and the null negative listener only dismisses.
     */
    private void displayNeverAskAgainDialog(String permission) {
        String permissionName = "";
        String message = "";
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                permissionName = "Gps location";
                message = "We need to " + permissionName + " to create hotspot and search near by devices. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission";
                break;
            default:
                message = "We need to read & write data to performing necessary task. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission";
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI with this app's package name makes the details settings screen
                // open for this app.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);

            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Forwards a discovered service only while the peer list screen is current, pausing the
     * calling thread 500 ms first.
     */
    public void loadPeerList(NsdServiceInfo serviceInfo) {
        if (homeFragment instanceof PeerFragment) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ((PeerFragment) homeFragment).loadPeerList(serviceInfo);
        }
    }

    /**
     * Forwarded only while the peer list screen is current; otherwise ignored.
     */
    public void refreshPeerList() {
        if (homeFragment instanceof PeerFragment) {
            ((PeerFragment) homeFragment).refreshPeerList();
        }
    }

    /**
     * update the list item connected network connection
     */

    public void updatePeerListConnection() {
        // Called from mReceiver on an "UPDATED_CONNECTION" broadcast; ignored unless the peer list
        // is shown.
        if (homeFragment instanceof PeerFragment) {
            ((PeerFragment) homeFragment).updatePeerListConnection();
        }
    }

    /**
     * Read by onBackPressed and showCancelAlertDialog to choose receive or send teardown.
     */
    public void setTransferStatus(Constants.TransferStatus transferStatus) {
        mTransferStatus = transferStatus;
    }

    public Constants.TransferStatus getTransferStatus() {
        return mTransferStatus;
    }

    /**
     * Locks the drawer closed and hides its icon, so swipes and taps cannot open it during a
     * transfer screen.
     */
    public void disableNavigationDrawer() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        burgerIcon.setVisibility(View.GONE);
    }

    /**
     * Unlocks the drawer and shows its icon; showFragment calls this only for the connection
     * screen.
     */
    public void enableNavigationDrawer() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        burgerIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Only items in menu_group_1 are handled; each opens a screen or an outside intent and logs
     * its analytics event. The drawer is closed at the end whatever was chosen, and returning
     * false leaves no item marked as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int groupId = item.getGroupId();

        if (groupId == R.id.menu_group_1) {
            switch (item.getItemId()) {

                case R.id.navigation_icon: {
                    if (drawer != null && navView != null) {
                        drawer.openDrawer(navView);
                    }
                    break;
                }


                case R.id.iv_history:
                    Intent i = new Intent(HomeActivity.this, HistoryActivity.class);
                    startActivity(i);
                    mFirebaseAnalytics.logEvent(TrackerEventType.HISTORY_NAVIGATION_DRAWER.getValue(), null);

                    drawer.closeDrawer(Gravity.START);
                    break;

                case R.id.image_menu_about_us:
                    // The same activity shows about-us or terms text, chosen by the "pageTitle"
                    // extra.
                    Intent aboutUsIntent = new Intent(HomeActivity.this, ContactAndAboutUsActivity.class);
                    aboutUsIntent.putExtra("pageTitle", "About Us");
                    startActivity(aboutUsIntent);
                    mFirebaseAnalytics.logEvent(TrackerEventType.ABOUT_US.getValue(), null);
                    drawer.closeDrawer(Gravity.START);
                    break;

                case R.id.image_menu_terms_and_cond:
                    Intent termsIntent = new Intent(HomeActivity.this, ContactAndAboutUsActivity.class);
                    termsIntent.putExtra("pageTitle", "Terms of Use");
                    startActivity(termsIntent);
                    mFirebaseAnalytics.logEvent(TrackerEventType.TOC.getValue(), null);
                    drawer.closeDrawer(Gravity.START);
                    break;

                case R.id.image_menu_fb:
                    drawer.closeDrawer(Gravity.START);
                    String facebookUrl = getResources().getString(R.string.fb_page_link);
                    // Utility builds the intent for the page link stored in the fb_page_link
                    // resource.
                    startActivity(Utility.newFacebookIntent(getPackageManager(), facebookUrl));
                    mFirebaseAnalytics.logEvent(TrackerEventType.FACEBOOK_NAVIGATION_DRAWER.getValue(), null);
                    break;

                case R.id.image_menu_rate_us:
                    // Opens the store listing built from this app's package name through
                    // ACTION_VIEW.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                    mFirebaseAnalytics.logEvent(TrackerEventType.RATE_US_NAVIGATION_DRAWER.getValue(), null);
                    drawer.closeDrawer(Gravity.START);
                    break;
                case R.id.image_menu_share:
                    // Plain-text share of the share_message_with_link resource, shown through a
                    // chooser so the user picks the target app.
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                            getResources().getString(R.string.share_message_with_link));

                    startActivity(Intent.createChooser(shareIntent, "Share EasyShare App via"));
                    mFirebaseAnalytics.logEvent(TrackerEventType.APP_NATIVE_SHARE_NAVIGATION_DRAWER.getValue(), null);
                    drawer.closeDrawer(Gravity.START);
                    break;

                default:
                    break;
            }
        }
        if (drawer != null) {
            drawer.closeDrawers();
        }
        return false;
    }

    /**
     * show version update Alert according to version update available; clearing the pending
     * flag, so it shows once
     */
    public void showUpdateAlert() {
        mIsUpdateNeeded = false;
        // Not cancelable and has only the update button, so back or outside taps cannot close it;
        // pressing the button closes it and opens the store listing.
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(HomeActivity.this)
                .setMessage(getString(R.string.update_message_text))
                .setTitle(getString(R.string.update_title))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.update_now_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                    }
                }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(HomeActivity.this,R.color.icon_tint_color_blue));
            }
        });
        dialog.show();

    }



    /**
     * Listens for "UPDATED_CONNECTION" local broadcasts, registered in onCreate until onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "Updated" extra reads as false and is ignored.
            boolean updated = intent.getBooleanExtra("Updated", false);
            if (updated) {
                updatePeerListConnection();
            }
        }
    };



}
