/*
 * Checks that the home, file picker and history screens each show an error dialog with a fixed
 * message when started with the boolean extra "error" set to true. Storage and fine-location
 * permissions are granted in setUp for every screen built in the test.
 */
package com.vs.wifishare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vs.wifishare.Device;
import com.vs.wifishare.view.history.HistoryActivity;
import com.vs.wifishare.view.home.HomeActivity;
import com.vs.wifishare.view.picker.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {

    @Before
    public void setUp() {
        Device.boot();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void restartAfterACrashShowsTheErrorDialog() {
        // Each loop pass builds a fresh activity from its restart intent and takes it through
        // setup, which creates, starts and resumes it.
        for (Class<? extends Activity> screen : new Class[]{HomeActivity.class, BrowserActivity.class, HistoryActivity.class}) {
            Intent restart = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("error", true);
            Robolectric.buildActivity(screen, restart).setup();
            // Idling the main looper runs posted work, so a dialog shown from a posted message is
            // already up when it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The screen's simple name is the failure message, so a failure names the screen that
            // showed no dialog.
            assertTrue(screen.getSimpleName(), dialog.isShowing());
            assertEquals("Oops! Something went wrong, please try again",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // Dismissed so that it is no longer showing while the next screen is built and
            // checked.
            dialog.dismiss();
        }
    }
}
