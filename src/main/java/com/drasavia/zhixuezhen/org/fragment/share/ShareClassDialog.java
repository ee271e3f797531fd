/*
 * Confirmation dialog shown before content is shared to one or more classes. The host fragment
 * creates it and passes in the chosen classes and the share title, content, image and link through
 * the setters, then shows it. A single class gets an avatar-and-name row, while several get a
 * five-column avatar grid capped at ten cells. Confirming sends the ids of every selected class
 * with the typed message in a background call. The outcome comes back on the UI thread through
 * ShareResultListener, which also reports a cancel.
 */
package com.drasavia.zhixuezhen.org.fragment.share;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.f.a.v;
import com.drasavia.zhixuezhen.app.classroom.ClassChooserRecyclerView.ClassItem;
import com.drasavia.zhixuezhen.app.share.ShareDialogBase;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.helper.ApiClient;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.drasavia.zhixuezhen.org.image.loader.AvatarLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ShareClassDialog extends ShareDialogBase {
    private TextView cancelView;
    private TextView confirmView;
    private TextView className;
    private TextView contentView;
    private TextView countView;
    private ImageView avatarView;
    private ImageView orgImageView;
    private RecyclerView recyclerView;
    private LinearLayout singleClassLayout;
    private EditText messageInput;
    /**
     * Starts as an empty list, so the setup and submit code still run if setSelectedClasses is
     * never called; an empty list takes the grid branch and shows no cells.
     */
    private List<ClassItem> selectedClasses = new ArrayList<>();
    /**
     * Supplies the activity, the error handling and the cancellation token for the share call.
     */
    private BaseFragment host;
    private ShareResultListener listener;
    private String title;
    private String content;
    private String imageUrl;
    private String shareUrl;
    private Context context;
    private BaseQuickAdapter<ClassItem, BaseViewHolder> adapter;
    /**
     * With five columns this is at most two rows; when more classes are selected, the last cell
     * becomes the "more" icon.
     */
    private static final int MAX_SHOWN_CLASSES = 10;

    public ShareClassDialog(BaseFragment host) {
        super(host.getActivity(), R.style.dialog);
        this.context = host.getActivity();
        this.host = host;
        // Dialog.cancel() invokes this listener, so the cancel button reaches onShareCancelled
        // through it.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) listener.onShareCancelled();
            }
        });
    }

    public void setListener(ShareResultListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the list reference as given; both initArguments and submitShare read it, so the
     * fragment sets it before show().
     */
    public void setSelectedClasses(List<ClassItem> classItems) {
        this.selectedClasses = classItems;
    }

    /**
     * The title fills the content line; content and url are only forwarded to the share request,
     * and imageUrl is also shown as the organisation image.
     */
    public void setShareInfo(String title, String content, String imageUrl, String url) {
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.shareUrl = url;
    }

    @Override
    public void onClick(View view) {
        // Handles the two buttons registered in loadData; clicks from other ids are ignored.
        switch (view.getId()) {
            case R.id.tv_cancel:
                cancel();
                break;
            case R.id.tv_confirm:
                submitShare();
                break;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.layout_share_dialog);

        bindViews();
    }

    @Override
    protected void initListeners() {
        setSizeAndGravity(0.8f, 0, Gravity.CENTER);
        setWindowAnimation(R.style.animatedialog);
        // Together with setCancelable(false) in initArguments, neither an outside tap nor the back
        // key triggers the cancel listener.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void loadData() {
        // Relies on bindViews having already filled both fields.
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        setCancelable(false);

        // The organisation image is requested only when a URL was given; otherwise the layout's
        // own image stays.
        if (!TextUtils.isEmpty(imageUrl)) {
            // Worked example: at density 3.0, dipToPx gives 44 × 3 + 0.5 = 132.5, which is cast to
            // 132 pixels.
            int px2 = (int) dipToPx(context, 44);
            v.a(getContext()).a(imageUrl).b(px2, px2).b(R.drawable.icon_default_head).a(orgImageView);
        }

        // With no title, the content line keeps the layout's text, and submitShare sends that text
        // instead.
        if (!TextUtils.isEmpty(title))
            contentView.setText(title);

        // Exactly one class shows the single row; zero or two or more fall through to the grid.
        if (selectedClasses.size() == 1) {
            singleClassLayout.setVisibility(View.VISIBLE);
            int px = (int) dipToPx(context, 44);
            String avatarURL = selectedClasses.get(0).avatarUrl;
            AvatarLoader.getInstance(context).loadGroupAvatar(avatarURL, selectedClasses.get(0).id, px).a(avatarView);
            className.setText(selectedClasses.get(0).name);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, LinearLayoutManager.VERTICAL, false));
            adapter = createAdapter();
            recyclerView.setAdapter(adapter);

            // 发送班级数量大于MAX_SHOWN_CLASSES时，只显示前MAX_SHOWN_CLASSES个，有一个"更多""图标
            if (selectedClasses.size() > MAX_SHOWN_CLASSES) {
                // The count label is filled only in the overflow case: with 15 selected it shows
                // 15, while the grid shows ten cells.
                countView.setText(context.getString(R.string.share_send_count_class, selectedClasses.size()));
                List<ClassItem> shownClasses = new ArrayList<>();
                // Copies the first MAX_SHOWN_CLASSES items; later iterations add nothing.
                for (int i = 0; i < selectedClasses.size(); i++) {
                    if (i < MAX_SHOWN_CLASSES)
                        shownClasses.add(selectedClasses.get(i));
                }
                adapter.addData(shownClasses);
            } else {
                adapter.addData(selectedClasses);
            }
        }
    }

    private BaseQuickAdapter<ClassItem, BaseViewHolder> createAdapter() {
        return new BaseQuickAdapter<ClassItem, BaseViewHolder>(R.layout.item_share_class) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ClassItem classItem) {
                bind(baseViewHolder, classItem);
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return super.onCreateViewHolder(parent, viewType);
            }

            protected void bind(BaseViewHolder helper, ClassItem item) {
                int position = helper.getLayoutPosition();
                // With more than ten selected, position 9 shows the "more" icon instead of the
                // tenth class's avatar. For example, 12 classes give avatars at positions 0–8 and
                // the icon at 9. With exactly ten, all ten avatars show.
                if (selectedClasses.size() > MAX_SHOWN_CLASSES && position == MAX_SHOWN_CLASSES - 1) {
                    v.a(ShareClassDialog.this.getContext()).a(R.drawable.icon_more_class).a((ImageView) helper.getView(R.id.iv_class_avatar));
                } else {
                    long classId = item.id;
                    String avatar = item.avatarUrl;
                    // mContext is BaseQuickAdapter's context field; the size matches the 44 dip
                    // single-class avatar.
                    int px = (int) dipToPx(mContext, 44);
                    AvatarLoader.getInstance(mContext).loadGroupAvatar(avatar, classId, px).a((ImageView) helper.getView(R.id.iv_class_avatar));
                }

            }
        };
    }

    private void bindViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        className = (TextView) findViewById(R.id.tv_class_name);
        countView = (TextView) findViewById(R.id.tv_count_class);
        contentView = (TextView) findViewById(R.id.tv_content);
        avatarView = (ImageView) findViewById(R.id.iv_class_avatar);
        orgImageView = (ImageView) findViewById(R.id.iv_org_img);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        singleClassLayout = (LinearLayout) findViewById(R.id.ll_class_one);
        messageInput = (EditText) findViewById(R.id.et_leave_msg);
    }

    private void submitShare() {
        // Ids come from the full selection, not just the ten shown cells, so classes beyond the
        // cap are still shared.
        final List<Long> ids = new ArrayList<>();
        for (int i = 0; i < selectedClasses.size(); i++) {
            ids.add(selectedClasses.get(i).id);
        }

        // Both strings are read here on the UI thread, so the background call never touches views.
        final String message = messageInput.getText().toString();
        final String contentText = contentView.getText().toString();

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Sends the access token, the displayed title, the raw content, image, link, class
                // ids and leave message; a thrown exception faults the task.
                ApiClient.getInstance().shareToTeams(AppPrefs.getAccessToken(), contentText, content, imageUrl, shareUrl, ids, message);
                return null;
            }
        }).continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                // On failure the error goes to the host and the dialog stays open for another try;
                // on success the listener is told before the dialog closes.
                if (task.isFaulted()) {
                    host.handleError(task.getError());
                } else {
                    if (listener != null) listener.onConfirm();
                    dismiss();
                }
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, host.newCancellableTask());
    }

    /**
     * Adds 0.5 so that a later int cast rounds to the nearest pixel; for example, 44 dip at
     * density 2.625 gives 115.5 + 0.5 = 116.
     */
    public static float dipToPx(Context context, int dip) {
        float screenDensity = context.getResources().getDisplayMetrics().density;
        return (float) dip * screenDensity + 0.5F;
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the callbacks
     * they need.
     */
    public static class ShareResultListener {
        public void onConfirm() {
        }

        public void onShareCancelled() {
        }
    }
}
