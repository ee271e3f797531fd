package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the old WeChat SDK's factory. WeChat is not reachable, so a pay request is not sent
 * (sendReq returns false) and nothing comes back. Only a test, through setPayResultForTest, makes
 * sendReq accept a pay request and the next handleIntent answer it with the given error code.
 */
public class WXAPIFactory {
    private static Integer payResultForTest;

    public static IWXAPI createWXAPI(Context context, String appId) {
        // The context and app id are ignored here, whereas the real factory binds the handle to
        // the app id.
        return new StandInWXAPI();
    }

    /**
     * For tests only: the error code later pay requests are answered with
     * (BaseResp.ErrCode values); null restores the unpaid default.
     */
    public static synchronized void setPayResultForTest(Integer errCode) {
        payResultForTest = errCode;
    }

    static synchronized Integer payResultForTest() {
        return payResultForTest;
    }
}
