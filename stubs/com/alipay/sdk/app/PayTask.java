package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay pay task. Alipay is not reachable, so a pay call answers as a cancelled,
 * unpaid order (resultStatus "6001"). Only a test, through setResultStatusForTest, makes it answer
 * with another status.
 */
public class PayTask {
    private static final String STATUS_CANCELLED = "6001";

    private static String resultStatusForTest;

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

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatus();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_CANCELLED.equals(status) ? "cancelled, not paid" : "");
        return result;
    }
}
