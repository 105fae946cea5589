/*
 * Mutable user id and token pair; both start null, the channel sets them and SDKBase.loginSucceed
 * copies them into the onLogin result.
 */
package com.fennolor.sdk.core.param;

/**
 * The account that the channel signed in.
 */
public class Account {

    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
