/*
 * Re-exports string resource ids under their resource names, so other modules can load these texts
 * through this class. Each field copies the matching R.string value. Callers pass them to methods
 * that take a string resource id, such as showToastRes.
 */
package com.drasavia.res;

/**
 * String resource ids shared by the app modules.
 */
public final class StringRes {
    public static final int camera_not_available = R.string.camera_not_available;
    public static final int fmt_order_id = R.string.fmt_order_id;
    public static final int init_audio_recorder_failed = R.string.init_audio_recorder_failed;
    public static final int loading = R.string.loading;
    public static final int payment_alipay = R.string.payment_alipay;
    public static final int payment_weixin = R.string.payment_weixin;
    public static final int read_or_write_not_available = R.string.read_or_write_not_available;
    public static final int record_limit_time_str = R.string.record_limit_time_str;
    public static final int video_duration_too_long = R.string.video_duration_too_long;

    private StringRes() {
    }
}
