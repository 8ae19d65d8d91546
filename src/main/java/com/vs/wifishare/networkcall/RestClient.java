package com.vs.wifishare.networkcall;

import com.vs.wifishare.utility.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService. The base URL is Constants.BASE_URL unless the system property
 * "wifishare.baseUrl" is set (for example to a local test server); it must end with "/".
 */
public class RestClient {

    private static final String BASE_URL_PROPERTY = "wifishare.baseUrl";

    /**
     * Builds a new Retrofit on every call, so the property is read each time.
     */
    public static ApiService getApiService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, Constants.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }
}
