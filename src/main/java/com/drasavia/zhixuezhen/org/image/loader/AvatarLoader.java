/*
 * Builds avatar request URLs, loads them through the static picasso field and shapes each result
 * into a circle, optionally inside a ring image, via CircleTransform. URLs on the default base
 * carry uid, size, holo and type as query parameters. When SmartDownloader receives such a URI,
 * decodeAvatarOnError parses those parameters back and decodeAvatar renders a bundled default
 * drawable instead. getInstance must run before any static decode or load path, because it is what
 * assigns picasso.
 */
package com.drasavia.zhixuezhen.org.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.f.a.aa;
import com.f.a.ah;
import com.f.a.j;
import com.f.a.v;
import com.drasavia.zhixuezhen.org.R;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

public class AvatarLoader {

    /**
     * Created on the first getInstance call from the application context; the null check is
     * repeated inside the lock so two racing callers don't both construct it.
     */
    private static AvatarLoader instance;

    public static AvatarLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (AvatarLoader.class) {
                if (instance == null) {
                    instance = new AvatarLoader(context.getApplicationContext());
                }
            }
        }
        // picasso is reassigned on every call from the given context, outside the lock; static
        // helpers such as loadAvatarBitmap read it and throw NullPointerException if no
        // getInstance call has happened yet.
        picasso = v.a(context);
        return instance;
    }

    private Context context;
    private static v picasso;

    private AvatarLoader(Context context) {
        this.context = context;
    }

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_DISCUSSION = 3;

    /**
     * With no exception, only URIs under the default avatar host are decoded locally, so other
     * URIs can still be requested normally; with an exception, decoding is tried for any URI. Null
     * means no bitmap was produced.
     */
    public static j.a_2 decodeAvatarOnError(Uri uri, Exception e) {
        if (e == null) {
            if (uri != null && uri.toString().startsWith("https://avatar.example")) {
                j.a_2 result = decodeAvatar(uri);
                if (result != null) {
                    return result;
                }
            }
            return null;
        } else {
            j.a_2 result = decodeAvatar(uri);
            if (result != null) {
                return result;
            }
            return null;
        }
    }


    /**
     * Expects the uid, size and type parameters written by buildAvatarUrl; a missing or
     * non-numeric one makes parseLong or parseInt throw NumberFormatException to the caller.
     */
    public static j.a_2 decodeAvatar(Uri uri) {
        long id = Long.parseLong(uri.getQueryParameter("uid"));
        int size = Integer.parseInt(uri.getQueryParameter("size"));
        int type = Integer.parseInt(uri.getQueryParameter("type"));
        Bitmap bitmap = loadAvatarBitmap(id, size, type);
        if (bitmap != null) return new j.a_2(bitmap, false);
        return null;
    }

    public static String avatarUrl(long uid, String name, int size, int type, HoloStyle holoStyle) {
        return buildAvatarUrl(uid, name, size, type, holoStyle, "");
    }

    public static String buildAvatarUrl(long uid, String name, int size, int type, HoloStyle holoStyle, String baseAvatarUrl) {
        if (TextUtils.isEmpty(baseAvatarUrl)) {
            baseAvatarUrl = "https://avatar.example";
        }
        String tmp;
        if (baseAvatarUrl.indexOf("?") == -1) {
            tmp = baseAvatarUrl.concat("?");
        } else {
            if (!baseAvatarUrl.endsWith("&")) {
                tmp = baseAvatarUrl.concat("&");
            } else {
                tmp = baseAvatarUrl;
            }
        }
        tmp += "uid=%s&name=%s&size=%s&holo=%d&type=%d";
        return String.format(tmp, uid, URLEncoder.encode(name == null ? "" : name), size, holoStyle.ordinal(), type);
    }


    /**
     * For uid 0 the system-message icon is tried first; if it throws IOException, the type's
     * default drawable is used instead, resized to size by size, and a second IOException yields
     * null.
     */
    private static Bitmap loadAvatarBitmap(long uid, int size, int type) {
        if (uid == 0) {
            try {
                return picasso.a(R.drawable.icon_system_message).i();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            return picasso.a(defaultAvatarRes(type, uid)).b(size, size).i();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * User avatars spread over ten drawables by offsetting the headimg_0 id by uid % 10, so uid
     * 1234 gives headimg_0 + 4.
     */
    private static int defaultAvatarRes(int type, long uid) {
        if (type == TYPE_GROUP) {
            return com.drasavia.zhixuezhen.org.R.drawable.default_group_avatar;
        } else if (type == TYPE_USER) {
            return com.drasavia.zhixuezhen.org.R.drawable.headimg_0 + (int) (uid % 10);
        }
        return com.drasavia.zhixuezhen.org.R.drawable.user_header0;
    }

    public aa loadAvatar(String avatarUrl, long uid, int size) {
        return loadAvatarOfTypeWithStyle(avatarUrl, uid, TYPE_USER, size, HoloStyle.None);
    }

    public aa loadAvatarWithStyle(String avatarUrl, long uid, int size, HoloStyle holoStyle) {
        return loadAvatarOfTypeWithStyle(avatarUrl, uid, TYPE_USER, size, holoStyle);
    }

    public aa loadGroupAvatar(String avatarUrl, long gid, int size) {
        return loadAvatarOfType(avatarUrl, gid, TYPE_GROUP, size);
    }

    /**
     * Every branch passes HoloStyle.None, so the type changes only the URL's type parameter and,
     * on local decode, the default drawable.
     */
    public aa loadAvatarOfType(String avatarUrl, long gid, int groupType, int size) {
        if (groupType == TYPE_GROUP) {
            return loadAvatarOfTypeWithStyle(avatarUrl, gid, groupType, size, HoloStyle.None);
        } else if (gid == 3) {
            return loadAvatarOfTypeWithStyle(avatarUrl, gid, groupType, size, HoloStyle.None);
        } else {
            return loadAvatarOfTypeWithStyle(avatarUrl, gid, groupType, size, HoloStyle.None);
        }
    }

    public aa loadAvatarOfTypeWithStyle(String avatarUrl, long gid, int groupType, int size, HoloStyle holoStyle) {
        return loadAvatarFromUrl(avatarUrl, gid, "Unknown", size, groupType, holoStyle);
    }

    /**
     * The absolute path becomes the transform key; with the three-argument constructor size stays
     * 0, so the circle takes the decoded file's shorter side.
     */
    public aa loadFile(File file, int size) {
        CircleTransform transformer = new CircleTransform(context, file.getAbsolutePath(), HoloStyle.None);
        return picasso.a(file).a(transformer);
    }

    public enum HoloStyle {
        Color, Orange, Gray, None, White
    }

    /**
     * The built URL is both the request and the transform key, so requests that differ in any
     * parameter, holo included, are kept apart.
     */
    private aa loadAvatarFromUrl(String avatarUrl, long gid, String name, int size, int groupType, HoloStyle holoStyle) {
        String recipient = buildAvatarUrl(gid, name, size, groupType, holoStyle, avatarUrl);
        return picasso.a(recipient)
                .a(new CircleTransform(context, recipient, holoStyle, size));
    }

    /**
     * Orange, Color, Gray and White load a ring image; None leaves ringBitmap null, so a(Bitmap)
     * returns the bare circle.
     */
    private static class CircleTransform implements ah {
        private Context context;
        private Bitmap ringBitmap;
        private String key;
        private int size;

        public CircleTransform(Context context, String key, HoloStyle holoStyle) {
            this.key = key;
            this.context = context;
            switch (holoStyle) {
                case Orange:
                    ringBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_holo_orange);
                    break;
                case Color:
                    ringBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_holo_color);
                    break;
                case Gray:
                    ringBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_holo_gray);
                    break;
                case White:
                    ringBitmap = drawableToBitmap(R.drawable.shape_ring_white);
                default:
                    break;
            }
        }

        /**
         * The bitmap takes the drawable's intrinsic width and height, so the ring shape must
         * declare a size for createBitmap to accept it.
         */
        private Bitmap drawableToBitmap(int res) {
            Drawable drawable = context.getResources().getDrawable(res);
            Canvas canvas = new Canvas();
            int size = context.getResources().getDimensionPixelSize(R.dimen.dim_80);
            Bitmap mBitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
            canvas.setBitmap(mBitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return mBitmap;
        }

        /**
         * @param size final size of circle bitmap
         */
        public CircleTransform(Context context, String key, HoloStyle holoStyle, int size) {
            this(context, key, holoStyle);
            this.size = size;
        }

        @Override
        public Bitmap a(Bitmap source) {
            // actualMaxBound is the shorter source side; a size of 0 adopts it and keeps it in the
            // field, so the key reports the real size.
            int actualMaxBound = Math.min(source.getWidth(), source.getHeight());
            if (size == 0) {
                size = actualMaxBound;
            }

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            // 先生成圆形
            Bitmap circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(circleBitmap);
            // The source is scaled until its shorter side equals size and drawn from the top-left
            // corner: a 200x300 source at size 100 gives factor 0.5 and a 100x150 image whose
            // lower 50 rows fall outside the circle.
            float factor = size * 1f / actualMaxBound;
            Matrix matrix = new Matrix();
            matrix.setScale(factor, factor);

            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(size / 2, size / 2, size / 2, paint);

            // SRC_IN keeps source pixels only where the white circle was painted, leaving
            // everything outside it transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, matrix, paint);
            paint.setXfermode(null);

            // The source is recycled here, so callers must not reuse the bitmap they pass in.
            if (!source.isRecycled()) source.recycle();

            if (ringBitmap == null) return circleBitmap;

            RectF ringBound = new RectF(0, 0, size, size);
            // 再添加环
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(result);
            canvas.drawBitmap(ringBitmap, null, ringBound, paint);
            // The ring fills the square and the circle is drawn inset 6 px on each side, so at
            // size 96 the avatar fills an 84x84 area inside the ring.
            ringBound.inset(6, 6);
            canvas.drawBitmap(circleBitmap, null, ringBound, paint);

            // ringBitmap is nulled after recycling, so on any later call the check above returns
            // the plain circle instead of drawing a recycled bitmap.
            if (!circleBitmap.isRecycled()) circleBitmap.recycle();
            if (ringBitmap != null) {
                ringBitmap.recycle();
                ringBitmap = null;
            }
            return result;
        }

        @Override
        public String a() {
            return key + "&size=" + size;
        }
    }


}
