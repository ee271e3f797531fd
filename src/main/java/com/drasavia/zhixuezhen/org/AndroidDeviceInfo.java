/*
 * Supplies SessionInfo from the running Android device: the OS version and this app's version name
 * through AndroidUtils, the hardware serial from Build.SERIAL, and a fixed role code.
 */
package com.drasavia.zhixuezhen.org;

import android.content.Context;
import android.os.Build;

import com.drasavia.zhixuezhen.org.net.SessionInfo;
import org.cybelix.android.util.AndroidUtils;

public class AndroidDeviceInfo implements SessionInfo {

    private final Context context;

    /**
     * The context is kept only so that each getAppVersion call can read the app's version name.
     */
    public AndroidDeviceInfo(Context context) {
        this.context = context;
    }

    @Override
    public String getClientVersion() {
        return AndroidUtils.getOsVersion();
    }

    @Override
    public String getAppVersion() {
        return AndroidUtils.getVersionNameString(this.context);
    }

    @Override
    public String getDeviceId() {
        return Build.SERIAL;
    }

    @Override
    public int getRole() {
        return 2;
    }
}
