/*
 * Horizontal bar of equal-width tabs, each a TabItemView built from a TabItem, that keeps one tab
 * selected and reports selections to a listener. rebuildTabs creates the tabs only once the bar
 * has a non-zero size, either from the one-shot layout listener set in the constructor or from
 * setTabItems when the bar is already laid out. selectedIndex is the shared selection state:
 * clicks, selectTab and state restoration write it, and each rebuild reapplies it to the fresh
 * children without notifying. Height is forced to 48dp, and the selected tab survives recreation
 * through SavedState.
 */
package com.drasavia.zhixuezhen.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.AbsSavedState;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IOSLikeTabBar extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the index and its TabItem together with the bar, so one listener can serve several
     * bars.
     */
    public static interface OnTabCheckedChangedListener {
        public void onTabChecked(int tabIndex, TabItem tabItem, IOSLikeTabBar tabBar);
    }

    public static final String TAG = "IOSLikeTabBar";

    /**
     * onMeasure forces this height whatever the layout params ask for.
     */
    public static final int BAR_HEIGHT_DP = 48;

    /**
     * Null until setTabItems; children are added in array order, so a child's index equals its
     * item's index.
     */
    private TabItem[] tabItems;

    private OnTabCheckedChangedListener tabCheckedListener;

    /**
     * Starts at 0 and is applied to the children on every rebuild.
     */
    private int selectedIndex;

    public IOSLikeTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Build the tabs once the bar has a non-empty size
        addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                int w = right - left;
                int h = bottom - top;
                // Zero-size passes are skipped, and the listener removes itself after the first
                // sized pass, so later size changes do not rebuild. If no items are set yet, that
                // rebuild does nothing, and setTabItems builds the tabs later because the bar then
                // has a size.
                if (w > 0 && h > 0) {
                    rebuildTabs();
                    removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // The saved index is read from the children's selected flags rather than from
        // selectedIndex.
        ss.selectedTab = getSelectedTab();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // If the tabs already exist, the restored tab is clicked so the listener is told;
        // otherwise the index is only stored and the first rebuild applies it silently.
        selectedIndex = ss.selectedTab;
        View childAt = getChildAt(selectedIndex);
        if (childAt != null) {
            childAt.performClick();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, at density 3.0 this is 48 * 3 + 0.5 = 144.5, cast to 144 pixels; EXACTLY
        // mode overrides the parent's height constraint.
        int heightPX = (int) dpToPx(getContext(), BAR_HEIGHT_DP);
        int mode = MeasureSpec.EXACTLY;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightPX, mode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // The child's position maps straight to its TabItem because rebuildTabs adds children in
        // array order.
        int index = indexOfChild(v);
        selectTab(index, true);
    }

    public void setTabItems(TabItem[] tabItems) {
        this.tabItems = tabItems;
        // Before the first sized layout, the constructor's listener does the build instead.
        if (getWidth() > 0 && getHeight() > 0) rebuildTabs();
    }

    public void setOnTabCheckedChangedListener(OnTabCheckedChangedListener listener) {
        this.tabCheckedListener = listener;
    }

    /**
     * Records the index so later rebuilds keep it; updateSelection alone changes only the views,
     * and the next rebuild would go back to the stored index.
     */
    public void selectTab(int tabIndex, boolean notify) {
        selectedIndex = tabIndex;
        updateSelection(tabIndex, notify);
    }

    public void updateSelection(int tabIndex, boolean notify) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Only the child at tabIndex is marked selected; an index outside the children selects
            // none.
            getChildAt(i).setSelected(i == tabIndex);
        }

        // With notify true, tabIndex must be a valid position in tabItems, since the listener is
        // given tabItems[tabIndex].
        if (notify && tabCheckedListener != null) tabCheckedListener.onTabChecked(tabIndex,
                tabItems[tabIndex], this);
    }

    public void rebuildTabs() {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        TabItem[] tabItems = this.tabItems;
        if (tabItems == null) return;

        // Each rebuild discards all children and gives each tab w / n pixels wide by integer
        // division: 1000 pixels over 3 tabs gives 333 each, leaving 1 pixel unused.
        removeAllViews();
        for (TabItem tabItem : tabItems) {
            // A TabItem carrying its own tabView reuses it; otherwise a new view is made on every
            // rebuild, so badges set on generated views do not carry over.
            TabItemView childView = obtainTabView(tabItem);
            childView.setTabItem(tabItem);
            childView.setTag(tabItem);
            childView.setOnClickListener(this);
            addView(childView, w / tabItems.length, h);
        }

        updateSelection(selectedIndex, false);
    }

    /**
     * Returns 0 when no child is selected, which includes the time before tabs are built.
     */
    public int getSelectedTab() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i).isSelected()) return i;
        }
        return 0;
    }

    private TabItemView obtainTabView(TabItem tabItem) {
        return tabItem.tabView != null ? tabItem.tabView : new TabItemView(getContext());
    }

    /**
     * The parcel holds the super state followed by one int; writeToParcel and the reading
     * constructors must keep that order.
     */
    public static class SavedState extends AbsSavedState {

        int selectedTab;

        @TargetApi(Build.VERSION_CODES.N)
        SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            selectedTab = source.readInt();
        }

        SavedState(Parcel source) {
            super(source);
            selectedTab = source.readInt();
        }

        protected SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedTab);
        }

        /**
         * From API 24 the loader-taking parent constructor is used; the plain createFromParcel
         * passes a null loader to it.
         */
        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return new SavedState(source, loader);
                } else {
                    return new SavedState(source);
                }
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return new SavedState(source, null);
                } else {
                    return new SavedState(source);
                }
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * One tab: a label centred in a relative layout, with its icon above the text, plus a red dot
     * drawn over the label's top-right corner when the badge count is positive.
     */
    public static class TabItemView extends RelativeLayout {

        private static final int BADGE_RADIUS = 4;

        private static final int BADGE_COLOR = Color.parseColor("#fd3b4e");

        private RelativeLayout.LayoutParams createLabelParams() {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(CENTER_IN_PARENT, -1);
            return rlp;
        }

        TextView label;

        TabItem tabItem;

        int badgeCount;

        public TabItemView(Context context) {
            super(context);
            label = new TextView(context);
            addView(label, createLabelParams());
            // Without this a ViewGroup skips onDraw, and the badge would never be drawn.
            setWillNotDraw(false);
            // badgePaint is static, so every TabItemView shares one Paint; its colour is set again
            // on each draw.
            badgePaint.setAntiAlias(true);
        }

        /**
         * Must run before setSelected, which reads the item's icon ids.
         */
        public void setTabItem(TabItem tabItem) {
            this.tabItem = tabItem;
            label.setText(tabItem.title);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(12);
            // colorRes must name a colour state list; the label's selected state then picks the
            // colour.
            label.setTextColor(getResources().getColorStateList(tabItem.colorRes));

            label.setCompoundDrawablesWithIntrinsicBounds(0, tabItem.iconRes, 0, 0);
        }

        /**
         * Any count above zero shows the dot; the number itself is never drawn, and postInvalidate
         * allows the call from any thread.
         */
        public void setBadge(int badgeCount) {
            this.badgeCount = badgeCount;
            postInvalidate();
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            label.setSelected(selected);
            // Swaps the top drawable between the selected and normal icon, keeping the icon above
            // the text.
            label.setCompoundDrawablesWithIntrinsicBounds(0, selected ? tabItem.selectedIconRes : tabItem.iconRes, 0,
                    0);
        }

        private static final Paint badgePaint = new Paint();

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The dot is centred half a radius right of and below the label's top-right corner: at
            // density 2 the radius is 4 * 2 + 0.5 = 8.5, cast to 8, so diff is 4, and a label with
            // right 120 and top 30 gives a centre of (124, 34).
            if (badgeCount > 0) {
                int center_x = label.getRight();
                int center_y = label.getTop();
                int radius = (int) dpToPx(getContext(), BADGE_RADIUS);
                int diff = radius / 2;
                badgePaint.setColor(BADGE_COLOR);
                canvas.drawCircle(center_x + diff, center_y + diff, radius, badgePaint);
            }
        }
    }

    /**
     * Plain data for one tab: title, colour state list id, normal and selected icon ids, and an
     * optional preset view.
     */
    public static class TabItem {

        public String title;

        public int colorRes;

        public int iconRes;

        public int selectedIconRes;

        /**
         * When set, rebuildTabs uses this view instead of creating a new one.
         */
        public TabItemView tabView;

        public static TabItem of(String title, int colorRes, int iconRes, int selectedIconRes) {
            TabItem item = new TabItem();
            item.title = title;
            item.colorRes = colorRes;
            item.iconRes = iconRes;
            item.selectedIconRes = selectedIconRes;
            return item;
        }

        public static TabItem of(Context context, int titleRes, int colorRes, int iconRes, int selectedIconRes) {
            return of(context.getString(titleRes), colorRes, iconRes, selectedIconRes);
        }

        public TabItem withTabView(TabItemView tabView) {
            this.tabView = tabView;
            return this;
        }
    }

    /**
     * Adding 0.5 before the callers' int cast rounds to the nearest pixel.
     */
    private static float dpToPx(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * metrics.density + 0.5f;
    }
}
