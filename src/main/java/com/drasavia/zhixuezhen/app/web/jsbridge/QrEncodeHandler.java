/*
 * Turns a string sent by the page into a QR-code image and sends it back as Base64 inside an
 * H5QRCode JSON object. Encoding runs on a background thread, and the reply goes out on the UI
 * thread.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.graphics.Bitmap;
import android.graphics.Color;

import bolts.Continuation;
import bolts.Task;
import com.google.gson.Gson;
import com.drasavia.res.R;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.base.audio.Base64Codec;
import com.drasavia.zhixuezhen.module.h5.H5QRCode;
import com.zhixuezhen.zxzqrcode.zxing.encoding.QRCodeEncoder;

import java.util.concurrent.Callable;

import me.crosswall.photo.pick.util.BitmapUtils;

public class QrEncodeHandler extends JsHandler {

    public QrEncodeHandler(BaseWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void handle(Object data, final BridgeWebViewClient.JsMessage jsMessage, final BaseWebFragment fragment) {
        if (data == null) return;
        PicJsResponse respData = parseResponse(data.toString());
        // The side length of the square code, in pixels, comes from a dimension resource so it
        // scales with screen density.
        final String content = respData.getCodeStr();
        final int size = fragment.getHost().getResources().getDimensionPixelSize(R.dimen.qr_code_image_size);
        // The continuation is tied to a cancellation token from the host, so cancelling it there
        // can stop the reply from being sent.
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return QRCodeEncoder.createQRCode(content, size, Color.BLACK);
            }
        }).continueWithTask(new Continuation<Bitmap, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Bitmap> task) throws Exception {
                // When encoding fails, the user sees a toast and the page gets no reply on the
                // callback.
                if (task.isFaulted()) {
                    fragment.showToast(R.string.encode_ar_code_failed);
                } else {
                    Bitmap bitmap = task.getResult();
                    // The bitmap is turned into bytes and then Base64 text, so the image fits in a
                    // JSON string.
                    byte[] bitmapStream2ByteArr = BitmapUtils.bitmapToBytes(bitmap);
                    String qrCodeString = Base64Codec.encode(bitmapStream2ByteArr);
                    H5QRCode h5QRCode = new H5QRCode(qrCodeString);
                    String s = new Gson().toJson(h5QRCode);
                    jsMessage.send(s);
                }
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, fragment.getHost().newCancellableTask());

    }
}
