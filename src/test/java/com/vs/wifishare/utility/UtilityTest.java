package com.vs.wifishare.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.vs.wifishare.Device;
import com.vs.wifishare.R;
import com.vs.wifishare.model.ImageFolder;
import com.vs.wifishare.view.picker.BrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    /** Stands for MediaStore with one camera image; whole rows come in this column order. */
    public static class Images extends ContentProvider {
        private static final List<String> COLUMNS = Arrays.asList("_id", "_data", "_size", "title", "_display_name");

        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS.toArray(new String[0]));
            if (uri.getPathSegments().contains("images")) {
                Object[] row = {1, "/sdcard/DCIM/Camera/IMG_0001.jpg", 1024, "IMG_0001", "IMG_0001.jpg"};
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : cursor.getColumnNames()) builder.add(row[COLUMNS.indexOf(column)]);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        // The activities' crash handler exits the JVM; thumbnail threads may outlive a test.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void imageFolderKeepsEachImagesDisplayName() throws InterruptedException {
        Device.boot();
        Robolectric.setupContentProvider(Images.class, "media");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        RecyclerView folders = browser.findViewById(R.id.image_folder_list);
        for (int wait = 0; folders.getChildCount() == 0; wait++) {
            assertTrue(wait < 300);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        folders.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageFolder camera = browser.getSupportFragmentManager().findFragmentById(R.id.image_grid_frame)
                .getArguments().getParcelable("imageFileObjectKey");
        assertEquals("IMG_0001.jpg", camera.getFileDetailArrayList().get(0).getFileName());
    }
}
