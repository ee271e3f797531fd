/*
 * One entry in the share grid: a target type from the TARGET constants of ShareTargetFactory, the
 * label shown under the icon, and the icon drawable. ShareDialog passes the type to the dispatcher
 * when the entry is tapped, so it must match a case in createHandler for anything to be shared.
 */
package com.drasavia.zhixuezhen.app.share;

import android.graphics.drawable.Drawable;

public class ShareTarget {

    private int type;

    private String title;

    private Drawable icon;


    public ShareTarget(int type, String title, Drawable icon) {
        this.type = type;
        this.title = title;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAll(int type, String title, Drawable icon) {
        this.type = type;
        this.title = title;
        this.icon = icon;
    }
}
