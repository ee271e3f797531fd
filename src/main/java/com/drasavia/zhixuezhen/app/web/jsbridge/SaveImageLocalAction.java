package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.drasavia.R;
import com.drasavia.zhixuezhen.app.cache.FileCache;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.base.AudioPathProvider;
import com.drasavia.zhixuezhen.base.audio.FileUtil;
import com.drasavia.zhixuezhen.module.h5.JsCallBack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * Saves a picture from the page into the photo folder and lets the gallery know about it. The
 * picture is either an http(s) URL, which is downloaded, or base64 data (with or without a
 * "data:image/...;base64," prefix). The page gets status 200 when the file is saved and 400
 * otherwise.
 */
public class SaveImageLocalAction extends JsHandler {

    private final AudioPathProvider pathProvider;

    public SaveImageLocalAction(BaseWebFragment webView, AudioPathProvider pathProvider) {
        super(webView);
        this.pathProvider = pathProvider;
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, final BaseWebFragment webView) {
        if (dataToPass == null)
            return;
        PicJsResponse pic = parseResponse(dataToPass.toString());
        if (pic == null)
            return;
        final String source = !TextUtils.isEmpty(pic.getImageURL()) ? pic.getImageURL() : pic.getImgUrl();
        if (TextUtils.isEmpty(source)) {
            respondStatus(400);
            return;
        }
        webView.showLoading();
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return saveImage(source, pathProvider.getSavePath());
            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                webView.dismiss();
                if (task.isFaulted()) {
                    webView.handleError(task.getError());
                    respondStatus(400);
                } else {
                    FileUtil.scanMediaFile(getActivity(), task.getResult());
                    webView.showSuccessToast(R.string.save_photo_success);
                    respondStatus(200);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private static String saveImage(String source, String savePath) throws Exception {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            return new FileCache().fetchFile(source, savePath);
        }
        String base64 = source.startsWith("data:") ? source.substring(source.indexOf(',') + 1) : source;
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(savePath);
        try {
            out.write(bytes);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return savePath;
    }

    private void respondStatus(int status) {
        JsCallBack callBack = new JsCallBack();
        callBack.setStatuscode(status);
        respond(new Gson().toJson(callBack));
    }
}
