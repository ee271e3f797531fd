/*
 * Binds one activity entry in a list row: a cover image loaded through Glide with a shared
 * transformation, the name, a formatted view count and two buttons. The constructor wires the view
 * and create buttons once. Each bind stores the current activity as both buttons' tag, and the
 * click listeners read that tag back to hand the activity to the matching callback. This way the
 * listeners keep working on recycled rows without being rebuilt.
 */
package com.drasavia.zhixuezhen.org.fragment.org.holder;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.model.org.Activities;
import org.cybelix.ClickCallback;

import b.a.a.a.j;

public class ActivityHolder extends BaseViewHolder2<Activities.Activity> {

    public final LinearLayout layout;
    public final ImageView coverImage;
    public final ImageView latestFlag;
    public final TextView nameView;
    public final TextView viewedTimesView;
    public final TextView viewButton;
    public final TextView createButton;
    /**
     * Built once in the constructor and passed to Glide's transform on every bind, so all loads in
     * this holder share one instance.
     */
    private final j spacing;

    public ActivityHolder(Context context,
                          final ClickCallback<Activities.Activity, Void> viewCallback,
                          final ClickCallback<Activities.Activity, Void> createCallback) {
        super(context, R.layout.vh_activity);
        layout = itemView.findViewById(R.id.layout);
        coverImage = itemView.findViewById(R.id.iv_activity_cover);
        latestFlag = itemView.findViewById(R.id.iv_flag_latest);
        nameView = itemView.findViewById(R.id.tv_activity_name);
        viewedTimesView = itemView.findViewById(R.id.tv_activity_viewed_times);
        viewButton = itemView.findViewById(R.id.view_activity);
        createButton = itemView.findViewById(R.id.tv_create_activity_right_now);
        spacing = new j(context,
                context.getResources().getDimensionPixelSize(R.dimen.dim_3),
                0,
                j.a_2.TOP);
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is whatever the last bind stored; before any bind it is null and the
                // click is dropped.
                Activities.Activity activity = (Activities.Activity) v.getTag();
                if (activity != null) {
                    viewCallback.onClick(activity);
                }
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activities.Activity activity = (Activities.Activity) v.getTag();
                if (activity != null) {
                    createCallback.onClick(activity);
                }
            }
        });
    }

    @Override
    public void bind(Activities.Activity activity, int indexPosition) {
        Glide.with(itemView.getContext())
                .load(Uri.parse(activity.activityCoverUrl))
                .asBitmap()
                .transform(spacing)
                .into(coverImage);
        nameView.setText(activity.activityName);
        viewedTimesView.setText(formatViewCount(activity.activityViewedTimes));
        viewButton.setTag(activity);
        createButton.setTag(activity);
        // INVISIBLE rather than GONE, so the flag keeps its space and the row layout doesn't
        // shift; nothing in this holder ever makes it visible.
        latestFlag.setVisibility(View.INVISIBLE);
    }

    // counts of 10000 and more are shown in units of ten thousand ("W")
    @NonNull
    private String formatViewCount(int viewCount) {
        // Below 10000 the count is printed as is, which includes zero and negative values.
        if (viewCount < 10000) {
            return String.valueOf(viewCount);
        }
        // Every count of 1000000 or more collapses to the same capped label.
        if (viewCount >= 1000000) {
            return "99W+";
        }
        // Truncates rather than rounds: 12345 gives "1.2345", cut to four characters "1.23", so
        // "1.23W"; 500000 gives "50.0", already four characters, so "50.0W"; 999999 gives "99.9W".
        String result = String.valueOf(viewCount / 10000.0f);
        return String.format("%sW", result.length() > 4 ? result.substring(0, 4) : result);
    }
}
