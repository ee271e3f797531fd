/*
 * Holds the design size and the screen size in one shared instance. init reads design_width and
 * design_height from the application's manifest meta-data, then takes the screen pixels from the
 * display metrics. checkParams afterwards rejects a design size that is zero or negative, which is
 * what remains when the keys are absent. All getters return zero until init has run.
 */
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * 自动布局的全局配置：设计稿尺寸从 AndroidManifest 的 meta-data 读取，
 * 屏幕尺寸取自当前设备。
 */
public class AutoLayoutConfig {

    private static final String KEY_DESIGN_WIDTH = "design_width";
    private static final String KEY_DESIGN_HEIGHT = "design_height";

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares
     * these fields.
     */
    private static AutoLayoutConfig sInstance = new AutoLayoutConfig();

    private int mScreenWidth;
    private int mScreenHeight;
    private int mDesignWidth;
    private int mDesignHeight;

    private AutoLayoutConfig() {
    }

    public static AutoLayoutConfig getInstance() {
        return sInstance;
    }

    /**
     * 读取设计稿尺寸与屏幕尺寸
     *
     * @param context 上下文
     */
    public void init(Context context) {
        getMetaData(context);
        // The pixel sizes are those of the orientation current when init runs; nothing in this
        // class updates them afterwards.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    private void getMetaData(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // With no meta-data block at all, both design sizes stay 0 and only checkParams
            // reports it.
            if (metaData != null) {
                // Bundle.getInt returns 0 for a missing key or a value of another type, leaving
                // the design size at 0 for checkParams to catch.
                mDesignWidth = metaData.getInt(KEY_DESIGN_WIDTH);
                mDesignHeight = metaData.getInt(KEY_DESIGN_HEIGHT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Raised only when the app's own package cannot be looked up; the message names the
            // two meta-data keys.
            throw new RuntimeException("you must set " + KEY_DESIGN_WIDTH + " and "
                    + KEY_DESIGN_HEIGHT + " in your manifest file.", e);
        }
    }

    /**
     * 布局前检查配置是否完整
     */
    public void checkParams() {
        // Example: with design_width 720 and design_height missing, mDesignHeight is 0 and this
        // throws.
        if (mDesignWidth <= 0 || mDesignHeight <= 0) {
            throw new RuntimeException("you must set " + KEY_DESIGN_WIDTH + " and "
                    + KEY_DESIGN_HEIGHT + " in your manifest file.");
        }
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getDesignWidth() {
        return mDesignWidth;
    }

    public int getDesignHeight() {
        return mDesignHeight;
    }
}
