/*
 * Gathers a real-name verification form (name, ID number, gender, three ID photos and agreement
 * consent), uploads the photos and submits the record. When the view is inflated, the fields are
 * wired, any saved record is fetched to prefill the form, and the agreement URL is fetched, both
 * in the background with results handled on the UI thread. Clicks go through onClick, and picked
 * photos land in frontSide, reverseSide or handSide according to pickTarget. Every change calls
 * updateSubmitState to enable or disable the commit button. Commit runs submitImages, then
 * submitRealName, which sends the shared realNameBean and opens the audit screen.
 */
package com.drasavia.zhixuezhen.org.fragment.org.wallet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.drasavia.zhixuezhen.base.MediaPickerHelper.PickListener;
import com.drasavia.zhixuezhen.base.widget.ThemedListPicker;
import com.drasavia.zhixuezhen.module.h5.JsCallBack;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.web.ScreenSizeProvider;
import com.drasavia.zhixuezhen.org.fragment.org.IdentityValidator;
import com.drasavia.zhixuezhen.org.model.org.KeyValueBean;
import com.drasavia.zhixuezhen.org.model.org.wallet.RealNameBean;
import com.drasavia.zhixuezhen.org.util.ClickUtils;
import com.drasavia.zhixuezhen.org.widget.RoundImageView;
import com.drasavia.zxzijkplayer.util.NetworkUtil;

import org.cybelix.android.dialog.ActionSheet;
import org.cybelix.android.util.AndroidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Both the form's edits and the server's prefilled record accumulate in realNameBean, which is
 * only sent after every photo path has been turned into a URL.
 */
public class RealNameAuthFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Serves as the request code for the audit screen started in submitRealName, and
     * onActivityResult compares the returned result code against this same value.
     */
    public static final int REQUEST_CODE_AUTH = 0x3EA;

    private static final int IMAGE_TYPE_FACE = 1;
    private static final int IMAGE_TYPE_REVERSE = 2;
    private static final int GENDER_MALE = 1;//男
    private static final int GENDER_FEMALE = 2;//女
    private static final int IMAGE_TYPE_HOLD = 3;

    private static final int MAX_NAME_LENGTH = 20;
    /**
     * Remembers which photo slot the next pick fills; it is set just before showPickDialog and
     * read later in setPickedImages, so a pick result always goes to the slot tapped most
     * recently.
     */
    private int pickTarget = 0;

    private RoundImageView faceImage, reverseImage;
    private ImageView holdImage;
    private TextView agreementText, commitText, genderText;
    private EditText nameEdit, identityEdit;
    private CheckBox agreeCheckBox;

    private String agreementUrl;
    /**
     * Empty until a photo is picked or a saved record is loaded; a value holds either a local file
     * path or an http(s) URL, and submitImages uploads only the former.
     */
    private String frontSide = "";//图片
    private String reverseSide = "";
    private String handSide = "";

    /**
     * Reused for each submission: cleared and refilled in the fixed order front, reverse, hand,
     * which the upload result mapping depends on.
     */
    private List<String> imagePaths = new ArrayList<>();
    private RealNameBean realNameBean = new RealNameBean();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_real_name;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft-input mode is set on the host activity's window, so getActivity() must already
        // be non-null here.
        initWindow();
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        // Views must be looked up before initListeners attaches listeners to them.
        initViews(view);
        initListeners();

        // Runs after initListeners has set the male default, so a loaded record overwrites that
        // default rather than being overwritten by it.
        loadRealName();
        loadAgreement();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code equal to REQUEST_CODE_AUTH closes this screen too, whatever the request
        // code was.
        if(resultCode == REQUEST_CODE_AUTH){
            finishActivity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //        性别
            case R.id.tv_gender:
                String[] itemNames = new String[]{getString(R.string.male), getString(R.string.female)};
                cn.qqtheme.framework.e.j picker = new ThemedListPicker(getActivity(), itemNames);
                picker.a(new cn.qqtheme.framework.e.j.a_2() {
                    @Override
                    public void a(int position, String value) {
                        genderText.setText(value);
                        // List position 0 (male) is stored as 1, matching GENDER_MALE; position 1
                        // (female) becomes 1 - 1 = 0, which is the value showRealName reads back
                        // as female.
                        if (position == 0) {
                            realNameBean.setSex(position + 1);
                        } else {
                            realNameBean.setSex(position - 1);
                        }
                        updateSubmitState();
                    }
                });
                picker.r();
                break;
//                照片
            case R.id.iv_face:
                pickTarget = IMAGE_TYPE_FACE;
                showPickDialog();
                break;
            case R.id.iv_reverse:
                pickTarget = IMAGE_TYPE_REVERSE;
                showPickDialog();
                break;
            case R.id.iv_add_hold_img:
                pickTarget = IMAGE_TYPE_HOLD;
                showPickDialog();
                break;
//                认证
            case R.id.tv_commit:
                // A rapid second tap returns here, so two parallel upload and submit chains are
                // not started.
                if (ClickUtils.isFastClick()) return;
                String name = nameEdit.getText().toString().trim();
                String identity = identityEdit.getText().toString().trim();
                String gender = genderText.getText().toString().trim();
                // The ID format is checked before the completeness test, so a malformed number
                // shows the error even when other fields are empty.
                if (!IdentityValidator.isValid(identity)) {
                    showError(getString(R.string.wallet_identity_error));
                    return;
                }
                // Repeats the completeness test from updateSubmitState but without the name length
                // check; the button is normally disabled when that check fails.
                if (!TextUtils.isEmpty(name)
                        && !TextUtils.isEmpty(identity)
                        && agreeCheckBox.isChecked()
                        && !TextUtils.isEmpty(frontSide)
                        && !TextUtils.isEmpty(reverseSide)
                        && !TextUtils.isEmpty(handSide)
                        && !TextUtils.isEmpty(gender)) {

                    realNameBean.setRealName(name);
                    realNameBean.setIdentity(identity);
                    // Name and identity are written into the bean now, but the photo fields are
                    // filled only after the upload succeeds.
                    submitImages();
                }
                break;
//                协议
            case R.id.tv_agreement:
                WebContainerActivity.start(getContext(), agreementUrl);
                break;
            default:
                break;
        }
    }

    //选择对话框
    private void showPickDialog() {
        // Action ids 1 and 2 given here are the same indexes that onAction receives.
        final ActionSheet actionSheet = new ActionSheet(getActivity(), R.style.pop_dialog_anim);
        actionSheet.addAction(1, getString(R.string.camera));
        actionSheet.addAction(2, getString(R.string.album));
        actionSheet.setCancelTitle(getString(R.string.cancel));
        actionSheet.setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onAction(ActionSheet actionSheet, int index) {
                PickListener listener = new PickListener() {
                    @Override
                    public void onPicked(String fixPath, boolean isVideo) {

                    }

                    @Override
                    public void onPickedList(List<String> stringList) {
                        setPickedImages(stringList);
                    }

                    @Override
                    public void onRecorded(String videoPath) {

                    }
                };
                // The indexes match the ids given to addAction: 1 is camera and 2 is album. Cancel
                // triggers neither.
                if (index == 1) {
                    getPhotoHelper().takePhoto(
                            new ScreenSizeProvider(), listener
                    );
                } else if (index == 2) {
                    // Asks pickImage for a single image, which is why setPickedImages reads only
                    // the first list entry.
                    getPhotoHelper().pickImage(1, listener);
                }
            }

            @Override
            public void onCancel(ActionSheet actionSheet) {

            }
        });
        actionSheet.show();
    }

    //显示选择的图片
    private void setPickedImages(List<String> stringList) {
        // Only the first path is used; an empty list would throw here.
        String pickImage = stringList.get(0);
        {
            // An unmatched pickTarget (still 0) leaves every slot untouched, but the submit state
            // is still recomputed.
            if (pickTarget == IMAGE_TYPE_FACE) {
                Glide.with(getContext()).load(Uri.fromFile(new File(pickImage))).asBitmap().placeholder(R.drawable.icon_card_face)
                        .error(R.drawable.icon_card_face)
                        .into(faceImage);
                frontSide = pickImage;
            } else if (pickTarget == IMAGE_TYPE_REVERSE) {
                Glide.with(getContext()).load(Uri.fromFile(new File(pickImage))).asBitmap().placeholder(R.drawable.icon_card_back)
                        .error(R.drawable.icon_card_back)
                        .into(reverseImage);
                reverseSide = pickImage;
            } else if (pickTarget == IMAGE_TYPE_HOLD) {
                Glide.with(getContext()).load(Uri.fromFile(new File(pickImage)))
                        .error(R.drawable.icon_add_real_name)
                        .placeholder(R.drawable.icon_add_real_name)
                        .into(holdImage);
                handSide = pickImage;
            }
        }
        // Recomputed after every pick, because a new photo may be the last missing piece that
        // enables commit.
        updateSubmitState();
    }


    //初始化view
    private void initViews(View view) {
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        genderText = (TextView) view.findViewById(R.id.tv_gender);
        identityEdit = (EditText) view.findViewById(R.id.et_identity_card);

        faceImage = (RoundImageView) view.findViewById(R.id.iv_face);
        reverseImage = (RoundImageView) view.findViewById(R.id.iv_reverse);
        holdImage = (ImageView) view.findViewById(R.id.iv_add_hold_img);

        commitText = (TextView) view.findViewById(R.id.tv_commit);
        agreementText = (TextView) view.findViewById(R.id.tv_agreement);
        // The hint text is parsed as HTML, so markup in the string resource is rendered as styled
        // text.
        agreementText.setText(Html.fromHtml(getString(R.string.html_hint_withdrawals)));

        agreeCheckBox = (CheckBox) view.findViewById(R.id.cb_check_state);
        // Ticking or unticking the agreement flips the commit button immediately.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitState();
            }
        });
    }

    //监听事件
    private void initListeners() {
//        默认男
        genderText.setText(getString(R.string.male));
        // Sets the bean to GENDER_MALE so it matches the label shown, even if the user never opens
        // the gender picker.
        realNameBean.setSex(GENDER_MALE);

        genderText.setOnClickListener(this);
        faceImage.setOnClickListener(this);
        reverseImage.setOnClickListener(this);
        holdImage.setOnClickListener(this);
        commitText.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        //过滤特殊字符
        nameEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects an emoji-containing input or a single space outright by returning an
                // empty replacement.
                if (AndroidUtils.containsEmoji(source) || source.equals(" ")) {
                    return "";
                }
                boolean keepOriginal = true;
                while (true) {
                    // Trims the inserted text from its end until the would-be result fits
                    // MAX_NAME_LENGTH. For example, with 18 characters already present and 5
                    // pasted (start 0), the lengths 23, 22 and 21 each drop one character, and 20
                    // passes, so 2 characters are kept.
                    keepOriginal = new SpannableStringBuilder(dest).replace(dstart, dend, source.subSequence(start, end)).toString().length() > MAX_NAME_LENGTH;
                    if (keepOriginal) {
                        --end;
                        source = source.subSequence(start, end);
                    } else {
                        break;
                    }
                }
                // When nothing was trimmed, the original source is returned unchanged rather than
                // null.
                return source;
            }
        }});
//        自动监听状态
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both text watchers only recompute the button state; validation of content
                // happens at commit time.
                updateSubmitState();
            }
        });
        identityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
    }

    //初始化界面
    private void loadRealName() {
        // The fetch runs off the UI thread, and the continuation runs on the UI thread because
        // showRealName touches views.
        Task.callInBackground(new Callable<RealNameBean>() {
            @Override
            public RealNameBean call() throws Exception {
                return ServiceLocator.createApiFactory().getRealName();
            }
        }).continueWithTask(new Continuation<RealNameBean, Task<RealNameBean>>() {
            @Override
            public Task<RealNameBean> then(Task<RealNameBean> task) throws Exception {
                if (task.isFaulted()) {
                    // A load failure is passed to handleError and leaves the form at its
                    // defaults.
                    handleError(task.getError());
                } else {
                    // A successful result may be null or lack a name, and showRealName then leaves
                    // the form untouched.
                    showRealName(task.getResult());
                }
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    //保存初始界面
    private void showRealName(RealNameBean realNameBean) {
        // A record without a real name is treated as no record, so the defaults, including male,
        // stay in place.
        if (realNameBean == null || TextUtils.isEmpty(realNameBean.getRealName())) {
            return;
        }
        // The loaded bean replaces the local one, so later edits and the final submission update
        // this server record.
        this.realNameBean = realNameBean;
        nameEdit.setText(realNameBean.getRealName());
        // A sex of 0 shows female and any other value shows male, mirroring how the picker stores
        // female as 0.
        genderText.setText(getString(realNameBean.getSex() == 0 ? R.string.female : R.string.male));
        identityEdit.setText(realNameBean.getIdentity());
        // These are server values, so on resubmission submitImages passes them through as URLs and
        // uploads only photos picked afterwards.
        frontSide = realNameBean.getFrontSide();
        reverseSide = realNameBean.getReverseSide();
        handSide = realNameBean.getHandSide();

        Glide.with(getContext()).load(realNameBean.getFrontSide())
                .asBitmap()
                .placeholder(R.drawable.icon_card_face)
                .error(R.drawable.icon_card_face)
                .into(faceImage);
        Glide.with(getContext()).load(realNameBean.getReverseSide())
                .asBitmap()
                .placeholder(R.drawable.icon_card_back)
                .error(R.drawable.icon_card_back)
                .into(reverseImage);
        Glide.with(getContext()).load(realNameBean.getHandSide())
                .error(R.drawable.icon_add_real_name)
                .placeholder(R.drawable.icon_add_real_name)
                .into(holdImage);
    }

    //是否填写全
    private void updateSubmitState() {
        String name = nameEdit.getText().toString().trim();
        String identity = identityEdit.getText().toString().trim();
        String gender = genderText.getText().toString().trim();
        // Each requirement must hold together, including a trimmed name of at least two
        // characters; any single gap disables commit.
        if (!TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(identity)
                && agreeCheckBox.isChecked()
                && !TextUtils.isEmpty(frontSide)
                && !TextUtils.isEmpty(reverseSide)
                && !TextUtils.isEmpty(handSide)
                && !TextUtils.isEmpty(gender)
                && name.length() > 1) {
            commitText.setEnabled(true);
        } else {
            commitText.setEnabled(false);
        }
    }

    //获取协议地址
    private void loadAgreement() {
        // Only the "puProtocol" key is requested, so the first entry of the result is taken as its
        // value.
        String[] keys = new String[]{"puProtocol"};
        String versionName = AndroidUtils.getVersionNameString(getContext());
        Task.callInBackground(new Callable<List<KeyValueBean>>() {
            @Override
            public List<KeyValueBean> call() throws Exception {
                return ServiceLocator.createApiFactory().getKeyValues(keys, versionName);
            }
        }).continueWith(new Continuation<List<KeyValueBean>, Object>() {
            @Override
            public Object then(Task<List<KeyValueBean>> task) throws Exception {
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    List<KeyValueBean> keyValueBeanList = task.getResult();
                    // An empty result list would throw inside this continuation, and agreementUrl
                    // would stay null.
                    agreementUrl = keyValueBeanList.get(0).getValue();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    //默认隐藏软键盘
    private void initWindow() {
        Window window = getActivity().getWindow();
        // Keeps the keyboard hidden when the screen opens, even though the first field is an
        // EditText.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void submitImages() {
        // A network type of 0 stops submission before any upload, and the loading indicator is
        // never shown.
        if (NetworkUtil.getNetworkType(getActivity().getApplicationContext()) == 0) {
            showToast(getString(R.string.reconnect_net));
            return;
        }
//        统一处理图片
        imagePaths.clear();
        imagePaths.add(frontSide);
        imagePaths.add(reverseSide);
        imagePaths.add(handSide);
        showLoading();
        Task.callInBackground(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                List<String> imageResults = new ArrayList<>(imagePaths.size());
                for (int i = 0; i < imagePaths.size(); i++) {
                    String string = imagePaths.get(i);
                    if (!string.startsWith("http://") && !string.startsWith("https://")) {
                        String url = ServiceLocator.getServiceClient().uploadImage(string);
                        imageResults.add(url);
                    } else {
                        imageResults.add(string);
                    }
                }
                return imageResults;
            }
        }).continueWithTask(new Continuation<List<String>, Task<Void>>() {
            @Override
            public Task<Void> then(Task<List<String>> task) throws Exception {
                // The loading indicator is dismissed first so that it closes on both the failure
                // and the success branch.
                dismissLoading();
                // An exception from any single upload faults the whole task; no URLs are written
                // into the bean, and only a reconnect toast is shown.
                if (task.isFaulted()) {
                    JsCallBack jsCallBack = new JsCallBack();
                    jsCallBack.setStatuscode(400);
                    showToast(getString(R.string.reconnect_net));
                } else {
                    List<String> stringList = task.getResult();
                    for (int i = 0, size = stringList.size(); i < size; i++) {
                        String string = stringList.get(i);
                        // Index 0, 1 and 2 map to front, reverse and hand, following the order in
                        // which imagePaths was filled.
                        if (i == 0) {
                            realNameBean.setFrontSide(string);
                        } else if (i == 1) {
                            realNameBean.setReverseSide(string);
                        } else if (i == 2) {
                            realNameBean.setHandSide(string);
                        }
                    }
                    // Submitted only after all three URLs are in the bean, so the server never
                    // receives a local file path.
                    submitRealName();
                }
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    //    认证
    private void submitRealName() {
        Task.callInBackground(new Callable<RealNameBean>() {
            @Override
            public RealNameBean call() throws Exception {
                // Sends the whole shared bean, so name, identity, sex and the three URLs must all
                // be set before this runs.
                return ServiceLocator.createApiFactory().updateRealName(realNameBean, 1);
            }
        }).continueWithTask(new Continuation<RealNameBean, Task<RealNameBean>>() {
            @Override
            public Task<RealNameBean> then(Task<RealNameBean> task) throws Exception {
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    // On success the audit screen opens with REQUEST_CODE_AUTH, and a matching
                    // result code later closes this fragment through onActivityResult.
                    ShellActivity.startShell(REQUEST_CODE_AUTH,
                            getString(R.string.wallet_real_name_authentication),
                            RealNameAuditFragment.class,
                            getActivity());
                }
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }
}
