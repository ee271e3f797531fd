/*
 * Re-exports view id resources under their resource names, so layouts and code in other modules
 * share one set of ids through this class. Each field simply holds the matching R.id value from
 * this package. The ids belong to layouts listed in LayoutRes, such as the order, payment and
 * recorder layouts. Adding a view id means adding both the view in a layout and a field here with
 * the same name.
 */
package com.drasavia.res;

/**
 * View id resources shared by the app modules.
 */
public final class IdRes {
    public static final int bt_finish = R.id.bt_finish;
    public static final int bt_play = R.id.bt_play;
    public static final int bt_recording = R.id.bt_recording;
    public static final int bt_replay = R.id.bt_replay;
    public static final int button = R.id.button;
    public static final int container = R.id.container;
    public static final int image_view = R.id.image_view;
    public static final int iv_product_logo = R.id.iv_product_logo;
    public static final int layout = R.id.layout;
    public static final int progressBar = R.id.progressBar;
    public static final int radio_button = R.id.radio_button;
    public static final int text_view = R.id.text_view;
    public static final int tv_final_price = R.id.tv_final_price;
    public static final int tv_key = R.id.tv_key;
    public static final int tv_order_id = R.id.tv_order_id;
    public static final int tv_origin_price = R.id.tv_origin_price;
    public static final int tv_payment_name = R.id.tv_payment_name;
    public static final int tv_product_count = R.id.tv_product_count;
    public static final int tv_product_desc = R.id.tv_product_desc;
    public static final int tv_product_name = R.id.tv_product_name;
    public static final int tv_sub_value = R.id.tv_sub_value;
    public static final int tv_value = R.id.tv_value;
    public static final int v_split = R.id.v_split;

    /**
     * Private so the class works only as a holder of static fields.
     */
    private IdRes() {
    }
}
