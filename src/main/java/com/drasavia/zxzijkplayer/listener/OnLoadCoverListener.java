/*
 * Receives the ImageView to fill; the implementer chooses how to load it.
 */
package com.drasavia.zxzijkplayer.listener;

import android.widget.ImageView;

/**
 * Fills the cover shown until the video starts.
 */
public interface OnLoadCoverListener {
    void onLoadCover(ImageView iv);
}
