/*
 * Converts dp to pixels using the screen density; at density 2.0, 16 dp gives 32.0, returned as an
 * unrounded float.
 */
package com.drasavia.zhixuezhen.org.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversion with the display metrics of the given context.
 */
public class DensityUtils {

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
