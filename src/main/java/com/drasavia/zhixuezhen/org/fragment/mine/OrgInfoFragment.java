/*
 * Collects the details needed to apply for an institution: a real user name, an organization name
 * and an area. Area selections write their codes into orgInfo immediately. validateInput copies
 * the two names in only after all three fields pass. Submit then sends orgInfo through
 * applyInstitution. Its a override shows success, publishes REFRESH_PRINCIPAL_LIST and finishes
 * with code 10001, while its b override hands the error to handleError. A filter on the user-name
 * field rejects emoji and single spaces and truncates input beyond the length cap.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import android.content.Intent;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasavia.zhixuezhen.base.RxEventBus;
import com.drasavia.zhixuezhen.base.widget.AreaPicker;
import com.drasavia.zhixuezhen.module.address.ResourceItem;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.EventMessage;
import com.drasavia.zhixuezhen.org.model.ResponseBean4Suc;
import com.drasavia.zhixuezhen.org.model.mine.BriefOrgInfo;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.util.StringUtil;
import com.drasavia.zhixuezhen.org.widget.AreaListPresenter;
import org.cybelix.android.util.AndroidUtils;

public class OrgInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Character cap enforced by the filter, which is attached to editUserName.
     */
    private static final int MAX_NAME_LENGTH = 20;

    @BindView(R.id.edit_org_name)
    EditText editOrgName;

    @BindView(R.id.edit_user_name)
    EditText editUserName;

    @BindView(R.id.ll_area)
    LinearLayout mLlArea;

    @BindView(R.id.tv_org_address)
    TextView mTvOrgAddress;

    @BindView(R.id.tv_submit)
    TextView mTvSubmit;

    /**
     * Starts empty. Area codes are filled in by the picker listener, and the two names by
     * validateInput just before submitting.
     */
    private BriefOrgInfo orgInfo = new BriefOrgInfo();
    private AreaListPresenter areaPicker;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_org_info;
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        ButterKnife.bind(this, view);
        setupNameFilter();

        mTvSubmit.setOnClickListener(this);
        mLlArea.setOnClickListener(this);
    }

    /**
     * Left empty, so results returned to this fragment are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit: {
                // Nothing is sent when validation fails, since validateInput has already shown a
                // toast for the first empty field.
                if (validateInput()) {
                    JlbApi.getInstance().applyInstitution(this, orgInfo, new JsonCallback<ResponseBean4Suc<Void>>() {
                        @Override
                        public void a(com.d.a.j.f<ResponseBean4Suc<Void>> response) {
                            dismissLoading();
                            showToastRes(R.string.confirm_success);
                            RxEventBus.getInstance().publish(new EventMessage(EventMessage.EventType.REFRESH_PRINCIPAL_LIST, null));
                            finishWithResult(10001);
                        }

                        @Override
                        public void b(com.d.a.j.f<ResponseBean4Suc<Void>> response) {
                            super.b(response);
                            dismissLoading();
                            handleError((Exception) response.f());
                        }
                    });
                }
            }
            break;
            case R.id.ll_area: {
                // Created on the first area click and reused. Each click sets a new listener on
                // it.
                if (areaPicker == null) {
                    areaPicker = new AreaListPresenter(this);
                }
                AreaPicker.AreaSelectListener areaSelectListener = new AreaPicker.AreaSelectListener() {
                    @Override
                    public void onAreaSelected(ResourceItem province, ResourceItem city, ResourceItem county) {
                        // Titles that repeat the level above are blanked, as in OrgDataFragment,
                        // and a missing city or county is stored as code 0.
                        mTvOrgAddress.setText(getString(R.string.fmt_area, province.getTitle(), city != null && !TextUtils.equals(province.getTitle(), city.getTitle()) ? city.getTitle() : "", county != null && !TextUtils.equals(city.getTitle(), county.getTitle()) ? county.getTitle() : ""));
                        orgInfo.setProvinceCode(province.getType());
                        orgInfo.setCityCode(city != null ? city.getType() : 0);
                        orgInfo.setDistrictCode(county != null ? county.getType() : 0);
                    }
                };
                areaPicker.setPickerListener(areaSelectListener);
            }
            break;
        }
    }

    private void setupNameFilter() {
        // 输入前过滤特殊字符
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An insertion that contains an emoji, or that is exactly one space, is dropped
                // entirely by returning an empty replacement.
                if (AndroidUtils.containsEmoji(source) || source.equals(" ")) {
                    return "";
                }
                CharSequence mSource = source;
                boolean limit;
                // The loop shortens the inserted text one character at a time until the whole
                // result fits. For example, with 18 characters present and 5 pasted at start 0,
                // the lengths go 23, 22, 21, 20, and the first 2 pasted characters are kept.
                do {
                    SpannableStringBuilder builder;
                    builder = new SpannableStringBuilder(dest);

                    builder.replace(dstart, dend, mSource.subSequence(start, end));
                    // Length is counted over the entire text after the edit, in UTF-16 chars.
                    if (builder.toString().length() > MAX_NAME_LENGTH) {
                        limit = true;
                    } else {
                        limit = false;
                    }
                    if (limit) {
                        end--;
                        mSource = mSource.subSequence(start, end);
                    }
                } while (limit);
                return mSource;
            }
        };
        editUserName.setFilters(new InputFilter[]{filter});
    }

    /**
     * Checks the user name, the org name and then the area text, in that order. The area text is
     * set only by the picker listener, so an area must be chosen first.
     */
    private boolean validateInput() {
        String userName = editUserName.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToast(getString(R.string.hint_real_name));
            return false;
        }
        String orgName = editOrgName.getText().toString();
        if (TextUtils.isEmpty(orgName)) {
            showToast(getString(R.string.hint_real_name_org_name));
            return false;
        }
        String orgAddress = mTvOrgAddress.getText().toString();
        if (StringUtil.isEmpty(orgAddress)) {
            showToast(getString(R.string.hint_select_org_address));
            return false;
        }
        // The names reach orgInfo only when every check has passed.
        orgInfo.setUserName(userName);
        orgInfo.setOrgName(orgName);
        return true;
    }
}
