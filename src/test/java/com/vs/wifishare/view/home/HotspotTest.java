/*
 * Robolectric tests check the hotspot path for sending files: from a peer screen, from the file
 * picker and from a file shared into the app when there is no network. They also check the prompts
 * shown when the write-settings permission is missing or location is off. setUp grants
 * permissions, allows write settings, turns GPS on and removes the active network, and tests then
 * switch these off one at a time. Hotspot creation finishes on a worker thread, so awaitHotspot
 * alternates real sleeps with main-looper time until the progress dialog closes.
 * assertJoinInstructionsShown reads the SSID and key from EShareApplication's hotspot reservation
 * and expects both in the screen's text, with the hotspot control hidden.
 */
package com.vs.wifishare.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vs.wifishare.Device;
import com.vs.wifishare.R;
import com.vs.wifishare.common.EShareApplication;
import com.vs.wifishare.utility.Utility;
import com.vs.wifishare.view.picker.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Creating a local-only hotspot, and the peer screen telling the receiver how to join it. */
@RunWith(RobolectricTestRunner.class)
public class HotspotTest {

    /**
     * The test application, shared by the helpers that set app ops, providers and hotspot state.
     */
    private Application app;

    @Before
    public void setUp() {
        Device.boot();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Write settings starts out allowed; one test resets it to the default mode to reach the
        // write-settings screen.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // GPS starts enabled; the location tests turn providers off again before building the
        // activity.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // No network: the SSID reads "".
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @After
    public void hotspotOff() {
        // The hotspot state is static in the app; later tests in this process must find it off.
        Utility.turnOffHotspot(app);
    }

    /**
     * The tapped screen and the activity's whole window are both checked, because the instructions
     * must reach the original peer screen and the new one.
     */
    @Test
    public void peerScreenCreatesTheHotspotAndShowsItsNameAndPassword() throws Exception {
        HomeActivity home = peerScreen();
        View screen = peerScreenOf(home).getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hotspotLayout).getVisibility());

        screen.findViewById(R.id.hotspotLayout).performClick();
        awaitHotspot();

        assertTrue(EShareApplication.getIsHotSpotOn());
        // The screen tapped learnt of the hotspot from the UPDATED_CONNECTION broadcast; the
        // picked files then came back to a new peer screen.
        assertJoinInstructionsShown(screen);
        assertJoinInstructionsShown(home.getWindow().getDecorView());
    }

    @Test
    public void peerScreenWithoutWriteSettingsOpensTheWriteSettingsScreen() {
        // With the app op left at its default instead of allowed, the tap opens the system's
        // write-settings screen and no hotspot is made.
        writeSettings(AppOpsManager.MODE_DEFAULT);
        HomeActivity home = peerScreen();

        home.findViewById(R.id.hotspotLayout).performClick();

        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertFalse(EShareApplication.getIsHotSpotOn());
    }

    @Test
    public void pickerWithoutNetworkCreatesTheHotspotAndSendsThePickToThePeerScreen() throws Exception {
        HomeActivity home = home(null);
        home.findViewById(R.id.buttonSend).performClick();
        idle(500);
        // The Send tap starts the picker; that intent is reused both to build BrowserActivity and
        // to route its result back.
        Intent pick = shadowOf(home).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, pick).setup().get();
        browser.addPath("/sdcard/DCIM/a.jpg");
        browser.findViewById(R.id.send_icon_layout).performClick();

        // With no network, sending from the picker asks first, and the positive button must read
        // as the create-hotspot label.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.create_hotspot), prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitHotspot();

        // Once the hotspot is made, the picker finishes with the picked path list as its result.
        assertTrue(browser.isFinishing());
        Intent picked = shadowOf(browser).getResultIntent();
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg"), picked.getStringArrayListExtra(BrowserActivity.FILE_PATH_LIST_KEY));
        // Feeding the picker's own result code and data back to home, against the original pick
        // intent, opens the peer screen.
        shadowOf(home).receiveResult(pick, shadowOf(browser).getResultCode(), picked);
        idle(1000);
        assertTrue(peerScreenOf(home) instanceof PeerFragment);
        assertJoinInstructionsShown(home.getWindow().getDecorView());
    }

    @Test
    public void sharedFileWithoutNetworkCreatesTheHotspotFromHomesPrompt() throws Exception {
        // Sharing into home with no network makes home itself show the hotspot prompt, which is
        // accepted here.
        HomeActivity home = home(share());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitHotspot();

        assertTrue(peerScreenOf(home) instanceof PeerFragment);
        assertJoinInstructionsShown(home.getWindow().getDecorView());
    }

    @Test
    public void locationOffShowsLocationDisabledWithItsSettingsButton() {
        LocationManager location = app.getSystemService(LocationManager.class);
        // Both location providers are off, so accepting the hotspot prompt leads to the "Location
        // Disabled" dialog instead of a hotspot.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeActivity home = home(share());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location Disabled", shadowOf(prompt).getTitle().toString());
        // That dialog's positive button opens the location source settings, and the hotspot stays
        // off.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertFalse(EShareApplication.getIsHotSpotOn());
    }

    @Test
    public void peerScreenWithLocationOffShowsLocationDisabled() {
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeActivity home = peerScreen();

        home.findViewById(R.id.hotspotLayout).performClick();

        assertEquals("Location Disabled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(EShareApplication.getIsHotSpotOn());
    }

    @Test
    public void filesSharedOnWifiStayQueuedWhenThePeerScreenCreatesTheHotspot() throws Exception {
        // The device joins Wi-Fi through ShareIntoAppTest.joinWifi before two files are shared
        // into home.
        ShareIntoAppTest.joinWifi(app);
        HomeActivity home = home(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(Uri.parse("file:///sdcard/DCIM/a.jpg"), Uri.parse("file:///sdcard/DCIM/b.jpg")))));
        idle(20);

        home.findViewById(R.id.hotspotLayout).performClick();
        awaitHotspot();

        assertTrue(EShareApplication.getIsHotSpotOn());
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"), ShareIntoAppTest.queued(home));
    }

    @Test
    public void aHomeScreenDestroyedOnThePeerScreenHearsNoMoreOfTheHotspot() throws Exception {
        // The old home reaches its peer screen and is then destroyed before a second home creates
        // the hotspot. That second home must still show the join instructions.
        ActivityController<HomeActivity> old = Robolectric.buildActivity(HomeActivity.class).setup();
        idle(300);
        peerScreen(old.get());
        old.pause().stop().destroy();
        HomeActivity home = peerScreen();

        home.findViewById(R.id.hotspotLayout).performClick();
        awaitHotspot();

        assertJoinInstructionsShown(home.getWindow().getDecorView());
    }

    @Test
    public void networkLocationWithGpsOffIsEnoughForTheHotspot() throws Exception {
        LocationManager location = app.getSystemService(LocationManager.class);
        // GPS off with the network provider on is enough, and the hotspot is created without the
        // location prompt.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        HomeActivity home = home(share());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitHotspot();

        assertTrue(EShareApplication.getIsHotSpotOn());
        assertTrue(peerScreenOf(home) instanceof PeerFragment);
    }

    /**
     * Sets the WRITE_SETTINGS app op for this process's uid and the app's package.
     */
    private void writeSettings(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * A single-file share, the same path used by the picker tests.
     */
    private static Intent share() {
        return new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/DCIM/a.jpg"));
    }

    /**
     * A null intent gives the plain launch, and 300 ms of idling lets posted startup work run
     * before the views are used.
     */
    private HomeActivity home(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle(300);
        return home;
    }

    private HomeActivity peerScreen() {
        return peerScreen(home(null));
    }

    /** Send, a picked file from the picker, and the peer screen waiting for a receiver. */
    private HomeActivity peerScreen(HomeActivity home) {
        // After Send starts the picker, a one-path result is handed straight back against that
        // pick intent with RESULT_OK, skipping the picker itself.
        home.findViewById(R.id.buttonSend).performClick();
        idle(500);
        Intent picked = new Intent().putStringArrayListExtra(BrowserActivity.FILE_PATH_LIST_KEY,
                new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg")));
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, picked);
        idle(0);
        assertTrue(peerScreenOf(home) instanceof PeerFragment);
        return home;
    }

    /**
     * The peer screen is whatever fragment sits in homeFragmentContainer.
     */
    private static Fragment peerScreenOf(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.homeFragmentContainer);
    }

    /**
     * Passing the shown text as the message puts it in the failure output when the SSID or key is
     * missing from it.
     */
    private static void assertJoinInstructionsShown(View screen) {
        WifiConfiguration hotspot = EShareApplication.getHotSpotReservation().getWifiConfiguration();
        assertFalse(hotspot.SSID.isEmpty());
        assertFalse(hotspot.preSharedKey.isEmpty());
        String shown = ((TextView) screen.findViewById(R.id.tv_searching_for_device1)).getText().toString();
        assertTrue(shown, shown.contains(hotspot.SSID) && shown.contains(hotspot.preSharedKey));
        assertEquals(View.GONE, screen.findViewById(R.id.hotspotLayout).getVisibility());
    }

    /** The hotspot is made on a worker thread; waits until its progress dialog closes. */
    private static void awaitHotspot() throws InterruptedException {
        // The first idle lets the tap post its progress dialog, which must be the latest dialog.
        idle(0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // At most 300 rounds, each a 10 ms real sleep for the worker thread and then 100 ms of
        // looper time to run what it posted back. That is about 3 s of wall time before the
        // closed-dialog check fails.
        for (int i = 0; i < 300 && progress.isShowing(); i++) {
            Thread.sleep(10);
            idle(100);
        }
        assertFalse(progress.isShowing());
        // A further second of looper time lets the hotspot broadcast and screen updates land
        // before the caller checks them.
        idle(1000);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
