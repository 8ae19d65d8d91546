/*
 * Declares one Retrofit GET call that fetches appData.json with a JSON content-type header and
 * parses the body into AppVersion.
 */
package com.vs.wifishare.networkcall;

import com.vs.wifishare.networkcall.response.AppVersion;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ApiService {
    @GET("appData.json")
    @Headers("Content-Type: application/json")
    Call<AppVersion> getCurrentAppVersionOnPlayStore();
}
