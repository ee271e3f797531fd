/*
 * Declares where recorded audio and related files are stored and how their paths and file names
 * are built for callers.
 */
package com.drasavia.zhixuezhen.base;

public interface AudioPathProvider {
    String resolvePath(String scrPath);

    String getAudioPath();

    public String getTempPath();

    public String getSavePath();

    public String buildCompressedImagePath(String sourcePath,int width,int height);

    public String buildFilePath(String scrPaht,String audioName,String type);

    public String buildFileName(String audioName,String type);
}
