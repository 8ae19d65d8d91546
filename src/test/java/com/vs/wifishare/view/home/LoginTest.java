/*
 * Exercises LoginActivity's Google and Facebook sign-in buttons under Robolectric. Each test taps
 * a button by its visible text, answers the sign-in screen that button started with a fake result,
 * and checks what SharedPreferencesUtility holds afterwards and which screen opens next. setUp
 * gives every test a fresh, logged-out activity. tap, assertLoggedInAs and assertStillLoggedOut
 * share that activity and read its started-activity queues in turn, so tap must run before either
 * assertion. The Facebook cases also idle the main looper, because their login is stored only
 * after the profile request answers.
 */
package com.vs.wifishare.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.vs.wifishare.Device;
import com.vs.wifishare.R;
import com.vs.wifishare.utility.SharedPreferencesUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        Device.boot();
        // Clearing the Facebook SDK's current token means each test begins without a Facebook
        // session.
        AccessToken.setCurrentAccessToken(null);
        // Not the first launch: the login screen shows without the guide.
        SharedPreferencesUtility.saveBoolean(SharedPreferencesUtility.IS_FIRST_TIME_LAUNCH, true);
        // setup() takes the activity through create, start and resume, so its buttons are laid out
        // and clickable when a test begins.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Taps the login screen's view that reads the given text; returns the screen it started. */
    private IntentForResult tap(int label) {
        ArrayList<View> views = new ArrayList<>();
        login.getWindow().getDecorView().findViewsWithText(views, login.getString(label), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a label shared by two views fails here instead of
        // tapping an arbitrary one.
        assertEquals(1, views.size());
        views.get(0).performClick();
        // Robolectric records a start-for-result in both its plain queue and its for-result queue.
        // Popping the plain record here keeps the sign-in intent from being read later as the next
        // started screen by the assertions below.
        shadowOf(login).getNextStartedActivity();
        return shadowOf(login).getNextStartedActivityForResult();
    }

    private void assertLoggedInAs(String id, String name, String email) {
        // All three values must match the answer the fake sign-in screen returned; a missing name
        // is stored as an empty string, as the last test shows.
        assertEquals(id, SharedPreferencesUtility.getString(SharedPreferencesUtility.USER_ID));
        assertEquals(name, SharedPreferencesUtility.getString(SharedPreferencesUtility.USER_FULL_NAME));
        assertEquals(email, SharedPreferencesUtility.getString(SharedPreferencesUtility.USER_EMAIL));
        assertTrue(SharedPreferencesUtility.getBoolean(SharedPreferencesUtility.IS_LOGIN));
        // The next plain start must be HomeActivity, and the login screen must be finishing.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    private void assertStillLoggedOut() {
        assertFalse(SharedPreferencesUtility.getBoolean(SharedPreferencesUtility.IS_LOGIN));
        // An unset user id reads back as an empty string rather than null.
        assertEquals("", SharedPreferencesUtility.getString(SharedPreferencesUtility.USER_ID));
        // null means nothing was started after the sign-in screen that tap already consumed.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void googleAccountFromTheSignInScreenLogsInAndOpensHome() {
        IntentForResult signIn = tap(R.string.login_with_google);
        // The tap must launch the sign-in action with the request code the activity later matches
        // its result against, pinned here to 104.
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(104, signIn.requestCode);

        Intent answer = new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID, "g-42")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "ann@example.com")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ann Lee");
        // receiveResult delivers the answer to the activity's onActivityResult with the original
        // request code.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, answer);

        assertLoggedInAs("g-42", "Ann Lee", "ann@example.com");
    }

    @Test
    public void cancelledGoogleSignInStaysOnTheLoginScreen() {
        IntentForResult signIn = tap(R.string.login_with_google);
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);

        assertStillLoggedOut();
    }

    @Test
    public void facebookProfileGoesThroughTheGraphRequestAndOpensHome() {
        IntentForResult fbLogin = tap(R.string.login_with_facebook);
        assertEquals(LoginManager.ACTION_LOGIN, fbLogin.intent.getAction());
        assertEquals(LoginManager.REQUEST_CODE_LOGIN, fbLogin.requestCode);

        Intent answer = new Intent()
                .putExtra(LoginManager.EXTRA_ID, "fb-7")
                .putExtra(LoginManager.EXTRA_NAME, "Bo Ray")
                .putExtra(LoginManager.EXTRA_EMAIL, "bo@example.com")
                .putExtra(LoginManager.EXTRA_PICTURE, "https://img.example.com/bo.png");
        shadowOf(login).receiveResult(fbLogin.intent, Activity.RESULT_OK, answer);
        // The Graph "me" request answers on the main looper.
        assertFalse(SharedPreferencesUtility.getBoolean(SharedPreferencesUtility.IS_LOGIN));
        // Nothing was stored when the result arrived; only running the looper delivers the
        // profile, after which the login is saved.
        shadowOf(Looper.getMainLooper()).idle();

        // A successful Facebook login toasts the profile's name.
        assertEquals("Bo Ray", ShadowToast.getTextOfLatestToast());
        assertLoggedInAs("fb-7", "Bo Ray", "bo@example.com");
    }

    @Test
    public void cancelledFacebookLoginShowsLoginCanceledAndSavesNothing() {
        IntentForResult fbLogin = tap(R.string.login_with_facebook);
        shadowOf(login).receiveResult(fbLogin.intent, Activity.RESULT_CANCELED, null);
        // Idling first lets any posted callback run, so the cancel is fully handled before nothing
        // saved is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Login canceled", ShadowToast.getTextOfLatestToast());
        assertStillLoggedOut();
    }

    @Test
    public void facebookProfileWithoutANameStillLogsIn() {
        IntentForResult fbLogin = tap(R.string.login_with_facebook);
        Intent answer = new Intent()
                .putExtra(LoginManager.EXTRA_ID, "fb-8")
                .putExtra(LoginManager.EXTRA_EMAIL, "ann.surname@example.com");
        shadowOf(login).receiveResult(fbLogin.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();

        // With no name extra the login still completes, storing an empty name beside the id and
        // email.
        assertLoggedInAs("fb-8", "", "ann.surname@example.com");
    }
}
