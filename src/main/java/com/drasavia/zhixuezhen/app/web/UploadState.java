/*
 * Holds the media a web page has picked and the uploads still waiting to be sent; handlers such as
 * UploadPicsHandler share one instance and read its public lists directly. clear() empties all
 * three collections, and the busy flag is only stored and returned.
 */
package com.drasavia.zhixuezhen.app.web;

import com.drasavia.zhixuezhen.app.upload.UploadBean;
import com.drasavia.zhixuezhen.module.h5.MediaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadState {
    public final List<MediaBean> medias = new ArrayList<MediaBean>();

    public final List<UploadBean> uploads = new ArrayList<>();

    public final HashMap<String, MediaBean> mediaMap = new HashMap<>();

    @Deprecated
    private boolean busy = false;

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean getBusy() {
        return busy;
    }

    public void clear() {
        medias.clear();
        uploads.clear();
        mediaMap.clear();
    }
}
