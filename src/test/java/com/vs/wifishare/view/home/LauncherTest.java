/*
 * Robolectric tests cover what LoginActivity starts at launch. On a fresh install it opens the
 * getting-started guide and stays open, and a second launch in the same test opens nothing more.
 * Once the login flag is saved through SharedPreferencesUtility, it starts HomeActivity with no
 * action and finishes. The home screen built from that intent then shows both Send and Receive.
 */
package com.vs.wifishare.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vs.wifishare.Device;
import com.vs.wifishare.R;
import com.vs.wifishare.utility.SharedPreferencesUtility;
import com.vs.wifishare.view.getStarted.GetStartedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() {
        Device.boot();
    }

    @Test
    public void freshInstallShowsTheGuideOverTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The guide opens on top while the login screen stays alive underneath.
        Intent guide = shadowOf(login).getNextStartedActivity();
        assertEquals(GetStartedActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(!login.isFinishing());
        // A second launch skips the guide.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void savedLoginOpensTheConnectionScreen() {
        SharedPreferencesUtility.saveBoolean(SharedPreferencesUtility.IS_LOGIN, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries no action, so HomeActivity opens on its plain connection screen.
        assertNull(home.getAction());
        assertTrue(login.isFinishing());

        // Building HomeActivity from that exact intent and idling 300 ms shows the Send and
        // Receive buttons.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(homeActivity.findViewById(R.id.buttonSend).isShown());
        assertEquals(View.VISIBLE, homeActivity.findViewById(R.id.buttonReceive).getVisibility());
    }
}
