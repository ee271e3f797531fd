/*
 * Maps share destinations between three forms: grid entries with a label and icon, handlers that
 * perform the share, and string keys from callers. createHandler turns a TARGET value into a
 * PlatformShare for the social SDK or an SmsShare, getTargets turns a bitmask into a list of
 * entries, and toTargetFlag turns a key into a TARGET value. Labels and icons come from the
 * activity's resources, and the optional callback is passed to every PlatformShare created here.
 */
package com.drasavia.zhixuezhen.app.share;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.fqj.sdk.social.SharePlatform;
import com.drasavia.R;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetFactory {
    //分享微信
    public final static int TARGET_WEIXIN = 0;

    //分享微信朋友圈
    public final static int TARGET_WEIXIN_CIRCLE = 1;

    //分享QQ
    public final static int TARGET_QQ = 2;

    //分享短信
    public final static int TARGET_SMS = 4;

    //分享
    public final static int TARGET_OTHER = 8;

    /**
     * getTargets treats 0 as a request for the default selection.
     */
    public final static int MODE_DEFAULT = 0;

    public final static int MODE_SINGLE = 1;

    public final static int MODE_MULTI = 2;

    public final static int MODE_THREE = 3;

    public final static int MODE_FOUR = 4;

    public static final String KEY_APP_MESSAGE = "shareAppMessage";
    public static final String KEY_TIMELINE = "shareTimeline";
    public static final String KEY_QQ = "shareQQ";

    private final Activity activity;
    /**
     * Null when the one-argument constructor is used; it is then passed as null to each
     * PlatformShare.
     */
    private final ShareCallbackHandler callback;

    public ShareTargetFactory(Activity activity, ShareCallbackHandler callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public ShareTargetFactory(Activity activity) {
        this(activity, null);
    }

    public ShareTarget createWeixinTarget() {
        return new ShareTarget(TARGET_WEIXIN, getString(R.string.share_weixin), getDrawable2(R.drawable.weixin_yuan));
    }

    public ShareTarget createWeixinCircleTarget() {
        return new ShareTarget(TARGET_WEIXIN_CIRCLE, getString(R.string.share_weixin_circle), getDrawable2(R.drawable.icon_wx_friend));
    }

    public ShareTarget createQqTarget() {
        return new ShareTarget(TARGET_QQ, getString(R.string.share_qq), getDrawable2(R.drawable.qq_yuan));
    }

    public ShareTarget createSmsTarget() {
        return new ShareTarget(TARGET_SMS, getString(R.string.share_sms), getDrawable2(R.drawable.duanxin_yuan));
    }

    public ShareHandler createHandler(int mode) {
        ShareHandler handler = null;
        switch (mode) {
            case TARGET_WEIXIN:
                handler = new PlatformShare(SharePlatform.WEIXIN, activity, callback);
                break;
            case TARGET_WEIXIN_CIRCLE:
                handler = new PlatformShare(SharePlatform.WEIXIN_CIRCLE, activity, callback);
                break;
            case TARGET_QQ:
                handler = new PlatformShare(SharePlatform.QQ, activity, callback);
                break;
            case TARGET_SMS:
                handler = new SmsShare(activity);
                break;
            default:
                break;
        }
        // Modes without a case, such as TARGET_OTHER, return null, which ShareDispatcher.dispatch
        // treats as nothing to share.
        return handler;
    }

    public int toTargetFlag(String type) {
        int flag = 0;
        // A null type throws NullPointerException from the string switch, and any unrecognized key
        // returns 0, the value of TARGET_WEIXIN.
        switch (type) {
            case KEY_APP_MESSAGE:
                flag = TARGET_WEIXIN;
                break;

            case KEY_TIMELINE:
                flag = TARGET_WEIXIN_CIRCLE;
                break;

            case KEY_QQ:
                flag = TARGET_QQ;
                break;

            default:
                break;
        }
        return flag;
    }

    public List<ShareTarget> getTargets(int mode) {
        //按位选择：1微信，2微信朋友圈，4QQ，8短信
        int flag = mode;
        // Zero becomes the default mask 1|2|4 = 7, which gives three entries.
        if (flag == MODE_DEFAULT) {
            flag = 1 | 2 | 4;
        }

        List<ShareTarget> list = new ArrayList<>(5);
        // Each bit is tested on its own, and entries keep this fixed order. For example, mode 9 is
        // 8|1 and yields the createWeixinTarget entry followed by the SMS entry, while a value
        // with none of the low four bits set, such as 16, yields an empty list.
        if ((flag & 1) != 0) {
            list.add(createWeixinTarget());
        }
        if ((flag & 2) != 0) {
            list.add(createWeixinCircleTarget());
        }
        if ((flag & 4) != 0) {
            list.add(createQqTarget());
        }
        if ((flag & 8) != 0) {
            list.add(createSmsTarget());
        }
        return list;
    }

    protected Activity getActivity() {
        return activity;
    }

    protected String getString(int id) {
        return activity.getString(id);
    }

    protected Drawable getDrawable2(int id) {
        return activity.getResources().getDrawable(id);
    }
}
