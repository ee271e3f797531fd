/*
 * Re-exports two mipmap image ids under their resource names for other modules.
 */
package com.drasavia.res;

/**
 * Image (mipmap) resource ids shared by the app modules.
 */
public final class ImageRes {
    public static final int icon_payment_alipay = R.mipmap.icon_payment_alipay;
    public static final int icon_payment_weixin = R.mipmap.icon_payment_weixin;

    private ImageRes() {
    }
}
