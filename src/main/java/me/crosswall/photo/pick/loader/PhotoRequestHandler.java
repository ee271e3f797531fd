/*
 * Builds a private Picasso with itself added as a request handler. loadImage chooses the URI: a
 * file whose extension maps to a video MIME type gets a video: URI that only this handler accepts,
 * any other file a file: URI that Picasso decodes itself. Both are cropped to thumbnailSize
 * squares and fall back to default_error. After shutdown the Picasso instance is stopped, so
 * loadImage must not be called again.
 */
package me.crosswall.photo.pick.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.drasavia.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Loads square thumbnails through its own Picasso instance. Photos are decoded by Picasso;
 * videos go through this handler, which takes a frame with ThumbnailUtils. Call shutdown when
 * the screen goes away.
 */
public class PhotoRequestHandler extends RequestHandler implements ImageLoader {

    /**
     * Private scheme that marks video requests; canHandleRequest matches on it alone.
     */
    private static final String SCHEME_VIDEO = "video";

    private final Picasso picasso;

    private final int thumbnailSize;

    /**
     * @param thumbnailSize width and height of the thumbnails, in pixels
     */
    public PhotoRequestHandler(Context context, int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
        // The application context keeps the Picasso instance from holding on to an activity.
        this.picasso = new Picasso.Builder(context.getApplicationContext())
                .addRequestHandler(this)
                .build();
    }

    @Override
    public void loadImage(File file, ImageView imageView) {
        // Uri.fromParts puts the absolute path into the scheme-specific part, which load reads
        // back; e.g. /sdcard/a.mp4 becomes video:/sdcard/a.mp4.
        Uri uri = isVideo(file) ? Uri.fromParts(SCHEME_VIDEO, file.getAbsolutePath(), null) : Uri.fromFile(file);
        // resize plus centerCrop gives a filled square; a video frame returned by load is cropped
        // the same way by Picasso.
        picasso.load(uri)
                .resize(thumbnailSize, thumbnailSize)
                .centerCrop()
                .error(R.drawable.default_error)
                .into(imageView);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Only the video scheme is claimed; file: URIs stay with Picasso's built-in handlers.
        return SCHEME_VIDEO.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String path = request.uri.getSchemeSpecificPart();
        // Takes a small frame from the video; this blocks, and Picasso calls load on its own
        // worker threads.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            // A null frame from an unreadable or unsupported file becomes an IOException, so
            // Picasso reports failure and shows the error drawable.
            throw new IOException("cannot create video thumbnail for " + path);
        }
        // LoadedFrom only labels where the bitmap came from.
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }

    public void shutdown() {
        picasso.shutdown();
    }

    /**
     * Decides by extension only: a name without a dot is not a video; clip.MP4 gives mp4 and a
     * video/ type, photo.jpg gives an image/ type.
     */
    private static boolean isVideo(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        // Locale.US keeps lowercasing the same under every device locale.
        String extension = name.substring(dot + 1).toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType != null && mimeType.startsWith("video/");
    }
}
