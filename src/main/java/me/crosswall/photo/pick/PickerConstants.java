/*
 * Holds the int codes for pick mode, pick type and the default max size; the class carries only
 * constants.
 */
package me.crosswall.photo.pick;

/**
 * Values passed to PickPhotosActivity under "extra_pick_mode", "extra_pick_type" and
 * "extra_max_size".
 */
public class PickerConstants {

    /**
     * Ticking one item returns it at once.
     */
    public static final int MODE_SINGLE = 1;

    /**
     * Items are ticked up to the max size and sent together.
     */
    public static final int MODE_MULTI = 2;

    /**
     * Used when "extra_max_size" is missing.
     */
    public static final int DEFAULT_MAX_SIZE = 9;

    /**
     * Only the photo page, without the video tab.
     */
    public static final int PICK_TYPE_PHOTO = 1;

    /**
     * Only the video page, without the photo tab and the bottom bar.
     */
    public static final int PICK_TYPE_VIDEO = 2;

    /**
     * Both pages, photos first. This is also the default when "extra_pick_type" is missing.
     */
    public static final int PICK_TYPE_ALL = 3;

    /**
     * Private so the class cannot be instantiated.
     */
    private PickerConstants() {
    }
}
