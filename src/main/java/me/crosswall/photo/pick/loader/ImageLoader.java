/*
 * Puts the image for a local file into an ImageView; PhotoRequestHandler implements it for grid
 * thumbnails.
 */
package me.crosswall.photo.pick.loader;

import android.widget.ImageView;

import java.io.File;

/**
 * Loads a thumbnail of a local photo or video into a view.
 */
public interface ImageLoader {

    void loadImage(File file, ImageView imageView);
}
