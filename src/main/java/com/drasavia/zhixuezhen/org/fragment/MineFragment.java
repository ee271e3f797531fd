/*
 * A "mine" tab page that loads the signed-in user's detail and then that user's organisation list
 * from JlbApi, and shows them in a header and a list. Each org list load follows a user detail
 * load; every load path that reaches showOrgList or the org list's error branch ends by resizing
 * the header background. Child screens are opened through ShellActivity with request codes, and
 * onActivityResult reloads the user, reloads the org list, or signs out, by result. Update notices
 * from VersionChecker and the LiveDataBus channel both go through showNewVersionFlag, which stores
 * the notice for the About screen. Taps on the settings rows also write log points under module
 * 2004.
 */
package com.drasavia.zhixuezhen.org.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.zhixuezhen.base.RxEventBus;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.activity.AboutActivity;
import com.drasavia.zhixuezhen.org.activity.FeedBackActivity;
import com.drasavia.zhixuezhen.org.activity.LoginActivity;
import com.drasavia.zhixuezhen.org.api.ThreadPools;
import com.drasavia.zhixuezhen.org.base.ActivityTracker;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.EventMessage;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.update.VersionChecker;
import com.drasavia.zhixuezhen.org.fragment.mine.OrgDataFragment;
import com.drasavia.zhixuezhen.org.fragment.mine.OrgInfoFragment;
import com.drasavia.zhixuezhen.org.fragment.mine.ProfileMineFragment;
import com.drasavia.zhixuezhen.org.fragment.mine.UpdatePwdFragment;
import com.drasavia.zhixuezhen.org.helper.UserSession;
import com.drasavia.zhixuezhen.org.image.loader.AvatarLoader;
import com.drasavia.zhixuezhen.org.logging.ConfigurableLogPoint;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.logging.PrefixedLogPoint;
import com.drasavia.zhixuezhen.org.model.JLBOrgBean;
import com.drasavia.zhixuezhen.org.model.NewVersionDesc;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.model.mine.JLBUserDetail;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.push2.PushHelper;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.drasavia.zhixuezhen.org.util.DensityUtils;
import com.drasavia.zhixuezhen.org.util.LiveDataBus;
import com.drasavia.zhixuezhen.org.util.LoginStatus;
import de.hdodenhof.circleimageview.CircleImageView;
import com.drasavia.zhixuezhen.org.widget.CommonItemView;
import com.drasavia.zhixuezhen.org.widget.CustomerServiceDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import me.jessyan.autosize.internal.CustomAdapt;

public class MineFragment extends BaseFragment implements View.OnClickListener, CustomAdapt {
    /**
     * Request code for every ShellActivity screen that can change user or org data;
     * onActivityResult reloads the user on RESULT_OK and only the org list on RESULT_ORG_CHANGED.
     */
    public static final int REQUEST_SHELL = 1000;
    public static final int RESULT_ORG_CHANGED = 10001;
    public static final int REQUEST_CODE_RESERVED = 10003;
    /**
     * Used only for the change-password screen; a RESULT_OK result for it signs the user out.
     */
    private static final int REQUEST_MODIFY_PASSWORD = 10002;
    /**
     * header 背景
     */
    private FrameLayout headerBgLayout;
    /**
     * header 纯色背景
     */
    private LinearLayout solidBgLayout;
    private TextView orgInfoView;
    private TextView userNameView;
    private TextView tryAgainButton;
    private RecyclerView recyclerView;
    private BaseQuickAdapter orgAdapter;
    private ImageView userPhotoView;
    private MessageAlertDialog signOutDialog;
    private LinearLayout perfectLayout;
    private LinearLayout profileLayout;
    private LinearLayout loadingLayout;
    /**
     * The most recently loaded user detail, passed on to the profile screen; it stays null until
     * the first user detail load returns.
     */
    private JLBUserDetail userDetail;
    /**
     * Written by adjustHeaderHeight on each pass; it is the solid header's measured height in
     * pixels.
     */
    private int headerHeight;
    /**
     * Set by showNewVersionFlag and handed to AboutActivity; it stays null if no update was ever
     * reported.
     */
    private NewVersionDesc newVersionDesc;//最新版本描述

    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // observe(this, ...) ties the observer to this fragment's lifecycle, so LiveData stops
        // delivering once the fragment is destroyed; null values are ignored so the flag is only
        // ever turned on.
        LiveDataBus.getInstance().with("refresh_new_version_desc", NewVersionDesc.class).observe(this, new Observer<NewVersionDesc>() {
            @Override
            public void onChanged(@Nullable NewVersionDesc newVersionDesc) {
                if (newVersionDesc != null) {
                    showNewVersionFlag(newVersionDesc);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, a page-view log point is written and the user detail
        // is fetched again, so data refreshes on every switch back to this tab.
        if (isVisibleToUser) {
            new PrefixedLogPoint(new DeviceLogInfo(getContext()), 2004).logFragment(this);
            loadUserDetail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is kept in a field so it can be dismissed here; it stays null if the sign-out
        // dialog was never opened.
        if (signOutDialog != null) {
            signOutDialog.dismiss();
        }
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        headerBgLayout = view.findViewById(R.id.ll_herder_bg);
        solidBgLayout = view.findViewById(R.id.ll_solid_bg);
        orgInfoView = view.findViewById(R.id.tv_org_info);
        userNameView = view.findViewById(R.id.tv_user_name);
        tryAgainButton = view.findViewById(R.id.btn_try_again);
        userPhotoView = view.findViewById(R.id.iv_user_photo);
        recyclerView = view.findViewById(R.id.recycler_view);
        perfectLayout = view.findViewById(R.id.ll_perfect);
        profileLayout = view.findViewById(R.id.ll_profile);
        loadingLayout = view.findViewById(R.id.ll_center_load);

        // The adapter is attached before any data arrives; rows appear only when showOrgList
        // passes it a non-empty list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        orgAdapter = createOrgAdapter();
        recyclerView.setAdapter(orgAdapter);
        orgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped org is passed to OrgDataFragment under REQUEST_SHELL, so a
                // RESULT_ORG_CHANGED result from that screen reloads the org list.
                JLBOrgBean item = (JLBOrgBean) adapter.getItem(position);
                Bundle extras = OrgDataFragment.createArguments(item);
                ShellActivity.startShell(REQUEST_SHELL, getString(R.string.mine_org_file), OrgDataFragment.class, getActivity(), extras);
            }
        });

        view.findViewById(R.id.ci_update_pwd).setOnClickListener(this);
        view.findViewById(R.id.ci_my_cs).setOnClickListener(this);
        view.findViewById(R.id.ci_sign_out).setOnClickListener(this);

        view.findViewById(R.id.btn_load_again).setOnClickListener(this);

        view.findViewById(R.id.ci_feed_back).setOnClickListener(this);

        view.findViewById(R.id.ci_main_about).setOnClickListener(this);

        orgInfoView.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);

        // A first load runs here, because setUserVisibleHint may fire before the views exist and
        // then cannot update them.
        loadUserDetail();


        // Whenever the checker calls showUpdate, the About row is flagged the same way as for a
        // LiveDataBus notice.
        new VersionChecker(getBaseActivity2(), false) {
            @Override
            public void showUpdate(NewVersionDesc newVersionDesc) {
                showNewVersionFlag(newVersionDesc);
            }
        }.checkForUpdate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from child screens are matched by request code first; result codes that are not
        // listed are ignored.
        if (requestCode == REQUEST_SHELL) {
            if (resultCode == Activity.RESULT_OK) {
                // 刷新用户信息
                loadUserDetail();
            } else if (resultCode == RESULT_ORG_CHANGED) {
                loadOrgList();
            }
        } else if (requestCode == REQUEST_MODIFY_PASSWORD) {
            if (resultCode == Activity.RESULT_OK) {
                //验证修改密码后退出
                signOut();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The same handler covers the row views, the two retry buttons and the org and profile
        // headers, split by view id.
        int id = v.getId();
        switch (id) {
            case R.id.tv_org_info:
                ShellActivity.startShell(REQUEST_SHELL, getString(R.string.mine_org_info), OrgInfoFragment.class, getActivity());
                break;
            case R.id.btn_load_again:
                //重新加载数据
                loadUserDetail();
                break;
            case R.id.btn_try_again:
                //重新加载机构信息
                loadOrgList();
                break;
            case R.id.ll_profile:
                //个人资料
                ShellActivity.startShell(REQUEST_SHELL, getString(R.string.profile), ProfileMineFragment.class, getActivity(), ProfileMineFragment.buildArguments(userDetail));
                break;
            case R.id.ci_update_pwd:
                //修改密码
                new ConfigurableLogPoint(new DeviceLogInfo(getContext()))
                        .setModuleId(2004)
                        .setEventKey("2004.2")
                        .logFragment(MineFragment.this);
                ShellActivity.startShell(REQUEST_MODIFY_PASSWORD, getString(R.string.modify_password), UpdatePwdFragment.class, getActivity());
                break;
            case R.id.ci_my_cs:
                //联系客服
                new ConfigurableLogPoint(new DeviceLogInfo(getContext()))
                        .setModuleId(2004)
                        .setEventKey("2004.3")
                        .logFragment(MineFragment.this);
                showCustomerService();
                break;
            case R.id.ci_sign_out:
                //退出登录
                new ConfigurableLogPoint(new DeviceLogInfo(getContext()))
                        .setModuleId(2004)
                        .setEventKey("2004.6")
                        .logFragment(MineFragment.this);
                showSignOutDialog();
                break;
            case R.id.ci_feed_back:
                //意见反馈
                new ConfigurableLogPoint(new DeviceLogInfo(getContext()))
                        .setModuleId(2004)
                        .setEventKey("2004.4")
                        .logFragment(MineFragment.this);
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.ci_main_about:
                //关于
                new ConfigurableLogPoint(new DeviceLogInfo(getContext()))
                        .setModuleId(2004)
                        .setEventKey("2004.5")
                        .logFragment(MineFragment.this);
                openAbout();
                break;

        }
    }

    private void openAbout() {
        Bundle extras = new Bundle();
        // Puts the stored update description under "extra_result_new_version"; when no update was
        // reported the value put there is null.
        extras.putSerializable("extra_result_new_version", newVersionDesc);
        startActivityInFragment(AboutActivity.class, extras);
    }


    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667f;
    }

    private void adjustHeaderHeight() {
        // The height is read in a global layout callback because getHeight returns 0 before the
        // solid header has been laid out.
        solidBgLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: if the solid header measures 600px and dp2px turns 30dp into 90px, the
                // background layout is set to 690px, so it extends 30dp past the solid part.
                headerHeight = solidBgLayout.getHeight();
                int offsetHeight = (int) DensityUtils.dp2px(getActivity(), 30);
                ViewGroup.LayoutParams layoutParams = headerBgLayout.getLayoutParams();
                layoutParams.height = headerHeight + offsetHeight;
                headerBgLayout.setLayoutParams(layoutParams);
                // The listener removes itself after one pass, so each call to adjustHeaderHeight
                // resizes the header once; it is called again after each org list result, because
                // the list or retry button changes the header's height.
                solidBgLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void loadUserDetail() {
        // The two overrides split the response: one shows the user and then loads the org list, so
        // the org list is only ever loaded after a user detail; the other reports the exception
        // and swaps the header for the loading layout.
        JlbApi.getInstance().getUserDetail(this, 0L, new JsonCallback<ResponseBean<JLBUserDetail>>() {
            @Override
            public void a(com.d.a.j.f<ResponseBean<JLBUserDetail>> response) {
                // The views are null-checked because setUserVisibleHint also starts loadUserDetail, and it does
                // not check that onViewInflated has run.
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (solidBgLayout != null) {
                    solidBgLayout.setVisibility(View.VISIBLE);
                }
                JLBUserDetail userDetail = response.e().result;

                // Called before loadOrgList, so the field userDetail and the header text are
                // updated before the org list request starts.
                showUserDetail(userDetail);
                loadOrgList();
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean<JLBUserDetail>> response) {
                super.b(response);
                handleError((Exception) response.f());

                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }

                if (solidBgLayout != null) {
                    solidBgLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showUserDetail(final JLBUserDetail userDetail) {
        this.userDetail = userDetail;

        // The photo URL and user id go both to AvatarLoader for display and to the disk cache step
        // below.
        final String userPhoto = userDetail.getUserPhoto();
        //存储到本地
        final long userId = userDetail.getUserId();
        // The avatar is requested at 84dp square, using the default head drawable in both
        // placeholder slots.
        int size = (int) DensityUtils.dp2px(getActivity(), 84);
        AvatarLoader.getInstance(getActivity())
                .loadAvatarWithStyle(userPhoto, userId, size, AvatarLoader.HoloStyle.None)
                .b(size, size)
                .a(Bitmap.Config.RGB_565)
                .b(R.drawable.icon_default_head)
                .a(R.drawable.icon_default_head)
                .a(userPhotoView);
        String nickNameValue = userDetail.getNickName();
        // If the nickname is null or empty, the mobile number is shown and saved as the nickname
        // in its place.
        if (TextUtils.isEmpty(nickNameValue)) {
            nickNameValue = userDetail.getMobile();
        }
        userNameView.setText(nickNameValue);

        final String nickName = nickNameValue;

        // Mobile, user id and display name are saved to AppPrefs on each successful load, so later
        // loads overwrite them.
        AppPrefs.saveMobile(userDetail.getMobile());
        AppPrefs.saveUserId(userId);
        AppPrefs.saveNickName(nickName);

        // cachePhotoPath blocks on a Glide download, so it runs on the ThreadPools pool and not on
        // the main thread; the saved path arrives later than the other prefs.
        ThreadPools.getPool().execute(new Runnable() {
            @Override
            public void run() {
                String photoUrlOnDisk = cachePhotoPath(userPhoto);
                AppPrefs.saveUserPhotoPath(photoUrlOnDisk);
            }
        });

        // Other listeners on RxEventBus receive the new detail under REFRESH_USER_DETAIL after it
        // has been stored and shown here.
        RxEventBus.getInstance().publish(new EventMessage(EventMessage.EventType.REFRESH_USER_DETAIL, userDetail));
    }

    private void loadOrgList() {
        JlbApi.getInstance().getOrgList(this, new JsonCallback<ResponseBean<List<JLBOrgBean>>>() {
            @Override
            public void a(com.d.a.j.f<ResponseBean<List<JLBOrgBean>>> response) {
                // Both overrides call dismissLoading first, so the loading state is cleared
                // whatever the result.
                dismissLoading();
                List<JLBOrgBean> ognBeans = response.e().result;
                showOrgList(ognBeans);
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean<List<JLBOrgBean>>> response) {
                super.b(response);
                dismissLoading();

                // On this path both the list and the empty-state layout are hidden and only the
                // retry button shows; tapping it calls loadOrgList again.
                perfectLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                tryAgainButton.setVisibility(View.VISIBLE);
                adjustHeaderHeight();

                handleError((Exception) response.f());
            }
        });
    }

    private void showOrgList(List<JLBOrgBean> ognBeans) {
        // Example: a list of 3 orgs shows the RecyclerView with 3 rows; an empty list shows
        // perfectLayout and hides the list. In both cases the retry button is hidden.
        if (ognBeans.size() > 0) {
            perfectLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // setNewData replaces any earlier rows, so reloading after RESULT_ORG_CHANGED does not
            // append duplicates.
            orgAdapter.setNewData(ognBeans);
        } else {
            perfectLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        tryAgainButton.setVisibility(View.GONE);
        adjustHeaderHeight();
    }

    private BaseQuickAdapter<JLBOrgBean, BaseViewHolder> createOrgAdapter() {
        BaseQuickAdapter<JLBOrgBean, BaseViewHolder> adapter = new BaseQuickAdapter<JLBOrgBean, BaseViewHolder>(R.layout.item_org_identity) {
            @Override
            protected void convert(BaseViewHolder helper, JLBOrgBean item) {
                // Each row shows the org name and loads its logo with Glide into a circular view,
                // showing the default org logo until the image arrives.
                helper.setText(R.id.tv_org_name, item.getOrgName());

                CircleImageView orgPhotoView = helper.getView(R.id.iv_org_photo);
                com.bumptech.glide.Glide.with(MineFragment.this.getActivity())
                        .load(item.getOrgPhoto())
                        .placeholder(R.drawable.icon_default_org_logo)
                        .into(orgPhotoView);
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // This override only calls the base implementation and returns its holder
                // unchanged.
                BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);

                return holder;
            }
        };

        return adapter;
    }

    private void showSignOutDialog() {
        // A new dialog is built on each tap and replaces the field, so onDestroy dismisses only
        // the latest one.
        signOutDialog = new MessageAlertDialog(getContext()).build2();
        signOutDialog.setMessage(getString(R.string.prompt_sign_out))
                .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button acts only when LoginStatus.isRepeatedClick returns false.
                        if (!LoginStatus.isRepeatedClick()) {
                            signOut();
                        }
                    }
                }, false)
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginStatus.isRepeatedClick()) {
                            signOutDialog.dismiss();
                        }
                    }
                }, false)
                .show();
    }

    /**
     * 联系客服
     */
    private void showCustomerService() {
        new CustomerServiceDialog(getActivity()).show();
    }

    /**
     * Runs in a fixed order: unbind the push alias, clear login info, finish this activity, clear
     * the tracked activities, then start LoginActivity.
     */
    private void signOut() {
        // 取消推送
        PushHelper.getInstance().unbindAlias();
        UserSession.getInstance().clearLoginInfo();
        // 清除任务栈里面的Activity
        getActivity().finish();
        ActivityTracker.clearActivities();
        // 跳转到登录界面
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    private String cachePhotoPath(String userPhoto) {
        // Returns an empty string for a null or empty URL, and also when the download is
        // interrupted or fails, so AppPrefs then stores an empty path.
        if (TextUtils.isEmpty(userPhoto)) {
            return "";
        }
        try {
            File photoFile = (File) com.bumptech.glide.Glide.with(getContext())
                    .load(userPhoto)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            return photoFile.getAbsolutePath();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void showNewVersionFlag(NewVersionDesc newVersionDesc) {
        // Saves the description for openAbout and shows the new flag on the About row; nothing in
        // this class turns the flag off again.
        CommonItemView aboutItemView = (CommonItemView) findView(R.id.ci_main_about);
        this.newVersionDesc = newVersionDesc;
        aboutItemView.setDisplayNewFlag(true);
    }


}
