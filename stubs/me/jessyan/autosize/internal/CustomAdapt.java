package me.jessyan.autosize.internal;

/**
 * Stand-in for the shortened screen-adaptation library: implemented by a page that sets its own
 * design size.
 */
public interface CustomAdapt {

    /** True to adapt against the width, false against the height. */
    boolean isBaseOnWidth();

    /** The design size in dp along the chosen side. */
    float getSizeInDp();
}
