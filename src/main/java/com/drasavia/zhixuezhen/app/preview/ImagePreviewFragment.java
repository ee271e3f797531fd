/*
 * Shows one image, from a web URL or a local file path, in a zoomable PhotoView, with a rotating
 * indicator until Glide delivers it. The arguments carry the path and a downloadable flag. A long
 * press on a downloadable image opens an action sheet whose save action copies the file in the
 * background and registers it with the media store. A caller can replace the long-press handling
 * through setLongClickListener, and then the built-in save sheet is not offered. ImageLoadTarget
 * ties the load to the views: it starts the indicator animation when loading begins, stops and
 * hides it when the drawable arrives, and starts animated images.
 */
package com.drasavia.zhixuezhen.app.preview;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.Glide;
import com.drasavia.R;
import com.drasavia.zhixuezhen.app.cache.FileCache;
import com.drasavia.zhixuezhen.base.AudioPathProvider;
import com.drasavia.zhixuezhen.base.BaseFragment;
import com.drasavia.zhixuezhen.base.BaseFragmentPresenter;
import com.drasavia.zhixuezhen.base.audio.FileUtil;

import org.cybelix.android.dialog.ActionSheet;

import java.io.File;
import java.util.concurrent.Callable;

import me.crosswall.photo.pick.photoview.PhotoView;

public class ImagePreviewFragment extends BaseFragmentPresenter implements View.OnLongClickListener {

    public static final String EXTRA_URL = "extra_url";
    public final static String EXTRA_DOWNLOADABLE = "extra_downloadable";
    public static final String TAG = "ImagePreview";

    private String imageUrl;
    private PhotoView photoView;
    private ImageView indicator;
    private boolean downloadable;
    /**
     * When set, takes the place of this class as the PhotoView's long-press handler.
     */
    private View.OnLongClickListener longClickListener;

    public static final int ACTION_SAVE = 1;
    /**
     * Supplies the folder that saved images are written to.
     */
    private final AudioPathProvider session;

    public ImagePreviewFragment(BaseFragment fragment, AudioPathProvider pathProvider) {
        super(fragment);
        this.session = pathProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_preview_default;
    }

    @Override
    public void setupViews(View contentView) {

        readArguments(getFragment().getArguments());
        initViews(contentView);
    }

    @Override
    public boolean onLongClick(View v) {
        if (downloadable) {
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            showSaveDialog();
        }
        return true;
    }

    /**
     * Works before or after initViews: if the view does not exist yet, the listener is stored and
     * applied when the view is created.
     */
    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        if (photoView != null) {
            photoView.setOnLongClickListener(longClickListener);
        }
    }

    public View.OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public PhotoView getPhotoView() {
        return photoView;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * A missing Bundle leaves the URL null and downloadable false.
     */
    public void readArguments(Bundle args) {
        if (args != null) {
            imageUrl = args.getString(EXTRA_URL);
            downloadable = args.getBoolean(EXTRA_DOWNLOADABLE);
        }
    }

    public void initViews(View contentView) {
        photoView = (PhotoView) contentView.findViewById(R.id.image);
        photoView.setOnLongClickListener(longClickListener != null ? longClickListener : this);

        indicator = (ImageView) contentView.findViewById(R.id.indicator);

        // The animation is attached here and started by ImageLoadTarget.onStart when the request
        // begins.
        indicator.setAnimation(createLoadingAnimation(indicator.getContext()));

        Uri uri = toUri(imageUrl);
        ImageLoadTarget target = new ImageLoadTarget(photoView, indicator);

        // The memory cache is skipped, so reopening the same image loads it again from the disk
        // cache or the source.
        Glide.with(getActivity()).load(uri).skipMemoryCache(true).into(target);
    }

    private Animation createLoadingAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.rotate_forever);
    }

    public void showSaveDialog() {
        ActionSheet actionSheet = new ActionSheet(getActivity(), R.style.pop_dialog_anim);
        actionSheet.addAction(ACTION_SAVE, getActivity().getString(R.string.save_photo));
        actionSheet.setCancelTitle(getActivity().getString(R.string.cancel));
        actionSheet.setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onAction(ActionSheet actionSheet, int itemId) {
                if (itemId == ACTION_SAVE) {
                    vibrate2();
                    saveImage();
                }
            }

            @Override
            public void onCancel(ActionSheet actionSheet) {

            }
        });
        actionSheet.show();
    }

    /**
     * Runs the fetch off the UI thread and handles the result on the UI thread; the loading state
     * shown here is cleared in the continuation whether the fetch failed or not.
     */
    public void saveImage() {
        showLoading();
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Fetches the same path that was loaded into the view; the result is the saved
                // file's path, which is used below for the media scan.
                return new FileCache().fetchFile(getImageUrl(), session.getSavePath());
            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                dismiss();

                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    // Scanning the saved file lets apps that read the media store, such as a
                    // gallery, see it.
                    FileUtil.scanMediaFile(getActivity(), task.getResult());
                    showToast(R.string.save_photo_success);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newTaskHandle());
    }


    public Uri toUri(String path) {

        if (TextUtils.isEmpty(path)) {
            return Uri.parse("");
        }

        if (path.startsWith("http://") || path.startsWith("https://")) {
            return Uri.parse(path);
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * Vibrates for 200 ms; returns early once the fragment is detached from its activity.
     */
    public void vibrate2() {
        if (getActivity() == null) {
            return;
        }
        Vibrator vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(200);
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    /**
     * Tests only the "http" prefix, which also covers "https"; a null or empty URL gives false.
     */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return url.startsWith("http") || url.startsWith("https") ? true : false;
        }
    }

    /**
     * Marks the image downloadable exactly when its URL starts with "http", so local files get no
     * save sheet.
     */
    public static Bundle createArguments(String imageUrl) {
        return createArguments(imageUrl, isHttpUrl(imageUrl));
    }

    public static Bundle createArguments(String imageUrl, boolean downloadable) {
        Bundle results = new Bundle();
        results.putString(EXTRA_URL, imageUrl);
        results.putBoolean(EXTRA_DOWNLOADABLE, downloadable);
        return results;
    }

    /**
     * Glide target that drives the indicator and lets Glide's transition animations swap drawables
     * through getCurrentDrawable and setDrawable.
     */
    private static class ImageLoadTarget extends ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable> implements com.bumptech.glide.request.animation.GlideAnimation.ViewAdapter {

        private ImageView imageView;
        private View loadingView;

        public ImageLoadTarget(ImageView imageView, View indicator) {
            super(imageView);
            this.loadingView = indicator;
            this.imageView = imageView;
        }

        @Override
        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
            // A running transition sets the drawable through setDrawable; the direct set covers
            // the case of no transition or one that declines to animate.
            if (transition == null || !transition.animate(resource, this)) {
                imageView.setImageDrawable(resource);
            }
            loadingView.setVisibility(View.GONE);
            Animation animation = loadingView.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            // Animated drawables such as GIFs must be started here, and they repeat as many times
            // as the file itself specifies.
            if (resource.isAnimated()) {
                resource.setLoopCount(com.bumptech.glide.load.resource.drawable.GlideDrawable.LOOP_INTRINSIC);
                resource.start();
            }
        }

        // load the image at its original size
        @Override
        public void getSize(SizeReadyCallback cb) {
            cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

        /**
         * Called when the request begins, so the rotation attached in initViews runs only while
         * loading.
         */
        @Override
        public void onStart() {
            super.onStart();
            Animation animation = loadingView.getAnimation();
            if (animation != null) {
                animation.start();
            }
        }

        @Override
        public Drawable getCurrentDrawable() {
            return imageView.getDrawable();
        }

        @Override
        public void setDrawable(Drawable drawable) {
            imageView.setImageDrawable(drawable);
        }
    }

}
