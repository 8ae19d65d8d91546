package com.vs.wifishare.common;

import android.app.IntentService;
import android.content.Intent;

import com.vs.wifishare.networkcall.RestClient;
import com.vs.wifishare.networkcall.response.AppVersion;
import com.vs.wifishare.utility.Utility;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionCheckBackgroundService extends IntentService {
    public VersionCheckBackgroundService() {
        super("VersionCheckBackgroundService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        checkForUpdateAndHandleNavigation();
    }

    /**
     *Logic to get app version from play store and compare it with current app version and notify user through broadcast
     */
    private void checkForUpdateAndHandleNavigation() {
        /**
         * Get current app version on play store
         */
        Call<AppVersion> call = RestClient.getApiService().getCurrentAppVersionOnPlayStore();
        // enqueue returns at once, and the callback runs after onHandleIntent has already
        // returned.
        call.enqueue(new Callback<AppVersion>() {
            @Override
            public void onResponse(Call<AppVersion> call, Response<AppVersion> response) {
                /**
                 * Check from play store if there is need for version update
                 */
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // Versions are compared as floats, so 1.10 reads as 1.1 and ranks below 1.9.
                    if ((response.body().getAppVersion()) > (Float.valueOf(Utility.getAppVersion())) ) {
                        Intent intent=new Intent();
                        // Receivers of "action.version" get VERSION=true only when a newer version
                        // exists; silence means up to date or a failed check.
                        intent.setAction("action.version");
                        intent.putExtra("VERSION",true);
                        sendBroadcast(intent);
                    }
                }
            }

            // A failed request is dropped with no retry and no broadcast.
            @Override
            public void onFailure(Call<AppVersion> call, Throwable t) {

            }
        });
    }
}
