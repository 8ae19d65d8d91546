/*
 * Checks that ApkGridAdapter does not let a late icon land on a recycled cell. The cell is bound
 * to Notes and then rebound to Maps before the Notes icon load reports back. Only Notes has an
 * icon registered with the shadow package manager, so any icon that appears on the cell could only
 * be the stale Notes icon.
 */
package com.vs.wifishare.adapter;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vs.wifishare.R;
import com.vs.wifishare.model.FileDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApkGridAdapterTest {

    @Test
    public void aCellScrolledOnToAnotherAppTakesNoLateIconOfTheOneBefore() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Drawable notesIcon = new ColorDrawable(Color.RED);
        shadowOf(activity.getPackageManager()).setApplicationIcon("com.example.notes", notesIcon);
        ApkGridAdapter adapter = new ApkGridAdapter(activity, new ArrayList<>(Arrays.asList(
                new FileDetail("Notes", "/data/app/notes/base.apk", "com.example.notes", 2048),
                new FileDetail("Maps", "/data/app/maps/base.apk", "com.example.maps", 4096))));
        FrameLayout grid = new FrameLayout(activity);
        // Runs whatever was posted while the adapter was built, so the isIdle loop below waits
        // only for work that getView started.
        shadowOf(Looper.getMainLooper()).idle();

        // The cell shows Notes, then Maps before Notes' icon arrives. Maps was removed since the
        // list was made, so no icon of its own follows.
        View cell = adapter.getView(1, adapter.getView(0, null, grid), grid);
        // Sleeps in real time until something is queued on the main looper, which is where the
        // icon result is delivered; the test fails after 300 tries of 10 ms, about three seconds.
        for (int wait = 0; shadowOf(Looper.getMainLooper()).isIdle(); wait++) {
            assertTrue(wait < 300);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Passes only if the adapter dropped the Notes result for the cell that now shows Maps.
        assertNotSame(notesIcon, ((ImageView) cell.findViewById(R.id.grid_imageView)).getDrawable());
    }
}
