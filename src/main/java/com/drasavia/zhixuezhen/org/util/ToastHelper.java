/*
 * Checks which thread the call runs on, then either shows the toast at once or posts the same work
 * to a handler bound to the main looper. Both paths get the Application from AppPrefs.appContext.
 */
package com.drasavia.zhixuezhen.org.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts on the application context, for code that has no Context of its own. Calls from a
 * background thread are posted to the main thread.
 */
public class ToastHelper {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void showToast(final String text) {
        // Looper.myLooper is null on a thread with no looper, so such calls also take the posting
        // branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppPrefs.appContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppPrefs.appContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
