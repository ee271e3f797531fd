package com.a.a.h.b;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.a.a.d.d.c.b_2;
import com.a.a.h.a.c_2;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Stand-in for the shortened image loader library: a load target bound to a view, on Glide
 * 3.7.0's ViewTarget. The loaded drawable reaches {@link #a(Object, c_2)} as a {@link b_2}.
 */
public abstract class n<T extends View, Z> extends ViewTarget<T, GlideDrawable> {

    public n(T view) {
        super(view);
    }

    /** Called with the loaded resource and the transition to run, or null for none. */
    public abstract void a(Z resource, c_2<? super Z> transition);

    /** Asks for the target size; by default the view's laid-out size. */
    public void a(final k cb) {
        super.getSize(new SizeReadyCallback() {
            @Override
            public void onSizeReady(int width, int height) {
                cb.a(width, height);
            }
        });
    }

    /** Called when the owning page starts. */
    public void g() {
    }

    @Override
    public final void getSize(final SizeReadyCallback cb) {
        a(new k() {
            @Override
            public void a(int width, int height) {
                cb.onSizeReady(width, height);
            }
        });
    }

    @Override
    public void onStart() {
        g();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResourceReady(final GlideDrawable resource, final GlideAnimation<? super GlideDrawable> animation) {
        c_2<b_2> transition = null;
        if (animation != null) {
            transition = new c_2<b_2>() {
                @Override
                public boolean a(b_2 current, final c_2.a_2 adapter) {
                    Drawable shown = current == null ? null : current.getDrawable();
                    GlideDrawable glideDrawable = shown instanceof GlideDrawable ? (GlideDrawable) shown : resource;
                    return animation.animate(glideDrawable, new GlideAnimation.ViewAdapter() {
                        @Override
                        public View getView() {
                            return n.this.getView();
                        }

                        @Override
                        public Drawable getCurrentDrawable() {
                            return adapter.b();
                        }

                        @Override
                        public void setDrawable(Drawable drawable) {
                            adapter.c(drawable);
                        }
                    });
                }
            };
        }
        a((Z) new b_2(resource), (c_2<? super Z>) (c_2<?>) transition);
        if (resource.isAnimated()) {
            resource.setLoopCount(GlideDrawable.LOOP_INTRINSIC);
            resource.start();
        }
    }
}
