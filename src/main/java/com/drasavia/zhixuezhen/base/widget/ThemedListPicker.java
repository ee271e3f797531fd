/*
 * A subclass whose two constructors take the entries as an array or a list and pass them unchanged
 * to the superclass.
 */
package com.drasavia.zhixuezhen.base.widget;

import android.app.Activity;

import java.util.List;

/**
 * 应用统一使用的单列选择器
 */
public class ThemedListPicker extends cn.qqtheme.framework.e.j {

    public ThemedListPicker(Activity activity, String[] items) {
        super(activity, items);
    }

    public ThemedListPicker(Activity activity, List<String> items) {
        super(activity, items);
    }
}
