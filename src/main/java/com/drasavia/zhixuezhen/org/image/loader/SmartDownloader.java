/*
 * Answers avatar URIs built by AvatarLoader with a locally rendered default image, and otherwise
 * defers to super.a.
 */
package com.drasavia.zhixuezhen.org.image.loader;

import android.content.Context;
import android.net.Uri;

import com.f.a.ai;
import com.f.a.j;

import java.io.IOException;

public class SmartDownloader extends ai {

    public static final String TAG = "SmartDownloader";
    private Context context;

    public SmartDownloader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public j.a_2 a(Uri uri, int networkPolicy) throws IOException {
        // A null exception limits this first try to default-host avatar URIs; a null result sends
        // the request on to super.a.
        j.a_2 auth = AvatarLoader.decodeAvatarOnError(uri, null);
        if (auth != null) return auth;
        try {
            return super.a(uri, networkPolicy);
        } catch (Exception e) {
            // After a failure, local decoding is tried for any URI, and null is returned if it
            // yields nothing.
            return AvatarLoader.decodeAvatarOnError(uri, e);
        }
    }

}
