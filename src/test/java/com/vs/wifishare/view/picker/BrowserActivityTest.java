/*
 * Drives BrowserActivity, the file picker, both on its own and as the screen HomeActivity opens
 * from its send button. MediaStoreProvider serves image, video and audio rows from the static
 * MEDIA map. media() fills that map while writing real files of the given size into a
 * TemporaryFolder, and install() adds fake packages whose APKs live there too. Folder and app
 * lists fill in off the main thread, so list() polls until items appear; open(), tap() and texts()
 * then act on what it returns. sendOverWifi() goes through the send dialog and returns the
 * picker's "result" list, and network() switches the Wi-Fi state the send icon checks.
 */
package com.vs.wifishare.view.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.util.Arrays.asList;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.vs.wifishare.Device;
import com.vs.wifishare.R;
import com.vs.wifishare.model.DBFileDetails;
import com.vs.wifishare.model.ImageFolder;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.view.history.HistoryTabFragmentType;
import com.vs.wifishare.view.home.ConnectionFragment;
import com.vs.wifishare.view.home.HomeActivity;
import com.vs.wifishare.view.home.HomeFragment;
import com.vs.wifishare.view.home.PeerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Field order of every row array media() builds. The provider finds a column's value by its
     * index here, so the two must stay in step.
     */
    private static final List<String> COLUMNS = asList("_id", "_data", "_size", "title", "_display_name", "duration", "datetaken", "date_added");
    /**
     * Rows keyed by table name. The map is static because Robolectric creates the provider
     * instance, not the test, so setUp empties it before each test.
     */
    static final Map<String, List<Object[]>> MEDIA = new HashMap<>();

    /** Stands for MediaStore: content://media/external/{images,video,audio}/media; whole rows come in COLUMNS order. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            // A null projection returns every column in COLUMNS. Otherwise each requested column
            // must be in COLUMNS, since indexOf gives -1 for any other.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS.toArray(new String[0]));
            for (Object[] row : MEDIA.getOrDefault(uri.getPathSegments().get(1), new ArrayList<>())) {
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

    @Before
    public void setUp() {
        Device.boot();
        // MEDIA outlives each test, so it is emptied before this test's media() calls add rows.
        MEDIA.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Tests start on Wi-Fi; network(false) turns it off where a test needs that.
        network(true);
    }

    @After
    public void tearDown() {
        // The activities' crash handler exits the JVM; icon and thumbnail threads may outlive a test.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Covers both ways back from the picker. Backing out returns RESULT_CANCELED and leaves
     * HomeActivity on ConnectionFragment; picking a photo returns its path and moves HomeActivity
     * to PeerFragment.
     */
    @Test
    public void sendOpensThePickerAndHomeActsOnItsAnswer() throws Exception {
        String photo = media("images", "Camera", "a.jpg", 10, 0);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        IntentForResult picker = tapSend(home);
        BrowserActivity browser = browser(picker.intent);
        browser.findViewById(R.id.backButton).performClick();
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
        // The two activities are built separately, so the picker's result is handed to
        // HomeActivity by hand.
        shadowOf(home.get()).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        idle(100);
        assertTrue(HomeFragment.getCurrentFragment() instanceof ConnectionFragment);
        // The cancel is also logged as an analytics event, read here from Robolectric's captured
        // log under the FirebaseAnalytics tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("event cancel_picker")));

        picker = tapSend(home);
        browser = browser(picker.intent);
        open(browser, R.id.image_folder_list, "Camera");
        tap(list(browser, R.id.image_grid_frame, R.id.gallery_gridView), 0, R.id.grid_imageView);
        // tv_count shows how many items are selected.
        assertEquals("1", count(browser));
        assertEquals(asList(photo), sendOverWifi(browser));
        // Passing the picker's own result intent checks that HomeActivity acts on exactly what
        // BrowserActivity returned.
        shadowOf(home.get()).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        idle(100);
        assertTrue(HomeFragment.getCurrentFragment() instanceof PeerFragment);
    }

    @Test
    public void mediaFoldersListByNameWithCountsAndOpenIntoSearchableLists() throws Exception {
        media("images", "Camera", "a.jpg", 10, 0);
        media("images", "Camera", "b.jpg", 10, 0);
        media("images", "Screenshots", "s.png", 10, 0);
        media("video", "Movies", "holiday.mp4", 2048, 65000);
        String birthday = media("video", "Movies", "birthday.mp4", 1024, 5000);
        String song = media("audio", "Music", "song.mp3", 3072, 125000);
        BrowserActivity browser = browser(null);
        // Each folder row gives its name, then its file count: Camera has 2 files and Screenshots
        // has 1.
        assertEquals(asList("Camera", "2", "Screenshots", "1"), texts(list(browser, R.id.image_folder_list)));
        open(browser, R.id.image_folder_list, "Camera");
        // The image grid fragment carries the opened folder as a parcelable argument, and its
        // first file is the first one added.
        ImageFolder camera = browser.getSupportFragmentManager().findFragmentById(R.id.image_grid_frame)
                .getArguments().getParcelable("imageFileObjectKey");
        assertEquals("a.jpg", camera.getFileDetailArrayList().get(0).getFileName());

        open(browser, R.id.video_folder_list, "Movies");
        ViewGroup videos = list(browser, R.id.video_frame, R.id.video_list);
        // holiday.mp4 lasts 65000 ms, shown as 01:05, and has 2048 bytes, shown as 2 kB;
        // birthday.mp4 gives 00:05 and 1 kB. Rows keep the order they were added in.
        assertEquals(asList("01:05", "holiday.mp4", "2 kB", "00:05", "birthday.mp4", "1 kB"), texts(videos));
        SearchView search = browser.findViewById(R.id.search_view);
        assertTrue(search.isShown());
        // The upper-case query still matches birthday.mp4, and the idle lets the filter apply.
        search.setQuery("BIRTH", false);
        idle(50);
        assertEquals(asList("00:05", "birthday.mp4", "1 kB"), texts(videos));
        // Tapping the remaining row selects birthday.mp4.
        videos.getChildAt(0).performClick();

        open(browser, R.id.media_folder_list, "Music");
        ViewGroup songs = list(browser, R.id.media_frame, R.id.video_list);
        // 125000 ms reads as 02:05 and 3072 bytes as 3 kB.
        assertEquals(asList("02:05", "song.mp3", "3 kB"), texts(songs));
        songs.getChildAt(0).performClick();
        // The result lists the chosen files in the order they were tapped, even across the video
        // and audio tabs.
        assertEquals(asList(birthday, song), sendOverWifi(browser));
    }

    /**
     * A folder is named by the last segment of its path, so Pictures/Screenshots shows as
     * Screenshots. wallpaper.jpg alone counts towards Pictures.
     */
    @Test
    public void aFolderHoldsOnlyTheFilesDirectlyInIt() throws Exception {
        media("images", "Pictures", "wallpaper.jpg", 10, 0);
        media("images", "Pictures/Screenshots", "a.png", 10, 0);
        media("images", "Pictures/Screenshots", "b.png", 10, 0);
        assertEquals(asList("Pictures", "1", "Screenshots", "2"), texts(list(browser(null), R.id.image_folder_list)));
    }

    /**
     * Leaving a filtered folder with back clears the filter, so reopening the folder shows both
     * videos again.
     */
    @Test
    public void aSearchedFolderShowsAllItsFilesWhenOpenedAgain() throws Exception {
        media("video", "Movies", "holiday.mp4", 2048, 65000);
        media("video", "Movies", "birthday.mp4", 1024, 5000);
        BrowserActivity browser = browser(null);
        open(browser, R.id.video_folder_list, "Movies");
        ((SearchView) browser.findViewById(R.id.search_view)).setQuery("birth", false);
        browser.findViewById(R.id.backButton).performClick();
        idle(50);
        open(browser, R.id.video_folder_list, "Movies");
        assertEquals(asList("01:05", "holiday.mp4", "2 kB", "00:05", "birthday.mp4", "1 kB"),
                texts(list(browser, R.id.video_frame, R.id.video_list)));
    }

    /**
     * With the image and video folders both open, one back press removes only the video list and
     * leaves the image grid in place.
     */
    @Test
    public void oneBackClosesOnlyTheFolderOpenedLast() throws Exception {
        media("images", "Camera", "a.jpg", 10, 0);
        media("video", "Movies", "holiday.mp4", 2048, 65000);
        BrowserActivity browser = browser(null);
        open(browser, R.id.image_folder_list, "Camera");
        open(browser, R.id.video_folder_list, "Movies");
        browser.findViewById(R.id.backButton).performClick();
        idle(50);
        assertNull(browser.findViewById(R.id.video_frame).findViewById(R.id.video_list));
        assertNotNull(browser.findViewById(R.id.image_grid_frame).findViewById(R.id.gallery_gridView));
    }

    /**
     * Tab 5 holds the history pager with its own tabs_history bar. Selecting that bar's second tab
     * shows the search field, which hides on tab 0 and shows again on returning to tab 5.
     */
    @Test
    public void historyTabShowsItsSearchAgainWhenReturnedTo() throws Exception {
        BrowserActivity browser = browser(null);
        TabLayout tabs = browser.findViewById(R.id.tab_layout);
        tabs.getTabAt(5).select();
        ((TabLayout) browser.findViewById(R.id.tabs_history)).getTabAt(1).select();
        idle(50);
        SearchView search = browser.findViewById(R.id.search_view);
        assertTrue(search.isShown());
        tabs.getTabAt(0).select();
        assertFalse(search.isShown());
        tabs.getTabAt(5).select();
        assertTrue(search.isShown());
    }

    /**
     * Dialer carries FLAG_SYSTEM and must not be listed. Each app shows its label and APK size,
     * and selecting one returns the label and APK path joined by "###".
     */
    @Test
    public void installedAppsShowLabelAndSizeAndSelectAsLabelAndApkPath() throws Exception {
        String notes = install("com.example.notes", "Notes", 0);
        install("com.example.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM);
        BrowserActivity browser = browser(null);

        ViewGroup apps = list(browser, R.id.apk_gridView);
        List<String> shown = texts(apps);
        assertFalse(shown.contains("Dialer"));
        int index = shown.indexOf("Notes");
        // The size follows the label: the 2048-byte base.apk written by install reads as 2 kB.
        assertEquals("2 kB", shown.get(index + 1));
        // Each grid cell yields two texts, label then size, so halving the text index gives the
        // cell; "Notes" at text index 4 is cell 2.
        tap(apps, index / 2, R.id.grid_imageView);
        assertEquals(asList("Notes###" + notes), sendOverWifi(browser));
    }

    @Test
    public void historyTabSelectsEarlierTransfersForSending() throws Exception {
        String photo = media("images", "Sent", "photo.jpg", 10, 0);
        // Saves a SENT transfer record that points at the real photo file, so the history tab has
        // one image to show.
        new DBFileDetails("photo.jpg", photo, HistoryTabFragmentType.IMAGES, "Peer", Constants.TransferStatus.SENT, 10).save();
        BrowserActivity browser = browser(null);

        tap(list(browser, R.id.view_pager_history, R.id.gallery_gridView), 0, R.id.grid_imageView);
        assertEquals(asList(photo), sendOverWifi(browser));
    }

    /**
     * Deselecting the only item hides the send icon, and a click on it then does nothing. With no
     * network, the icon opens the no-network dialog, whose negative button starts Wi-Fi settings;
     * coming back connected shows the "Create Hotspot" send dialog.
     */
    @Test
    public void sendIconIgnoresAnEmptySelectionAndWithoutNetworkOffersHotspotOrWifiSettings() throws Exception {
        network(false);
        BrowserActivity browser = pickOneImage();
        ViewGroup grid = list(browser, R.id.image_grid_frame, R.id.gallery_gridView);
        // A second tap on the same image deselects it, bringing the count to 0.
        tap(grid, 0, R.id.grid_imageView);
        assertEquals("0", count(browser));
        assertFalse(browser.findViewById(R.id.send_icon_layout).isShown());
        browser.findViewById(R.id.send_icon_layout).performClick();
        // Still null, because no dialog has been shown so far in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap(grid, 0, R.id.grid_imageView);
        browser.findViewById(R.id.send_icon_layout).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(browser.getString(R.string.no_network_connection), shadowOf(dialog).getTitle().toString());
        assertEquals(browser.getString(R.string.create_hotspot), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // idle(0) runs the tasks the click already posted, here the start of the settings screen.
        idle(0);
        IntentForResult settings = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());

        network(true); // back from the settings, connected
        shadowOf(browser).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // The network is checked again on return, and now on Wi-Fi the same dialog that
        // sendOverWifi expects appears.
        assertEquals("Create Hotspot", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * The 300 ms idle lets HomeActivity's startup settle before the tap. The 600 ms idle
     * afterwards runs whatever the button posted before the picker's start is read.
     */
    private static IntentForResult tapSend(ActivityController<HomeActivity> home) {
        idle(300);
        home.get().findViewById(R.id.buttonSend).performClick();
        idle(600);
        IntentForResult picker = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(BrowserActivity.class.getName(), picker.intent.getComponent().getClassName());
        return picker;
    }

    private static BrowserActivity browser(Intent intent) {
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    /** Opens the picker on a "Camera" folder and selects its one image. */
    private BrowserActivity pickOneImage() throws Exception {
        media("images", "Camera", "a.jpg", 10, 0);
        BrowserActivity browser = browser(null);
        open(browser, R.id.image_folder_list, "Camera");
        tap(list(browser, R.id.image_grid_frame, R.id.gallery_gridView), 0, R.id.grid_imageView);
        assertTrue(browser.findViewById(R.id.send_icon_layout).isShown());
        return browser;
    }

    /** Taps send on Wi-Fi, then "Send over WiFi"; returns what the picker gives back. */
    private static List<String> sendOverWifi(BrowserActivity browser) {
        // On Wi-Fi the send icon opens a dialog titled "Create Hotspot"; its positive button
        // finishes the picker with RESULT_OK.
        browser.findViewById(R.id.send_icon_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Create Hotspot", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        // The chosen items come back as the "result" string-list extra.
        return shadowOf(browser).getResultIntent().getStringArrayListExtra("result");
    }

    private static void network(boolean wifi) {
        Context app = RuntimeEnvironment.getApplication();
        // false means no active network at all, not a disconnected one. The Wi-Fi connection info
        // is set to SSID "Home" either way.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private String media(String table, String folder, String name, int size, long duration) throws Exception {
        String path = file(folder + "/" + name, size);
        List<Object[]> rows = MEDIA.computeIfAbsent(table, t -> new ArrayList<>());
        // Values follow COLUMNS. The id counts from 1 within each table, the title is the name
        // without its extension ("holiday.mp4" gives "holiday"), and both dates are 0. The name
        // must contain a dot, or substring throws.
        rows.add(new Object[]{rows.size() + 1, path, size, name.substring(0, name.lastIndexOf('.')), name, duration, 0, 0});
        return path;
    }

    private String file(String path, int size) throws Exception {
        File file = new File(storage.getRoot(), path);
        // Parent folders are made first, so nested ones such as Pictures/Screenshots work.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writing size zero bytes gives the file exactly that length, which the picker later
            // shows as its size.
            out.write(new byte[size]);
        }
        // The path lies under the temporary folder's root, which the JUnit rule deletes after each
        // test.
        return file.getPath();
    }

    private String install(String packageName, String label, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // This 2048-byte APK is what the app list shows as 2 kB.
        info.applicationInfo.sourceDir = file(packageName + "/base.apk", 2048);
        // Robolectric's package manager now lists the package with this label, flags and APK path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info.applicationInfo.sourceDir;
    }

    private static void open(BrowserActivity browser, int folderList, String name) throws Exception {
        ViewGroup folders = list(browser, folderList);
        for (int i = 0; i < folders.getChildCount(); i++) {
            // Every row whose texts include the name is clicked, so a name that appears in several
            // rows clicks all of them.
            if (texts((ViewGroup) folders.getChildAt(i)).contains(name)) folders.getChildAt(i).performClick();
        }
        // The 50 ms idle lets the opened folder's fragment be added and laid out.
        idle(50);
    }

    private static void tap(ViewGroup list, int index, int view) {
        list.getChildAt(index).findViewById(view).performClick();
    }

    private static String count(Activity browser) {
        return ((TextView) browser.findViewById(R.id.tv_count)).getText().toString();
    }

    /** The list under these nested ids, once its items are laid out (folders and apps load on threads). */
    private static ViewGroup list(Activity activity, int... ids) throws InterruptedException {
        // Polls up to 300 rounds; each round sleeps 10 ms of real time for worker threads and runs
        // 20 ms of main-looper time. A list still empty after that fails the test, so an empty
        // list is never returned.
        for (int wait = 0; ; wait++) {
            View view = activity.findViewById(ids[0]);
            // Each further id is looked up inside the view found so far, and a missing one ends
            // the walk with null.
            for (int i = 1; i < ids.length && view != null; i++) view = view.findViewById(ids[i]);
            if (view != null && ((ViewGroup) view).getChildCount() > 0) return (ViewGroup) view;
            assertTrue(wait < 300);
            Thread.sleep(10);
            idle(20);
        }
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The walk is depth first in child order, so a row's texts come out in layout order
            // and nested rows flatten into one list.
            if (child instanceof ViewGroup) texts.addAll(texts((ViewGroup) child));
            else if (child instanceof TextView) texts.add(((TextView) child).getText().toString());
        }
        return texts;
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due by then; idle(0)
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
