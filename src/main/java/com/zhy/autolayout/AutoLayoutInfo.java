package com.zhy.autolayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.attr.Attrs;
import com.zhy.autolayout.attr.AutoAttr;
import com.zhy.autolayout.attr.AutoBottomMargin;
import com.zhy.autolayout.attr.AutoBottomPadding;
import com.zhy.autolayout.attr.AutoHeight;
import com.zhy.autolayout.attr.AutoLeftMargin;
import com.zhy.autolayout.attr.AutoLeftPadding;
import com.zhy.autolayout.attr.AutoRightMargin;
import com.zhy.autolayout.attr.AutoRightPadding;
import com.zhy.autolayout.attr.AutoTextSize;
import com.zhy.autolayout.attr.AutoTopMargin;
import com.zhy.autolayout.attr.AutoTopPadding;
import com.zhy.autolayout.attr.AutoWidth;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 View 需要自动缩放的属性集合
 */
public class AutoLayoutInfo {

    private List<AutoAttr> autoAttrs = new ArrayList<>();

    public void addAttr(AutoAttr autoAttr) {
        autoAttrs.add(autoAttr);
    }

    /**
     * 把缩放后的属性设置给 View
     *
     * @param view 目标 View
     */
    public void fillAttrs(View view) {
        for (AutoAttr autoAttr : autoAttrs) {
            autoAttr.apply(view);
        }
    }

    /**
     * 以 View 当前的 px 值作为设计稿上的值，生成自动布局信息
     *
     * @param view  目标 View
     * @param attrs 需要处理的属性，{@link Attrs} 标志位的组合
     * @param base  缩放基准：{@link Attrs#WIDTH} 全部按宽度，{@link Attrs#HEIGHT} 全部按高度，
     *              其他值按各属性默认的基准
     * @return 自动布局信息
     */
    public static AutoLayoutInfo getAttrFromView(View view, int attrs, int base) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return null;
        }
        AutoLayoutInfo autoLayoutInfo = new AutoLayoutInfo();
        int baseWidth = base == Attrs.WIDTH ? ~0 : 0;
        int baseHeight = base == Attrs.HEIGHT ? ~0 : 0;

        if ((attrs & Attrs.WIDTH) != 0 && params.width > 0) {
            autoLayoutInfo.addAttr(new AutoWidth(params.width, baseWidth, baseHeight));
        }
        if ((attrs & Attrs.HEIGHT) != 0 && params.height > 0) {
            autoLayoutInfo.addAttr(new AutoHeight(params.height, baseWidth, baseHeight));
        }
        if ((attrs & Attrs.TEXTSIZE) != 0 && view instanceof TextView) {
            int textSize = (int) ((TextView) view).getTextSize();
            autoLayoutInfo.addAttr(new AutoTextSize(textSize, baseWidth, baseHeight));
        }
        if ((attrs & Attrs.PADDING) != 0) {
            autoLayoutInfo.addAttr(new AutoLeftPadding(view.getPaddingLeft(), baseWidth, baseHeight));
            autoLayoutInfo.addAttr(new AutoTopPadding(view.getPaddingTop(), baseWidth, baseHeight));
            autoLayoutInfo.addAttr(new AutoRightPadding(view.getPaddingRight(), baseWidth, baseHeight));
            autoLayoutInfo.addAttr(new AutoBottomPadding(view.getPaddingBottom(), baseWidth, baseHeight));
        }
        if ((attrs & Attrs.MARGIN) != 0 && params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
            autoLayoutInfo.addAttr(new AutoLeftMargin(lp.leftMargin, baseWidth, baseHeight));
            autoLayoutInfo.addAttr(new AutoTopMargin(lp.topMargin, baseWidth, baseHeight));
            autoLayoutInfo.addAttr(new AutoRightMargin(lp.rightMargin, baseWidth, baseHeight));
            autoLayoutInfo.addAttr(new AutoBottomMargin(lp.bottomMargin, baseWidth, baseHeight));
        }
        return autoLayoutInfo;
    }

    @Override
    public String toString() {
        return "AutoLayoutInfo{autoAttrs=" + autoAttrs + '}';
    }
}
