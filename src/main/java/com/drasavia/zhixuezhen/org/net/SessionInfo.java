package com.drasavia.zhixuezhen.org.net;

/**
 * Accessors for the current session's user, role, token and device identifiers.
 */
public interface SessionInfo {

    String getUserId();

    int getRole();

    String getToken();

    String getDeviceId();
}
