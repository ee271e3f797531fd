/*
 * Re-exports drawable resource ids under their resource names, so modules reference them through
 * this class instead of the R class of this package. Each constant is copied from R when the class
 * is initialised.
 */
package com.drasavia.res;

/**
 * Drawable resource ids shared by the app modules.
 */
public final class DrawableRes {
    /**
     * Same id as R.drawable.ic_launcher; the other fields follow this pattern, one field per
     * drawable with the name kept as is.
     */
    public static final int ic_launcher = R.drawable.ic_launcher;
    public static final int icon_finish_no = R.drawable.icon_finish_no;
    public static final int icon_replay_no = R.drawable.icon_replay_no;
    public static final int icon_replay_yes = R.drawable.icon_replay_yes;
    public static final int icon_shiting_no = R.drawable.icon_shiting_no;
    public static final int icon_shiting_yes = R.drawable.icon_shiting_yes;
    public static final int icon_wancheng_yes = R.drawable.icon_wancheng_yes;
    public static final int icon_yuyin_zanting = R.drawable.icon_yuyin_zanting;

    /**
     * Private so the holder class is never instantiated; only its static fields are used.
     */
    private DrawableRes() {
    }
}
