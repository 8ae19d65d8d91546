package com.vs.wifishare.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.widget.Button;

import com.vs.wifishare.Device;
import com.vs.wifishare.R;
import com.vs.wifishare.common.EShareApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppTest {

    /** Stands for MediaStore: every row's _data is "/sdcard/DCIM/" plus the Uri's last segment. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Another app's provider: a row with a name and no _data column; "gone" has the column but no row. */
    public static class FilesProvider extends MediaProvider {
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // For "gone" the cursor has the requested columns but no row, so there is no value to
            // read.
            if ("gone".equals(uri.getLastPathSegment())) return new MatrixCursor(projection);
            // Other Uris get only a display-name column, so there is no _data column to read a
            // path from.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
    }

    private Context app;

    @Before
    public void setUp() {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
        // Storage and fine-location permissions are granted up front so the activity's runtime
        // permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void sharedFilesOnWifiOpenThePeerScreenWithTheAllowedOnesQueuedInOrder() {
        joinWifi(app);
        // This file lies inside the app's own data directory, so the activity must leave it out.
        String ownFile = "file://" + app.getApplicationInfo().dataDir + "/files/secret.db";
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(Uri.parse("file:///sdcard/Music/a.mp3"), Uri.parse(ownFile),
                        Uri.parse("content://media/external/images/media/b.jpg"))));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, share).setup().get();

        // The app's own file is dropped and the other two keep their shared order. b.jpg comes
        // back through MediaProvider as /sdcard/DCIM/b.jpg.
        assertEquals(Arrays.asList("/sdcard/Music/a.mp3", "/sdcard/DCIM/b.jpg"), queued(home));
    }

    @Test
    public void sharesThatGiveNoDataPathAreSkippedAndTheRestSent() {
        joinWifi(app);
        // Only com.example.files gets a provider; com.example.nothing has none, so x.pdf resolves
        // to no path.
        Robolectric.setupContentProvider(FilesProvider.class, "com.example.files");
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(Uri.parse("content://com.example.nothing/x.pdf"),
                        Uri.parse("content://com.example.files/y.pdf"), Uri.parse("content://com.example.files/gone"),
                        Uri.parse("file:///sdcard/Music/a.mp3"))));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, share).setup().get();

        // x.pdf has no provider, y.pdf has no _data column and gone has no row, so only the file
        // Uri is queued.
        assertEquals(Arrays.asList("/sdcard/Music/a.mp3"), queued(home));
    }

    @Test
    public void aSingleShareIntoTheRunningAppIsSentUnlessItIsTheAppsOwnFile() {
        joinWifi(app);
        // Launching without a share intent leaves the connection screen up; the 300 ms idle lets
        // its startup tasks run before any share arrives.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // newIntent delivers the share to the activity that is already running, not to a new one.
        controller.newIntent(send("file://" + app.getApplicationInfo().dataDir + "/databases/history.db"));
        // Sharing the app's own database is refused: no Sender is made and the send button stays
        // on screen.
        assertNull(queued(home));
        assertTrue(home.findViewById(R.id.buttonSend).isShown());

        // A later share of an outside file is still accepted by the same activity.
        controller.newIntent(send("file:///sdcard/Download/c.pdf"));
        assertEquals(Arrays.asList("/sdcard/Download/c.pdf"), queued(home));
    }

    @Test
    public void withNoNetworkTheDialogLeadsToWifiSettingsAndBackToTheSendScreen() {
        // With no active network and the hotspot flag off, the share cannot go straight to the
        // send screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EShareApplication.setIsHotSpotOn(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                send("content://media/external/video/media/d.mp4")).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button offers a hotspot; the negative one carries the connect-to-network
        // text and leads to Wi-Fi settings.
        assertEquals(app.getString(R.string.create_hotspot), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        Button connect = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.connect_to_network_dialog_msg), connect.getText());
        connect.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        // Nothing is queued while the settings screen is open.
        assertNull(queued(home));
        // Coming back from settings, even cancelled, resumes the pending share. d.mp4 resolves
        // through MediaProvider to /sdcard/DCIM/d.mp4 and is queued.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("/sdcard/DCIM/d.mp4"), queued(home));
    }

    @Test
    public void aLaunchingShareOfOnlyTheAppsOwnFileShowsTheConnectionScreenAlone() {
        // No network state is set in this test; the only shared file is the app's own, so nothing
        // is left to send.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                send("file://" + app.getApplicationInfo().dataDir + "/files/secret.db")).setup().get();
        // 500 ms runs past the 320 ms after which the send screen would be due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertNull(queued(home));
        assertTrue(home.findViewById(R.id.buttonSend).isShown());
        // When every shared Uri is rejected, no network dialog appears either.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aShareOnMobileDataAsksForANetwork() {
        // An active mobile-data connection still brings up the no-network dialog when the hotspot
        // is off.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        0, true, NetworkInfo.State.CONNECTED));
        EShareApplication.setIsHotSpotOn(false);
        Robolectric.buildActivity(HomeActivity.class, send("file:///sdcard/DCIM/e.jpg")).setup();

        assertEquals(app.getString(R.string.no_network_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static Intent send(String uri) {
        return new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
    }

    static void joinWifi(Context app) {
        // Wi-Fi becomes the active connected network, and the Wi-Fi manager reports SSID "Home" as
        // its connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The Sender's queue once the send screen is due (320 ms); null while no Sender was made. */
    @SuppressWarnings("unchecked")
    static List<String> queued(HomeActivity home) {
        // Idling first lets the delayed switch to the send screen run, so the checks below see its
        // fragment and buttons. Each call advances the clock again, including the second call in
        // one test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
        try {
            Field senderField = HomeActivity.class.getDeclaredField("sender");
            senderField.setAccessible(true);
            Object sender = senderField.get(home);
            if (sender == null) {
                return null;
            }
            // A non-null Sender must come with PeerFragment in the container and the peer buttons
            // visible.
            assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeFragmentContainer) instanceof PeerFragment);
            assertTrue(home.findViewById(R.id.peerButtonContainer).isShown());
            Field stack = sender.getClass().getDeclaredField("selectedFilePathStack");
            stack.setAccessible(true);
            // The copy detaches the result from the Sender's live stack, so a later share into the
            // activity cannot change a list the test already holds.
            return new ArrayList<>((List<String>) stack.get(sender));
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a field that no longer exists, fail the test as an
            // assertion error.
            throw new AssertionError(e);
        }
    }
}
