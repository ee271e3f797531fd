/*
 * Starts the pick or capture flow the page asks for and turns each result into an upload entry the
 * page can refer to by file key. handle routes on showType, and for albums on albumType, to one
 * MediaPickerHelper call with this object as listener. Results come back through the PickListener
 * methods onPickedList, onPicked and onRecorded. Each appends an UploadBean to the shared
 * UploadState, maps its file key to a MediaBean in mediaMap, and responds with a JSON array of the
 * new keys, which ThumbnailHandler later looks up.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import com.google.gson.Gson;
import com.drasavia.R;
import com.drasavia.zhixuezhen.app.upload.UploadBean;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.UploadState;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.base.AudioPathProvider;
import com.drasavia.zhixuezhen.base.MediaPickerHelper;
import com.drasavia.zhixuezhen.base.audio.FileUtil;
import com.drasavia.zhixuezhen.module.h5.MediaBean;

import org.cybelix.android.util.picker.PickerConfig;

import java.util.ArrayList;
import java.util.List;

public class MediaPickHandler extends JsHandler implements MediaPickerHelper.PickListener {


    private final UploadState webState;
    private final MediaPickerHelper picker;
    private final AudioPathProvider recorderDir;
    private final PickerConfig pickerConfig;

    public MediaPickHandler(BaseWebFragment webView, UploadState webState, MediaPickerHelper picker, AudioPathProvider recorderDir, PickerConfig pickerConfig) {
        super(webView);
        this.picker = picker;
        this.recorderDir = recorderDir;
        this.pickerConfig = pickerConfig;
        this.webState = webState;
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        if (dataToPass == null)
            return;
        PicJsResponse pic = parseResponse(dataToPass.toString());
        if (pic == null)
            return;
        String showType = pic.getShowType();
        // Album type 3 goes to pickImageCropped, 2 to pickImage with picItemCount, 1 to
        // pickVideoCompressed with crop sizes, and any other value to pickVideo with picItemCount.
        // A showType other than the four listed is ignored.
        if ("album".equals(showType)) {
            if (pic.getAlbumType() == 3) {
                // The busy flag is set only for the two cropped modes and is not cleared here.
                // ThumbnailHandler reads it to choose a low-memory decode.
                webState.setBusy(true);
                int width = getDimenCropLarge();
                int small = getDimenCropSmall();
                // Width is the dim_crop562 size. A cropSquare of 1 makes the height equal to it,
                // and any other value takes the height from dim_crop300.
                int height = pic.getCropSquare() == 1 ? width : small;
                pickCropped(width, height);
            } else if (pic.getAlbumType() == 2) {
                pickCount(pic.getPicItemCount());
            } else if (pic.getAlbumType() == 1) {
                webState.setBusy(true);
                int width = getDimenCropLarge();
                int small = getDimenCropSmall();
                int height = pic.getCropSquare() == 1 ? width : small;
                pickCroppedPhotos(width, height, pic.needCompressVideo());
            } else {
                pickPhotos(pic.getPicItemCount(), pic.needCompressVideo());
            }
        } else if ("camera".equals(showType)) {
            openCamera();
        } else if ("video".equals(showType)) {
            openVideo();
        } else if ("audio".equals(showType)) {
            openAudio();
        }
    }

    protected int getDimenCropSmall() {
        // Read from the host fragment's resources and rounded to whole pixels by
        // getDimensionPixelSize, so the result depends on screen density.
        return getWebView().getHost().getResources().getDimensionPixelSize(R.dimen.dim_crop300);
    }

    protected int getDimenCropLarge() {
        return getWebView().getHost().getResources().getDimensionPixelSize(R.dimen.dim_crop562);
    }

    private void pickPhotos(int count, boolean compress) {
        getPicker().pickVideo(count, this, compress);
    }

    private void pickCroppedPhotos(int width, int height, boolean compress) {
        getPicker().pickVideoCompressed(width, height, this, compress);
    }

    private void pickCropped(int width, int height) {
        getPicker().pickImageCropped(width, height, this);
    }

    private void pickCount(int count) {
        getPicker().pickImage(count, this);
    }

    private void openCamera() {
        getPicker().takePhoto(pickerConfig, this);
    }

    private void openVideo() {
        getPicker().recordVideo(this);
    }

    private void openAudio() {
        getPicker().recordAudio(this);
    }

    @Override
    public void onPickedList(List<String> list) {
        List<String> fileKeys = new ArrayList<>();
        for (String item : list) {
            // Each picked path becomes an image entry with media type 1. Keys are collected in
            // list order, so the reply array lines up with the input list.
            UploadBean bean = UploadBean.createNewImage(item, recorderDir.resolvePath("recorder"));
            webState.uploads.add(bean);
            MediaBean mb = new MediaBean(item , item , 1);
            fileKeys.add(bean.getFileKey());
            webState.mediaMap.put(bean.getFileKey(), mb);
        }
        respond(new Gson().toJson(fileKeys));
    }

    @Override
    public void onPicked(String item, boolean compress) {
        // The duration string must parse as an int, or parseInt throws NumberFormatException
        // before any state changes. Media type 3 marks video here.
        UploadBean bean = UploadBean.createNewVideo(item, recorderDir.resolvePath("recorder"), Integer.parseInt(FileUtil.getMediaDuration(item)), compress);
        webState.uploads.add(bean);
        List<String> fileKeys = new ArrayList<>();
        MediaBean mb = new MediaBean(item, item, 3);
        fileKeys.add(bean.getFileKey());
        webState.mediaMap.put(bean.getFileKey(), mb);
        respond(new Gson().toJson(fileKeys));
    }

    @Override
    public void onRecorded(String item) {
        String time = FileUtil.getMediaDuration(item);
        UploadBean bean = UploadBean.createNewAudio(item, recorderDir.resolvePath("recorder"), Integer.parseInt(time));
        webState.uploads.add(bean);
        // Type 2 marks audio, and the duration string is kept on the bean so ThumbnailHandler can
        // send it back.
        MediaBean mb = new MediaBean(item, item, 2, time);
        List<String> fileKeys = new ArrayList<>();
        fileKeys.add(bean.getFileKey());
        webState.mediaMap.put(bean.getFileKey(), mb);
        respond(new Gson().toJson(fileKeys));
    }

    public MediaPickerHelper getPicker() {
        return picker;
    }

}
