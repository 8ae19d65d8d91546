/*
 * Entry screen for signing in with Google or Facebook. onCreate sends an already logged-in user
 * straight to HomeActivity, and on the first launch opens GetStartedActivity on top of this
 * screen. The login buttons hand off to GoogleUtility or FaceBookUtility, whose results come back
 * through onActivityResult. redirectToHomeScreen stores the returned profile and a login flag,
 * then replaces this screen with HomeActivity.
 */
package com.vs.wifishare.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.vs.wifishare.R;
import com.vs.wifishare.common.EShareApplication;
import com.vs.wifishare.model.SocialResponse;
import com.vs.wifishare.utility.Constants;
import com.vs.wifishare.utility.FaceBookUtility;
import com.vs.wifishare.utility.GoogleUtility;
import com.vs.wifishare.utility.SharedPreferencesUtility;
import com.vs.wifishare.view.getStarted.GetStartedActivity;

public class LoginActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (SharedPreferencesUtility.getBoolean(SharedPreferencesUtility.IS_LOGIN)) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else if (!SharedPreferencesUtility.getBoolean(SharedPreferencesUtility.IS_FIRST_TIME_LAUNCH)) {
            SharedPreferencesUtility.saveBoolean(SharedPreferencesUtility.IS_FIRST_TIME_LAUNCH, true);
            startActivity(new Intent(this, GetStartedActivity.class));
        }
    }

    public void onClickGoogleLogin(View v) {
        GoogleUtility.getInstance().doGoogleLogin(this);
    }


    public void onClickFaceBookLogin(View v) {
        FaceBookUtility.doFaceBookLogin(this);

    }

    /**
     * Saves the email, name and user id as strings and the login flag as true before leaving.
     * finish() removes this screen from the back stack.
     */
    public void redirectToHomeScreen(SocialResponse socialResponse) {
        SharedPreferencesUtility.saveString("userEmail", socialResponse.getEmail());
        SharedPreferencesUtility.saveString("userName", socialResponse.getName());
        SharedPreferencesUtility.saveString("userId", socialResponse.getUserId());

        SharedPreferencesUtility.saveBoolean("isLogin", true);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.REQUEST_CODE_GOOGLE_LOGIN) {
            GoogleUtility.getInstance().onActivityResultOfGoogle(this, data);
        } else {
            // Every result other than REQUEST_CODE_GOOGLE_LOGIN is handed to the Facebook callback manager.
            EShareApplication.getFacebookCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }


}
