/*
 * Collects integer status codes in one place: standard HTTP statuses, server codes carried in a
 * response body's code field, and negative codes for failures on the client side.
 * TokenRefresherInterceptor checks body codes against CODE_TOKEN_EXPIRED, CODE_TOKEN_INVALID and
 * CODE_2009 to decide when to refresh. It emits CODE_REFRESH_JWT_FAILED when the refresh fails.
 */
package com.drasavia.zhixuezhen.org.net;

public class HttpCode {
    public static final int UNKNOWN_ERROR = -1;
    public static final int HTTP_OK = 200;
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_PAYLOAD_TOO_LARGE = 413;
    public static final int HTTP_URI_TOO_LONG = 414;
    public static final int HTTP_EXPECTATION_FAILED = 417;

    public static final int CODE_TOKEN_EXPIRED = 4000005;
    public static final int CODE_4000020 = 4000020;
    public static final int CODE_4000029 = 4000029;
    public static final int CODE_4000015 = 4000015;
    public static final int CODE_4000006 = 4000006;
    public static final int CODE_TOKEN_INVALID = 4000036;
    public static final int CODE_4000025 = 4000025;
    public static final int CODE_4000028 = 4000028;
    public static final int CODE_4000027 = 4000027;

    /**
     * The negative values share the int space with the positive codes above without ever colliding
     * with them.
     */
    public static final int CODE_101 = -101; //网络连接失败
    public static final int CODE_102 = -102; //接口访问失败
    public static final int CODE_103 = -103; //解析数据失败
    public static final int CODE_105 = -105; //数据更新完成，无需更新

    public static final int CODE_2010 = 2010;
    public static final int CODE_REFRESH_JWT_FAILED = -106; //刷新jwt失败
    public static final int CODE_2009 = 2009;
}
