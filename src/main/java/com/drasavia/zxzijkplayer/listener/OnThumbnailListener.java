/*
 * Called after the view is made visible, each time the thumbnail is shown.
 */
package com.drasavia.zxzijkplayer.listener;

import android.widget.ImageView;

/**
 * Fills the thumbnail shown until the video starts.
 */
public interface OnThumbnailListener {
    void onShowThumbnail(ImageView img);
}
