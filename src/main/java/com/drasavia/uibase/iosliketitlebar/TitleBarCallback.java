package com.drasavia.uibase.iosliketitlebar;

import android.view.ViewGroup;

/**
 * 由使用 {@link IOSLikeTitleBar} 的页面实现，在 refresh() 时填充左中右三个容器并提供背景色
 */
public interface TitleBarCallback {

    /**
     * 填充左侧容器
     */
    void onCreateLeftView(ViewGroup container, IOSLikeTitleBar titleBar);

    /**
     * 填充中间容器
     */
    void onCreateCenterView(ViewGroup container, IOSLikeTitleBar titleBar);

    /**
     * 填充右侧容器
     */
    void onCreateRightView(ViewGroup container, IOSLikeTitleBar titleBar);

    /**
     * @return 标题栏背景色的资源id
     */
    int getBackgroundColor();
}
