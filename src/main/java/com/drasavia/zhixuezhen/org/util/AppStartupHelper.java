/*
 * Holds stateless start-up steps: setupStatusBar changes the activity's window flags and may pad
 * one view, and onMainStarted initialises the shared VideoCompressor. Each call acts only on the
 * activity passed in.
 */
package com.drasavia.zhixuezhen.org.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drasavia.zhixuezhen.org.j.VideoCompressor;

/**
 * Start-up steps shared by the first screens: the see-through status bar of the login screen and
 * the one-time set-up done when the main screen opens.
 */
public class AppStartupHelper {

    /**
     * Lets the layout draw under a transparent status bar. On API 19 the bar is translucent
     * instead. A non-null offsetView gets the status bar height added to its top padding, so its
     * content stays below the bar.
     */
    public static void setupStatusBar(Activity activity, View offsetView) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
            // and FLAG_TRANSLUCENT_STATUS is cleared, so both flag calls come before it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decorView = window.getDecorView();
            // The existing visibility bits are OR-ed in, not replaced; LAYOUT_FULLSCREEN lets the
            // content start at the top edge and LAYOUT_STABLE keeps the insets steady when the
            // bars show or hide.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (offsetView != null) {
            // The height is added to the padding the view already has, so a second call on the
            // same view adds it again: a top padding of 10 px with a 63 px bar gives 73 px, then
            // 136 px.
            int statusBarHeight = getStatusBarHeight(activity);
            offsetView.setPadding(offsetView.getPaddingLeft(), offsetView.getPaddingTop() + statusBarHeight,
                    offsetView.getPaddingRight(), offsetView.getPaddingBottom());
        }
    }

    /**
     * Prepares the shared video compressor once the user is on the main screen, so the first
     * video pick does not have to set it up.
     */
    public static void onMainStarted(Activity activity) {
        // Only the application context is handed on, never the activity itself.
        VideoCompressor.getInstance().init(activity.getApplicationContext());
    }

    private static int getStatusBarHeight(Activity activity) {
        // The height is looked up by name in the platform's own dimen resources; if the lookup
        // returns id 0, the height counts as 0 and no padding is added.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
