/*
 * A callback with no arguments; PlayerView calls it only when one is set.
 */
package com.drasavia.zxzijkplayer.listener;

/**
 * Called when the player's back button is tapped.
 */
public interface OnBackListener {
    void onBack();
}
