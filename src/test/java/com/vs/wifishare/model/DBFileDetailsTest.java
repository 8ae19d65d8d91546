/*
 * Checks how DBFileDetails.getAllFile sorts saved received transfers into the history tabs and
 * orders each tab. Every row is saved through saveReceived with the IMAGES tab. The assertions
 * expect each file's extension, not that tab, to decide where it lists, with the newest
 * last-modified time first.
 */
package com.vs.wifishare.model;

import static org.junit.Assert.assertEquals;

import com.vs.wifishare.Device;
import com.vs.wifishare.utility.Constants.TransferStatus;
import com.vs.wifishare.view.history.HistoryTabFragmentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBFileDetailsTest {

    @Before
    public void setUp() {
        Device.boot();
    }

    /**
     * Mirrors a finished receive. The row is built as RECEIVING with size 1, then its finishing
     * time and RECEIVED status are set, and only then is it saved.
     */
    private static void saveReceived(String name, long finishedAt) {
        DBFileDetails row = new DBFileDetails(name, "/sdcard/WiFiShare/" + name, HistoryTabFragmentType.IMAGES, "",
                TransferStatus.RECEIVING, 1);
        row.setLastModified(finishedAt);
        row.setStatus(TransferStatus.RECEIVED);
        row.save();
    }

    private static List<String> names(HistoryTabFragmentType tab) {
        List<String> names = new ArrayList<>();
        for (DBFileDetails row : DBFileDetails.getAllFile(tab)) {
            names.add(row.getFileName());
        }
        return names;
    }

    @Test
    public void eachTabListsTheNamesItsExtensionsFitOnceNewestFirst() {
        // The names cover every tab and include one upper-case extension. app.apk is saved twice,
        // with times 5 and 7.
        saveReceived("Photo.JPG", 1);
        saveReceived("movie.mkv", 2);
        saveReceived("clip.mp4", 3);
        saveReceived("notes.txt", 4);
        saveReceived("app.apk", 5);
        saveReceived("song.mp3", 6);
        saveReceived("app.apk", 7);

        // Photo.JPG lists under IMAGES, so extension matching ignores case. clip.mp4 (time 3)
        // comes before movie.mkv (time 2), so newer rows come first.
        assertEquals(Arrays.asList("Photo.JPG"), names(HistoryTabFragmentType.IMAGES));
        assertEquals(Arrays.asList("clip.mp4", "movie.mkv"), names(HistoryTabFragmentType.VIDEOS));
        assertEquals(Arrays.asList("song.mp3"), names(HistoryTabFragmentType.MEDIA));
        assertEquals(Arrays.asList("notes.txt"), names(HistoryTabFragmentType.DOCUMENT));
        // The two app.apk saves come back as one row, and that row carries time 7 from the later
        // save.
        List<DBFileDetails> other = DBFileDetails.getAllFile(HistoryTabFragmentType.OTHER);
        assertEquals(1, other.size());
        assertEquals("app.apk", other.get(0).getFileName());
        assertEquals(7, other.get(0).getLastModified());
    }

    @Test
    public void rowsFinishedAtTheSameTimeAreAllListed() {
        // Four batches of ten, each batch saved with one finishing time.
        for (int i = 0; i < 40; i++) {
            // i % 4 gives times 0, 1, 2, 3 repeating, so ten rows share each time. All 40 must
            // come back, with a time-3 row first and a time-0 row last.
            saveReceived("img" + i + ".png", i % 4);
        }
        List<DBFileDetails> rows = DBFileDetails.getAllFile(HistoryTabFragmentType.IMAGES);
        assertEquals(40, rows.size());
        assertEquals(3, rows.get(0).getLastModified());
        assertEquals(0, rows.get(39).getLastModified());
    }
}
