/*
 * Starts a payment with Alipay or WeChat from server-supplied PayInfo. pay dispatches on the type
 * constant, and an unknown type does nothing. Alipay's blocking payV2 runs on a new thread, and
 * its result map is posted to a Handler that maps the status to a PayResultEvent on RxEventBus.
 * WeChat first checks that the app is installed, registers the app id, and sends a PayReq from a
 * new thread. Its outcome arrives later through the WeChat entry activity.
 */
package com.drasavia.zhixuezhen.app.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.drasavia.R;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.base.RxEventBus;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cybelix.android.util.AndroidUtils;

import java.util.Map;

/**
 * @描述 支付转发类：按支付方式调起支付宝或微信支付
 */
public class PayManager {

    public static final int PAY_TYPE_ALIPAY = 1;

    public static final int PAY_TYPE_WECHAT = 2;

    /**
     * Message code used to send the Alipay result map to the handler.
     */
    private static final int PAY_FLAG_RESULT = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_FLAG_RESULT: {
                    AlipayResult payResult = new AlipayResult((Map) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // The code maps status 9000 to success and 6001 to cancel. Anything else,
                    // including a missing status, is published as an error.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        RxEventBus.getInstance().publish(new PayResultEvent(PayResultEvent.PayStatus.PAY_SUCCESS));
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        RxEventBus.getInstance().publish(new PayResultEvent(PayResultEvent.PayStatus.PAY_CANCELED));
                    } else {
                        RxEventBus.getInstance().publish(new PayResultEvent(PayResultEvent.PayStatus.PAY_ERROR));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private final AbsBaseActivity activity;

    public PayManager(AbsBaseActivity activity) {
        this.activity = activity;
    }

    public void pay(final PayInfo payInfo, final int payType) {
        dispatchPay(payInfo, payType);
    }

    private void dispatchPay(final PayInfo payInfo, final int payType) {
        switch (payType) {
            case PAY_TYPE_ALIPAY:
                payWithAlipay(payInfo);
                break;
            case PAY_TYPE_WECHAT:
                payWithWechat(payInfo);
                break;
            default:
                break;
        }
    }

    private void payWithAlipay(final PayInfo payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread
                // rather than the caller's.
                Map<String, String> result = alipay.payV2(payInfo.getSign(), true);

                Message msg = new Message();
                msg.what = PAY_FLAG_RESULT;
                msg.obj = result;
                // Hands the result map to the handler, which then publishes on the looper thread.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payWithWechat(final PayInfo payInfo) {
        // If WeChat is missing, a toast is shown and nothing is published, so no payment callback
        // fires for this attempt.
        if(!AndroidUtils.isPackageInstalled(activity,"com.tencent.mm")){
            activity.showToastRes(R.string.wexin_not_installed);
            return;
        }
        final IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(),
                payInfo.getAppId());
        // The app id is registered before any request is sent.
        api.registerApp(payInfo.getAppId());
        Runnable weChatRunnable = new Runnable() {
            @Override
            public void run() {
                // Every PayReq field is copied unchanged from PayInfo; the signature is the one
                // the server supplied.
                PayReq req = new PayReq();
                req.appId = payInfo.getAppId();
                req.partnerId = payInfo.getPartnerId();
                req.nonceStr = payInfo.getNonceStr();
                req.prepayId = payInfo.getPrepayId();
                req.timeStamp = payInfo.getTimeStamp();
                req.packageValue = payInfo.getPackageValue();
                req.sign = payInfo.getSign();
                api.sendReq(req);
            }
        };
        Thread weChatThread = new Thread(weChatRunnable);
        weChatThread.start();
    }
}
