/*
 * Builds and drives a bottom-anchored share sheet: a title, a grid of share targets in a
 * RecyclerView, and a cancel button, all taken from layout resources. Tapping a target passes its
 * type and the current ShareContent to a ShareDispatcher, which runs the registered chain steps
 * and then shares. The constructor only prepares targets, factory and dispatcher. createDialog
 * must run before setTitle or setTargets, because those methods use views found there.
 */
package com.drasavia.zhixuezhen.app.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fqj.sdk.social.SocialManager;
import com.drasavia.R;
import com.drasavia.zhixuezhen.app.g.steps.ChainStep;

import java.util.Arrays;

public class ShareDialog {

    private TextView titleView;

    private RecyclerView recyclerView;

    private TextView cancelView;

    private ShareTarget[] targets;

    /**
     * The ShareContent passed on each tap; while it is null, dispatch returns without sharing.
     */
    private ShareContent listener;

    private ShareDispatcher dispatcher;

    private ShareTargetFactory targetFactory;

    private BaseQuickAdapter<ShareTarget, BaseViewHolder> adapter;

    private DialogFragment fragment;

    private Dialog dialog;

    public ShareDialog(DialogFragment fragment) {
        this(fragment, null, null);
    }

    public ShareDialog(DialogFragment fragment, ShareTargetFactory factory) {
        this(fragment, factory, null);
    }

    public ShareDialog(DialogFragment fragment, ShareTarget[] targets) {
        this(fragment, null, targets);
    }

    public ShareDialog(DialogFragment fragment, ShareTargetFactory factory, ShareTarget[] targets) {
        this.fragment = fragment;
        // A null factory is replaced by one with no callback, and a null target array defaults to
        // the first three targets the factory creates.
        this.targetFactory = factory == null ? new ShareTargetFactory(fragment.getActivity()) : factory;
        this.targets = targets == null ? new ShareTarget[]{
                targetFactory.createWeixinTarget(),
                targetFactory.createWeixinCircleTarget(),
                targetFactory.createQqTarget()
        } : targets;

        // The dispatcher uses this same factory, so the handlers it creates carry that factory's
        // callback.
        this.dispatcher = new ShareDispatcher(fragment.getActivity(), targetFactory);
    }

    public Dialog createDialog() {
        // A new Dialog and new views are built on every call, and the adapter is then rebound to
        // them.
        dialog = new Dialog(getContext(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_pop_share);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);

        recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerview);

        titleView = (TextView) dialog.findViewById(R.id.pop_title);
        cancelView = (TextView) dialog.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Binding comes last because it needs recyclerView, which is found above.
        bindAdapter();

        return dialog;
    }

    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    /**
     * Replaces the targets and rebuilds the adapter and layout; calling it before createDialog
     * fails because recyclerView is still null.
     */
    public void setTargets(ShareTarget... targets) {
        this.targets = targets;
        bindAdapter();
    }

    public void setShareContent(ShareContent listener) {
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SocialManager.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    private void bindAdapter() {
        // Each bind creates a new, empty adapter, so items never accumulate across calls.
        adapter = createAdapter();
        if (this.targets != null) {
            adapter.addData(Arrays.asList(targets));
        }
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    private GridLayoutManager createLayoutManager() {
        // The span count equals the number of targets, so all targets sit in one row; four targets
        // give four columns.
        return new GridLayoutManager(getContext(), targets.length);
    }

    private BaseQuickAdapter<ShareTarget, BaseViewHolder> createAdapter() {
        BaseQuickAdapter<ShareTarget, BaseViewHolder> adapter = new BaseQuickAdapter<ShareTarget, BaseViewHolder>(R.layout.item_pop_share_h5) {
            @Override
            protected void convert(BaseViewHolder helper, ShareTarget item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, ShareTarget item) {
                helper.setText(R.id.text_view, item.getTitle());
                helper.setImageDrawable(R.id.image_view, item.getIcon());
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item's type is one of the factory's TARGET constants and selects the
                // handler inside the dispatcher.
                ShareTarget target = (ShareTarget) adapter.getItem(position);
                dispatcher.dispatch(target.getType(), listener);
            }
        });
        return adapter;
    }

    private final Context getContext() {
        return fragment.getActivity();
    }

    /**
     * Handlers added here run in order on every tap, before the chosen target shares.
     */
    public void addHandler(ChainStep handler) {
        dispatcher.addHandler(handler);
    }
}
