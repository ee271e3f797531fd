/*
 * Shows a looping, auto-turning horizontal banner built from a Banners list and reports the tapped
 * banner to a callback. The constructor sizes and configures the banner view. The first bind
 * copies the list into a BannerAdapter and sets the page indicator. That adapter creates a
 * BannerViewHolder per page, loads its image, and tags the page view with its Banner so one shared
 * click handler can tell which banner was tapped.
 */
package com.drasavia.zhixuezhen.org.fragment.org.holder;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.f.a.v;
import com.drasavia.uibase.banner.view.banner.ConvenientBanner;
import com.drasavia.uibase.banner.view.banner.adapter.BannerPagerAdapter;
import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.model.org.Banners;
import org.cybelix.ClickCallback;

import java.util.ArrayList;

public class BannerHolder extends BaseViewHolder2<Banners> {

    private final ClickCallback<Banners.Banner, Void> listener;
    private final Context context2;
    private ConvenientBanner banner;
    private BannerAdapter adapter;
    /**
     * Drawable pair handed to setPageIndicator, one drawable per indicator state.
     */
    private final int[] indicatorColors = new int[] { R.drawable.shape_indicator_no,
            R.drawable.shape_indicator_on };

    public BannerHolder(Context context, ClickCallback<Banners.Banner, Void> clickListener) {
        super(context, R.layout.vh_recruit_banner);
        listener = clickListener;
        context2 = context;
        banner = itemView.findViewById(R.id.banner_view_pager);
        final Resources resources = context.getResources();
        // Width -1 is MATCH_PARENT; the height is fixed to dim_130, replacing whatever the layout
        // file declared.
        banner.setLayoutParams(new FrameLayout.LayoutParams(-1, resources.getDimensionPixelSize(R.dimen.dim_130)));
        banner.setOrientation(ConvenientBanner.Orientation.HORIZONTAL);
        banner.setPageIndicatorAlign(ConvenientBanner.Gravity.BOTTOM, ConvenientBanner.Gravity.CENTER_HORIZONTAL);
        banner.setPointViewVisible(true);
        banner.setCanLoop(true);
        // Looping and turning are started here, before bind has set any adapter.
        banner.startTurning(5000L);
    }

    @Override
    public void bind(Banners banners, int position) {
        // Only the first bind builds the adapter; later binds, even with a different Banners
        // object, leave the first list on screen.
        if (adapter == null) {
            // The indicator count is taken from this same copy, so it always matches the number of
            // pages.
            ArrayList<Banners.Banner> bannerList = new ArrayList<>(banners.getList());
            adapter = new BannerAdapter(context2, bannerList, listener);
            banner.setAdapter(adapter);
            banner.setPageIndicator(indicatorColors, bannerList.size());
        }
    }

    /**
     * One instance serves as the click listener for every page; the page view's tag identifies the
     * Banner.
     */
    private static class BannerAdapter extends BannerPagerAdapter implements View.OnClickListener {

        private final ClickCallback<Banners.Banner, Void> listener;

        public BannerAdapter(Context context, ArrayList<Banners.Banner> list, ClickCallback<Banners.Banner, Void> clickListener) {
            super(context, list, R.layout.vh_recruit_banner_item);
            listener = clickListener;
        }

        @Override
        public BannerViewHolder createBannerHolder(ViewGroup parent, View itemView, int viewType) {
            return new BannerViewHolder(itemView);
        }

        @Override
        public void bindBannerHolder(RecyclerView.ViewHolder holder, int position) {
            Banners.Banner banner = (Banners.Banner) getItem(position);
            ((BannerViewHolder) holder).loadImage(banner, position);
            // The tag is set on every bind so that a recycled page view reports the banner it now
            // shows.
            holder.itemView.setTag(banner);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A null callback turns taps into no-ops.
            if (listener != null) {
                listener.onClick((Banners.Banner) v.getTag());
            }
        }
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            // The cast requires the page view passed in to be an ImageView.
            imageView = (ImageView) itemView;
        }

        public void loadImage(Banners.Banner item, int position) {
            v.a(itemView.getContext())
                    .a(Uri.parse(item.bannerImageUrl))
                    .a(imageView);
        }
    }

}
