/*
 * Lets the user edit an organisation's introduction text, capped at 1000 characters, and its
 * pictures, then uploads and saves both. The profile comes in the arguments built by
 * createArguments and fills the editor and a three-column image grid. Three lists (imgContents,
 * mediaBeans, uploadBeans) track the pictures at matching indexes, and imgContents also holds an
 * add tile that stays last. Tapping save checks the text and uploads local pictures in the
 * background. It then writes the resulting URLs into the profile, saves it and returns the new
 * text and pictures to the caller.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.zhixuezhen.app.upload.UploadBean;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.base.audio.FileUtil;
import com.drasavia.zhixuezhen.base.MediaPickerHelper;
import com.drasavia.zhixuezhen.module.h5.JsCallBack;
import com.drasavia.zhixuezhen.module.h5.MediaBean;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.preview.MediaPreviewFragment;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.model.mine.ImgContent;
import com.drasavia.zhixuezhen.org.model.org.OrgProfile;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.util.StringUtil;
import com.drasavia.zhixuezhen.org.widget.GridSpacingDecoration;
import com.drasavia.zxzijkplayer.util.NetworkUtil;

import org.cybelix.android.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 机构简介
 */

public class OrgIntroduceFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, MediaPickerHelper.PickListener {
    /**
     * Upper bound on description length, enforced both by the input filter and by the text
     * watcher.
     */
    private static final int MAX_CONTENT_LENGTH = 1000;

    /**
     * Counts the add tile too, so at most maxImgCount - 1 real pictures can be held; see
     * canAddImage.
     */
    private int maxImgCount = 10;
    private BaseQuickAdapter imgAdapter;
    /**
     * Adapter rows: one per picture in display order, plus an add tile with an empty path kept
     * last.
     */
    private List<ImgContent> imgContents = new ArrayList();
    /**
     * Preview entries, index-aligned with the pictures in imgContents but without the add tile.
     */
    private List<MediaBean> mediaBeans = new ArrayList();
    /**
     * Upload entries, index-aligned with mediaBeans; uploadPicsThenSave turns their file paths
     * into URLs.
     */
    private List<UploadBean> uploadBeans = new ArrayList();

    @BindView(R.id.edit_content)
    EditText mEditContent;

    @BindView(R.id.tv_count)
    TextView mTvCount;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private int itemSpacing;
    private OrgProfile orgProfile;


    /**
     * Packs the profile under the key that onViewInflated reads back.
     */
    public static Bundle createArguments(OrgProfile orgProfile) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("extra_org_info", orgProfile);
        return arguments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
    }

    @Override
    public void onTitleBarLeft(AbsBaseActivity activity, ViewGroup titleBarView) {
        super.onTitleBarLeft(activity, titleBarView);
        // Adds a save button; the fast double click check stops repeated taps from starting a
        // second upload.
        activity.getTitleBar().addTextButton(titleBarView, getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isFastDoubleClick()) return;
                if (isContentValid()) {
                    uploadPicsThenSave();
                }
            }
        }).setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.color_fca93e));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_org_introduce;
    }

    @Override
    public void onViewInflated(View contentView) {
        super.onViewInflated(contentView);
        ButterKnife.bind(this, contentView);
        itemSpacing = getResources().getDimensionPixelOffset(R.dimen.dim_4);
        orgProfile = (OrgProfile) getArguments().getSerializable("extra_org_info");
        //配置内容
        mEditContent.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Drops any inserted text that contains an emoji or is exactly one space.
                if (AndroidUtils.containsEmoji(source) || source.equals(" ")) {
                    return "";
                }
                int count;

                // 超出最大长度时逐个去掉末尾字符
                while (true) {
                    boolean needKeep;
                    // Length the field would have if this insertion replaced dest[dstart, dend).
                    // For example, with 998 chars kept and 5 pasted from start 0, count is 1003,
                    // so end is cut back three times until only 2 pasted chars remain.
                    count = new SpannableStringBuilder(dest).replace(dstart, dend, source
                            .subSequence(start, end)).toString().length();
                    if (count > MAX_CONTENT_LENGTH) {
                        needKeep = true;
                    } else {
                        needKeep = false;
                    }
                    if (!needKeep) {
                        break;
                    }

                    end--;
                    source = source.subSequence(start, end);
                }

                // Returns the possibly shortened source, which the EditText inserts in place of
                // the original.
                return source;
            }
        }});
        mEditContent.addTextChangedListener(new TextWatcher() {

            private CharSequence lastText;
            private int selEnd;
            private int selStart;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text so afterTextChanged can check its length.
                lastText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the character counter; the string resource is rendered as HTML.
                String text = getString(R.string.chat_hint_num, s.length() + "");
                mTvCount.setText(Html.fromHtml(text));

                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                selStart = mEditContent.getSelectionStart();
                selEnd = mEditContent.getSelectionEnd();
                // Second guard on length: if the text still went past the limit, removes the
                // character before the cursor, writes the text back and puts the cursor at the
                // former selection end.
                if (lastText.length() > MAX_CONTENT_LENGTH) {
                    s.delete(selStart - 1, selEnd);
                    int tempSelection = selEnd;
                    mEditContent.setText(s);
                    mEditContent.setSelection(tempSelection);
                }
            }
        });
        // Vertical three-column grid with itemSpacing gaps from dim_4 between tiles.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, StaggeredGridLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(3, itemSpacing, false, false));
        imgAdapter = createAdapter();
        mRecyclerView.setAdapter(imgAdapter);
        // Seeds the add tile; loadProfile and onPickedList insert pictures before it, so it stays
        // last.
        imgContents.add(0, new ImgContent("", "", "", 1, ""));
        imgAdapter.addData(imgContents);
        imgAdapter.setOnItemClickListener(this);
        imgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The delete icon is the only registered child click and is hidden on the add
                // tile, so the position names a picture; the same index is removed from all three
                // lists to keep them aligned.
                if (view.getId() == R.id.iv_delete) {
                    try {
                        ImgContent imgContent = (ImgContent) adapter.getItem(position);

                        if (imgContents.contains(imgContent)) {
                            mediaBeans.remove(position);
                            imgContents.remove(position);
                            if (!uploadBeans.isEmpty()) {
                                uploadBeans.remove(position);
                            }
                            imgAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        // Runs after the adapter and add tile exist, since loading inserts into imgContents ahead
        // of the tile and refreshes the adapter.
        loadProfile();
    }

    @Override
    public void onPickedList(List<String> paths) {
        // Index of the add tile; new pictures go there in order, pushing the tile to the end. In
        // mediaBeans and uploadBeans, which lack the tile, the same index is their end, so all
        // lists stay aligned.
        int baseIndex = imgContents.size() - 1;
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            imgContents.add(i + baseIndex, new ImgContent(path, "", "", 1, ""));
            MediaBean bean = new MediaBean(path, path, 1);
            bean.setHideSaveDialog(true);
            mediaBeans.add(i + baseIndex, bean);
            UploadBean uploadBean = UploadBean.createNewImage(path, "");
            uploadBean.setFileName(FileUtil.getFileName(path));
            uploadBeans.add(i + baseIndex, uploadBean);
        }
        imgAdapter.setNewData(imgContents);
    }

    @Override
    public void onPicked(String path, boolean isOrigin) {

    }

    @Override
    public void onRecorded(String srcPath) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ImgContent item = (ImgContent) adapter.getItem(position);
        if (item.getImgPath() != null && !item.getImgPath().equals("")) {
            // Picture tiles open the preview at the same position, which lines up with mediaBeans
            // because the add tile is last.
            ShellActivity.startShell(MediaPreviewFragment.class, getActivity(), MediaPreviewFragment.buildArguments(mediaBeans, position));
        } else {
            if (canAddImage()) {
                // imgContents.size() includes the add tile: with 3 pictures the size is 4, so up
                // to 6 more can be picked, reaching 9.
                int maxImageNum = (imgContents == null) ? maxImgCount : (maxImgCount - imgContents.size());
                getPhotoHelper().pickImage(maxImageNum, this);
            }
        }
    }

    private BaseQuickAdapter<ImgContent, BaseViewHolder> createAdapter() {
        return new BaseQuickAdapter<ImgContent, BaseViewHolder>(R.layout.item_org_introduce) {
            @Override
            protected void convert(BaseViewHolder helper, ImgContent item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, ImgContent item) {
                // Registers the delete icon so its taps reach the child click listener set in
                // onViewInflated.
                helper.addOnClickListener(R.id.iv_delete);
                ImageView ivImg = (ImageView) helper.getView(R.id.iv_img);
                // An empty path marks the add tile: shows the add icon and hides delete.
                if (TextUtils.isEmpty(item.getImgPath())) {
                    Glide.with(getActivity())
                            .load(R.drawable.icon_add_img)
                            .into(ivImg);
                    helper.setVisible(R.id.iv_delete, false);
                } else {
                    Glide.with(getActivity())
                            .load(item.getImgPath())
                            .into(ivImg);
                    helper.setVisible(R.id.iv_delete, true);
                }
            }
        };
    }

    /**
     * 加载界面数据
     */
    private void loadProfile() {
        mEditContent.setText(orgProfile.getDescription());

        //先处理图片URL
        if (orgProfile.getOrgPic() != null) {
            String[] url = orgProfile.getOrgPic();
            for (int i = 0; i < url.length; i++) {
                String path = url[i];
                UploadBean uploadBean = UploadBean.createNewImage(path, "");
                uploadBean.setFileName(FileUtil.getFileName(path));
                uploadBeans.add(uploadBean);
                MediaBean bean = new MediaBean(path, path, 1);
                bean.setHideSaveDialog(true);
                mediaBeans.add(bean);
                imgContents.add(i, new ImgContent(path, "", "", 1, ""));
            }
            imgAdapter.setNewData(imgContents);
        }
    }

    private boolean isContentValid() {
        // Save requires non-empty text; pictures are optional.
        if (StringUtil.isEmpty(mEditContent.getText().toString())) {
            showToast(getString(R.string.hint_org_introduce));
            return false;
        }
        return true;
    }

    /**
     * 遍历图片并上传再保存
     */
    private void uploadPicsThenSave() {
        // When NetworkUtil reports type 0, shows the reconnect message and stops before the
        // loading indicator appears.
        if (NetworkUtil.getNetworkType(getActivity().getApplicationContext()) == 0) {
            showToast(getString(R.string.reconnect_net));
            return;
        }
        showLoading();
        Task.callInBackground(new Callable<List<String>>() {
                    @Override
                    public List<String> call() throws Exception {
                        // Walks uploadBeans in order, so the URL list matches display order. Paths
                        // starting with http or https are kept, and other paths are uploaded and
                        // replaced by the URL the service client returns. A thrown upload error
                        // faults the whole task.
                        List<String> url = new ArrayList<>(uploadBeans.size());
                        for (int i = 0; i < uploadBeans.size(); i++) {
                            String filePath = uploadBeans.get(i).getFilePath();
                            if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                                url.add(filePath);
                            } else {
                                url.add(ServiceLocator.getServiceClient().uploadFile(filePath));
                            }
                        }
                        return url;
                    }
                }
        ).continueWithTask(new Continuation<List<String>, Task<Void>>() {
            @Override
            public Task<Void> then(Task<List<String>> task) throws Exception {
                // Runs on the UI thread; on failure only a reconnect message is shown and the
                // profile keeps its old picture list.
                dismissLoading();
                if (task.isFaulted()) {
                    JsCallBack callBack = new JsCallBack();
                    callBack.setStatuscode(400);
                    showToast(getString(R.string.reconnect_net));
                } else {
                    List<String> urls = task.getResult();
                    String[] url = new String[urls.size()];
                    urls.toArray(url);
                    // Replaces the profile's pictures with the uploaded URLs before saving, so
                    // deleted pictures are dropped.
                    orgProfile.setOrgPic(url);
                    saveProfile();
                }
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    /**
     * 保存机构信息
     */
    private void saveProfile() {
        // Captured as final so the success handler returns exactly the text that was saved.
        final String description = mEditContent.getText().toString();
        orgProfile.setDescription(description);
        Task.callInBackground(
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Blocking update call, run off the UI thread.
                        JlbApi.getInstance().updateOrgSync(orgProfile);
                        return null;
                    }
                }
        ).continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                dismissLoading();
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    showWarningRes(R.string.confirm_success);
                    // Hands the new description and picture URLs back under new_value and org_pics
                    // and closes with RESULT_OK.
                    Intent data = new Intent();
                    data.putExtra("new_value", description);
                    data.putExtra("org_pics", orgProfile.getOrgPic());
                    finishWithResultData(Activity.RESULT_OK, data);
                }
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    private boolean canAddImage() {
        // The limit counts the add tile, so the message reports maxImgCount - 1, that is 9
        // pictures.
        if (imgContents.size() >= maxImgCount) {
            showToast(String.format(getString(R.string.home_select_file_max), maxImgCount - 1));
            return false;
        }
        return true;
    }

}
