/*
 * Builds a grid cell in code: the image fills the frame inside a 2dp margin, and the duration
 * label and the tick sit above it in corners. A caller sets the loader and listener, then for each
 * item calls loadThumbnail before showSelected, because loadThumbnail stores the item and mode
 * that the tick's click handler and showSelected read later. The view never changes selection
 * itself; it only reports the tapped item.
 */
package me.crosswall.photo.pick.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasavia.R;

import java.io.File;
import java.util.Locale;

import me.crosswall.photo.pick.PickerConstants;
import me.crosswall.photo.pick.loader.ImageLoader;
import me.crosswall.photo.pick.model.MediaItem;

/**
 * One cell of the pick grid: the thumbnail, a tick in the top right corner that reports taps to
 * OnThumbnailSelectedListener, and the length of a video in the bottom right corner.
 */
public class ThumbnailView extends FrameLayout {

    public interface OnThumbnailSelectedListener {
        void onSelected(View view, MediaItem mediaItem);
    }

    private final ImageView imageView;
    private final ImageView checkView;
    private final TextView durationView;

    private ImageLoader thumbnailLoader;
    private OnThumbnailSelectedListener selectedListener;
    private MediaItem mediaItem;
    /**
     * Default until loadThumbnail supplies the mode; showSelected reads it to decide whether a
     * tick may show.
     */
    private int selectionMode = PickerConstants.MODE_MULTI;

    public ThumbnailView(Context context) {
        this(context, null);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(2);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageParams.setMargins(padding, padding, padding, padding);
        addView(imageView, imageParams);

        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        durationView.setShadowLayer(2, 0, 0, Color.BLACK);
        durationView.setPadding(dp(4), dp(4), dp(6), dp(4));
        // Hidden until loadThumbnail shows a video.
        durationView.setVisibility(GONE);
        addView(durationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));

        // Added last, so it draws above the image and label and gets taps first within the frame.
        checkView = new ImageView(context);
        checkView.setPadding(dp(6), dp(6), dp(6), dp(6));
        checkView.setImageResource(R.mipmap.check_normal);
        addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        checkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before loadThumbnail, or without a listener, are ignored.
                if (selectedListener != null && mediaItem != null) {
                    selectedListener.onSelected(ThumbnailView.this, mediaItem);
                }
            }
        });
    }

    public void setThumbnailLoader(ImageLoader loader) {
        this.thumbnailLoader = loader;
    }

    public void setOnSelectedListener(OnThumbnailSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Shows the item's thumbnail, and for a video its length as m:ss.
     */
    public void loadThumbnail(MediaItem item, int selectionMode) {
        this.mediaItem = item;
        this.selectionMode = selectionMode;
        // Without a loader the image view keeps whatever it showed before.
        if (thumbnailLoader != null) {
            thumbnailLoader.loadImage(new File(item.getPath()), imageView);
        }
        if (MediaItem.TYPE_VIDEO.equals(item.getMediaType())) {
            // Whole seconds, truncated: 125900 ms gives 125 s and the text "2:05"; minutes are
            // never wrapped into hours.
            long seconds = item.getDuration() / 1000;
            durationView.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            durationView.setVisibility(VISIBLE);
        } else {
            durationView.setVisibility(GONE);
        }
    }

    /**
     * In single mode a tap returns the item at once, so the tick is never shown as checked.
     */
    public void showSelected(boolean selected) {
        boolean checked = selected && selectionMode != PickerConstants.MODE_SINGLE;
        checkView.setImageResource(checked ? R.mipmap.check_checked : R.mipmap.check_normal);
        // Checked cells also get a color filter over the thumbnail; unchecked ones get a
        // transparent filter.
        imageView.setColorFilter(checked ? 0x66000000 : Color.TRANSPARENT);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 2dp at density 2.75 gives 5.5 + 0.5 = 6 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
