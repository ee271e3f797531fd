/*
 * Builds and applies scale-aware layout data for the children of a container. getAutoLayoutInfo is
 * static and is called with a child's XML attributes. It reads the two base values from the
 * library's own styleable, then walks the framework attributes listed in LAYOUT_STYLEABLE and
 * wraps each pixel value in a matching attribute object, collecting them into an AutoLayoutInfo.
 * Layout params that implement AutoLayoutInfoProvider hold that info, and autoLayoutChildren later
 * asks each child's params for it and lets it fill the child view. The config singleton is set up
 * once, by the first helper constructed, and is kept in a static field shared by all helpers.
 */
package com.zhy.autolayout.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.R;
import com.zhy.autolayout.config.AutoLayoutConfig;
import com.zhy.autolayout.attr.AutoRightPadding;
import com.zhy.autolayout.attr.AutoMinWidth;
import com.zhy.autolayout.attr.AutoBottomPadding;
import com.zhy.autolayout.attr.AutoMaxHeight;
import com.zhy.autolayout.attr.AutoMaxWidth;
import com.zhy.autolayout.attr.AutoGap;
import com.zhy.autolayout.attr.AutoRadius;
import com.zhy.autolayout.attr.AutoHeight;
import com.zhy.autolayout.attr.AutoRightMargin;
import com.zhy.autolayout.attr.AutoTextSize;
import com.zhy.autolayout.attr.AutoTopMargin;
import com.zhy.autolayout.attr.AutoLeftMargin;
import com.zhy.autolayout.attr.AutoWidth;
import com.zhy.autolayout.attr.AutoBottomMargin;
import com.zhy.autolayout.attr.AutoMinHeight;
import com.zhy.autolayout.attr.AutoLeftPadding;
import com.zhy.autolayout.attr.AutoTopPadding;

public class AutoLayoutHelper
{
    //布局属性在样式数组中的下标
    private static final int ATTR_INDEX_0  = 0;
    private static final int ATTR_INDEX_1  = 1;
    private static final int ATTR_INDEX_2  = 2;
    private static final int ATTR_INDEX_3  = 3;
    private static final int ATTR_INDEX_4  = 4;
    private static final int ATTR_INDEX_5  = 5;
    private static final int ATTR_INDEX_6  = 6;
    private static final int ATTR_INDEX_7  = 7;
    private static final int ATTR_INDEX_8  = 8;
    private static final int ATTR_INDEX_9  = 9;
    private static final int ATTR_INDEX_10 = 10;
    private static final int ATTR_INDEX_11 = 11;
    private static final int ATTR_INDEX_12 = 12;
    private static final int ATTR_INDEX_13 = 13;
    private static final int ATTR_INDEX_14 = 14;
    private static final int ATTR_INDEX_15 = 15;
    private static final int ATTR_INDEX_16 = 16;


    //读取布局属性用的样式数组, in the order of the indexes above; radius and gap have no
    // framework attribute, so 15 and 16 are not read
    private static final int[] LAYOUT_STYLEABLE = {
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            android.R.attr.textSize,
            android.R.attr.layout_marginLeft,
            android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom,
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom,
            android.R.attr.minWidth,
            android.R.attr.minHeight,
            android.R.attr.maxWidth,
            android.R.attr.maxHeight
    };

    //需要对子元素进行自动布局的容器
    private final ViewGroup mGroup;
    /**
     * Static, so it is shared by every helper in the process; it stays null until the first
     * constructor call, and once set the constructor does not initialise it again.
     */
    private static AutoLayoutConfig sConfig;


    /**
     * 构造函数
     *
     * @param group 需要对子元素进行自动布局的容器
     */
    public AutoLayoutHelper(ViewGroup group) {
        mGroup = group;
        // Only the first helper triggers initialisation; later helpers skip it, even when their
        // group has a different Context.
        if (sConfig == null) {
            initConfig(group);
        }
    }

    /**
     * 初始化配置
     *
     * @param group 用于获取Context的容器
     */
    private void initConfig(ViewGroup group) {
        // The instance is fetched and then initialised with the group's Context; both steps run
        // once, guarded by the null check in the constructor.
        sConfig = AutoLayoutConfig.getInstance();
        sConfig.init(group.getContext());
    }

    /**
     * 给子元素设置自动化布局信息
     */
    public void autoLayoutChildren() {
        // 布局前先检查配置
        AutoLayoutConfig.getInstance().checkParams();
        //组中元素个数，给每个元素进行布局动态设置
        int childCount = mGroup.getChildCount();
        // Children are visited in index order and each is handled on its own, so a child without
        // auto info does not stop the rest.
        for (int i = 0; i < childCount; i++) {
            //获取第i个子对象
            View view = mGroup.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Only params that implement AutoLayoutInfoProvider carry auto info; plain
            // LayoutParams, or a null from getLayoutParams, fail instanceof and the child is left
            // unchanged.
            if (params instanceof AutoLayoutInfoProvider) {
                AutoLayoutInfo autoLayoutInfo = ((AutoLayoutInfoProvider) params).getAutoLayoutInfo();
                // A provider may still return null info, and such a child is skipped.
                if (autoLayoutInfo != null)
                {
                    autoLayoutInfo.fillAttrs(view);
                }  
            }
        }
    }

    /**
     * 根据属性集生成自动布局的信息
     *
     * @param context 上下文
     * @param attrs   属性集
     * @return 返回自动布局的信息
     */
    public static AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs) {
        // A fresh info object is returned on every call; when no attribute qualifies it comes back
        // with nothing added.
        AutoLayoutInfo autoLayoutInfo = new AutoLayoutInfo();
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoLayout_Layout);
        // Both base values default to 0 when the XML does not set them, and the same pair is
        // handed to every attribute object built below.
        int baseWidth = array.getInt(R.styleable.AutoLayout_Layout_layout_auto_basewidth, 0);
        int baseHeight = array.getInt(R.styleable.AutoLayout_Layout_layout_auto_baseheight, 0);
        // Recycled straight after the two reads, since nothing else is needed from the library
        // styleable.
        array.recycle();
        //读取样式数组中的属性
        final TypedArray a = context.obtainStyledAttributes(attrs, LAYOUT_STYLEABLE);
        // getIndexCount counts only the attributes present in attrs, and getIndex maps each one
        // back to its position in LAYOUT_STYLEABLE, which is what the switch compares against the
        // ATTR_INDEX constants.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            //获得元素的索引
            final int attr = a.getIndex(i);
            //获取属性值
            final TypedValue value = a.peekValue(attr);
            //判断是否是尺寸信息
            if (!DimensionValueChecker.isDimension(value))
            {continue;}

            int pval;

            // Conversion errors are swallowed and only that attribute is skipped.
            // getDimensionPixelOffset truncates to whole pixels, so 10.7px becomes 10.
            try
            {//Return the dimensional size of the attribute as an offset integer value in pixels. This is the form that most code deals with directly.
                pval = a.getDimensionPixelOffset(attr, 0); }
            catch (Exception e)
            {continue;}

            // Example: android:layout_marginTop="20px" sits at index 4 of the array, so
            // AutoTopMargin(20, baseWidth, baseHeight) is added. There is no default branch, so an
            // unmatched index adds nothing.
            switch (attr) {
                case ATTR_INDEX_0:
                    autoLayoutInfo.addAttr(new AutoWidth(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_1:
                    autoLayoutInfo.addAttr(new AutoHeight(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_2:
                    autoLayoutInfo.addAttr(new AutoTextSize(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_3:
                    autoLayoutInfo.addAttr(new AutoLeftMargin(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_4:
                    autoLayoutInfo.addAttr(new AutoTopMargin(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_5:
                    autoLayoutInfo.addAttr(new AutoRightMargin(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_6:
                    autoLayoutInfo.addAttr(new AutoBottomMargin(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_7:
                    autoLayoutInfo.addAttr(new AutoLeftPadding(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_8:
                    autoLayoutInfo.addAttr(new AutoTopPadding(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_9:
                    autoLayoutInfo.addAttr(new AutoRightPadding(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_10:
                    autoLayoutInfo.addAttr(new AutoBottomPadding(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_11:
                    autoLayoutInfo.addAttr(new AutoMinWidth(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_12:
                    autoLayoutInfo.addAttr(new AutoMinHeight(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_13:
                    autoLayoutInfo.addAttr(new AutoMaxWidth(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_14:
                    autoLayoutInfo.addAttr(new AutoMaxHeight(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_15:
                    autoLayoutInfo.addAttr(new AutoRadius(pval, baseWidth, baseHeight));
                    break;
                case ATTR_INDEX_16:
                    autoLayoutInfo.addAttr(new AutoGap(pval, baseWidth, baseHeight));
                    break;
            }
        }
        // Recycled once the loop finishes; a is not read after this point.
        a.recycle();
        // The collected info is logged on every call, just before it is returned.
        LogUtils.log(" getAutoLayoutInfo " + autoLayoutInfo.toString());
        return autoLayoutInfo;
    }

    /**
     * 由LayoutParams实现，提供子元素的自动布局信息
     */
    public interface AutoLayoutInfoProvider {
        /**
         * Implemented by LayoutParams. It may return null, which autoLayoutChildren treats as
         * nothing to apply.
         */
        AutoLayoutInfo getAutoLayoutInfo();
    }


}
