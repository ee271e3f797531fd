/*
 * Holds the values of one video as fixed fields set once in the constructor: duration in ms,
 * bitrate in bits per second, size, rotation and mime type.
 */
package com.drasavia.video.compress;

/**
 * 视频信息, as read by VideoMetadataReader.
 */
public class VideoMetadata {

    /**
     * In milliseconds.
     */
    public final int duration;

    /**
     * In bits per second.
     */
    public final int bitrate;

    /**
     * Width and height as passed in; the shown code does not swap them for rotation.
     */
    public final int width;

    public final int height;

    /**
     * Clockwise rotation in degrees: 0, 90, 180 or 270.
     */
    public final int rotation;

    public final String mime;

    public VideoMetadata(int duration, int bitrate, int width, int height, int rotation, String mime) {
        this.duration = duration;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.mime = mime;
    }
}
