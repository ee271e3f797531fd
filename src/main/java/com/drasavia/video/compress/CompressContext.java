/*
 * Base for compression parameter sets; it holds the Android Context that subclasses share.
 */
package com.drasavia.video.compress;

import android.content.Context;

/**
 * 压缩参数
 * 所有压缩参数的基类
 */

public abstract class CompressContext {
    public final Context context;

    public CompressContext(Context context) {
        this.context = context;
    }
}
