package com.drasavia.zhixuezhen.org.net;

/**
 * The app version, app type, client (OS) version and device id sent with sign-in requests.
 */
public interface SessionInfo {

    String getAppVersion();

    int getRole();

    String getClientVersion();

    String getDeviceId();
}
