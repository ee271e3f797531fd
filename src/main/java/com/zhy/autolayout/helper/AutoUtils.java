/*
 * Static helpers that apply auto layout to a single View without going through a container, and
 * convert sizes between screen and design pixels. The conversions use the width and height held by
 * the AutoLayoutConfig singleton. The autoLayout variants delegate to
 * AutoLayoutInfo.getAttrFromView and then fill the view, while the scale methods read the config
 * afresh on each call.
 */
package com.zhy.autolayout.helper;

import android.view.View;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.config.AutoLayoutConfig;

/**
 * 自动化布局工具类
 */
public class AutoUtils
{

	public static void autoLayout(View view, int attr, int baseAttr)
	{
		// getAttrFromView may return null, and then nothing is applied to the view.
		AutoLayoutInfo autoLayoutInfo = AutoLayoutInfo.getAttrFromView(view, attr, baseAttr);
		if (autoLayoutInfo != null) autoLayoutInfo.fillAttrs(view);
	}

	public static void autoLayout(View view)
	{
		// Applied in this order: size, text size, margin, then padding. Each step uses the same
		// base value 3 that the one-argument variants use.
		autoLayoutSize(view);
		autoLayoutTextSize(view);
		autoLayoutMargin(view);
		autoLayoutPadding(view, 3);
	}

	public static void autoLayoutPadding(View view)
	{
		autoLayout(view, 4, 3);
	}

	public static void autoLayoutPadding(View view, int baseAttr)
	{
		autoLayout(view, 4, baseAttr);
	}

	public static void autoLayoutMargin(View view)
	{
		autoLayout(view, 16, 3);
	}

	public static void autoLayoutMargin(View view, int baseAttr)
	{
		autoLayout(view, 16, baseAttr);
	}

	public static void autoLayoutTextSize(View view)
	{
		autoLayout(view, 8, 3);
	}

	public static void autoLayoutTextSize(View view, int baseAttr)
	{
		autoLayout(view, 8, baseAttr);
	}

	public static void autoLayoutSize(View view)
	{
		autoLayout(view, 3, 3);
	}

	public static void autoLayoutSize(View view, int baseAttr)
	{
		autoLayout(view, 3, baseAttr);
	}

	/**
	 * 检查View是否已标记，未标记则打上标记，
	 * 用于判断是否已经在ViewGroup中进行过autoLayout了
	 * @param view 要检查的View
	 */
	public static boolean checkAndTagAutoLayout(View view)
	{
		// Any non-null tag under this id counts as marked; the stored string only serves as a
		// marker. The first call on a view returns false and every later call returns true.
		if (view.getTag(com.zhy.autolayout.R.id.id_tag_autolayout_size) != null)
		{
			return true;
		}
		view.setTag(com.zhy.autolayout.R.id.id_tag_autolayout_size, "Just Identify");

		return false;
	}
	/**
	 * 获取当前宽度的比例
	 * @return	返回比例
	 */
	public static float getWidthScale(){
		// Design width over screen width, for example 750 / 1080 ≈ 0.694.
		return (float) (1f*AutoLayoutConfig.getInstance().getDesignWidth()/AutoLayoutConfig.getInstance().getScreenWidth());
	}
	/**
	 * 获取当前高度的比例
	 * @return	返回比例
	 */
	public static float getHeightScale(){
		return (float) (1f*AutoLayoutConfig.getInstance().getDesignHeight()/AutoLayoutConfig.getInstance().getScreenHeight());
	}
	/**
	 * 对应宽度进行缩放适配
	 * @param val 为唯一一个数值
	 */
	public static int scaleWidth(int val){
		int designWidth = AutoLayoutConfig.getInstance().getDesignWidth();
		// Divides before multiplying, in float, then truncates: val 540, screen 1080 and design
		// 750 give 540 / 1080 * 750 = 375.
		return (int) (val*1f/AutoLayoutConfig.getInstance().getScreenWidth()*designWidth);
	}
	/**
	 * 对应宽度进行缩放适配，结果向上取整
	 * @param val 为唯一一个数值
	 */
	public static int scaleWidthCeil(int val){
		int designWidth = AutoLayoutConfig.getInstance().getDesignWidth();
		int screenWidth = AutoLayoutConfig.getInstance().getScreenWidth();
		int temp = val*designWidth;
		// Integer division, rounded up when there is a remainder: val 100, design 750 and screen
		// 1080 give 75000 / 1080 = 69 remainder 480, so the result is 70.
		return temp%screenWidth==0?temp/screenWidth:temp/screenWidth+1;
	}
	/**
	 * 对应高度进行缩放适配，结果向上取整
	 * @param val 为唯一一个数值
	 */
	public static int scaleHeightCeil(int val){
		int designHeight = AutoLayoutConfig.getInstance().getDesignHeight();
		int screenHeight = AutoLayoutConfig.getInstance().getScreenHeight();
		int temp = val*designHeight;
		return temp%screenHeight==0?temp/screenHeight:temp/screenHeight+1;
	}
	/**
	 * 对应高度进行缩放适配
	 * @param val 为唯一一个数值
	 */
	public static int scaleHeight(int val){
		int designHeight = AutoLayoutConfig.getInstance().getDesignHeight();
		// Same float form as scaleWidth, using the height pair and truncating the result.
		return (int) (val*1f/AutoLayoutConfig.getInstance().getScreenHeight()*designHeight);
	}
}
