/*
 * CameraHelper hands getLabel, getWidth and getHeight straight to AndroidUtils.compressImage after
 * a successful capture without a crop.
 */
package org.cybelix.android.util.picker;

/**
 * Target of a camera capture: the captured photo is scaled down to fit getWidth x getHeight and
 * written to the path returned by getLabel.
 */
public interface PickerConfig {

    /**
     * Path of the scaled image file.
     */
    String getLabel();

    int getWidth();

    int getHeight();
}
