/*
 * Read-only login record that is Serializable, so it can be stored or passed whole. The getters
 * keep the underscore names so they match the fields.
 */
package com.drasavia.zhixuezhen.org.model;

import java.io.Serializable;

/**
 * Login result and user info of the signed-in user. The token fields keep the server's
 * snake_case names.
 */
public class JLBLoginInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String access_token;

    private String refresh_token;

    /**
     * A primitive, so it is 0 when no value was ever set.
     */
    private long userId;

    private String nickName;

    private String userSign;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserSign() {
        return userSign;
    }
}
