/*
 * Receives the WeChat SDK's callback after a payment, turns the pay response's error code into a
 * PayResultEvent published on RxEventBus, and then closes itself. onCreate builds the API with the
 * app id that the subclass supplies and hands it the launching intent, and onNewIntent does the
 * same for an instance that is reused. The SDK then calls onResp, and only pay-type responses are
 * acted on.
 */
package com.drasavia.zhixuezhen.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.drasavia.zhixuezhen.base.RxEventBus;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @描述 微信支付返回页面
 * * 在此直接返回支付结果事件。
 */
public abstract class JLBWXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), getAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return this delivery rather than
        // the one that first started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type publish nothing, and the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                RxEventBus.getInstance().publish(new PayResultEvent(PayResultEvent.PayStatus.PAY_SUCCESS));
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                RxEventBus.getInstance().publish(new PayResultEvent(PayResultEvent.PayStatus.PAY_ERROR));
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                RxEventBus.getInstance().publish(new PayResultEvent(PayResultEvent.PayStatus.PAY_CANCELED));
                finish();
            } else {
                // Any code other than OK, COMM and USER_CANCEL is also reported as an error, so
                // subscribers always get one of the three statuses.
                RxEventBus.getInstance().publish(new PayResultEvent(PayResultEvent.PayStatus.PAY_ERROR));
                finish();
            }
        }
    }

    /**
     * Used once in onCreate to create the API before the first intent is handled.
     */
    @NonNull
    protected abstract String getAppId();
}
