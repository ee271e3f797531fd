/*
 * Builds placeholder views for empty lists by inflating jlb_empty_view and filling its image,
 * title and reload button. Each call inflates a new view with no parent, so the caller must attach
 * it. The retry variants show the reload button and call RetryListener.onRetry on each click.
 */
package com.drasavia.zhixuezhen.org.base;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.R;

public class EmptyViews {

    public interface RetryListener {
        void onRetry();
    }

    public static final View createEmptyView(Context context, int resId_title) {
        // An image id of 0 leaves the layout's own image unchanged.
        return createEmptyViewWithImage(context, 0, resId_title);
    }

    public static final View createEmptyViewWithRetry(Context context, int title, final RetryListener listener) {
        // Here title is a string resource id and is set without the greater-than-zero check used
        // by the other builders.
        LinearLayout emptyView = (LinearLayout) View.inflate(context, R.layout.jlb_empty_view, null);
        TextView tv_title = (TextView) emptyView.findViewById(R.id.text_title);
        TextView tv_reload = (TextView) emptyView.findViewById(R.id.tv_reload);

        tv_title.setText(title);
        // The reload button is only made visible by the retry variants.
        tv_reload.setVisibility(View.VISIBLE);
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry();
            }
        });

        return emptyView;
    }


    /**
     * Takes a Spanned so styled text, such as HTML converted by the caller, keeps its formatting;
     * image and reload button stay as the layout defines them.
     */
    public static final View createEmptyViewWithText(Context context, Spanned title) {
        LinearLayout emptyView = (LinearLayout) View.inflate(context, R.layout.jlb_empty_view, null);
        TextView textView = ((TextView) emptyView.findViewById(R.id.text_title));

        textView.setText(title);

        return emptyView;
    }


    public static final View createEmptyViewWithImage(Context context, int resId_img, int resId_title) {
        LinearLayout emptyView = (LinearLayout) View.inflate(context, R.layout.jlb_empty_view, null);
        ImageView img_view = (ImageView) emptyView.findViewById(R.id.image_view);
        TextView textView = ((TextView) emptyView.findViewById(R.id.text_title));

        // Ids of 0 or less are skipped, so callers can pass 0 to keep the layout's default image
        // or title.
        if (resId_img > 0) {
            img_view.setImageResource(resId_img);
        }

        if (resId_title > 0) {
            textView.setText(resId_title);
        }

        return emptyView;
    }


    public static final View createEmptyViewWithImageAndRetry(Context context, int resId_img, int resId_title, int btn, final RetryListener listener) {
        LinearLayout emptyView = (LinearLayout) View.inflate(context, R.layout.jlb_empty_view, null);
        ImageView img_view = (ImageView) emptyView.findViewById(R.id.image_view);
        TextView tv_title = (TextView) emptyView.findViewById(R.id.text_title);
        TextView tv_reload = (TextView) emptyView.findViewById(R.id.tv_reload);

        if (resId_img > 0) {
            img_view.setImageResource(resId_img);
        }

        if (resId_title > 0) {
            tv_title.setText(resId_title);
        }

        // With btn at 0 the reload button keeps the label from the layout.
        if (btn > 0) {
            tv_reload.setText(btn);
        }
        tv_reload.setVisibility(View.VISIBLE);

        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry();
            }
        });

        return emptyView;
    }
}
