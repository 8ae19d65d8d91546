/*
 * Checks the update prompt end to end. HomeActivity starts VersionCheckBackgroundService, and its
 * recorded intent is run by hand. A MockWebServer answers the version request through the
 * wifishare.baseUrl property that RestClient reads. The test expects a version of 3.1 to bring a
 * dialog that cannot be cancelled and whose positive button opens the store page, and expects 3.0
 * or a 404 to bring nothing.
 */
package com.vs.wifishare.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vs.wifishare.Device;
import com.vs.wifishare.R;
import com.vs.wifishare.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private final MockWebServer server = new MockWebServer();
    private HomeActivity home;
    private Intent start;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        server.start();
        // The property is set before HomeActivity is built; RestClient reads it on each
        // getApiService call, and the relative path appData.json resolves under /appData/.
        System.setProperty("wifishare.baseUrl", server.url("/appData/").toString());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Robolectric only records the started service, so the intent is kept for
        // runTheServiceHomeStarted to deliver itself.
        start = shadowOf(app).getNextStartedService();
        assertEquals(VersionCheckBackgroundService.class.getName(), start.getComponent().getClassName());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("wifishare.baseUrl");
        server.shutdown();
    }

    @Test
    public void newerVersionOnTheServerBringsTheUpdateDialog() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"app_version_android\": 3.1}"));
        runTheServiceHomeStarted();
        // Waits up to five seconds for the request and checks that the path resolved against the
        // base URL.
        assertEquals("/appData/appData.json", server.takeRequest(5, TimeUnit.SECONDS).getPath());

        AlertDialog dialog = null;
        // The dialog can come after the response is handled on another thread, so the loop sleeps
        // in real time and drains the main looper up to 100 times, about five seconds.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertEquals(home.getString(R.string.update_message_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog is not cancelable, so the user has to choose a button.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://play.google.com/store/apps/details?id=com.vs.wifishare",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionOrAFailedCheckBringsNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"app_version_android\": 3.0}"));
        // The server serves the queued responses in order, one for each service run: first the
        // equal version, then a failure.
        server.enqueue(new MockResponse().setResponseCode(404));
        runTheServiceHomeStarted();
        runTheServiceHomeStarted();
        server.takeRequest(5, TimeUnit.SECONDS);
        server.takeRequest(5, TimeUnit.SECONDS);
        // No dialog is awaited here; the loop gives posted work about a second to show one before
        // checking that none appeared.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Robolectric records the start; the system would then create the service and hand it the intent. */
    private void runTheServiceHomeStarted() {
        // onHandleIntent is called directly on the built instance, so the check runs on the test
        // thread and not on an IntentService worker.
        ServiceController<VersionCheckBackgroundService> service =
                Robolectric.buildService(VersionCheckBackgroundService.class, start).create();
        service.get().onHandleIntent(start);
        // Destroyed after each run so that the next run creates a new instance.
        service.destroy();
    }
}
