/*
 * A named subclass that adds nothing; it only passes the activity to its superclass.
 */
package com.drasavia.zhixuezhen.base.widget;

import android.app.Activity;

/**
 * 应用统一使用的年月日选择器
 */
public class ThemedDatePicker extends cn.qqtheme.framework.e.d {

    public ThemedDatePicker(Activity activity) {
        super(activity);
    }
}
