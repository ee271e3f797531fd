/*
 * Builds file paths under the external storage root for audio, video, photos and other files,
 * creating the folder as needed. Each typed getter passes a folder and a prefix plus the current
 * time in milliseconds to buildFilePath, which adds the extension and calls buildFileName to
 * create the folder and join the parts.
 */
package com.drasavia.zhixuezhen.org.base;

import android.os.Environment;

import com.drasavia.zhixuezhen.base.AudioPathProvider;

import java.io.File;

public class PathProvider implements AudioPathProvider {

    @Override
    public String getAudioPath() {
        return this.buildFilePath("ZhiXueZhenOrg/Audio/", "audio_" + System.currentTimeMillis(), "mp3");
    }

    @Override
    public String getTempPath() {
        return this.buildFilePath("ZhiXueZhenOrg/Video/", "video_" + System.currentTimeMillis(), "mp4");
    }

    @Override
    public String getSavePath() {
        return this.buildFilePath("ZhiXueZhenOrg/Photos/", "photo_" + System.currentTimeMillis(), "jpeg");
    }

    @Override
    public String resolvePath(String extension) {
        return this.buildFilePath("ZhiXueZhenOrg/Other/", "other_" + System.currentTimeMillis(), extension);
    }

    @Override
    public String buildFilePath(String dir, String name, String extension) {
        // Example: dir "ZhiXueZhenOrg/Audio/", name "audio_1700", extension "mp3" gives "<storage
        // root>/ZhiXueZhenOrg/Audio/audio_1700.mp3".
        return this.buildFileName(dir, name + "." + extension);
    }

    @Override
    public String buildFileName(String dir, String name) {
        // dir must end with "/", because name is joined below with no separator.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dir;
        File file = new File(path);
        if(!file.exists()) {
            file.mkdirs();
        }

        // Only the folder is created; the file itself is not.
        return path + name;
    }

    @Override
    public String buildCompressedImagePath(String sourcePath, int width, int height) {
        // The source path and size are ignored; the result is always a new timestamped photo path.
        return getSavePath();
    }
}
