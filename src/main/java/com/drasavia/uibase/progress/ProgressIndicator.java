/*
 * Contract for showing a cancelable or fixed progress message and later dismissing it.
 */
package com.drasavia.uibase.progress;

public interface ProgressIndicator {

    void showProgress(CharSequence message, boolean cancelable);

    void dismiss();
}
