/*
 * Gson model for that response, holding the float read from the app_version_android key behind
 * getAppVersion and setAppVersion.
 */
package com.vs.wifishare.networkcall.response;

import com.google.gson.annotations.Expose;

public class AppVersion {

    @Expose
    private float app_version_android;

    public float getAppVersion() {
        return app_version_android;
    }

    public void setAppVersion(float appVersion) {
        this.app_version_android = appVersion;
    }
}
