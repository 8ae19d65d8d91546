/*
 * Robolectric tests drive HomeActivity's controls and check what each one starts or shows: the
 * drawer menu, the share and WhatsApp buttons, the transfer result screen, the double back press,
 * a delayed update prompt, and a permanently denied permission. setUp builds one resumed
 * HomeActivity per test and keeps its controller, so a test can move it through its lifecycle
 * later. Every started intent is taken from the activity's shadow in order through next(), so each
 * tap is followed by exactly one read of the intent it produced. Time moves only when idle()
 * advances the main looper's clock by a given number of milliseconds.
 */
package com.vs.wifishare.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.vs.wifishare.Device;
import com.vs.wifishare.R;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.view.ContactAndAboutUsActivity;
import com.vs.wifishare.view.history.HistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeControlsTest {

    /**
     * The Play Store details address that the rate-us items in both the drawer and the result
     * screen must open.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=com.vs.wifishare";

    /**
     * Kept beside the activity so a test can pause, stop, restart or resume it after setup.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private DrawerLayout drawer;

    @Before
    public void setUp() {
        // Runs before the permissions are granted and the activity is built, in every test.
        Device.boot();
        // With both permissions granted, the home screen starts normally; the permission test
        // below denies one to reach the request path instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Runs the startup work posted to the main looper that falls due within 300 ms, so the
        // views looked up below already exist.
        idle(300);
        drawer = home.findViewById(R.id.drawer_layout);
    }

    @Test
    public void drawerItemsOpenHistoryPagesFacebookStoreAndShare() {
        // The drawer opens by sliding, so settleDrawer must step the slide before isDrawerOpen can
        // report true.
        home.findViewById(R.id.navigation_icon).performClick();
        settleDrawer();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // The Facebook item's title is styled text, and exactly one TextAppearanceSpan must cover
        // it.
        Spanned title = (Spanned) menu.findItem(R.id.image_menu_fb).getTitle();
        assertEquals(1, title.getSpans(0, title.length(), TextAppearanceSpan.class).length);

        // select fires the item's action and takes the intent it started; the history item targets
        // HistoryActivity.
        assertEquals(HistoryActivity.class.getName(), select(menu, R.id.iv_history).getComponent().getClassName());
        // Choosing an item also closes the drawer by sliding, so the slide is stepped again before
        // checking.
        settleDrawer();
        assertTrue(!drawer.isDrawerOpen(Gravity.START));
        // Both pages open ContactAndAboutUsActivity; assertPage launches it with the returned
        // intent and compares its title and body text.
        assertPage(select(menu, R.id.image_menu_about_us), "About Us", R.string.about_us_text);
        assertPage(select(menu, R.id.image_menu_terms_and_cond), "Terms of Use", R.string.terms_of_use_text);
        assertEquals(STORE, select(menu, R.id.image_menu_rate_us).getDataString());
        assertShare(select(menu, R.id.image_menu_share));

        String fbPage = home.getString(R.string.fb_page_link);
        assertEquals(fbPage, select(menu, R.id.image_menu_fb).getDataString());
        shadowOf(home.getPackageManager()).addPackage("com.facebook.katana");
        assertEquals("fb://facewebmodal/f?href=" + fbPage, select(menu, R.id.image_menu_fb).getDataString());
    }

    @Test
    public void connectionScreenSharesOpensHistoryAndShowsTheBanner() {
        // The banner is visible on the connection screen from the start.
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
        home.findViewById(R.id.fab_share).performClick();
        assertShare(next());
        home.findViewById(R.id.openHistory).performClick();
        assertEquals(HistoryActivity.class.getName(), next().getComponent().getClassName());

        // From here on, startActivity throws when no activity resolves the intent, so the first
        // WhatsApp tap fails and shows the not-installed toast instead of recording an intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.fab_share1).performClick();
        assertEquals("WhatsApp have not been installed.", ShadowToast.getTextOfLatestToast());
        // Registering a resolver for a text/plain ACTION_SEND aimed at the WhatsApp package lets
        // the second tap resolve and start.
        Intent whatsApp = new Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("text/plain");
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(whatsApp, new ResolveInfo());
        home.findViewById(R.id.fab_share1).performClick();
        Intent sent = next();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(home.getString(R.string.share_message_with_link), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void resultScreenLocksTheDrawerAndHomeReturnsToTheConnectionScreen() {
        // SENDING makes the result read "Sent". The three strings are a file count, a size in
        // bytes and a duration in ms: "2", "2048" and "90000" become "2 file(s)", "2 kB" and "1.5
        // minute" in the text checked below.
        home.setTransferStatus(Constants.TransferStatus.SENDING);
        home.showResultFragment(HomeFragmentType.RESULT, "2", "2048", "90000");
        // A full second is idled so the result fragment is attached and laid out before its views
        // are read.
        idle(1000);
        View result = home.findViewById(R.id.homeFragmentContainer1);
        // While the result screen shows, the drawer is locked closed and its navigation icon is
        // hidden.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        assertEquals(View.GONE, home.findViewById(R.id.navigation_icon).getVisibility());
        assertEquals("Sent 2 file(s) in 1.5 minute\n (Total size : 2 kB)",
                ((TextView) result.findViewById(R.id.tv_duration)).getText().toString());

        // Each result-screen button starts one intent, and each is consumed right after its tap so
        // the next check reads the right one.
        result.findViewById(R.id.button_history).performClick();
        assertEquals(HistoryActivity.class.getName(), next().getComponent().getClassName());
        result.findViewById(R.id.image_menu_rate_us).performClick();
        assertEquals(STORE, next().getDataString());
        result.findViewById(R.id.image_menu_fb).performClick();
        assertEquals(home.getString(R.string.fb_page_link), next().getDataString());
        result.findViewById(R.id.image_menu_share).performClick();
        assertShare(next());

        // Home hides the result container, brings back the Send button and unlocks the drawer
        // again.
        result.findViewById(R.id.buttonHome).performClick();
        idle(1000);
        assertEquals(View.GONE, result.getVisibility());
        assertTrue(home.findViewById(R.id.buttonSend).isShown());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
    }

    @Test
    public void secondBackWithinTwoSecondsGoesToTheLauncherHome() {
        // The first press only shows the hint toast and starts nothing.
        home.onBackPressed();
        assertEquals(home.getString(R.string.back_double_click_msg), ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // 2100 ms later the window from the first press has passed, so this press counts as a
        // first press again and starts nothing.
        idle(2100);
        home.onBackPressed();
        assertNull(next());
        // Only 1000 ms after the previous press, this one falls inside the window and starts the
        // launcher's home screen.
        idle(1000);
        home.onBackPressed();
        Intent launcherHome = next();
        assertEquals(Intent.ACTION_MAIN, launcherHome.getAction());
        assertTrue(launcherHome.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void anUpdateFoundWhileAnotherScreenIsInFrontShowsOnceHomeIsBack() {
        // The broadcast arrives while the activity is stopped, and no dialog appears.
        controller.pause().stop();
        home.sendBroadcast(new Intent("action.version").putExtra("VERSION", true));
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());

        // Restarting and resuming shows the held prompt. A second pause and resume follows, so the
        // count of exactly one shown dialog proves it is not shown twice.
        controller.restart().resume();
        idle(0);
        controller.pause().resume();
        idle(0);

        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(home.getString(R.string.update_message_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aDeniedPermissionThatWontBeAskedAgainPointsToTheAppsSettings() {
        // With storage denied, a freshly built activity asks for its permissions, and Robolectric
        // records both the request and the intent standing for the permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String[] asked = shadowOf(first).getLastRequestedPermission().requestedPermissions;
        // The system's answer, as the permission screen returns it.
        Intent denied = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The first asked permission comes back denied while a rationale may still be shown, so no
        // alert is expected yet.
        shadowOf(first.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), Activity.RESULT_OK, denied);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the rationale now off, the same denial means the system will not ask again, and the
        // app's alert offers the settings screen; each receiveResult consumes the next started
        // intent as the pending request.
        shadowOf(first.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], false);
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), Activity.RESULT_OK, denied);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        // The positive button opens this app's details page in system settings, addressed by a
        // package: URI.
        Intent settings = shadowOf(first).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.vs.wifishare", settings.getDataString());
    }

    @Test
    public void theRoundButtonsShowTheirOwnWordAndColour() {
        View whatsApp = home.findViewById(R.id.fab_share1);
        View share = home.findViewById(R.id.fab_share);
        // Each round button's caption is the second child of its parent group, and the two buttons
        // must carry different background tints.
        assertEquals("WhatsApp", ((TextView) ((ViewGroup) whatsApp.getParent()).getChildAt(1)).getText().toString());
        assertEquals("Share", ((TextView) ((ViewGroup) share.getParent()).getChildAt(1)).getText().toString());
        assertNotEquals(whatsApp.getBackgroundTintList().getDefaultColor(), share.getBackgroundTintList().getDefaultColor());
    }

    /**
     * Performs the menu item's action as a tap would, then returns the one intent it started.
     */
    private Intent select(Menu menu, int id) {
        menu.performIdentifierAction(id, 0);
        return next();
    }

    /**
     * Returns null when nothing was started since the last read, which the back-press test relies
     * on.
     */
    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The share action must wrap an ACTION_SEND carrying the app's share message inside a chooser.
     */
    private void assertShare(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.share_message_with_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Builds the page with the intent the menu produced, so the title and body come from what that
     * intent carries.
     */
    private void assertPage(Intent intent, String title, int text) {
        ContactAndAboutUsActivity page = Robolectric.buildActivity(ContactAndAboutUsActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_page_title)).getText().toString());
        assertEquals(page.getString(text), ((TextView) page.findViewById(R.id.tv_page_content)).getText().toString());
    }

    /** Robolectric draws nothing; step the drawer's slide as drawing would. */
    private void settleDrawer() {
        // Three rounds of 400 ms, 1200 ms in all, each followed by computeScroll, let the drawer's
        // settling slide advance and finish.
        for (int i = 0; i < 3; i++) {
            idle(400);
            drawer.computeScroll();
        }
    }

    /**
     * Advances the main looper's clock by the given time and runs every task that falls due within
     * it.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
