/*
 * Runs whole transfers between a sender and a receiver HomeActivity. setUp resets the shared
 * discovery and registration flags, makes the EShare folder and builds both devices with a Wi-Fi
 * address of 127.0.0.1. Each test presses Receive to register, presses Send and answers the
 * picker, then feeds NSD discovery and resolve callbacks by hand and taps the peer row. The checks
 * cover screens, dialogs, received bytes and DBFileDetails history rows. tearDown turns off the
 * hotspot, stops background tasks and closes cached sockets, so that no threads or ports are still
 * held when the next test starts.
 */
package com.vs.wifishare.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.vs.wifishare.Device;
import com.vs.wifishare.R;
import com.vs.wifishare.common.BackgroundTaskCache;
import com.vs.wifishare.file.FilePathCache;
import com.vs.wifishare.file.FileUtility;
import com.vs.wifishare.file.FileUtilityTest;
import com.vs.wifishare.model.DBFileDetails;
import com.vs.wifishare.network.NetworkServiceDiscovery;
import com.vs.wifishare.socket.ClientSocketCache;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.Utility;
import com.vs.wifishare.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Two devices (two HomeActivity instances) in one process; the test plays the network between
 * them: it hands the receiver's NSD registration to the sender's discovery as mDNS would, and
 * real sockets on 127.0.0.1 carry the files. The devices share the app's singletons here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.vs.wifishare.network", shadows = TransferTest.OwnDiscovery.class)
public class TransferTest {
    /**
     * This is the service type the app registers and discovers under; registration() and found()
     * use it as the shadow's lookup key.
     */
    private static final String TYPE = "_EShare._tcp.";
    private HomeActivity sender;
    private HomeActivity receiver;
    private ShadowNsdManager nsd;

    @Before
    public void setUp() throws Exception {
        Device.boot();
        // A fresh process for each test: no discovery or registration running yet.
        OwnDiscovery.devices.clear();
        // These flags live in the FilePathCache singleton, which would otherwise keep the values
        // left by the previous test.
        FilePathCache.getInstance().setDiscovering(false);
        FilePathCache.getInstance().setRegistered(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Received files are written to this folder, so it is created before any device starts.
        new File(Constants.ESHARE_FOLDER_PATH).mkdirs();
        sender = device();
        receiver = device();
        // This is taken from the receiver, yet the sender's discovery listeners are read from it
        // too, so both devices reach the same shadow NsdManager.
        nsd = shadowOf((NsdManager) receiver.getSystemService(Context.NSD_SERVICE));
    }

    @After
    public void tearDown() {
        // Cleared so that the hotspot address set by one test does not reach the next.
        System.clearProperty("wifishare.hotspotAddress");
        Utility.turnOffHotspot(sender);
        BackgroundTaskCache.getInstance().stopAll();
        ClientSocketCache.getInstance().closeAllConnections();
        // Lets the main-thread callbacks of the stopped tasks run before the next setUp.
        idle(100);
    }

    /**
     * Each phone runs its own process, so its own NetworkServiceDiscovery singleton; both devices
     * share one process here.
     */
    @Implements(NetworkServiceDiscovery.class)
    public static class OwnDiscovery {
        /**
         * Keyed by Context so that each HomeActivity gets its own instance; the concurrent map
         * allows calls from more than one thread.
         */
        static final Map<Context, NetworkServiceDiscovery> devices = new ConcurrentHashMap<>();

        @Implementation
        protected static NetworkServiceDiscovery getInstance(Context device) {
            // computeIfAbsent builds one instance per device and returns it on every later call,
            // as the real singleton would within one process.
            return devices.computeIfAbsent(device, d -> {
                try {
                    // Reflection reaches the constructor that takes an NsdManager, because the
                    // getInstance that this shadow replaces can no longer build one.
                    Constructor<NetworkServiceDiscovery> c = NetworkServiceDiscovery.class.getDeclaredConstructor(NsdManager.class);
                    c.setAccessible(true);
                    return c.newInstance((NsdManager) d.getSystemService(Context.NSD_SERVICE));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
        }
    }

    private static HomeActivity device() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Gives the activity's start-up posts 300 ms of looper time before the next device is
        // built.
        idle(300);
        return activity;
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs whatever becomes due; background
        // threads keep running in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 3000 rounds of a 10 ms real sleep plus 10 ms of looper time, at least 30 s of
        // wall clock, before the final assert reports the failure.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String screen(HomeActivity device) {
        // The class name of the fragment in the home container tells which screen a device shows.
        return device.getSupportFragmentManager().findFragmentById(R.id.homeFragmentContainer).getClass().getSimpleName();
    }

    private static boolean shown(HomeActivity device, int id) {
        // A missing view and a hidden view both count as not shown, so checking a view that a
        // screen lacks does not throw.
        return device.findViewById(id) != null && device.findViewById(id).isShown();
    }

    private static String text(HomeActivity device, int id) {
        return ((TextView) device.findViewById(id)).getText().toString();
    }

    private static File file(String name, int size) throws Exception {
        // The file goes under Download on external storage, which is the path that pick passes
        // back as the picker's result.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        // The seed is the size, so a given size always gives the same bytes and a received copy
        // can be compared byte for byte.
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The receiver's service as registered with NsdManager, or null. */
    private NsdServiceInfo registration() {
        NsdServiceInfo key = new NsdServiceInfo();
        key.setServiceName(Constants.NSD_SERVICE_NAME);
        key.setServiceType(TYPE);
        // The key carries only the name and type the receiver registers with; the result is null
        // before registration and after unregistering.
        NsdManager.RegistrationListener listener = nsd.getRegistrationListener(key);
        return listener == null ? null : nsd.getRegisteredServiceInfo(listener);
    }

    private NsdServiceInfo receive() {
        receiver.findViewById(R.id.buttonReceive).performClick();
        // Receive registers the service, and 500 ms of looper time lets the registration reach the
        // shadow.
        idle(500);
        return registration();
    }

    /** Send on the sender, and the picker returns the files as BrowserActivity does. */
    private void pick(File... files) {
        // Send opens the picker for a result, and the test answers it instead of running the
        // picker.
        sender.findViewById(R.id.buttonSend).performClick();
        idle(500);
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        Intent picker = shadowOf(sender).getNextStartedActivityForResult().intent;
        // The paths go back under the "result" extra as strings.
        shadowOf(sender).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        idle(100);
    }

    private void connect(NsdServiceInfo registration) throws Exception {
        connect(registration, registration.getServiceName());
    }

    /** mDNS: the sender's discovery finds the registration under name and resolves it; the user taps the peer. */
    private void connect(NsdServiceInfo registration, String name) throws Exception {
        // Resolving to the receiver's own port sends the sender's socket to the listener that the
        // receiver opened.
        resolve(found(name), "127.0.0.1", registration.getPort());
        // The peer row's view id is the resolved port; its child 0 is the avatar and its child 1
        // is the name.
        TextView peerName = (TextView) ((ViewGroup) sender.findViewById(registration.getPort())).getChildAt(1);
        // The name shown is the part of the service name before "##": the name "robolectric##2"
        // shows as "robolectric".
        assertEquals("robolectric", peerName.getText().toString());
        sender.findViewById(registration.getPort()).performClick();
    }

    private NsdServiceInfo found(String name) {
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName(name);
        found.setServiceType(TYPE);
        // Only the first discovery listener is told, as if mDNS had seen the service once.
        nsd.getDiscoveryListeners(TYPE).get(0).onServiceFound(found);
        return found;
    }

    private void resolve(NsdServiceInfo found, String host, int port) throws Exception {
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName(found.getServiceName());
        // This type is spelled differently from TYPE, with a leading dot and no trailing one, and
        // the app has to accept it in this form.
        resolved.setServiceType("._EShare._tcp");
        resolved.setHost(InetAddress.getByName(host));
        resolved.setPort(port);
        // The resolve listener is looked up by the object that found() returned, so that same
        // instance has to be passed in.
        nsd.getResolveListeners(found).get(0).onServiceResolved(resolved);
        idle(100);
    }

    /** The receiver's "Do you want to receive files from ...?" dialog. */
    private AlertDialog confirmation() throws Exception {
        // Waits for a dialog owned by the receiver, because the latest dialog can belong to the
        // sender.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getOwnerActivity() == receiver);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to receive files from robolectric?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void acceptedFilesArriveWholeAndBothSidesRecordThem() throws Exception {
        // The two sizes add to 700,008 bytes, which shows as 683.6 kB (700,008 / 1024 = 683.6).
        File big = file("big.bin", 700_001), small = file("small.txt", 7);
        NsdServiceInfo registration = receive();
        assertEquals("Waiting for Connection...", text(receiver, R.id.textViewStatus));
        pick(big, small);
        // Once the picker returns, the sender shows the peer list while it discovers.
        assertEquals("PeerFragment", screen(sender));
        connect(registration);
        confirmation().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // tv_duration appears on each side when that side's part of the transfer is done.
        waitFor(() -> shown(receiver, R.id.tv_duration) && shown(sender, R.id.tv_duration));
        assertTrue(text(sender, R.id.tv_duration), text(sender, R.id.tv_duration).matches("Sent 2 file\\(s\\) in [\\d.]+ second\\n \\(Total size : 683.6 kB\\)"));
        assertTrue(text(receiver, R.id.tv_duration), text(receiver, R.id.tv_duration).matches("Received 2 file\\(s\\) in [\\d.]+ second\\n \\(Total size : 683.6 kB\\)"));
        Set<String> rows = new HashSet<>();
        for (File f : new File[]{big, small}) {
            File received = new File(Constants.ESHARE_FOLDER_PATH, f.getName());
            assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(received.toPath()));
            // Each file should leave one SENT row with the source path and one RECEIVED row with
            // the EShare path, both with the original length.
            rows.add("SENT " + f.getName() + " " + f.getPath() + " " + f.length());
            rows.add("RECEIVED " + f.getName() + " " + received.getPath() + " " + f.length());
            // The sender's chunk tasks have all finished: none keeps the file open.
            assertEquals(0, FileUtilityTest.openHandles(f));
        }
        // Both devices write to the same database here, so one query sees the rows of both sides.
        List<DBFileDetails> history = new Select().from(DBFileDetails.class).orderBy("file_last_modified DESC").execute();
        Set<String> saved = new HashSet<>();
        for (DBFileDetails d : history) {
            saved.add(d.getStatus() + " " + d.getFileName() + " " + d.getPath() + " " + d.getFileSize());
        }
        // Comparing sets makes any extra row fail the test as well as any missing one.
        assertEquals(rows, saved);
    }

    @Test
    public void declinedTransferShowsDeniedToTheSenderAndTheReceiverListensAgain() throws Exception {
        NsdServiceInfo registration = receive();
        File small = file("small.txt", 7);
        pick(small);
        connect(registration);
        confirmation().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The No handler answers "33" and listens again. The devices share BackgroundTaskCache
        // here, so the new listener is taken out of it before the sender's stopAll on "33"
        // would close it: on its own phone the sender's cache doesn't hold it.
        for (int i = 0; i < 100 && registration() == null; i++) {
            // Runs main-thread tasks one at a time, at most 100, and stops as soon as the receiver
            // has registered again, before later queued work runs.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The thread is joined at the end to show that it exits after taking a connection.
        Thread listener = BackgroundTaskCache.getInstance().popBackgroundThreads();

        waitFor(() -> ShadowDialog.getLatestDialog().getOwnerActivity() == sender);
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Denied", shadowOf(denied).getTitle().toString());
        assertEquals("Receiver has denied to receive your file", shadowOf(denied).getMessage().toString());
        assertEquals("ConnectionFragment", screen(sender));
        assertEquals("ProgressFragment", screen(receiver));
        assertEquals("Waiting for Connection...", text(receiver, R.id.textViewStatus));
        // Registered again on a new port, where it takes the next connection (and unregisters).
        NsdServiceInfo again = registration();
        // A new port shows that the receiver opened a new listening socket.
        assertNotEquals(registration.getPort(), again.getPort());
        // A bare connection from the test stands in for the next sender; it stays open until the
        // receiver unregisters.
        try (Socket next = new Socket("127.0.0.1", again.getPort())) {
            waitFor(() -> registration() == null);
        }
        listener.join(1000);
        // The listener thread has ended after its one connection.
        assertFalse(listener.isAlive());
    }

    @Test
    public void cancelAsksFirstAndBackStopsWithoutAsking() throws Exception {
        NsdServiceInfo registration = receive();
        pick(file("small.txt", 7));
        // Cancel on the peer screen asks a question first, and the screen stays on PeerFragment
        // until the answer.
        sender.findViewById(R.id.buttonCancelTransfer).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to cancel the transfer?",
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        assertEquals("PeerFragment", screen(sender));
        ((androidx.appcompat.app.AlertDialog) question).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("ConnectionFragment", screen(sender));
        // The confirmed cancel stops discovery, so no listener is left under TYPE.
        assertNull(nsd.getDiscoveryListeners(TYPE));

        receiver.onBackPressed();
        idle(100);
        // The receiver's back press adds no dialog: the latest one is still the sender's question.
        assertSame(question, ShadowDialog.getLatestDialog());
        assertEquals("ConnectionFragment", screen(receiver));
        // Going back also withdraws the receiver's registration.
        assertNull(registration());
    }

    @Test
    public void backWhileWaitingForTheReceiverClosesTheConnectionWithoutAsking() throws Exception {
        NsdServiceInfo registration = receive();
        pick(file("small.txt", 7));
        connect(registration);
        Dialog asked = confirmation();
        assertEquals("ProgressFragment", screen(sender));
        assertEquals("Waiting for Confirmation...", text(sender, R.id.textViewStatus));

        sender.onBackPressed();
        idle(100);
        // No new dialog appears on the sender; the latest one is still the receiver's question.
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertEquals("ConnectionFragment", screen(sender));
        int sockets = 0;
        try {
            // Walks the cached sockets by index until getSocket throws and checks that each one is
            // closed; sockets > 0 shows that at least one existed.
            for (; ; sockets++) {
                assertTrue(ClientSocketCache.getInstance().getSocket(sockets).isClosed());
            }
        } catch (IndexOutOfBoundsException end) {
            assertTrue(sockets > 0);
        }
    }

    private static List<String> history() {
        List<String> rows = new ArrayList<>();
        // Reads every DBFileDetails row, from both devices, as "STATUS name".
        List<DBFileDetails> history = new Select().from(DBFileDetails.class).execute();
        for (DBFileDetails d : history) {
            rows.add(d.getStatus() + " " + d.getFileName());
        }
        return rows;
    }

    @Test
    public void cancelWhileTheReceiverIsAskedLeavesNothingToFetch() throws Exception {
        File asked = file("asked.txt", 7);
        NsdServiceInfo registration = receive();
        pick(asked);
        connect(registration);
        AlertDialog question = confirmation();
        // The sender cancels while the receiver is asked; its chunk listeners must not serve the Yes.
        sender.findViewById(R.id.buttonCancelTransfer).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);

        // The receiver answers Yes after the sender has cancelled.
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A real second for socket threads and a looper second for posted work pass before the
        // check that nothing arrived and no row was written.
        Thread.sleep(1000);
        idle(1000);
        assertFalse(new File(Constants.ESHARE_FOLDER_PATH, asked.getName()).exists());
        assertEquals(new ArrayList<>(), history());
    }

    @Test
    public void chunksTheSenderClosesShortAreNotMergedNorRecorded() throws Exception {
        File cut = file("cut.bin", 700_001);
        NsdServiceInfo registration = receive();
        pick(cut);
        connect(registration);
        AlertDialog asked = confirmation();
        // The file shrinks after its details went out: the sender ends its last chunks early.
        try (RandomAccessFile shrink = new RandomAccessFile(cut, "rw")) {
            // The details announced 700,001 bytes but only 300,000 remain, so reads past the new
            // end find nothing.
            shrink.setLength(300_000);
        }
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The sender still records the file as SENT, and the test waits for that row.
        waitFor(() -> history().contains("SENT cut.bin"));
        Thread.sleep(1000);
        idle(1000);
        assertFalse(new File(Constants.ESHARE_FOLDER_PATH, cut.getName()).exists());
        // There is no RECEIVED row: the receiver neither merges nor records a file whose chunks
        // came up short.
        assertEquals(Arrays.asList("SENT cut.bin"), history());
    }

    @Test
    public void leftoverChunkFilesOfCutChunksDoNotGetAheadOfNewChunks() throws Exception {
        File big = file("big.bin", 700_001);
        // A cut chunk leaves its Received_<port> behind; here one for every port a chunk may use.
        for (int port = 8000; port <= 32000; port++) {
            Files.write(FileUtility.createEShareFile("Received_" + port).toPath(), new byte[]{1});
        }
        NsdServiceInfo registration = receive();
        pick(big);
        connect(registration);
        confirmation().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> shown(receiver, R.id.tv_duration));
        // A stale byte merged into the file would change its content, so equal bytes show that the
        // old files were not used.
        assertArrayEquals(Files.readAllBytes(big.toPath()),
                Files.readAllBytes(new File(Constants.ESHARE_FOLDER_PATH, big.getName()).toPath()));
    }

    @Test
    public void aReceiverThatDiscoveryRenamedShowsAsAnAndroidPeer() throws Exception {
        NsdServiceInfo registration = receive();
        pick(file("small.txt", 7));
        // A second receiver of the same name: discovery renames this one "robolectric##2 (2)".
        connect(registration, registration.getServiceName() + " (2)");
        ImageView avatar = (ImageView) ((ViewGroup) sender.findViewById(registration.getPort())).getChildAt(0);
        // The avatar is judged by the drawable resource it was made from.
        assertEquals(R.drawable.avatar_android, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // The renamed peer still brings up the receiver's question when it is tapped.
        confirmation();
    }

    @Test
    public void withTheHotspotOnTheReceiverFetchesFromTheSetHotspotAddress() throws Exception {
        System.setProperty("wifishare.hotspotAddress", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        // The write-settings app-op is allowed and the GPS provider is turned on before the
        // hotspot is started.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        File big = file("big.bin", 300_001), small = file("small.txt", 7);
        // Here the files are picked before the receiver registers, the opposite order from the
        // other tests.
        pick(big, small);
        sender.findViewById(R.id.hotspotLayout).performClick();
        // Waits until the dialog shown while the hotspot starts has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Utility.isHotspotOn(sender));

        connect(receive());
        confirmation().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(receiver, R.id.tv_duration) && shown(sender, R.id.tv_duration));
        for (File f : new File[]{big, small}) {
            assertArrayEquals(Files.readAllBytes(f.toPath()),
                    Files.readAllBytes(new File(Constants.ESHARE_FOLDER_PATH, f.getName()).toPath()));
        }
    }

    @Test
    public void twoReceiversFoundAtOnceAreBothListed() throws Exception {
        NsdServiceInfo registration = receive();
        pick(file("small.txt", 7));
        // The second is found while the first is still being resolved.
        NsdServiceInfo first = found(registration.getServiceName()), second = found("Tab##1");
        resolve(first, "127.0.0.1", registration.getPort());
        // The second peer uses a different host and port, so its row gets its own view id, port +
        // 1.
        resolve(second, "127.0.0.2", registration.getPort() + 1);
        assertNotNull(sender.findViewById(registration.getPort()));
        assertNotNull(sender.findViewById(registration.getPort() + 1));
    }

    @Test
    public void discoveryThatFailsToStartLeavesCancelWorking() throws Exception {
        pick(file("small.txt", 7));
        NsdManager.DiscoveryListener discovery = nsd.getDiscoveryListeners(TYPE).get(0);
        // As the platform does, the listener is dropped before it hears of the failure.
        ((NsdManager) sender.getSystemService(Context.NSD_SERVICE)).stopServiceDiscovery(discovery);
        // The failure arrives after stopServiceDiscovery, and cancel still has to return the
        // sender to ConnectionFragment.
        discovery.onStartDiscoveryFailed(TYPE, NsdManager.FAILURE_INTERNAL_ERROR);
        sender.findViewById(R.id.buttonCancelTransfer).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("ConnectionFragment", screen(sender));
    }

    @Test
    public void oneDeviceAdvertisingAndDiscoveringEndsBothInEitherOrder() throws Exception {
        // Uses the receiver's own instance from the shadow map, which both registers and
        // discovers.
        NetworkServiceDiscovery device = NetworkServiceDiscovery.getInstance(receiver);
        device.registerService(receiver, 9000);
        device.discoverServices(receiver, new Sender(receiver));
        device.stopDiscoverService();
        device.unregisterService();
        // Stopping discovery first and unregistering second leaves no registration and no
        // discovery listener.
        assertNull(registration());
        assertNull(nsd.getDiscoveryListeners(TYPE));

        device.registerService(receiver, 9000);
        device.discoverServices(receiver, new Sender(receiver));
        device.unregisterService();
        device.stopDiscoverService();
        assertNull(registration());
        // The reverse order leaves both gone as well.
        assertNull(nsd.getDiscoveryListeners(TYPE));
    }
}
