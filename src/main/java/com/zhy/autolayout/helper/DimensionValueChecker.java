/*
 * Tells whether a resolved TypedValue holds a dimension such as dp or px; null counts as not a
 * dimension.
 */
package com.zhy.autolayout.helper;

import android.util.TypedValue;

/**
 * 判断属性值是否为尺寸
 */
public class DimensionValueChecker {

    public static boolean isDimension(TypedValue value) {
        return value != null && value.type == TypedValue.TYPE_DIMENSION;
    }
}
