package com.tencent.mm.sdk.openapi;

import android.util.Log;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for WeChat Pay's own server, which cannot be had. The merchant's server places each
 * order with it (the unified order: app id, order number, amount in fen and the merchant's notify
 * address) and gets the prepay id that the app's pay request names. Once that prepay id is paid in
 * WeChat, the payment notice is posted to the notify address (through okhttp3), as WeChat does.
 */
public final class WXPayServer {
    /** The placed orders by prepay id: app id, order number, amount in fen, notify address. */
    private static final Map<String, String[]> PREPAID = new ConcurrentHashMap<>();

    private WXPayServer() {
    }

    /** Places an order; returns its prepay id. */
    public static String unifiedOrder(String appId, String outTradeNo, String totalFee, String notifyUrl) {
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        PREPAID.put(prepayId, new String[]{appId, outTradeNo, totalFee, notifyUrl});
        return prepayId;
    }

    /** The prepay id was paid: its notice goes to the merchant's notify address. */
    static void paid(String prepayId) {
        String[] order = prepayId == null ? null : PREPAID.remove(prepayId);
        if (order == null) {
            return;
        }
        // The notice is sent as form fields with no sign, mch_id or openid, whereas WeChat Pay's
        // real notice is a signed XML body that carries those fields.
        FormBody body = new FormBody.Builder()
                .add("return_code", "SUCCESS")
                .add("result_code", "SUCCESS")
                .add("appid", order[0])
                .add("out_trade_no", order[1])
                .add("total_fee", order[2])
                .add("transaction_id", UUID.randomUUID().toString().replace("-", ""))
                .build();
        try {
            new OkHttpClient().newCall(new Request.Builder().url(order[3]).post(body).build()).execute().close();
        } catch (Exception e) {
            // WeChat retries a notice that does not arrive; the answer to the app stands.
            Log.w("WXPayServer", "payment notice not delivered", e);
        }
    }
}
