/*
 * Plain bean that adds five fields to the path from FileInfo; every value is 0 or null until its
 * setter runs, and nothing checks the values. CameraHelper passes one to Callback.onCaptured.
 */
package org.cybelix.android.dialog;

/**
 * A picked or captured image: its local path, its size in bytes, its pixel size, its orientation
 * in degrees and its mime type.
 */
public class ImageInfo extends FileInfo {

    private long size;
    private int width;
    private int height;
    private int orientation;
    private String mimeType;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
