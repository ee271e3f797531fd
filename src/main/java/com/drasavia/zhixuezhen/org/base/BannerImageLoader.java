/*
 * Loads the picture for each banner slide with Glide from the item's picUrl, centre-cropped and
 * without fade animation.
 */
package com.drasavia.zhixuezhen.org.base;

import android.content.Context;
import android.widget.ImageView;

import com.drasavia.zhixuezhen.org.model.JLBIconItemBean;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Slides must be JLBIconItemBean objects; any other type fails this cast with
        // ClassCastException.
        JLBIconItemBean icon = (JLBIconItemBean) path;
        com.bumptech.glide.Glide.with(context)
                .load(icon.getPicUrl())
                .dontAnimate()
                .centerCrop()
                .into(imageView);
    }
}
