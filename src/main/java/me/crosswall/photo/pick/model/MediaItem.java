/*
 * Immutable description of one media file (path, type, duration) plus two mutable flags, selected
 * and original, that callers toggle. Identity comes from the path alone: equals and hashCode
 * ignore type, duration and both flags, so items can be matched across list reloads and used as
 * set or map keys.
 */
package me.crosswall.photo.pick.model;

import java.io.Serializable;

/**
 * One photo or video on the device. Media type "1" is a photo and "2" a video. Two items are
 * equal when they have the same path, so a selection survives reloading the list.
 */
public class MediaItem implements Serializable {

    public static final String TYPE_PHOTO = "1";

    public static final String TYPE_VIDEO = "2";

    private final String path;

    private final String mediaType;

    /**
     * Length in milliseconds, 0 for photos.
     */
    private final long duration;

    private boolean selected;

    private boolean original;

    public MediaItem(String path, String mediaType, long duration) {
        this.path = path;
        this.mediaType = mediaType;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getMediaType() {
        return mediaType;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaItem)) return false;
        MediaItem other = (MediaItem) o;
        // Two null paths count as equal, which matches the 0 hash that hashCode gives for null, so
        // equal items always share a hash.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
