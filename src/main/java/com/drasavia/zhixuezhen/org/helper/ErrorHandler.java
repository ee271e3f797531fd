/*
 * Turns exceptions from network calls into messages on a BaseActivity. HttpException codes are
 * matched first against silent codes, then a server-provided display message, then a fixed
 * code-to-string table, with the raw message as fallback. Socket and host failures get their own
 * handling, and anything else gets a generic no-response toast. getInstance shares one handler and
 * retargets it to the latest activity.
 */
package com.drasavia.zhixuezhen.org.helper;

import android.text.TextUtils;
import android.util.Log;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.model.HttpException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorHandler {
    private static volatile ErrorHandler instance;
    /**
     * Replaced on each getInstance call, so messages go to whichever activity asked last.
     */
    private BaseActivity activity;

    /**
     * Public, so a caller may also build a separate handler bound to one activity instead of the
     * shared one.
     */
    public ErrorHandler(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity given on the latest call is kept; all callers get the same instance.
     */
    public static ErrorHandler getInstance(BaseActivity activity) {
        synchronized (ErrorHandler.class) {
            if (instance == null) {
                instance = new ErrorHandler(activity);
            } else {
                instance.activity = activity;
            }
        }
        return instance;
    }


    public void handleError(Exception exception) {
        if (exception instanceof HttpException) {
            HttpException httpException = ((HttpException) exception);

            // 此错误码不提示
            if (httpException.code() == 2009) {
                return;
            }

            // A non-empty display message wins over the table below; e.g. a 401 carrying text
            // shows that text, not http_err_limit.
            if (!TextUtils.isEmpty(httpException.getDisplayMessage())) {
                activity.showToast(httpException.getDisplayMessage());
                return;
            }

            // Codes not listed fall to the default toast of the exception's message.
            switch (httpException.code()) {
                case -103:
                    activity.showError(activity.getString(R.string.get_captcha_failed));
                    break;
                case -102:
                case 4000029:
                    activity.showError(activity.getString(R.string.http_err_captcha_wrong));
                    break;
                case -101:
                    activity.showError(activity.getString(R.string.mobile_occupied));
                    break;
                case -106:
                    // 此错误码不提示
                    break;
                case 4000027:
                case 4000028:
                    activity.showInfoRes(R.string.bind_error_str);
                    break;
                case -105:
                    activity.showError(activity.getString(R.string.login_failed));
                    break;
                case 414:
                    activity.showError(activity.getString(R.string.http_err_param));
                    break;
                case 401:
                    activity.showError(activity.getString(R.string.http_err_limit));
                    break;
                case 417:
                    activity.showError(activity.getString(R.string.http_err_417));
                    break;
                case 413:
                    activity.showError(activity.getString(R.string.http_message_413));
                    break;
                case 4000015:
                    activity.showError(activity.getString(R.string.student_not_found));
                    break;
                case 4000020:
                    activity.showError(activity.getString(R.string.sms_unreached));
                    break;
                case 4000006:
                    activity.showError(activity.getString(R.string.account_not_found));
                    break;
                case -1:
                    activity.showError(activity.getString(R.string.http_err_no_response));
                    break;
                default:
                    activity.showToast(httpException.message());
                    break;
            }
        } else if (exception instanceof SocketTimeoutException) {
            // 请求超时，服务器未在指定时间返回数据
            Log.d("JsonCallback", "请求超时");
            // In java.net, SocketTimeoutException is not a SocketException, so this branch and the
            // next do not overlap. ConnectException does extend SocketException, so refused
            // connections land in the next branch, which only logs and shows nothing.
            activity.showToast("请求超时");
        } else if (exception instanceof SocketException) {
            //服务器异常
            Log.d("JsonCallback", "服务器异常");
        } else if (exception instanceof UnknownHostException) {
            //当前无网络,服务器找不到
            Log.d("JsonCallback", "当前无网络");
            activity.showToast("网络连接不可用，请稍后重试");
        } else {
            // Any other exception, runtime ones included, gets the generic no-response message.
            activity.showToast(activity.getString(R.string.str_err_no_response));
        }
    }

}
