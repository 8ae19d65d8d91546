/*
 * Drives the transfer history screen. Rows are saved to the DBFileDetails store first, then the
 * screen is built and its tabs are tapped, and rows, search, selection, sharing and opening are
 * checked against what was saved. The tab helper returns the page on screen, name and color read a
 * row, and idle runs posted and briefly delayed work after each action. The expected tab contents
 * are: tab 0 images in a grid, tab 1 videos, tab 3 documents, tab 4 other files, and tab 2 holds
 * nothing here. Sent rows are expected to have their direction icon turned 315 degrees and
 * received rows 0, and rows whose file is missing are painted grey.
 */
package com.vs.wifishare.view.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vs.wifishare.Device;
import com.vs.wifishare.R;
import com.vs.wifishare.model.DBFileDetails;
import com.vs.wifishare.utility.Constants.TransferStatus;
import com.vs.wifishare.view.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * Set by each test before tab or grey is used, since both read it.
     */
    private HistoryActivity activity;

    @Before
    public void setUp() {
        Device.boot();
    }

    /** A finished transfer, saved as Sender.onFileSent and Receiver.onFileReceived save it. */
    private static File saveTransfer(String name, boolean sent, long finishedAt, boolean fileKept) throws IOException {
        // Files go in the app's files directory. When fileKept is false, nothing is created and
        // the row points at a path with no file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Short-circuiting calls createNewFile only when fileKept is true, and the assert fails if
        // that file already existed.
        assertTrue(!fileKept || file.createNewFile());
        // Every row is saved with the IMAGES tab, peer "peer" and size 2048. The assertions expect
        // the extension to decide the tab.
        DBFileDetails row = new DBFileDetails(name, file.getPath(), HistoryTabFragmentType.IMAGES, "peer",
                sent ? TransferStatus.SENDING : TransferStatus.RECEIVING, 2048);
        // Transfer time, finishing time and the final SENT or RECEIVED status are all set before
        // the single save.
        row.setTransferTime(5);
        row.setLastModified(finishedAt);
        row.setStatus(sent ? TransferStatus.SENT : TransferStatus.RECEIVED);
        row.save();
        return file;
    }

    private static void idle() {
        // Advances the main looper clock by 500 ms, running both immediate messages and delayed
        // ones that fall due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The page of the history pager the user sees, after tapping its tab. */
    private View tab(int position) {
        TabLayout tabs = activity.findViewById(R.id.tabs_history);
        // Clicking the tab's own view takes the same path as a user tap.
        tabs.getTabAt(position).view.performClick();
        idle();
        Fragment history = activity.getSupportFragmentManager().findFragmentById(R.id.history_frame);
        for (Fragment page : history.getChildFragmentManager().getFragments()) {
            // Only the pager's current page has its menu visible, so that page is the one on
            // screen. If no page has a visible menu, the test fails.
            if (page.isMenuVisible()) {
                return page.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.video_name)).getText().toString();
    }

    private int grey() {
        return ContextCompat.getColor(activity, R.color.light_gray_background);
    }

    private static int color(View row) {
        // Rows without a plain colour background give 0, so they never match grey.
        return row.getBackground() instanceof ColorDrawable ? ((ColorDrawable) row.getBackground()).getColor() : 0;
    }

    @Test
    public void historyListsTransfersPerTabAndSharesTheSelectedFiles() throws IOException {
        // Finishing times set the list order: report 400, clip 300, gone 200, photo 100. gone.mp4
        // has no file on disk.
        saveTransfer("photo.jpg", false, 100, true);
        File clip = saveTransfer("clip.mp4", true, 300, true);
        saveTransfer("gone.mp4", false, 200, false);
        File report = saveTransfer("report.pdf", true, 400, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // The history screen is built from the intent that the home button starts, which checks
        // that the button leads there.
        home.findViewById(R.id.openHistory).performClick();
        activity = Robolectric.buildActivity(HistoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        View shareLayout = activity.findViewById(R.id.send_icon_layout);
        SearchView search = activity.findViewById(R.id.search_view);

        View images = tab(0);
        assertEquals(1, ((GridView) images.findViewById(R.id.gallery_gridView)).getAdapter().getCount());
        // Search is hidden on the images grid and becomes visible on the list tabs.
        assertEquals(View.GONE, search.getVisibility());

        // Videos: newest first; the sent one's arrow is turned; the one whose file is gone is grey.
        RecyclerView videos = tab(1).findViewById(R.id.video_list);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Only the two .mp4 rows list here, and clip.mp4 (300) comes before gone.mp4 (200).
        assertEquals(2, videos.getChildCount());
        View sentRow = videos.getChildAt(0), goneRow = videos.getChildAt(1);
        assertEquals("clip.mp4", name(sentRow));
        assertEquals(315f, sentRow.findViewById(R.id.iv_received_or_send).getRotation(), 0f);
        assertEquals("gone.mp4", name(goneRow));
        assertEquals(0f, goneRow.findViewById(R.id.iv_received_or_send).getRotation(), 0f);
        assertEquals(grey(), color(goneRow));
        // Tapping a row whose file is missing shows a toast instead of opening anything.
        goneRow.performClick();
        assertEquals(activity.getString(R.string.file_deleted_msg), ShadowToast.getTextOfLatestToast());

        // "CLI" matches clip.mp4, so search ignores case. The empty query afterwards brings both
        // rows back.
        search.setQuery("CLI", false);
        idle();
        assertEquals(1, videos.getChildCount());
        assertEquals("clip.mp4", name(videos.getChildAt(0)));
        search.setQuery("", false);
        idle();

        // Ticking a row shows the share bar with a count of 1. The count spans tabs and reaches 2
        // once the document on tab 3 is ticked.
        videos.getChildAt(0).findViewById(R.id.iv_selection).performClick();
        assertEquals(View.VISIBLE, shareLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_icon).getVisibility());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());

        assertEquals(View.VISIBLE, tab(2).findViewById(R.id.no_internetContent).getVisibility());

        RecyclerView documents = tab(3).findViewById(R.id.document_list);
        assertEquals("report.pdf", name(documents.getChildAt(0)));
        documents.getChildAt(0).findViewById(R.id.iv_selection).performClick();
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());

        // Share wraps one ACTION_SEND_MULTIPLE intent in a chooser, listing the file URIs as clip
        // then report.
        activity.findViewById(R.id.share_icon).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(clip), Uri.fromFile(report)),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Unticking the document leaves the share bar shown because the video is still ticked.
        // Unticking the video as well, using the same RecyclerView reference after returning to
        // tab 1, hides the bar.
        documents.getChildAt(0).findViewById(R.id.iv_selection).performClick();
        assertEquals(View.VISIBLE, shareLayout.getVisibility());
        tab(1);
        videos.getChildAt(0).findViewById(R.id.iv_selection).performClick();
        assertEquals(View.GONE, shareLayout.getVisibility());

        assertEquals(View.VISIBLE, tab(4).findViewById(R.id.no_internetContent).getVisibility());

        // Back explicitly starts HomeActivity and finishes the history screen.
        activity.findViewById(R.id.backButton).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectionSurvivesGoingToADistantTabAndBack() throws IOException {
        saveTransfer("clip.mp4", true, 300, true);
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        // clip.mp4 is the only video, so the first selection icon found on the page belongs to it.
        tab(1).findViewById(R.id.iv_selection).performClick();
        // Tab by tab, as each page swipe ends, to Document and back.
        for (int position : new int[]{2, 3, 2}) {
            tab(position);
        }
        // Back on Video the row is still ticked, so a tap unticks it.
        tab(1).findViewById(R.id.iv_selection).performClick();
        // A count of 0 and a hidden share bar show the selection was still held after the trip to
        // tab 3.
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.send_icon_layout).getVisibility());
    }

    @Test
    public void otherFileOpensWithTheReadGrant() throws IOException {
        // An unknown extension lists under other files, and tapping the row must start ACTION_VIEW
        // with the read-URI grant and no-history flags.
        saveTransfer("notes.xyz", false, 100, true);
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        ((RecyclerView) tab(4).findViewById(R.id.other_list)).getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    @Test
    public void searchedDocumentRowShowsItsOwnDirectionAndState() throws IOException {
        // Three documents differ in direction and file state: sent.pdf is sent, gone.txt has no
        // file, and kept.doc is received and present. After the searches, the single remaining row
        // must show kept.doc's own unturned icon and non-grey background, with nothing carried
        // over from rows its holder showed before.
        saveTransfer("sent.pdf", true, 300, true);
        saveTransfer("gone.txt", false, 200, false);
        saveTransfer("kept.doc", false, 100, true);
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        RecyclerView documents = tab(3).findViewById(R.id.document_list);
        assertEquals(3, documents.getChildCount());

        // Each search rebinds the shown rows to other holders.
        SearchView search = activity.findViewById(R.id.search_view);
        for (String query : new String[]{"sent", "gone", "kept"}) {
            search.setQuery(query, false);
            idle();
        }
        View row = documents.getChildAt(0);
        assertEquals("kept.doc", name(row));
        assertEquals(0f, row.findViewById(R.id.iv_received_or_send).getRotation(), 0f);
        assertNotEquals(grey(), color(row));
    }

    @Test
    public void scrolledImageGridShowsReceivedImagesUnturned() throws IOException {
        for (int i = 0; i < 30; i++) {
            // Images 0 to 14 are received and 15 to 29 are sent, and time i puts img29 first. So
            // grid positions 0 to 14 are sent images, expected at 315, and positions 15 onward are
            // received, expected at 0.
            saveTransfer("img" + i + ".png", i >= 15, i, true);
        }
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        GridView grid = tab(0).findViewById(R.id.gallery_gridView);
        // Row by row, so cells scrolled off are reused for the rows coming in.
        for (int position = 3; position < 30; position += 3) {
            grid.setSelection(position);
            // Idling after each jump lets the grid lay out and reuse its cells before the next
            // move.
            idle();
        }
        // The scroll must reach position 15 or beyond, or the loop below would check only sent
        // cells.
        assertTrue(grid.getLastVisiblePosition() >= 15);
        for (int i = 0; i < grid.getChildCount(); i++) {
            float turn = grid.getFirstVisiblePosition() + i < 15 ? 315f : 0f;
            assertEquals(turn, grid.getChildAt(i).findViewById(R.id.iv_received_or_send).getRotation(), 0f);
        }
    }

    @Test
    public void wordDocumentOpensAsAContentUriWithTheReadGrant() throws IOException {
        // letter.docx lists under documents, and tapping it must open a content: URI with the read
        // grant and no-history flags.
        saveTransfer("letter.docx", false, 100, true);
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        ((RecyclerView) tab(3).findViewById(R.id.document_list)).getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", open.getData().getScheme());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }
}
