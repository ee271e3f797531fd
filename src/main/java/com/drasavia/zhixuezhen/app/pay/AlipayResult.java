/*
 * Reads the result fields from the map that Alipay payV2 returns.
 */
package com.drasavia.zhixuezhen.app.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * @描述 支付宝支付结果：从 payV2 返回的 Map 中读取 resultStatus 和 result。
 * A key missing from the map, or a null map, leaves its value null.
 */
public class AlipayResult {

    private String resultStatus;
    private String result;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Keys are matched exactly, and any other key in the map is ignored.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    /**
     * "9000" is success and "6001" is canceled by the user.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
