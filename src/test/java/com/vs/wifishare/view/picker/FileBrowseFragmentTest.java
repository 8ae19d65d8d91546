/*
 * Drives the picker's Files tab through Robolectric and checks what the user sees as folders are
 * opened and files are ticked. setUp creates /sdcard and /storage when they are missing and
 * remembers which ones it made, then builds a uniquely named tree of two folders and two empty
 * files under /sdcard. tearDown removes only what was made. host builds a fresh BrowserActivity
 * for each check, and tap, row and tick work the ListView as a user would, running the main looper
 * after each step so queued UI work is done before asserting.
 */
package com.vs.wifishare.view.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vs.wifishare.Device;
import com.vs.wifishare.R;
import com.vs.wifishare.model.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Files tab of BrowserActivity, on a tree the test makes under the device paths the code roots
 * at.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowseFragmentTest {

    private final File sdcard = new File("/sdcard");
    private final File storage = new File("/storage");
    /**
     * System.nanoTime keeps the name new on each run, so a leftover tree cannot make the mkdirs
     * and createNewFile assertions fail.
     */
    private final File tree = new File(sdcard, "wifishare-test-" + System.nanoTime());
    /**
     * Set only when setUp created the root itself, so tearDown and the second test never delete a
     * root that existed before.
     */
    private boolean madeSdcard, madeStorage;
    private BrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        madeSdcard = sdcard.mkdir();
        madeStorage = storage.mkdir();
        // Made out of order and in mixed case, so the listing checked below, [.., Alpha, beta,
        // a.txt, b.txt], shows folders ahead of files and sorting that ignores case.
        assertTrue(new File(tree, "beta").mkdirs());
        assertTrue(new File(tree, "Alpha").mkdir());
        assertTrue(new File(tree, "b.txt").createNewFile());
        assertTrue(new File(tree, "a.txt").createNewFile());
    }

    @After
    public void tearDown() {
        // When /sdcard already existed, only the test tree is removed; otherwise the whole root
        // goes, tree included.
        delete(madeSdcard ? sdcard : tree);
        if (madeStorage) delete(storage);
    }

    @Test
    public void browsingFoldersAndTickingAFileCountsItInThePicker() {
        View browse = host();
        browse.findViewById(R.id.external_storage_card_view).performClick();
        idle();
        FileChooserFragment chooser = (FileChooserFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.file_chooser_frame);
        assertEquals("EXTERNAL", chooser.getArguments().getString("STORAGE"));
        ListView list = activity.findViewById(R.id.lv_files);
        assertFalse(names(list).contains(".."));

        // indexOf finds the tree wherever it sorts among the other entries at the root.
        tap(list, names(list).indexOf(tree.getName()));
        assertEquals("[.., Alpha, beta, a.txt, b.txt]", names(list).toString());
        TextView count = activity.findViewById(R.id.tv_count);
        // Position 3 is a.txt in the listing checked just above.
        tap(list, 3);
        assertEquals(R.drawable.selection_white_tick_icon, tick(list, 3));
        assertEquals("1", count.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_icon_layout).getVisibility());
        // Position 0 is "..", which leads back up to the root.
        tap(list, 0);
        assertTrue(names(list).contains(tree.getName()));
        assertFalse(names(list).contains(".."));

        tap(list, names(list).indexOf(tree.getName()));
        // a.txt is still ticked after leaving and reopening the folder, so the selection outlives
        // the folder change.
        assertEquals(R.drawable.selection_white_tick_icon, tick(list, 3));
        tap(list, 3);
        assertEquals(R.drawable.image_selector_background, tick(list, 3));
        assertEquals("0", count.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.send_icon_layout).getVisibility());
    }

    @Test
    public void internalCardOpensStorageAndMissingRootsHideTheirCards() {
        View browse = host();
        assertEquals(View.VISIBLE, browse.findViewById(R.id.external_storage_card_view).getVisibility());
        browse.findViewById(R.id.internal_storage_card_view).performClick();
        idle();
        FileChooserFragment chooser = (FileChooserFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.file_chooser_frame);
        assertEquals("INTERNAL", chooser.getArguments().getString("STORAGE"));
        assertFalse(names(activity.findViewById(R.id.lv_files)).contains(".."));

        // File.delete fails on a non-empty directory, so the card check runs only when setUp made
        // /storage and it held nothing.
        if (madeStorage && storage.delete()) {
            madeStorage = false;
            browse = host();
            assertEquals(View.GONE, browse.findViewById(R.id.internal_storage_card_view).getVisibility());
        }
        if (madeSdcard) {
            // This also removes the test tree; tearDown then finds nothing to delete, because
            // listFiles returns null.
            delete(sdcard);
            madeSdcard = false;
            browse = host();
            assertEquals(View.GONE, browse.findViewById(R.id.external_storage_card_view).getVisibility());
        }
    }

    /** A new picker on its Files tab; returns the tab's page. */
    private View host() {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // The text check fails if the tab at index 4 is not Files.
        TabLayout.Tab files = ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(4);
        assertEquals("Files", files.getText());
        files.select();
        idle();
        ViewPager pager = activity.findViewById(R.id.viewpagerBrowser);
        return activity.mPagerAdapter.getItem(pager.getCurrentItem()).getView();
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    private static int tick(ListView list, int position) {
        ImageView tick = row(list, position).findViewById(R.id.iv_selection);
        // The resource id the tick image was loaded from tells a ticked row from an unticked one.
        return shadowOf(tick.getDrawable()).getCreatedFromResId();
    }

    /** The row at this position, scrolled into view as a user would. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        idle();
        // getChildAt counts only visible children, so the first visible position is subtracted:
        // with rows 2 onward on screen, position 3 is child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Item) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so fragment transactions and list updates have
        // landed before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
