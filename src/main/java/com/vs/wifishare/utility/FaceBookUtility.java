/*
 * Signs a user in through the Facebook SDK and hands the profile to the login screen.
 * doFaceBookLogin starts the login with read permissions, then registers a callback on the
 * application's shared callback manager. On success it runs a Graph request for the user's own
 * profile, and that request's callback builds a SocialResponse and passes it to
 * redirectToHomeScreen on the LoginActivity. Cancel and error only show a toast. facebookLogout
 * revokes the granted permissions on the server and clears the local session once that request
 * finishes.
 */
package com.vs.wifishare.utility;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.vs.wifishare.common.EShareApplication;
import com.vs.wifishare.model.SocialResponse;
import com.vs.wifishare.view.home.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FaceBookUtility {
    /**
     * Shared across calls and overwritten by each successful login, so it holds the latest profile
     * built.
     */
    static SocialResponse socialResponse;

    public static void doFaceBookLogin(final Context context){
        // The context must be the LoginActivity itself, because any other context makes this cast
        // throw ClassCastException before login begins.
        final LoginActivity loginActivity = (LoginActivity)context;

        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("public_profile");
        permissionNeeds.add("user_friends");
        permissionNeeds.add("email");

        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logInWithReadPermissions(loginActivity, permissionNeeds);

        // The outcome arrives later through the callback manager held by EShareApplication, not as
        // a return value of this call.
        loginManager.registerCallback(EShareApplication.getFacebookCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                Log.d("fbdebug", "fb success");

                // Asks for the signed-in user's own profile with the token just granted. The
                // request runs only on executeAsync below, after its field list is set.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.v("LoginActivity", response.toString());
                        String userIdString = "";
                        String userFullNameString = "";
                        String userImageUrlString = "";
                        String userEmailString = "";
                        // Each field is read only when the user object holds it. A response with an
                        // error has no user object, so the first check throws and the catch tells
                        // the user the login failed.
                        try {

                            if (object.has("id"))
                                userIdString = object.getString("id");

                            if (object.has("name"))
                                userFullNameString = object.getString("name");

                            if (object.has("email"))
                                userEmailString = object.getString("email");

                            if (object.has("picture")) {
                                String profilePicString = object.getString("picture");

                                // The picture field is itself an object. getString returns its
                                // JSON text, which is parsed again to reach the data object
                                // holding the url.
                                JSONObject profilePicData = new JSONObject(profilePicString).getJSONObject("data");

                                if (profilePicData != null)
                                    if (profilePicData.has("url"))
                                        userImageUrlString = profilePicData.getString("url");
                            }

                            // Fields absent from the response stay empty strings, and the third
                            // argument is always empty here.
                            socialResponse = new SocialResponse(userIdString, userEmailString, "",
                                    userFullNameString, userImageUrlString, EnumUtil.LoginFrom.FaceBook);

                            Toast.makeText(context, userFullNameString, Toast.LENGTH_LONG).show();
                            loginActivity.redirectToHomeScreen(socialResponse);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Login failed, Please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Without this field list the Graph API returns only its default fields, so email
                // and picture would be missing.
                parameters.putString("fields", "id,name,email,picture");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, "Login canceled", Toast.LENGTH_LONG).show();
                Log.d("fbdebug", "fb success");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("fbdebug", "fb error");
                exception.printStackTrace();
                Toast.makeText(context, "Login failed, Please try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void facebookLogout(){

        if(AccessToken.getCurrentAccessToken() == null){
            return; // already logged out
        }

        // Deleting /me/permissions revokes every permission the app holds for this user, so the
        // next login asks for them again.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                // Runs when the request completes, so the local session is cleared only after the
                // server answers.
                LoginManager.getInstance().logOut();

            }
        }).executeAsync();
    }
}
