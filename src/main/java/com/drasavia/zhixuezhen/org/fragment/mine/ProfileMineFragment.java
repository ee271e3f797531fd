/*
 * Shows and edits a user's profile: a header with the avatar and user id, and a six-row list of
 * nickname, gender, birth date, email, mobile and signature, all read from and written into the
 * one JLBUserDetail passed in the fragment arguments. Nickname, email and signature are edited in
 * FieldEditorFragment screens started through ShellActivity, and their results come back through
 * onActivityResult, keyed by request code. Gender and birth date are edited with pickers opened in
 * place. Each change mutates the shared userDetail and then either refreshes the adapter or calls
 * saveProfile, which sends the whole object to JlbApi. A picked avatar is uploaded in the
 * background; the returned path is stored when not null, and then the profile is saved.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasavia.zhixuezhen.base.audio.DateUtil;
import com.drasavia.zhixuezhen.base.widget.ThemedListPicker;
import com.drasavia.zhixuezhen.base.widget.ThemedDatePicker;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.model.mine.JLBUserDetail;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.util.DensityUtils;
import com.drasavia.zhixuezhen.org.util.FormatValidator;
import com.drasavia.zhixuezhen.org.image.loader.AvatarLoader;

import org.cybelix.android.dialog.ImageInfo;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * 个人信息界面
 */

public class ProfileMineFragment extends BaseFragment{

    /**
     * Row titles in list order. The adapter's row count is this array's length, so position n
     * shows itemTitleIds[n], and both ITEM_MOBILE_INDEX and the switch in getView rely on this
     * order.
     */
    private int[]      itemTitleIds={R.string.nick_name,R.string.gender,
            R.string.birth,R.string.email,R.string.mobile,R.string.sign_short};
    private static final int ITEM_COUNT=6;
    private int itemMargin;
    /**
     * With six rows this is 6 - 2 = 4, the mobile row, which getView draws without an arrow and
     * with its text aligned right.
     */
    private static final int ITEM_MOBILE_INDEX=ITEM_COUNT-2;
    /**
     * Key under which buildArguments stores the user detail and from which onViewInflated reads it
     * back.
     */
    public static final String INFO_LIST_KEY="info_list";

    // 以下  请求码
    public static final int REQUEST_NICK_NAME=0x000;
    /**
     * Request codes match the row positions of the fields they edit (nickname 0, email 3,
     * signature 5), and onActivityResult only handles codes 0 to 5.
     */
    public static final int REQUEST_EMAIL=3;
    public static final int REQUEST_SIGN=5;
    public static final int REQUEST_CODE_EXTRA=7;
    private static final int REQUEST_CODE_CROP=8;
    private static final int REQUEST_CODE_PICK=9;

    public static String NICK_NAME_PATTERN="^[a-z0-9A-Z\u4e00-\u9fa5]+$";
    /**
     * Gender values kept in userDetail. The gender picker maps list index 0 to 1 and index 1 to 2
     * by adding one.
     */
    private static final int GENDER_MALE=1;
    private static final int GENDER_FEMALE=2;

    /**名字和签名的最大长度 */
    private static final int MAX_SHORT_TEXT_LENGTH=20;
    private static final int DEFAULT_AVATAR_SIZE_DP=8;

    /**
     * Wraps the user detail as a Serializable argument; onViewInflated casts the INFO_LIST_KEY
     * entry back to JLBUserDetail, so arguments must be built this way.
     */
    public static Bundle buildArguments(JLBUserDetail infoList){
        Bundle bundle=new Bundle();
        bundle.putSerializable(INFO_LIST_KEY,infoList);
        return bundle;
    }

    @BindView(R.id.list_view)
    ListView mListView;

    private  ProfileItemAdapter itemAdapter;
    /**
     * The single profile object shared by the header, every row and every save. Edits mutate it in
     * place, and saveProfile sends all of it.
     */
    private  JLBUserDetail userDetail;
    private ImageView avatarView;
    private TextView avatarDescView;
    private RelativeLayout avatarLayout;
    /**
     * The last image handed to onImagePicked; uploadAvatar reads its path on a background thread.
     */
    private ImageInfo pickedImage;

    @Override
    public int getLayoutId(){
        return R.layout.profile_fragment;
    }

    @Override
    public void onViewInflated(View view){
        super.onViewInflated(view);
        // Binding fills mListView from the layout, so it must run before mListView is used below.
        ButterKnife.bind(this,view);
        itemMargin=getResources().getDimensionPixelOffset(R.dimen.dim_12);
        // May be null when the arguments hold no user detail; the avatar click and the initial
        // avatar load check for this.
        userDetail=(JLBUserDetail)getArguments().getSerializable(INFO_LIST_KEY);
        // The header is added before setAdapter, which older ListView versions require. Its views
        // are then found through mListView.
        mListView.addHeaderView(View.inflate(getActivity(),R.layout.profile_fragment_header,null));
        avatarView=(ImageView)mListView.findViewById(R.id.iv_avatar);
        avatarDescView=(TextView)mListView.findViewById(R.id.tv_avatar_desc);
        avatarLayout=(RelativeLayout)mListView.findViewById(R.id.rl_avatar);
        avatarLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(userDetail==null){
                    return;
                }
                int size=getResources().getDimensionPixelSize(R.dimen.normal_avatar_size);
                // Requests a square image sized to normal_avatar_size. The completion callback
                // sets the photo to an empty string, saves the profile and reloads the avatar from
                // that value.
                showAvatarChooser(size, size, new AvatarCallback() {
                    @Override
                    public void onComplete() {
                        userDetail.setUserPhoto("");
                        saveProfile();
                        String newAvatarUrl=userDetail.getUserPhoto();
                        loadAvatar(newAvatarUrl);
                    }
                });
            }
        });
        itemAdapter=new ProfileItemAdapter();
        mListView.setAdapter(itemAdapter);
        if(userDetail!=null){
            loadAvatar(userDetail.getUserPhoto());
            // Concatenating with an empty string turns the numeric id into text for setText.
            avatarDescView.setText(userDetail.getUserId()+"");
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        // Each back press closes the screen with RESULT_OK, and true is returned after the finish.
        finishWithResult(Activity.RESULT_OK);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 to 5 cover the three editor requests. Other codes in that range, such as 1,
        // match no case but still refresh the list. Results other than RESULT_OK change nothing.
        if(requestCode >= 0 && requestCode <= 5 && resultCode == Activity.RESULT_OK){
             // The editor returns the edited text under the new_value key.
             String newInfo =data.getStringExtra("new_value");
             switch(requestCode){
                 case REQUEST_NICK_NAME:
                     // An invalid nickname, like an invalid email below, shows an error toast and
                     // returns before userDetail or the list is touched.
                     if(!FormatValidator.isValidNickName(newInfo)){
                         showToastRes(R.string.error_nickname);
                         return;
                     }
                     userDetail.setNickName(newInfo);
                     break;
                 case REQUEST_EMAIL:
                     if(!FormatValidator.isValidEmail(newInfo)){ //verify that the email is legal
                        showToastRes(R.string.email_format_error);
                        return;
                     }
                     userDetail.setEmail(newInfo);
                     break;
                 case REQUEST_SIGN:
                     // A missing signature is stored as an empty string, so clearing it needs no
                     // validation.
                     if(newInfo == null){
                         newInfo = "";
                     }
                     userDetail.setUserSign(newInfo);
                     break;
             }
             // Only the list is refreshed here; these text edits do not call saveProfile.
             itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onImagePicked(ImageInfo imageInfo){
        // A null image means picking failed, and only a toast is shown.
        if(imageInfo!=null){
            pickedImage=imageInfo;
            uploadAvatar();
            // uploadAvatar returns at once because the upload runs in the background, so the local
            // file is shown as a file URI while the upload is in progress.
            loadAvatar(Uri.fromFile(new File(pickedImage.getPath())).toString());
        }else {
            showToast(getString(R.string.pick_photo_failed));
        }
    }
    /**
     * Uploads pickedImage's path on a background thread. Then, on the UI thread, it either passes
     * the error to handleError or stores the returned path in userDetail when it is not null. In
     * that non-error branch the whole profile is saved even when the result is null.
     */
    private void uploadAvatar() {
        Task.callInBackground(
                new Callable() {
                    @Override
                    public Object call()
                            throws Exception {
                        return loadPhotoPath();
                    }
                    public String loadPhotoPath()
                            throws Exception {
                        if (pickedImage == null) {
                            // With no picked image the result is null, so the photo is left
                            // unchanged.
                            return null;
                        }
                        return ServiceLocator.getServiceClient().uploadImage(pickedImage.getPath());
                    }
                }
        ).continueWithTask(
                new Continuation() {
                    @Override
                    public Object then(Task task)
                            throws Exception {
                        return handleUploadResult(task);
                    }

                    public Task<Void> handleUploadResult(Task<String> task)
                            throws Exception {
                        if (task.isFaulted()) {
                            handleError(task.getError());
                        } else {
                            if (task.getResult() != null) {
                                userDetail.setUserPhoto(task.getResult());
                            }
                            saveProfile();
                        }
                        // A completed empty task ends the chain, whether or not the upload failed.
                        return Task.forResult(null);
        }}, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    /**
     * Sends the full userDetail to updateUserInfo. The a override dismisses loading and shows the
     * save_success toast. The b override calls super, dismisses loading and passes the response's
     * f() value to handleError as an Exception.
     */
    private void saveProfile(){
        JlbApi.getInstance().updateUserInfo(this,userDetail,new JsonCallback<ResponseBean<JLBUserDetail>>(){
            @Override
            public void a(com.d.a.j.f<ResponseBean<JLBUserDetail>> response) {
                dismissLoading();
                showToast(getString(R.string.save_success));
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean<JLBUserDetail>> response) {
                super.b(response);
                dismissLoading();
                handleError((Exception) response.f());
            }
        });
    }


    /**
     * Loads the avatar at a fixed 70 dp, converted to pixels, for both width and height, with
     * RGB_565 and the default head icon, and passes avatarView at the end. It reads the user id,
     * so userDetail must be set before this is called.
     */
    private void loadAvatar(String url){
        int size = (int)DensityUtils.dp2px(getActivity(), 70);
        long userId=userDetail.getUserId();
        AvatarLoader.getInstance(getActivity()).loadAvatarWithStyle(url, userId, size, AvatarLoader.HoloStyle.None).b(size, size)
                .a(Bitmap.Config.RGB_565).b(R.drawable.icon_default_head).a(avatarView);
    }

    /**
     * Draws the six fixed profile rows straight from userDetail. getItem returns null and
     * getItemId returns 0, so row data comes from userDetail rather than from the adapter.
     */
    private class ProfileItemAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return itemTitleIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so each case sets its own click listener to replace whatever
            // listener a previous row left.
            if(convertView == null){
                convertView = View.inflate(getActivity(), R.layout.profile_mine_item_layout, null);
            }
            final TextView titleView = (TextView)convertView.findViewById(R.id.profile_title);
            final TextView contentView = (TextView)convertView.findViewById(R.id.profile_text);
            ImageView arrowView=(ImageView)convertView.findViewById(R.id.profile_arrow);
            // The arrow is shown by default and is hidden again only for the mobile row.
            arrowView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)contentView.getLayoutParams();
            // The mobile row drops the right margin and the arrow and pins its text to the
            // parent's right edge; other rows keep a dim_12 margin.
            if(position==ITEM_MOBILE_INDEX){
                lp.rightMargin=0;
                arrowView.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) contentView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                contentView.setLayoutParams(params);
            }else{
                lp.rightMargin=itemMargin;
            }
            switch(position){
               case 0:
                   titleView.setText(getString(itemTitleIds[0]));
                   contentView.setText(userDetail.getNickName());
                   convertView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           ShellActivity.startShell(REQUEST_NICK_NAME,getString(R.string.set_nickname),
                                   FieldEditorFragment.class,getActivity(),
                                   FieldEditorFragment.createArgs(userDetail.getNickName(), MAX_SHORT_TEXT_LENGTH, userDetail, REQUEST_NICK_NAME,false));
                       }
                   });
                   break;
               case 1:
                   titleView.setText(getString(itemTitleIds[1]));
                   // A stored value of 1 reads as male, 2 as female, and any other value, such as
                   // 0, as secret.
                   switch (userDetail.getGender()){
                       case 1:
                           contentView.setText(getString(R.string.male));
                           break;
                       case 2:
                           contentView.setText(getString(R.string.female));
                           break;
                       default:
                           contentView.setText(getString(R.string.secret));
                           break;
                   }
                   convertView.setOnClickListener(new View.OnClickListener(){
                       @Override
                       public void onClick(View v) {
                           // Only male and female are offered, so picking index 1 stores gender 2.
                           // The row text is updated directly, and the profile is saved.
                           String[] genders={getString(R.string.male),getString(R.string.female)};
                           final ThemedListPicker listPicker=new ThemedListPicker(getActivity(),genders);
                           if(!listPicker.q()){
                               listPicker.r();
                           }
                           listPicker.a(new cn.qqtheme.framework.e.j.a_2() {
                               @Override
                               public void a(int index, String value) {
                                   contentView.setText(value);
                                   userDetail.setGender(index+1);
                                   saveProfile();
                               }
                           });

                       }
                   });
                   break;
               case 2:
                   titleView.setText(getString(itemTitleIds[2]));
                   // A birth year of 0 means no date is set, so the text is left as it is.
                   // Otherwise the date reads like 1995.3.7, with no zero padding.
                   if(userDetail.getBirthYear()!=0){
                       StringBuilder builder=new StringBuilder();
                       builder.append(userDetail.getBirthYear()).append(".").
                               append(userDetail.getBirthMonth()).append(".").
                               append(userDetail.getBirthDate());
                       contentView.setText(builder.toString());
                   }
                   convertView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // Today and 1970-01-01 are converted to milliseconds and split into
                           // year, month and day to give the picker its range.
                           long curTime = DateUtil.parseToSeconds(DateUtil.todayIso(),"yyyy-MM-dd")*1000L;
                           long startTime = DateUtil.parseToSeconds("1970-01-01", "yyyy-MM-dd") * 1000L;
                           int todayYear=DateUtil.extractYear(curTime);
                           int todayMonth=DateUtil.extractMonth(curTime);
                           int todayDay=DateUtil.extractDayOfMonth(curTime);

                           int startYear=DateUtil.extractYear(startTime);
                           int startMonth=DateUtil.extractMonth(startTime);
                           int startDay=DateUtil.extractDayOfMonth(startTime);

                           final cn.qqtheme.framework.e.d datePicker=new ThemedDatePicker(getActivity());
                           datePicker.c(startYear,startMonth,startDay);//开始日期
                           datePicker.d(todayYear, todayMonth, todayDay);//结束日期
                           // The stored birth year, month and day are passed to the picker as
                           // well.
                           datePicker.e(userDetail.getBirthYear(), userDetail.getBirthMonth(), userDetail.getBirthDate());
                           if(!datePicker.q()){
                               datePicker.r();
                           }
                           datePicker.a(new cn.qqtheme.framework.e.d.d_2() {
                               @Override
                               public void a(String year, String month, String day) {
                                   StringBuilder builder=new StringBuilder();
                                   builder.append(year).append(".").append(month).append(".").append(day);
                                   contentView.setText(builder.toString());
                                   // The picker's strings are parsed to ints for storage, so a
                                   // value like 07 is stored as 7.
                                   userDetail.setBirthYear(Integer.parseInt(year));
                                   userDetail.setBirthMonth(Integer.parseInt(month));
                                   userDetail.setBirthDate(Integer.parseInt(day));
                                   saveProfile();
                               }
                           });

                       }
                   });
                   break;
               case 3:
                   titleView.setText(getString(itemTitleIds[3]));
                   contentView.setText(userDetail.getEmail());
                   convertView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // Email edits allow up to 50 characters, compared with
                           // MAX_SHORT_TEXT_LENGTH of 20 for the nickname and signature.
                           ShellActivity.startShell(REQUEST_EMAIL,getString(R.string.set_mail),
                                   FieldEditorFragment.class, getActivity(), FieldEditorFragment.createArgs(userDetail.getEmail(),
                                           50,userDetail, REQUEST_EMAIL, false));
                       }
                   });
                   break;
               case 4:
                   // An empty listener still replaces any listener left on a recycled view, so
                   // tapping the mobile row opens nothing.
                   convertView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {

                       }
                   });
                   titleView.setText(getString(itemTitleIds[4]));
                   contentView.setText(userDetail.getMobile());
                   break;
               case 5:
                   titleView.setText(getString(itemTitleIds[5]));
                   contentView.setText(userDetail.getUserSign());
                   convertView.setOnClickListener(new View.OnClickListener(){
                       @Override
                       public void onClick(View v) {
                           ShellActivity.startShell(REQUEST_SIGN,getString(R.string.set_speak),
                                   FieldEditorFragment.class,getActivity(),
                                   FieldEditorFragment.createArgs(userDetail.getUserSign(), MAX_SHORT_TEXT_LENGTH,userDetail, REQUEST_SIGN, false));
                       }
                   });
                   break;
            }
            return convertView;
        }
    }
}
