/*
 * Re-exports one dimension resource id so other modules can use it through this class.
 */
package com.drasavia.res;

/**
 * Dimension resource ids shared by the app modules.
 */
public final class DimenRes {
    public static final int activity_horizontal_margin_middle = R.dimen.activity_horizontal_margin_middle;

    private DimenRes() {
    }
}
