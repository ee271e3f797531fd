/*
 * Context-holding callback passed to the converter in VideoCompressor.init; it only forwards the
 * context to its parent.
 */
package com.drasavia.zhixuezhen.org.j;

import android.content.Context;

import com.drasavia.video.compress.CompressContext;

public class VideoConvertCallback extends CompressContext {
	public VideoConvertCallback(Context context) {
		super(context);
	}
}
