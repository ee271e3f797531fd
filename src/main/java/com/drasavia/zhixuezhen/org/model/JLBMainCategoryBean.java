/*
 * Category row for a multi-type list: getItemType gives the adapter's view type, and the row
 * carries a title and a list of icon items. The TYPE_ ints are the values meant for itemType, and
 * the two _STR strings are Chinese category titles. itemType defaults to 0, which matches none of
 * the TYPE_ constants until setItemType is called.
 */
package com.drasavia.zhixuezhen.org.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class JLBMainCategoryBean implements MultiItemEntity, Serializable {

    public static final String TYPE_MARKET_STR = "营销招生";
    public static final String TYPE_INSTITUTION_STR = "机构管理";
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_MARKET = 2;
    public static final int TYPE_INSTITUTION = 3;

    /**
     * Fixed code strings kept next to the category types; none of them is used within this class.
     */
    public static final String CODE_YX_ZSB = "YX_ZSB";
    public static final String CODE_JG_HTLZ = "JG_HTLZ";
    public static final String CODE_JG_TZZX = "JG_TZZX";
    public static final String CODE_JG_JWGL = "JG_JWGL";


    private int itemType;

    private String title;
    private List<JLBIconItemBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<JLBIconItemBean> getList() {
        return list;
    }

    public void setList(List<JLBIconItemBean> list) {
        this.list = list;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

}
