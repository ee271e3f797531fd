/*
 * Builds a preview for a media entry the page names by file key and sends it back as JSON. The key
 * is looked up in mediaMap, which MediaPickHandler fills, and the entry is appended to medias. The
 * reply depends on the media type: a base64 image for type 1, a base64 video frame plus duration
 * for type 3, and the file path plus duration for type 2.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drasavia.R;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.UploadState;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.base.audio.Base64Codec;
import com.drasavia.zhixuezhen.base.audio.FileUtil;
import com.drasavia.zhixuezhen.module.h5.MediaBean;
import com.drasavia.zhixuezhen.module.h5.Thumbnial;

import org.cybelix.android.util.AndroidUtils;

public class ThumbnailHandler extends JsHandler {

    private final UploadState webState;

    public ThumbnailHandler(BaseWebFragment webView, UploadState webState) {
        super(webView);
        this.webState = webState;
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        if (dataToPass == null)
            return;
        PicJsResponse pic = parseResponse(dataToPass.toString());
        String path = pic.getFileKey();
        MediaBean bean = webState.mediaMap.get(path);
        // The append happens before the null check, so an unknown key adds null to medias and no
        // reply is sent.
        webState.medias.add(bean);
        if (bean != null && bean.getMediaType() == 1) {
            Bitmap bitmap;
            // The busy flag set by MediaPickHandler's cropped modes selects the low-memory
            // decoder; otherwise a sampled decode is used.
            if (webState.getBusy()) {
                bitmap = AndroidUtils.decodeLowMemoryBitmap(bean.getUrl());
            } else {
                bitmap = AndroidUtils.decodeSampledBitmap(bean.getUrl());
            }
            if (bitmap != null) {
                byte[] bs = me.crosswall.photo.pick.util.BitmapUtils.bitmapToBytes(bitmap);

                // The bytes have already been extracted, so the bitmap can be freed before
                // encoding.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                String base64 = Base64Codec.encode(bs);
                Thumbnial thumbnial = new Thumbnial();
                thumbnial.setDatathumbnail(base64);
                thumbnial.setDatatype(1);

                respond(new Gson().toJson(thumbnial));
            }
        } else if (bean != null && bean.getMediaType() == 3) {
            // If no frame can be taken, the user sees a toast and the page gets no reply.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(bean.getUrl(), MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null) {
                webView.showToast(R.string.create_video_thumbnail_failed);
                return;
            }
            String time = FileUtil.getMediaDuration(bean.getUrl());
            byte[] bs = me.crosswall.photo.pick.util.BitmapUtils.bitmapToBytes(bitmap);

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            String base64 = Base64Codec.encode(bs);
            Thumbnial thumbnial = new Thumbnial();
            thumbnial.setDatathumbnail(base64);
            thumbnial.setDatatype(3);
            // The duration is sent only when present, and it must be numeric, as Integer.valueOf
            // throws on other text.
            if (!TextUtils.isEmpty(time))
                thumbnial.setDatatime(Integer.valueOf(time));
            respond(new Gson().toJson(thumbnial));
        } else if (bean != null && bean.getMediaType() == 2) {
            String path1 = bean.getUrl();
            String time = bean.getTime();
            Thumbnial thumbnial = new Thumbnial();
            // Audio has no picture, so the thumbnail field carries the file path instead, together
            // with the duration recorded at capture.
            thumbnial.setDatathumbnail(path1);
            thumbnial.setDatatype(2);
            if (!TextUtils.isEmpty(time))
                thumbnial.setDatatime(Integer.valueOf(time));
            respond(new Gson().toJson(thumbnial));
        }
    }
}
