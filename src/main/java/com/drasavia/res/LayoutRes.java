/*
 * Re-exports layout resource ids under their resource names for other modules. Each field holds
 * the matching R.layout value of this package. Several of these layouts supply the view ids listed
 * in IdRes.
 */
package com.drasavia.res;

/**
 * Layout resource ids shared by the app modules.
 */
public final class LayoutRes {
    public static final int divider_vh = R.layout.divider_vh;
    public static final int fra_audio_recorder = R.layout.fra_audio_recorder;
    public static final int fragment_lazy_tab = R.layout.fragment_lazy_tab;
    public static final int vh_header_for_order = R.layout.vh_header_for_order;
    public static final int vh_order_info = R.layout.vh_order_info;
    public static final int vh_order_payment = R.layout.vh_order_payment;
    public static final int vh_payment_success = R.layout.vh_payment_success;
    public static final int vh_product_info = R.layout.vh_product_info;
    public static final int vh_submit_button = R.layout.vh_submit_button;

    /**
     * Private so this holder of static ids is never instantiated.
     */
    private LayoutRes() {
    }
}
