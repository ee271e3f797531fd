/*
 * Shows an organization's profile and lets the user edit it. onViewInflated reads the JLBOrgBean
 * from the arguments, attaches click listeners to the setting rows and requests the profile from
 * JlbApi. When the profile arrives, showOrgProfile stores it in orgProfile and fills the rows.
 * Every click handler returns early while that field is still null. Name, phone, detail address
 * and introduction are edited in separate screens started through ShellActivity, and their results
 * are written into orgProfile in onActivityResult. Area, category and logo changes are written in
 * place and then sent with saveOrgProfile, which runs the blocking update in the background and
 * reports back on the UI thread.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import b.a.a.a.d;

import bolts.Continuation;
import bolts.Task;
import butterknife.BindView;
import butterknife.ButterKnife;

import cn.qqtheme.framework.e.j;

import com.drasavia.zhixuezhen.base.widget.AreaPicker;
import com.drasavia.zhixuezhen.base.widget.ThemedListPicker;
import com.drasavia.zhixuezhen.base.RxEventBus;
import com.drasavia.zhixuezhen.module.address.ResourceItem;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.EventMessage;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.helper.ApiClient;
import com.drasavia.zhixuezhen.org.model.JLBOrgBean;
import com.drasavia.zhixuezhen.org.model.ResponseBean4Suc;
import com.drasavia.zhixuezhen.org.model.org.CategoryInfo;
import com.drasavia.zhixuezhen.org.model.org.OrgProfile;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.util.DensityUtils;
import com.drasavia.zhixuezhen.org.util.StringUtil;
import com.drasavia.zhixuezhen.org.widget.JLBSettingItemWidget;
import com.drasavia.zhixuezhen.org.widget.AreaListPresenter;
import org.cybelix.android.dialog.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class OrgDataFragment extends BaseFragment implements View.OnClickListener
{

    /**
     * Request codes passed to ShellActivity.startShell and matched again in onActivityResult. Its
     * range check of REQUEST_ORG_NAME..REQUEST_ORG_INTRODUCE relies on these four values being
     * contiguous.
     */
    public static final int REQUEST_ORG_NAME = 1;
    public static final int REQUEST_ORG_PHONE = 2;
    public static final int REQUEST_ORG_ADDRESS = 3;

    public static final int REQUEST_ORG_INTRODUCE = 4;

    public static final String EXTRA_ORG_INFO = "extra_org_info";

    /**
     * Key under which the introduction editor's result carries the picture array that
     * onActivityResult copies into the profile.
     */
    public static final String EXTRA_ORG_PICS = "org_pics";

    /**
     * Argument key written by createArguments and read back in onViewInflated.
     */
    private static final String EXTRA_ORG_IDENTITY_BEAN = "extra_org_identity_bean";

    @BindView(R.id.org_name)
    JLBSettingItemWidget mOrgName;

    @BindView(R.id.org_phone)
    JLBSettingItemWidget mOrgPhone;

    @BindView(R.id.org_logo)
    JLBSettingItemWidget mOrgLogo;

    @BindView(R.id.org_area)
    JLBSettingItemWidget mOrgArea;

    @BindView(R.id.org_detail_address)
    JLBSettingItemWidget mOrgAddress;

    @BindView(R.id.org_group_subject)
    JLBSettingItemWidget mOrgGroupSubject;
    @BindView(R.id.org_introduce)
    JLBSettingItemWidget mOrgIntroduce;

    private AreaListPresenter areaPicker;
    /**
     * Null until the profile request answers. It is the guard for every click handler. Edits
     * change this one object in place, and saveOrgProfile sends it whole.
     */
    private OrgProfile orgProfile;
    private j categoryPicker;
    private ImageView logoView;
    private CategoryInfo selectedCategory;

    /**
     * The most recent image passed to onImagePicked, read later by uploadLogo on a background
     * thread.
     */
    private ImageInfo pickedPhoto;
    private JLBOrgBean orgBean;
    /**
     * Starts true. showOrgProfile sets it to false for the "employee" type and passes it as the
     * enable flag to most rows and to the category row.
     */
    private boolean editable = true;

    public OrgDataFragment()
    {
    }

    /**
     * The fragment must be created with this bundle, because onViewInflated reads the bean from
     * its arguments without checking.
     */
    public static Bundle createArguments(JLBOrgBean orgIdentityBean)
    {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ORG_IDENTITY_BEAN, orgIdentityBean);
        return args;
    }

    @Override
    public void onViewInflated(View view)
    {
        super.onViewInflated(view);
        ButterKnife.bind(this, view);
        // orgBean has to be set before loadOrgProfile runs below, because that call parses the org
        // id from it.
        orgBean = (JLBOrgBean) getArguments().getSerializable(EXTRA_ORG_IDENTITY_BEAN);
        // Built once here. showOrgProfile adds it to the logo row, and both Glide loads draw into
        // this same view.
        logoView = createLogoView();
        mOrgName.setOnClickListener(this);
        mOrgPhone.setOnClickListener(this);
        mOrgAddress.setOnClickListener(this);
        mOrgArea.setOnClickListener(this);
        mOrgGroupSubject.setOnClickListener(this);
        mOrgIntroduce.setOnClickListener(this);

        mOrgLogo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (orgProfile == null)
                {
                    return;
                }
                // The chooser gets a square target whose width and height both equal
                // normal_avatar_size.
                int size = getResources().getDimensionPixelSize(R.dimen.normal_avatar_size);
                showAvatarChooser(size, size, (AvatarCallback) null);
            }
        });

        loadOrgProfile();
    }

    @Override
    public boolean shouldInterceptBack()
    {
        // Back is always consumed: the fragment finishes with code 10001, the same code
        // OrgInfoFragment uses after a successful submit.
        finishWithResult(10001);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the four editor request codes with RESULT_OK are handled. Each branch skips an
        // empty value, so the row and the profile keep their old text.
        if (requestCode >= REQUEST_ORG_NAME && requestCode <= REQUEST_ORG_INTRODUCE && resultCode == Activity.RESULT_OK)
        {
            String contentValue = data.getStringExtra("new_value");
            if (requestCode == REQUEST_ORG_NAME && !StringUtil.isEmpty(contentValue))
            {
                mOrgName.setValue(contentValue, true);
                orgProfile.setOrgName(contentValue);
            }
            else if (requestCode == REQUEST_ORG_PHONE && !StringUtil.isEmpty(contentValue))
            {
                mOrgPhone.setValue(contentValue, true);
                orgProfile.setPhone(contentValue);
            }
            else if (requestCode == REQUEST_ORG_ADDRESS && !StringUtil.isEmpty(contentValue))
            {
                mOrgAddress.setValue(contentValue, true);
                orgProfile.setLocationDetail(contentValue);
            }
            else if (requestCode == REQUEST_ORG_INTRODUCE && !StringUtil.isEmpty(contentValue))
            {
                mOrgIntroduce.setValue(contentValue, true);
                orgProfile.setDescription(contentValue);
                // The introduction screen returns its pictures with the text, so both are copied
                // from the same result.
                String[] pics = data.getStringArrayExtra(EXTRA_ORG_PICS);
                orgProfile.setOrgPic(pics);
            }
        }
    }

    private void setItemText(int id, CharSequence text, boolean enable)
    {
        JLBSettingItemWidget itemWidget = findSettingItem(id);
        itemWidget.setValue(text, enable);
    }

    /**
     * Looks the widget up by id in the fragment's root view on every call instead of using a bound
     * field.
     */
    private JLBSettingItemWidget findSettingItem(int id)
    {
        View target = getView();
        JLBSettingItemWidget found = (JLBSettingItemWidget) target.findViewById(id);
        return found;
    }

    @NonNull
    private ImageView createLogoView()
    {
        ImageView logoView = new ImageView(getContext());
        // A fixed square whose side is the dim_70 dimension in pixels.
        int size = getResources().getDimensionPixelSize(R.dimen.dim_70);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
        logoView.setLayoutParams(layoutParams);
        return logoView;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.org_area:
            {
                if (orgProfile == null)
                {
                    return;
                }
                // The presenter is created on the first area click and reused. Each later click
                // replaces its listener with a fresh one.
                if (areaPicker == null)
                {
                    areaPicker = new AreaListPresenter(this);
                }
                AreaPicker.AreaSelectListener areaSelectListener = new AreaPicker.AreaSelectListener()
                {
                    @Override
                    public void onAreaSelected(ResourceItem province, ResourceItem city, ResourceItem county)
                    {
                        // The city part is blanked when its title equals the province title, and
                        // the county part when it equals the city title. For example, a province
                        // and city both titled X with county Y fill fmt_area with X, "" and Y.
                        mOrgArea.setValue(getString(R.string.fmt_area, province.getTitle(), city != null && !TextUtils.equals(province.getTitle(), city.getTitle()) ? city.getTitle() : "", county != null && !TextUtils.equals(city.getTitle(), county.getTitle()) ? county.getTitle() : ""), true);
                        orgProfile.setProvinceCode(province.getType());
                        // A missing city or county is stored as code 0.
                        orgProfile.setCityCode(city != null ? city.getType() : 0);
                        orgProfile.setDistrictCode(county != null ? county.getType() : 0);
                        // An area change is saved at once, while name, phone, address and
                        // introduction edits are only copied into orgProfile in onActivityResult.
                        saveOrgProfile();
                    }
                };
                areaPicker.setPickerListener(areaSelectListener);
            }
            break;
            case R.id.org_detail_address:
            {
                if (orgProfile == null)
                {
                    return;
                }
                // The request code given here is the one onActivityResult matches to route the
                // returned value back to the detail address row.
                ShellActivity.startShell(REQUEST_ORG_ADDRESS, getString(R.string.data_org_address), FieldEditorFragment.class, getActivity(), FieldEditorFragment.createArgs(orgProfile.getLocationDetail(), 50, orgProfile, REQUEST_ORG_ADDRESS));
            }
            break;
            case R.id.org_group_subject:
            {
                if (orgProfile == null)
                {
                    return;
                }
                // Category choices are fetched from the server on each click, not cached.
                showCategoryPicker();
            }
            break;
            case R.id.org_introduce:
            {
                if (orgProfile == null)
                {
                    return;
                }
                ShellActivity.startShell(REQUEST_ORG_INTRODUCE, getString(R.string.org_introduce), OrgIntroduceFragment.class, getActivity(), OrgIntroduceFragment.createArguments(orgProfile));
            }
            break;
            case R.id.org_name:
            {
                if (orgProfile == null)
                {
                    return;
                }
                ShellActivity.startShell(REQUEST_ORG_NAME, getString(R.string.data_org_name), FieldEditorFragment.class, getActivity(), FieldEditorFragment.createArgs(orgProfile.getOrgName(), 20, orgProfile, REQUEST_ORG_NAME));
            }
            break;
            case R.id.org_phone:
            {
                if (orgProfile == null)
                {
                    return;
                }
                ShellActivity.startShell(REQUEST_ORG_PHONE, getString(R.string.data_org_phone), FieldEditorFragment.class, getActivity(), FieldEditorFragment.createArgs(orgProfile.getPhone(), 13, orgProfile, REQUEST_ORG_PHONE));
            }
            break;
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_org_data;
    }

    /**
     * 加载机构信息
     */
    private void loadOrgProfile()
    {
        // The org id is kept as a string in the bean and parsed to a long here. A non-numeric id
        // throws NumberFormatException before any request is made.
        JlbApi.getInstance().getOrgView(this, Long.parseLong(orgBean.getOrgId()), new JsonCallback<ResponseBean4Suc<OrgProfile>>()
        {
            @Override
            public void a(com.d.a.j.f<ResponseBean4Suc<OrgProfile>> response)
            {
                // The a override takes rs from the response body and hands it to showOrgProfile.
                OrgProfile profile = response.e().rs;
                showOrgProfile(profile);
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean4Suc<OrgProfile>> response)
            {
                super.b(response);
                // The b override passes the response's exception to handleError. orgProfile stays
                // null, so every row keeps ignoring clicks.
                handleError((Exception) response.f());
            }
        });
    }

    /**
     * 显示机构信息
     *
     * @param profile
     */
    private void showOrgProfile(OrgProfile profile)
    {
        this.orgProfile = profile;

        // Only "employee" disables the rows. "probation" sets editable to true, and any other type
        // leaves its initial value of true.
        if (orgBean.getType().equals("employee"))
        {
            editable = false;
            mOrgLogo.setEnabled(editable);
            mOrgName.setEnabled(editable);
            mOrgPhone.setEnabled(editable);
            mOrgArea.setEnabled(editable);
            mOrgAddress.setEnabled(editable);
            mOrgGroupSubject.setEnabled(editable);
            mOrgIntroduce.setEnabled(editable);
        }
        else if (orgBean.getType().equals("probation"))
        {
            editable = true;
        }

        // The logo view created in onViewInflated is attached here.
        mOrgLogo.addContentView(logoView, editable);
        mOrgName.setValue(profile.getOrgName(), editable);
        mOrgPhone.setValue(profile.getPhone(), editable);
        // Uses the same blanking rule for repeated titles as the area picker listener. The area
        // row is always passed true, not editable.
        mOrgArea.setValue(getString(R.string.fmt_area,
                profile.getProvince(),
                profile.getCity() != null && !TextUtils.equals(profile.getProvince(), profile.getCity()) ? profile.getCity() : "",
                profile.getDistrict() != null && !TextUtils.equals(profile.getCity(), profile.getDistrict()) ? profile.getDistrict() : ""), true);

        mOrgAddress.setValue(profile.getLocationDetail(), editable);
        mOrgGroupSubject.setValue(profile.getTypeName(), editable);
        mOrgIntroduce.setValue(profile.getDescription(), editable);
        // The image is resized to a 70 dp square, and the default org logo is shown while it loads
        // and if it fails.
        int logoSize = (int) DensityUtils.dp2px(getActivity(), 70);
        com.bumptech.glide.Glide.with(getActivity()).load(profile.getLogoUrl()).override(logoSize, logoSize).error(R.drawable.icon_default_org_logo)
                .placeholder(R.drawable.icon_default_org_logo).transform(new d(getContext())).into(logoView);
    }

    private void showCategoryPicker()
    {
        ApiClient.getInstance().fetchCategories(OrgDataFragment.this, new JsonCallback<ResponseBean4Suc<List<CategoryInfo>>>()
        {
            @Override
            public void a(com.d.a.j.f<ResponseBean4Suc<List<CategoryInfo>>> response)
            {
                dismissLoading();
                // The picker shows each category's val in the server's order. The index passed
                // back to the listener therefore points at the same CategoryInfo in categories.
                final List<CategoryInfo> categories = response.e().rs;
                List<String> categoryList = new ArrayList<>();
                for (int i = 0; i < categories.size(); i++)
                {
                    categoryList.add(categories.get(i).getVal());
                }
                // The field is replaced with a new picker on every fetch.
                categoryPicker = new ThemedListPicker(OrgDataFragment.this.getActivity(), categoryList);
                categoryPicker.a(new j.a_2()
                {
                    @Override
                    public void a(int index, String item)
                    {
                        selectedCategory = categories.get(index);
                        mOrgGroupSubject.setValue(item, editable);
                        // The chosen category's vid becomes the org type and is saved straight
                        // away.
                        orgProfile.setOrgType(selectedCategory.getVid());
                        saveOrgProfile();
                    }
                });
                categoryPicker.r();
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean4Suc<List<CategoryInfo>>> response)
            {
                super.b(response);
                dismissLoading();
                handleError((Exception) response.f());
            }
        });
    }

    @Override
    public void onImagePicked(ImageInfo imageInfo)
    {
        // A null image means picking failed, and the user only gets a toast.
        if (imageInfo != null)
        {
            pickedPhoto = imageInfo;
            // The upload is started before the local file is previewed, so the preview does not
            // wait for the network.
            uploadLogo();
            //show the picked photo, but it may not be uploaded yet.
            String photoPath = Uri.fromFile(new File(pickedPhoto.getPath())).toString();
            showLogo(photoPath);
        }
        else
        {
            showToast(getString(R.string.pick_photo_failed));
        }
    }

    private void uploadLogo()
    {
        // Bolts runs the upload on a background thread. The continuation runs on the UI thread
        // executor with the token from newCancellableTask.
        Task.callInBackground(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                // With no picked photo the task yields null, and the logo URL below stays
                // unchanged.
                if (pickedPhoto == null)
                {
                    return null;
                }
                String fileUrl = ServiceLocator.getServiceClient().uploadFile(pickedPhoto.getPath());
                return fileUrl;
            }
        }).continueWithTask(new Continuation<String, Task<Void>>()
        {
            @Override
            public Task<Void> then(Task<String> uploadTask) throws Exception
            {
                if (uploadTask.isFaulted())
                {
                    handleError(uploadTask.getError());
                }
                // The logo URL is replaced only when the upload returned one. Either way the
                // profile is then saved.
                if (uploadTask.getResult() != null)
                {
                    orgProfile.setLogoUrl(uploadTask.getResult());
                }
                saveOrgProfile();
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    private void showLogo(final String uri)
    {
        // Same size, placeholder, error image and transform as the logo load in showOrgProfile,
        // but from the given URI.
        int logoSize = (int) DensityUtils.dp2px(getActivity(), 70);
        com.bumptech.glide.Glide.with(getActivity()).load(uri).override(logoSize, logoSize).error(R.drawable.icon_default_org_logo)
                .placeholder(R.drawable.icon_default_org_logo).transform(new d(getContext())).into(logoView);
    }

    private void saveOrgProfile()
    {
        // updateOrgSync blocks, so it runs on a background thread. The whole orgProfile is sent on
        // each call.
        Task.callInBackground(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                JlbApi.getInstance().updateOrgSync(orgProfile);
                return null;
            }
        }).continueWithTask(new Continuation<Void, Task<Void>>()
        {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception
            {
                // On the UI thread: either the error goes to handleError, or a success toast is
                // shown and REFRESH_PRINCIPAL_LIST is published on RxEventBus for any subscribers.
                dismissLoading();
                if (task.isFaulted())
                {
                    handleError(task.getError());
                }
                else
                {
                    showToastRes(R.string.confirm_success);
                    RxEventBus.getInstance().publish(new EventMessage(EventMessage.EventType.REFRESH_PRINCIPAL_LIST, null));
                }
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }
}
