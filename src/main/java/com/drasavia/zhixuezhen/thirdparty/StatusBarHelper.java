/*
 * Static helpers that change the activity window's status bar. setColor sets its color, setup
 * keeps content from being laid out behind it, and setLightMode switches to dark icons. Each reads
 * the current flags and changes only its own bit, so the calls can be made in any order.
 */
package com.drasavia.zhixuezhen.thirdparty;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色。Android 5.0 以下系统不改变状态栏。
 */
public class StatusBarHelper {

    /**
     * @param colorResId 状态栏颜色的资源id
     */
    public static void setColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar does not show the color from setStatusBarColor, so that flag is
        // cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window must draw the system bar backgrounds itself for the color to appear.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }

    /**
     * 内容布局在状态栏下方，不延伸到状态栏后面
     */
    public static void setup(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Clearing only the layout-fullscreen bit leaves other visibility flags, such as light
        // mode, untouched.
        decorView.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 浅色状态栏使用深色图标和文字，需要 Android 6.0 及以上
     */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
