/*
 * Uploads every entry in the shared UploadState on a background thread and replies to the page
 * with JSON. An offline network or any failed upload sends a JsCallBack with status code 400. On
 * success each uploaded entry becomes a SavePicsBean made from the remote file name, media type
 * and duration, and the pending list is cleared.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import bolts.Continuation;
import bolts.Task;
import com.google.gson.Gson;
import com.drasavia.zhixuezhen.app.upload.UploadBean;
import com.drasavia.zhixuezhen.app.upload.Uploader;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.SavePicsBean;
import com.drasavia.zhixuezhen.app.web.UploadState;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.module.h5.JsCallBack;
import com.drasavia.zxzijkplayer.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UploadPicsHandler extends JsHandler {
    private final UploadState state;
    private final Uploader uploader;

    public UploadPicsHandler(BaseWebFragment webFragment, UploadState state, Uploader uploader) {
        super(webFragment);
        this.state = state;
        this.uploader = uploader;
    }

    @Override
    public void handle(Object data, final BridgeWebViewClient.JsMessage callback, final BaseWebFragment fragment) {
        // When NetworkUtil.getNetworkType returns 0, the page gets the 400 reply at once and no
        // upload starts.
        if(NetworkUtil.getNetworkType(getActivity().getApplicationContext())==0){
            JsCallBack callBack = new JsCallBack();
            callBack.setStatuscode(400);
            String result = new Gson().toJson(callBack);
            respond(result);
            return;
        }
        // With nothing pending, the call returns without any reply to the page.
        if (state.uploads == null || state.uploads.isEmpty()) return;
        fragment.showLoading(false);
        Task.callInBackground(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                List<String> uploadedRemoteUrlList = new ArrayList<String>(state.uploads.size());
                for (UploadBean upload : state.uploads) {
                    // Media types 1, 2 and 3 go to the image, audio and video uploaders; any other
                    // type adds no URL.
                    switch (upload.getMediaType()) {
                        case 1:
                            // Uploads run one after another, so one exception stops the loop and
                            // faults the task, and the page gets the single 400 reply.
                            uploadedRemoteUrlList.add(uploader.uploadImageWithKey(upload.getFilePath(), upload.getFileKey()));
                            break;

                        case 2:
                            uploadedRemoteUrlList.add(uploader.uploadAudioWithKey(upload.getFilePath(), upload.getFileKey()));
                            break;

                        case 3:
                            uploadedRemoteUrlList.add(uploader.uploadVideoWithKey(upload.getFilePath(), upload.getFileKey()));
                            break;
                    }
                }
                return uploadedRemoteUrlList;
            }
        }).continueWithTask(new Continuation<List<String>, Task<Void>>() {
            @Override
            public Task<Void> then(Task<List<String>> task) throws Exception {
                fragment.dismiss();
                if (task.isFaulted()) {
                    JsCallBack callBack = new JsCallBack();
                    callBack.setStatuscode(400);
                    String result = new Gson().toJson(callBack);
                    respond(result);
                } else {
                    List<String> uploadedRemoteUrlList = task.getResult();
                    int medias = uploadedRemoteUrlList.size();
                    List<SavePicsBean> savePicsBeans = new ArrayList<>(medias);
                    for (int i = 0; i < medias; i++) {
                        // URL i is paired with entry i of state.uploads, which is the order the
                        // background loop walked them.
                        UploadBean upload = state.uploads.get(i);
                        String remoteUrl = uploadedRemoteUrlList.get(i);
                        SavePicsBean savePicsBean = new SavePicsBean(remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length()), upload.getMediaType(), upload.getDuration());
                        savePicsBeans.add(savePicsBean);
                    }
                    // Pending uploads are cleared only after success, so after a failure the same
                    // entries are still there for a retry.
                    state.uploads.clear();

                    String result = new Gson().toJson(savePicsBeans);
                    respond(result);
                }
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, fragment.getHost().newCancellableTask());
    }
}
