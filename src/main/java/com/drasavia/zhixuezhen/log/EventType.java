package com.drasavia.zhixuezhen.log;

/**
 * Values are kept above 0 because toLog sends types at 0 or below as "".
 */
public class EventType {

    /**
     * Event Type:点击事件
     */
    public static final int TYPE_CLICK = 3;

    /**
     * Event Type:页面进入
     */
    public static final int TYPE_PAGE_VIEW = 2;

    /**
     * Event Type:页面暴露
     */
    public static final int TYPE_EXPOSURE = 1;
}
