/*
 * Uploads a red PNG to the test server, loads it as a 24-pixel avatar into an ImageView, and
 * checks that the centre pixel is red while the corner is transparent, which shows the bitmap was
 * cut to a circle. It then loads a URL the server does not serve and expects a visible default
 * image. Sign-in and the media store provider must both be in place before the upload, because
 * addPhoto inserts through the content resolver.
 */
package com.drasavia.zhixuezhen.org.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.media.MediaKit;
import com.drasavia.zhixuezhen.org.media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Avatars go through the app's Picasso and its SmartDownloader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarLoaderTest {

    /**
     * Waits with MediaKit.waitUntil because the drawable is set asynchronously once the image
     * arrives. The assertion fails the test if no BitmapDrawable shows up in time, so callers
     * always get a bitmap back.
     */
    private static Bitmap load(String url, long uid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        AvatarLoader.getInstance(app).loadAvatarWithStyle(url, uid, 24, AvatarLoader.HoloStyle.None).a(view);
        assertTrue(MediaKit.waitUntil(() -> view.getDrawable() instanceof BitmapDrawable));
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void anUploadedAvatarShowsAsACircleAndAMissingOneAsTheDefault() throws Exception {
        MediaKit.signIn(TestServer.get());
        MediaStoreProvider.install();
        String url = ServiceLocator.getServiceClient().uploadImage(MediaKit.addPhoto(
                RuntimeEnvironment.getApplication().getCacheDir(), "me.png", Color.RED, "camera", 1).getAbsolutePath());
        Bitmap avatar = load(url, 10001);
        // With a size of 24, pixel (12, 12) is the centre, inside the circle, and (0, 0) is the
        // corner, outside it.
        assertEquals(Color.RED, avatar.getPixel(12, 12));
        assertEquals(Color.TRANSPARENT, avatar.getPixel(0, 0));

        Bitmap fallback = load(TestServer.get().url() + "/v2jlbossmissing.jpeg", 10002);
        assertTrue(fallback.getPixel(12, 12) != Color.TRANSPARENT);
    }
}
