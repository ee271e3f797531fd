/*
 * A single callback with no arguments; it passes no result back.
 */
package com.drasavia.zxzijkplayer.listener;

/**
 * Called when the player's confirm button is tapped.
 */
public interface OnConfirmListener {
    void onConfirm();
}
