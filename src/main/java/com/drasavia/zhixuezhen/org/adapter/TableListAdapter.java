/*
 * Builds the main page from JLBMainCategoryBean rows of two types. A type 1 row shows the hot
 * messages and red dot from the JLBHotMsgBean of its first list entry. A type 2 row shows a titled
 * section whose icons fill a nested three-column grid. Tapping an icon logs an event, then either
 * opens OrgEntranceFragment through ShellActivity or opens the icon's link in
 * WebContainerActivity. The hosting fragment, passed to the constructor, supplies the context and
 * is used for logging and launching.
 */
package com.drasavia.zhixuezhen.org.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.org.OrgEntranceFragment;
import com.drasavia.zhixuezhen.org.logging.ConfigurableLogPoint;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.model.JLBHotMsgBean;
import com.drasavia.zhixuezhen.org.model.JLBIconItemBean;
import com.drasavia.zhixuezhen.org.model.JLBMainCategoryBean;
import com.drasavia.zhixuezhen.org.push.PushChannelManager;
import com.drasavia.zhixuezhen.org.widget.GridSpacingDecoration;
import com.drasavia.zhixuezhen.org.widget.MessageView;

public class TableListAdapter extends CustomBaseMultilItemQuickAdapter {

    /**
     * Taken from the fragment's getContext at construction and used for resources, Glide-free
     * lookups and starting WebContainerActivity.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        JLBMainCategoryBean bean = (JLBMainCategoryBean) item;
        bindCategory(helper, bean);
    }

    /**
     * One decoration instance shared by every inner grid.
     */
    private GridSpacingDecoration decoration;

    public TableListAdapter(BaseFragment fragment, GridSpacingDecoration decoration) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.decoration = decoration;
        // Type 2 rows use the section layout with the inner grid and type 1 rows the message
        // layout; bindCategory switches on the same numbers.
        addItemType(2, R.layout.item_view_market_table);
        addItemType(1, R.layout.item_view_message_table);
    }

    protected void bindCategory(BaseViewHolder holder, JLBMainCategoryBean item) {
        int type = item.getItemType();
        switch (type) {
            case 1:
                MessageView messageLayout = holder.getView(R.id.message_view);
                ImageView ivRedPoint = holder.getView(R.id.iv_red_point);
                // Only the first list entry is read, so the list must be non-empty and that entry
                // must carry a JLBHotMsgBean.
                JLBIconItemBean iconItemBean = (JLBIconItemBean) item.getList().get(0);
                JLBHotMsgBean msgBean = iconItemBean.getHotMsgBean();
                messageLayout.setDatas(msgBean.getMessage());
                // GONE rather than INVISIBLE, so a hidden dot takes no space.
                ivRedPoint.setVisibility(msgBean.getRedPoint() ? View.VISIBLE : View.GONE);
                break;
            case 2:
                TextView tvTitle = holder.getView(R.id.tv_title);
                RecyclerView recyclerView = holder.getView(R.id.recycler_view_inner);
                RelativeLayout rlContent = holder.getView(R.id.rl_content);
                String text = item.getTitle();

                View space = holder.getView(R.id.space);
                // Applied on every bind, so recycled rows are always bold.
                tvTitle.getPaint().setFakeBoldText(true);
                // The first title string shows the spacer and gives the content a fresh layout
                // with a top margin from dim_8. The second hides the spacer and keeps the
                // content's existing layout params. Any other title leaves both the text and the
                // spacer as the recycled row had them.
                if (TextUtils.equals("营销招生", text)) {
                    tvTitle.setText(text);
                    space.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dim_8);
                    rlContent.setLayoutParams(layoutParams);
                } else if (TextUtils.equals("机构管理", text)) {
                    tvTitle.setText(text);
                    space.setVisibility(View.GONE);
                }
                // A new three-column layout manager is set on every bind.
                GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
                recyclerView.setLayoutManager(layoutManager);
                // Removing before adding keeps a rebound row from stacking the same spacing twice.
                recyclerView.removeItemDecoration(decoration);
                recyclerView.addItemDecoration(decoration);
                RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
                // Turning off change animations means item updates in the inner grid redraw in
                // place instead of cross-fading.
                if (animator instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                }

                // A fresh inner adapter is built on every bind of a type 2 row.
                innerAdapter = new BaseQuickAdapter(R.layout.item_main_category_view) {

                    @Override
                    protected void convert(BaseViewHolder helper, Object item2) {
                        JLBIconItemBean iconItem = (JLBIconItemBean) item2;

                        bindIcon(helper, iconItem);
                    }

                    protected void bindIcon(BaseViewHolder holder, JLBIconItemBean item) {
                        ImageView imageView = holder.getView(R.id.image_view);
                        TextView title = holder.getView(R.id.tv_title);
                        String url = item.getPicUrl();
                        String t = item.getTitle();
                        // Both image dimensions come from dim_50, so icons load as squares.
                        int size = mContext.getResources().getDimensionPixelOffset(R.dimen.dim_50);
                        Glide.with(mContext)
                                .load(url)
                                .dontAnimate()
                                .override(size, size)
                                .centerCrop()
                                .into(imageView);
                        title.setText(t);

                    }
                };
                // The row's own list backs the grid, and each entry is cast to JLBIconItemBean in
                // convert.
                innerAdapter.setNewData(item.getList());
                recyclerView.setAdapter(innerAdapter);
                innerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The adapter argument is the grid that fired, so position indexes that
                        // grid's data and not whatever innerAdapter last held.
                        JLBIconItemBean itemBean = (JLBIconItemBean) adapter.getData().get(position);
                        // This code is matched exactly, while the codes below are compared
                        // ignoring case.
                        if (itemBean.getCode().equals("YX_ZSB")) {
                            new ConfigurableLogPoint(new DeviceLogInfo(context))
                                    .setModuleId(2003).setEventKey("2003.4").logFragment(fragment);
                            Class fragmentClass = OrgEntranceFragment.class;
                            // ShellActivity is started with an empty org string.
                            String org = "";
                            ShellActivity.startShell(org, fragmentClass, fragment.getActivity());
                        } else {
                            if ("JG_HTLZ".equalsIgnoreCase(itemBean.getCode())) {
                                new ConfigurableLogPoint(new DeviceLogInfo(context))
                                        .setModuleId(2003).setEventKey("2003.5").logFragment(fragment);
                            } else if ("JG_JWGL".equalsIgnoreCase(itemBean.getCode())) {
                                new ConfigurableLogPoint(new DeviceLogInfo(context))
                                        .setModuleId(2003).setEventKey("2003.6").logFragment(fragment);
                            } else if ("JG_TZZX".equalsIgnoreCase(itemBean.getCode())) {
                                new ConfigurableLogPoint(new DeviceLogInfo(context))
                                        .setModuleId(2003).setEventKey("2003.7").logFragment(fragment);
                            }
                            // Every other icon opens its link whether or not a log event matched
                            // above; an empty link does nothing.
                            String url = itemBean.getLinkUrl();
                            if (!TextUtils.isEmpty(url)) {
                                WebContainerActivity.start(context, url);
                            }
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    private void sendTestMessage() {
        PushChannelManager.getInstance().showWithPushId(
                context,
                "Hello",
                "Show you something wonderful",
                "jlborg://zxzorg/institution/mould?id=6",
                "10086");
    }

    /**
     * Overwritten on each type 2 bind, so it holds only the most recently built grid adapter.
     */
    private BaseQuickAdapter innerAdapter;
    /**
     * Set in the constructor; used for log points and as the activity source when launching
     * ShellActivity.
     */
    private BaseFragment fragment;
}
