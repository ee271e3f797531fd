/*
 * Adapts the shared pay-result activity from the app module to this app by returning
 * App.SOCIAL_APP_ID from getAppId.
 */
package com.drasavia.zhixuezhen.org.wxapi;

import android.support.annotation.NonNull;

import com.drasavia.zhixuezhen.app.pay.JLBWXPayEntryActivity;
import com.drasavia.zhixuezhen.org.App;

/**
 * 微信支付返回页面：WeChat opens <package>.wxapi.WXPayEntryActivity with the pay result.
 */
public class WXPayEntryActivity extends JLBWXPayEntryActivity {

    @NonNull
    @Override
    protected String getAppId() {
        return App.SOCIAL_APP_ID;
    }
}
