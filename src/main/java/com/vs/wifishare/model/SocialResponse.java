/*
 * Serializable record of a user's id, email, phone number, name, image URL and LoginFrom value,
 * all filled through the constructor; afterward only the user id can be changed.
 */
package com.vs.wifishare.model;

import com.vs.wifishare.utility.EnumUtil;

import java.io.Serializable;

public class SocialResponse implements Serializable {
    private String userId;

    private String email;
    private String phoneNo;
    private String name;
    private String imageUrl;
    private EnumUtil.LoginFrom loginFrom;
    /**
     * The constructor doesn't set it and there is no setter, so it stays false.
     */
    private boolean isPhoneVerified;

    public SocialResponse(String userId, String email, String phoneNo, String name, String imageUrl, EnumUtil.LoginFrom loginFrom) {
        this.userId = userId;
        this.email = email;
        this.phoneNo = phoneNo;
        this.name = name;
        this.imageUrl = imageUrl;
        this.loginFrom = loginFrom;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public EnumUtil.LoginFrom getLoginFrom() {
        return loginFrom;
    }

    public boolean isPhoneVerified() {
        return isPhoneVerified;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
