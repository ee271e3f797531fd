/*
 * Supplies the device and app values that LogConfig asks for: a channel code, device, user and
 * serial ids, the client version, the current day, and two fixed strings. Nothing is cached; each
 * getter computes or fetches its value when called.
 */
package com.drasavia.zhixuezhen.org.logging;

import android.content.Context;
import android.os.Build;

import com.e.a.a.i;
import com.drasavia.zhixuezhen.log.LogConfig;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import org.cybelix.android.util.AndroidUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  终端型号类型版本等日志配置
 */

public class DeviceLogInfo  implements LogConfig {
    private final Context context;

    public DeviceLogInfo(Context context){
        this.context=context;
    }

    @Override
    public int getChannelId() {
        // The returned name is matched against fourteen fixed strings, each mapped to a code from
        // 2 to 15. Any other value, null included, yields 0, because equals is called on the
        // literal.
        String channelName = i.a(context);
        if("huawei".equals(channelName)){
            return 2;
        }else if("xiaomi".equals(channelName)){
            return 3;
        }else if("meizu".equals(channelName)){
            return 4;
        }else if("sansung".equals(channelName)){
            return 5;
        }else if("vivo".equals(channelName)){
            return 6;
        }else if("oppo".equals(channelName)){
            return 7;
        }else if("taobao".equals(channelName)){
            return 8;
        }else if("_360".equals(channelName)){
            return 9;
        }else if("tencent".equals(channelName)){
            return 10;
        }else if("baidu".equals(channelName)){
            return 11;
        }else if("_91".equals(channelName)){
            return 12;
        }else if("jlb".equals(channelName)){
            return 13;
        }else if("wandoujia".equals(channelName)){
            return 14;
        }else if("lenovo".equals(channelName)){
            return 15;
        }
        return 0;
    }

    @Override
    public String getDeviceId() {
        return AppPrefs.getOrCreateDeviceId();
    }

    @Override
    public String getUserId() {
        // String.valueOf turns the stored uid into its text form.
        return String.valueOf(AppPrefs.getUid());
    }

    @Override
    public String getJlbId() {
        // Build.SERIAL is the hardware serial reported by the platform.
        return Build.SERIAL;
    }

    @Override
    public String getClientVersion() {
        return AndroidUtils.getVersionNameString(context);
    }

    @Override
    public String getDate() {
        // A new formatter is created on each call, using the default locale and time zone, and
        // gives an eight-digit year-month-day string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        return date;
    }

    @Override
    public String getBusinessId() {
        // Fixed values that do not depend on the device.
        return "2";
    }

    @Override
    public String getMobileSystem() {
        return "ANDROID";
    }
}
