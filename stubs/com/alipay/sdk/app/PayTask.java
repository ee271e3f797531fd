package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Stand-in for the Alipay pay task. Alipay is not reachable, so a pay call answers as a cancelled,
 * unpaid order (resultStatus "6001"). Only a test, through setResultStatusForTest, makes it answer
 * with another status. A paid answer ("9000") is, as Alipay does, also sent to the merchant's
 * server as a payment notification, to the notify_url named in the signed order string (through
 * okhttp3).
 */
public class PayTask {
    private static final String STATUS_CANCELLED = "6001";
    private static final String STATUS_PAID = "9000";

    private static String resultStatusForTest;

    /**
     * The activity is ignored: the real PayTask opens Alipay's checkout with it, while this stub
     * shows nothing.
     */
    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the resultStatus later pay calls answer with; null restores the unpaid
     * default.
     */
    public static synchronized void setResultStatusForTest(String resultStatus) {
        resultStatusForTest = resultStatus;
    }

    private static synchronized String resultStatus() {
        return resultStatusForTest != null ? resultStatusForTest : STATUS_CANCELLED;
    }

    /**
     * The real payV2 blocks while the user pays and returns a signed result; this one answers at
     * once with an empty result and ignores showLoading.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatus();
        if (STATUS_PAID.equals(status)) {
            notifyMerchant(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_CANCELLED.equals(status) ? "cancelled, not paid" : "");
        return result;
    }

    /** The asynchronous notification of a paid trade, posted to the order's notify_url. */
    private static void notifyMerchant(String orderInfo) {
        try {
            Map<String, String> order = new HashMap<>();
            for (String pair : String.valueOf(orderInfo).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String notifyUrl = order.get("notify_url");
            if (notifyUrl == null || order.get("biz_content") == null) {
                return;
            }
            JSONObject biz = new JSONObject(order.get("biz_content"));
            // Real Alipay sends this from its own servers, signed; this stub posts it unsigned
            // from the device.
            FormBody body = new FormBody.Builder()
                    .add("notify_type", "trade_status_sync")
                    .add("app_id", String.valueOf(order.get("app_id")))
                    .add("out_trade_no", biz.optString("out_trade_no"))
                    .add("trade_no", UUID.randomUUID().toString().replace("-", ""))
                    .add("total_amount", biz.optString("total_amount"))
                    .add("trade_status", "TRADE_SUCCESS")
                    .build();
            new OkHttpClient().newCall(new Request.Builder().url(notifyUrl).post(body).build()).execute().close();
        } catch (UnsupportedEncodingException e) {
            Log.w("PayTask", "bad order string", e);
        } catch (Exception e) {
            // Alipay retries a notification that does not arrive; the answer to the app stands.
            Log.w("PayTask", "payment notification not delivered", e);
        }
    }
}
