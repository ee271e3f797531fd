package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the old WeChat SDK's API handle. A pay request is accepted only when a test has set
 * a result through WXAPIFactory; a paid one is reported to WeChat Pay's server (WXPayServer), and
 * the answer is then kept until the pay entry page calls handleIntent. The pending answer is shared
 * by all handles, as WeChat answers the app, not the handle that asked.
 */
class StandInWXAPI implements IWXAPI {
    private static Integer pendingPayResult;

    @Override
    public boolean registerApp(String appId) {
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Integer result = WXAPIFactory.payResultForTest();
        if (!(req instanceof PayReq) || result == null) {
            return false;
        }
        if (result == BaseResp.ErrCode.ERR_OK) {
            WXPayServer.paid(((PayReq) req).prepayId);
        }
        synchronized (StandInWXAPI.class) {
            pendingPayResult = result;
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // The intent is never read: the answer comes from the shared pending result, whereas the
        // real SDK builds the response from the intent's extras.
        if (handler == null) {
            return false;
        }
        final Integer result;
        synchronized (StandInWXAPI.class) {
            result = pendingPayResult;
            pendingPayResult = null;
        }
        if (result == null) {
            return false;
        }
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        };
        resp.errCode = result;
        handler.onResp(resp);
        return true;
    }
}
