package com.f.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.IOException;

/**
 * Stand-in for the shortened image loader library: one image request, on Picasso 2.5.2's
 * RequestCreator.
 */
public class aa {

    private final RequestCreator creator;

    aa(RequestCreator creator) {
        this.creator = creator;
    }

    /** Resizes to the given size in pixels. */
    public aa b(int width, int height) {
        creator.resize(width, height);
        return this;
    }

    /** Placeholder shown while loading. */
    public aa b(int placeholderResId) {
        creator.placeholder(placeholderResId);
        return this;
    }

    /** Image shown when loading fails. */
    public aa a(int errorResId) {
        creator.error(errorResId);
        return this;
    }

    public aa a(Bitmap.Config config) {
        creator.config(config);
        return this;
    }

    public aa a(final ah transformation) {
        creator.transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return transformation.a(source);
            }

            @Override
            public String key() {
                return transformation.a();
            }
        });
        return this;
    }

    /** Loads into the view. */
    public void a(ImageView target) {
        creator.into(target);
    }

    /** Loads synchronously; must not run on the main thread. */
    public Bitmap i() throws IOException {
        return creator.get();
    }
}
