/*
 * Contract for a step that transforms a bitmap, given a result path.
 */
package com.drasavia.zhixuezhen.app.share;

import android.graphics.Bitmap;

public interface BitmapProcessor {

    /**
     * 处理图片
     */
    Bitmap process(String resultPath, Bitmap bitmap);

}
