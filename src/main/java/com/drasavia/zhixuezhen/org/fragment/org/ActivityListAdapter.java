/*
 * Builds a flat list of Binder rows and serves it to a RecyclerView laid out as a two-column grid.
 * The rows are a banner, section titles, activity cards, a divider or header row, and a trailing
 * load-more row. Each row reports its view type: createItemViewHolder maps that type to a holder,
 * getSpanSize maps it to one or two columns, and bindItem lets the row fill its own holder.
 * Activity rows take a running index from nextActivityIndex, and its parity gives each card
 * left-column or right-column margins. Holder clicks reach the AdapterListener through the three
 * ClickCallback fields, and binding a last-position load-more row asks the listener for the next
 * page, which appendActivities adds.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.app.org.viewholder.Binder;
import com.drasavia.zhixuezhen.app.org.viewholder.DividerViewHolder;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.fragment.org.holder.ActivityHolder;
import com.drasavia.zhixuezhen.org.fragment.org.holder.BannerHolder;
import com.drasavia.zhixuezhen.org.fragment.org.holder.HeaderTitleHolder;
import com.drasavia.zhixuezhen.org.fragment.org.holder.LikeHeaderHolder;
import com.drasavia.zhixuezhen.org.fragment.org.holder.LoadMoreHolder;
import com.drasavia.zhixuezhen.org.model.org.Activities;
import com.drasavia.zhixuezhen.org.model.org.Banners;

import org.cybelix.ClickCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat list of Binder rows laid out in a two-column grid. Each row's getViewType returns its
 * view type, which drives both holder creation and span size.
 */
public class ActivityListAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by each Binder's getViewType; createItemViewHolder and getSpanSize
     * both switch on these values, so a new type needs a case in both.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_ACTIVITY = 3;
    public static final int TYPE_DIVIDER = 4;
    public static final int TYPE_LOAD_MORE = 5;

    private List<Binder> items;
    private AdapterListener listener;
    private Context context;

    /**
     * Running index given to each new ActivityItem, then incremented; an even value lays the card
     * out as the left column and an odd value as the right. It carries across sections and is
     * never reset.
     */
    private int nextActivityIndex = 0;//生成交替格式字段

    /**
     * Forwards a card tap to onActivityClick; the tap is dropped when no listener is set. The Void
     * result is always null.
     */
    private ClickCallback<Activities.Activity, Void> activityClickCallback = new ClickCallback<Activities.Activity, Void>() {
        @Override
        public Void onClick(Activities.Activity selected) {
            if (listener != null) {
                listener.onActivityClick(selected, ActivityListAdapter.this);
            }
            return null;
        }
    };

    /**
     * Forwards the card's second action to onCreateActivityClick, with the same null-listener
     * guard.
     */
    private ClickCallback<Activities.Activity, Void> activityPayCallback = new ClickCallback<Activities.Activity, Void>() {
        @Override
        public Void onClick(Activities.Activity selected) {
            if (listener != null) {
                listener.onCreateActivityClick(selected, ActivityListAdapter.this);
            }
            return null;
        }
    };

    /**
     * Forwards a banner tap to onBannerClick when a listener is set.
     */
    private ClickCallback<Banners.Banner, Void> bannerClickCallback = new ClickCallback<Banners.Banner, Void>() {
        @Override
        public Void onClick(Banners.Banner banner) {
            if (listener != null) {
                listener.onBannerClick(banner, ActivityListAdapter.this);
            }
            return null;
        }
    };

    /**
     * Base constructor that only stores the context and starts an empty row list; every public
     * constructor chains here before adding rows.
     */
    private ActivityListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Adds the banner row, the "latest" section and the "all" section in that order, skipping any
     * null argument; a load-more row follows only when the "all" page reports more.
     */
    public ActivityListAdapter(Context context, Banners banners, Activities latestActivities, Activities allActivities) {
        this(context);
        if (banners != null)
            items.add(new BannerItem(banners));

        if (latestActivities != null) {
            addActivities(latestActivities, getString(R.string.title_latest_activities));

            //最新活动要标题栏对齐
            if (nextActivityIndex % 2 != 0) {
                // Rounds an odd count up to even, so the first card under the next title gets
                // left-column margins. For example, 3 latest cards leave the counter at 3, it
                // becomes 4, and the next card is laid out as a left card.
                nextActivityIndex++;
            }
        }
        if (allActivities != null) {
            addActivities(allActivities, getString(R.string.title_all_activities));
            if (allActivities.hasMore())
                items.add(new LoadMoreItem());
        }
    }

    /**
     * Puts one full-width divider row above an untitled grid of cards, followed by a load-more row
     * when more pages exist.
     */
    public ActivityListAdapter(Context context, Activities activities) {
        this(context);
        if (activities != null) {
            items.add(new ActivityGridItem());
            addActivities(activities, null);
            if (activities.hasMore())
                items.add(new LoadMoreItem());
        }
    }

    /**
     * When hasHeader is true, the load-more row is never added, so onLoadMore is never triggered
     * from this list.
     */
    public ActivityListAdapter(Context context, Boolean hasHeader, Activities activities) {
        this(context);
        if (hasHeader) {
            items.add(new HeaderItem());
        }
        if (activities != null) {
            addActivities(activities, null);
            if (activities.hasMore() && !hasHeader)
                items.add(new LoadMoreItem());
        }
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Drops a trailing load-more row, appends the new cards (their indices continue from
     * nextActivityIndex), and adds the load-more row back if another page exists. count is the
     * number of new cards plus one for that row. It reads the last row first, so the list must not
     * be empty.
     */
    public void appendActivities(Activities activities) {
        if (activities != null) {
            int i = items.size() - 1;
            Binder last = items.get(i);
            if (last instanceof LoadMoreItem) {
                items.remove(last);
                notifyDataSetChanged();
            }
            addActivities(activities, null);
            int count = activities.getList().size();
            if (activities.hasMore()) {
                items.add(new LoadMoreItem());
                ++count;
            }
            notifyItemRangeInserted(items.size() - 1, count);
        }
    }

    /**
     * Out-of-range positions throw from List.get.
     */
    public Binder getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Builds holders from the parent's context; the divider's size comes from the
     * activity_horizontal_margin_middle dimension. An unknown type throws
     * IllegalArgumentException.
     */
    public BaseViewHolder2 createItemViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case TYPE_HEADER:
                return new LikeHeaderHolder(context);
            case TYPE_BANNER:
                return new BannerHolder(context, bannerClickCallback);
            case TYPE_TITLE:
                return new HeaderTitleHolder(context);
            case TYPE_ACTIVITY:
                return new ActivityHolder(context, activityClickCallback, activityPayCallback);
            case TYPE_DIVIDER:
                return new DividerViewHolder(context, context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin_middle));
            case TYPE_LOAD_MORE:
                return new LoadMoreHolder(context);
        }
        throw new IllegalArgumentException("unknown viewType " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder2) holder, position);
    }

    /**
     * The row binds itself first; then, if this is the last position and the holder is a
     * LoadMoreHolder, the listener is asked for the next page. This happens every time that row is
     * bound.
     */
    public void bindItem(BaseViewHolder2 holder, int position) {
        Binder item = items.get(position);
        item.bind(holder, position);
        if (position == items.size() - 1) {
            if (holder instanceof LoadMoreHolder) {
                listener.onLoadMore(ActivityListAdapter.this);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * A null or empty list adds nothing, not even the title. Each card takes the current
     * nextActivityIndex and advances it by one.
     */
    private void addActivities(Activities activities, String title) {
        List<Activities.Activity> v = activities.getList();
        int c = v != null ? v.size() : 0;
        if (c > 0) {
            if (title != null)
                items.add(new TitleItem(title));
            for (int i = 0; i < c; i++) {
                items.add(new ActivityItem(v.get(i), nextActivityIndex++));
            }
        }
    }

    /**
     * Header, banner, title, divider and load-more rows fill both columns (2); activity cards and
     * out-of-range positions take one column.
     */
    public int getSpanSize(int position) {
        if (position >= 0 && position < items.size()) {
            int type = items.get(position).getViewType();
            switch (type) {
                case TYPE_HEADER:
                case TYPE_BANNER:
                case TYPE_TITLE:
                case TYPE_DIVIDER:
                case TYPE_LOAD_MORE:
                    return 2;
            }
        }
        return 1;
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Each callback receives the adapter, so the listener can call appendActivities on the same
     * instance.
     */
    public interface AdapterListener {
        void onLoadMore(ActivityListAdapter adapter);

        void onActivityClick(Activities.Activity activity, ActivityListAdapter adapter);

        void onBannerClick(Banners.Banner banner, ActivityListAdapter adapter);

        void onCreateActivityClick(Activities.Activity activity, ActivityListAdapter adapter);
    }

    /**
     * One full-width row that holds the whole Banners model.
     */
    public static class BannerItem implements Binder<BannerHolder> {
        public final Banners banners;

        public BannerItem(Banners banners) {
            this.banners = banners;
        }

        @Override
        public void bind(BannerHolder v, int i) {
            v.bind(banners, i);
        }

        @Override
        public int getViewType() {
            return TYPE_BANNER;
        }
    }

    public static class TitleItem implements Binder<HeaderTitleHolder> {
        public final String title;

        public TitleItem(String title) {
            this.title = title;
        }

        @Override
        public void bind(HeaderTitleHolder v, int i) {
            v.bind(title, i);
        }

        @Override
        public int getViewType() {
            return TYPE_TITLE;
        }
    }

    /**
     * Data-free header row; its holder is bound with null.
     */
    public static class HeaderItem implements Binder<LikeHeaderHolder> {

        @Override
        public void bind(LikeHeaderHolder v, int i) {
            v.bind(null, i);
        }

        @Override
        public int getViewType() {
            return TYPE_HEADER;
        }
    }

    /**
     * Full-width divider row with no data, placed above the grid in the single-list constructor.
     */
    public static class ActivityGridItem implements Binder<DividerViewHolder> {

        @Override
        public void bind(DividerViewHolder v, int i) {
            v.bind(null, i);
        }

        @Override
        public int getViewType() {
            return TYPE_DIVIDER;
        }
    }

    /**
     * Card row whose index parity chooses its side margins.
     */
    public static class ActivityItem implements Binder<ActivityHolder> {
        public final Activities.Activity activity;
        public final int index;
        /**
         * -1 means the dimension has not been read yet; it is read once, on the first bind.
         */
        private int margin = -1;

        public ActivityItem(Activities.Activity activity, int index) {
            this.activity = activity;
            this.index = index;
        }

        @Override
        public void bind(ActivityHolder v, int i) {
            v.bind(activity, i);
            if (margin == -1) {
                margin = v.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin_middle);
            }

            // An even index puts the full margin on the outer left and half on the inner right; an
            // odd index mirrors this. Two neighbours therefore leave a gap of one full margin
            // between them. For example, with margin 16 the left card gets 16/8 and the right card
            // 8/16; with 15, integer division gives 7. If the params are null, the margins are
            // skipped.
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) v.layout.getLayoutParams();
            if (p != null) {
                if (index % 2 == 0) {//左
                    p.leftMargin = margin;
                    p.rightMargin = margin / 2;
                } else {//右
                    p.rightMargin = margin;
                    p.leftMargin = margin / 2;
                }
                p.bottomMargin = margin;
            }
            // The latest badge shows only for activities flagged isLatest; GONE leaves no space
            // where the badge would be.
            v.latestFlag.setVisibility(activity.isLatest ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getViewType() {
            return TYPE_ACTIVITY;
        }
    }

    /**
     * Final row of a paged list; binding it in the last position triggers onLoadMore through
     * bindItem.
     */
    public static class LoadMoreItem implements Binder<LoadMoreHolder> {
        @Override
        public void bind(LoadMoreHolder v, int i) {
            v.bind(null, i);
        }

        @Override
        public int getViewType() {
            return TYPE_LOAD_MORE;
        }
    }
}
