/*
 * PlayerView calls this only when a download listener has been set.
 */
package com.drasavia.zxzijkplayer.listener;

/**
 * Called when the player's download button is tapped.
 */
public interface OnDownloadListener {
    void onDownload();
}
