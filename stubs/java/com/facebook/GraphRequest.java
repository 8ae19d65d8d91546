// Stand-in for the Facebook SDK's GraphRequest (the Graph API is not served here): "me" answers
// with the fields asked for in the "fields" parameter from the token's profile; DELETE of
// "me/permissions" clears the current token. Answers arrive on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;
    private Bundle mParameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters;
        mHttpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.json, response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * Returns nothing here and builds the answer from the token on the main looper without any
     * network call, whereas the SDK's executeAsync returns a GraphRequestAsyncTask and sends the
     * request to the Graph API.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (mCallback != null) {
                    mCallback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (mAccessToken == null) {
            return new GraphResponse(null, "no access token");
        }
        String path = mGraphPath == null ? "" : mGraphPath.replaceAll("^/+|/+$", "");
        try {
            if (path.equals("me") && mHttpMethod == HttpMethod.GET) {
                return new GraphResponse(profileFields(), null);
            }
            if (path.equals("me/permissions") && mHttpMethod == HttpMethod.DELETE) {
                if (AccessToken.getCurrentAccessToken() == mAccessToken) {
                    AccessToken.setCurrentAccessToken(null);
                }
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.toString());
        }
        // Any path and method other than GET me and DELETE me/permissions gets an error answer
        // here, whereas the Graph API serves many more.
        return new GraphResponse(null, "unsupported request " + mHttpMethod + " " + mGraphPath);
    }

    /** The asked-for fields (id and name when none are asked for) that the profile holds. */
    private JSONObject profileFields() throws JSONException {
        String fields = mParameters != null ? mParameters.getString("fields") : null;
        if (fields == null || fields.trim().isEmpty()) {
            fields = "id,name";
        }
        JSONObject object = new JSONObject();
        for (String field : fields.split(",")) {
            switch (field.trim()) {
                case "id":
                    object.putOpt("id", mAccessToken.userId);
                    break;
                case "name":
                    object.putOpt("name", mAccessToken.name);
                    break;
                case "email":
                    object.putOpt("email", mAccessToken.email);
                    break;
                case "picture":
                    if (mAccessToken.pictureUrl != null) {
                        object.put("picture", new JSONObject().put("data",
                                new JSONObject().put("url", mAccessToken.pictureUrl)));
                    }
                    break;
                default:
                    break;
            }
        }
        return object;
    }
}
