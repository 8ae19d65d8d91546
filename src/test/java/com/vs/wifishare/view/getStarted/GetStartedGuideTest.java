/*
 * Drives the first-run guide. The login screen is built, and the intent it starts is used to build
 * GetStartedActivity. The tests then page through the guide and press either its button or Back.
 * AffinityShadow records which activity called finishAffinity, which separates closing only the
 * guide from closing the whole task. That static record is cleared in setUp because it would
 * otherwise carry over between tests.
 */
package com.vs.wifishare.view.getStarted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vs.wifishare.Device;
import com.vs.wifishare.R;
import com.vs.wifishare.view.home.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GetStartedGuideTest.AffinityShadow.class)
public class GetStartedGuideTest {

    /** The host's part of finishAffinity: the task's activities close; records who asked. */
    @Implements(Activity.class)
    public static class AffinityShadow extends ShadowActivity {
        /**
         * Null means no activity has called finishAffinity since setUp.
         */
        static Activity closedAffinity;

        @Implementation
        @Override
        protected void finishAffinity() {
            // Calling super keeps the usual shadow behaviour, so the calling activity still ends
            // up finishing.
            super.finishAffinity();
            // realActivity is the activity this shadow stands for, which is the one that called
            // finishAffinity.
            closedAffinity = realActivity;
        }
    }

    private LoginActivity login;
    private GetStartedActivity guide;

    @Before
    public void setUp() {
        Device.boot();
        AffinityShadow.closedAffinity = null;
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The guide is built from the intent that login actually started, so it receives whatever
        // that intent carries.
        Intent intent = shadowOf(login).getNextStartedActivity();
        guide = Robolectric.buildActivity(GetStartedActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String pageText(int position) {
        // Each page fragment is found by the tag "android:switcher:" plus the pager id and
        // position. The page at that position must already exist with a view, or this lookup
        // fails.
        return ((TextView) guide.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.tabviewpager + ":" + position)
                .getView().findViewById(R.id.tv_getStarted)).getText().toString();
    }

    @Test
    public void guideShowsFourPagesAndItsButtonFinishesBackToTheLoginScreen() {
        ViewPager pager = guide.findViewById(R.id.tabviewpager);
        Button button = guide.findViewById(R.id.btn_skip_finish);
        // The guide has four pages. The page indicator is shown, and the button reads skip until
        // the last page.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(guide.findViewById(R.id.pagerIndicatorGetStarted).isShown());
        assertEquals(guide.getString(R.string.get_started_page1_text), pageText(0));
        assertEquals(guide.getString(R.string.skip), button.getText().toString());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(guide.getString(R.string.get_started_page3_text), pageText(2));
        assertEquals(guide.getString(R.string.skip), button.getText().toString());
        // On the last page (index 3) the button switches to the finish text.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(guide.getString(R.string.get_started_page4_text), pageText(3));
        assertEquals(guide.getString(R.string.button_finish_text), button.getText().toString());

        // The finish button closes only the guide: the guide is finishing, finishAffinity was
        // never called, login is not finishing, and no new activity starts. This leaves the login
        // screen underneath.
        button.performClick();
        assertTrue(guide.isFinishing());
        assertNull(AffinityShadow.closedAffinity);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void backOnTheGuideClosesTheApp() {
        // Back, unlike the button, has the guide call finishAffinity, which closes every activity
        // in its task.
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
        assertEquals(guide, AffinityShadow.closedAffinity);
    }
}
