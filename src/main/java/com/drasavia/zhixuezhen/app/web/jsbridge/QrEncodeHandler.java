package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.graphics.Bitmap;
import android.graphics.Color;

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
        final String content = respData.getCodeStr();
        final int size = fragment.getHost().getResources().getDimensionPixelSize(R.dimen.qr_code_image_size);
        a.j.a(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return QRCodeEncoder.createQRCode(content, size, Color.BLACK);
            }
        }).b(new a.h<Bitmap, a.j<Void>>() {
            @Override
            public a.j<Void> a(a.j<Bitmap> task) throws Exception {
                if (task.e()) {
                    fragment.showToast(R.string.encode_ar_code_failed);
                } else {
                    Bitmap bitmap = task.f();
                    byte[] bitmapStream2ByteArr = BitmapUtils.bitmapToBytes(bitmap);
                    String qrCodeString = Base64Codec.encode(bitmapStream2ByteArr);
                    H5QRCode h5QRCode = new H5QRCode(qrCodeString);
                    String s = new Gson().toJson(h5QRCode);
                    jsMessage.send(s);
                }
                return null;
            }
        }, a.j.b, fragment.getHost().newCancellableTask());

    }
}
