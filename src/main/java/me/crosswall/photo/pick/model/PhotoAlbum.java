/*
 * Per-album tally built up one photo at a time: id and name are fixed at construction, while count
 * and cover change only through addElement, starting at zero and null.
 */
package me.crosswall.photo.pick.model;

/**
 * A MediaStore bucket (folder) of photos. A null id stands for all photos on the device.
 */
public class PhotoAlbum {

    private final String id;

    private final String displayName;

    /**
     * Counts calls to addElement, not distinct paths, so adding the same path twice counts two.
     */
    private int elementCount;

    /**
     * Path of the newest photo in the album.
     */
    private String coverPath;

    public PhotoAlbum(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getElementCount() {
        return elementCount;
    }

    public String getCoverPath() {
        return coverPath;
    }

    /**
     * Counts one more photo; the first one added becomes the cover.
     */
    public void addElement(String path) {
        if (elementCount == 0) {
            coverPath = path;
        }
        elementCount++;
    }
}
