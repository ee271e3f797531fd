/*
 * Bare Service subclass; onBind returns null, so no client can bind to it.
 */
package com.drasavia.zhixuezhen.org.push2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送服务：PushHelper 初始化时交给推送 SDK，由 SDK 在此服务中运行推送连接。
 * The app itself binds nothing to it.
 */
public class JLBPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
