/*
 * Gives the app's activities shared behaviour on top of AbsBaseActivity: title bar items,
 * permission and activity-result routing, media picking, error handling and push notifications.
 * Between onResume and onStop the activity is registered with PushChannelManager, so pending
 * notifications reach consume(), which shows them through PushDialogHandler unless the class is
 * excluded. Errors go to handleError, which turns an HttpException with code -106 into a one-time
 * dialog that logs the user out; any other error goes to ErrorHandler. gotoMainActivity asks the
 * server for a splash ad and then opens either the flash screen or MainActivity.
 */
package com.drasavia.zhixuezhen.org.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.zhixuezhen.app.notification.NotificationListener;
import com.drasavia.zhixuezhen.app.notification.PendingNotification;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.base.AudioPathProvider;
import com.drasavia.zhixuezhen.base.MediaPickerHelper;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.activity.HomeFlashScreenActivity;
import com.drasavia.zhixuezhen.org.activity.LoginActivity;
import com.drasavia.zhixuezhen.org.activity.MainActivity;
import com.drasavia.zhixuezhen.org.helper.ErrorHandler;
import com.drasavia.zhixuezhen.org.helper.UserSession;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.logging.Module8001LogPoint;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.ResourceAd;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.push.PushChannelManager;
import com.drasavia.zhixuezhen.org.push.PushDialogHandler;
import com.drasavia.zhixuezhen.org.push2.ExcludedActivityChecker;
import com.drasavia.zhixuezhen.org.push2.PushThrottle;
import com.drasavia.zhixuezhen.org.widget.ChangeTrackingDialog;
import org.cybelix.android.util.AndroidUtils;
import org.cybelix.android.util.PermissionHelper;

public abstract class BaseActivity extends AbsBaseActivity implements NotificationListener, AudioPathProvider {

    /**
     * Results with this request code are swallowed in onActivityResult and never reach the
     * superclass.
     */
    public static final int REQUEST_CODE_SKIP = 8216;
    /**
     * onRequestPermissionsResult only passes results to permissionHelper2 when they carry this
     * code.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 8215;
    /**
     * Created lazily by getPhotoHelper; while it exists, onActivityResult offers it every result
     * first.
     */
    private MediaPickerHelper photoHelper;
    private PermissionHelper permissionHelper2;
    /**
     * Cached by setTitleText so onTitleBarCenter can rebuild the title; null is drawn as an empty
     * title.
     */
    private CharSequence titleText;
    /**
     * Built on the first -106 error and reused, so repeated errors reconfigure the same dialog
     * instead of stacking new ones.
     */
    private ChangeTrackingDialog jwtExpiredDialog;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance of cls in the task and drops the
     * activities above it, rather than creating another copy.
     */
    public void startActivityAndClearTop(Class<? extends Activity> cls) {
        Intent intent = new Intent(this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onStop, so notifications are only offered to an
        // activity that has been resumed and not yet stopped.
        PushChannelManager.getInstance().registerListener(this, true);
        // The throttle is keyed to the runtime class; ShellActivity calls it again with its hosted
        // fragment's class.
        new PushThrottle().tryPush(this, getClass());
        new Module8001LogPoint(new DeviceLogInfo(this)).reportOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        new Module8001LogPoint(new DeviceLogInfo(this)).recordPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PushChannelManager.getInstance().registerListener(this, false);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked in this order: the photo helper first, then the skip code; only results neither
        // consumes reach the superclass.
        if(photoHelper != null && photoHelper.handleActivityResult(requestCode, resultCode, data)) {
            //Consumed!
        } else if(requestCode == REQUEST_CODE_SKIP) {
            //Consumed! do Nothing
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onTitleBarCenter(ViewGroup parent) {
        super.onTitleBarCenter(parent);
        // -1 is passed through to addTitle unchanged.
        getTitleBar().addTitle(parent, titleText == null ? "" : titleText, -1);
    }

    @Override
    protected void onTitleBarRight(ViewGroup parent) {
        super.onTitleBarRight(parent);
        // The back icon is placed on the right side and behaves like the system back key.
        getTitleBar().addIconButton(parent, R.drawable.icon_back_black_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onTitleBarLeft(ViewGroup parent) {
        super.onTitleBarLeft(parent);
    }

    //--AudioPathProvider Implementation

    @Override
    public String getAudioPath() {
        // Every call makes a new PathProvider, whose file names carry the current time in
        // milliseconds, so each call yields a fresh path.
        return new PathProvider().getAudioPath();
    }

    @Override
    public String getTempPath() {
        return new PathProvider().getTempPath();
    }

    @Override
    public String getSavePath() {
        return new PathProvider().getSavePath();
    }

    @Override
    public String resolvePath(String ext) {
        return new PathProvider().resolvePath(ext);
    }

    @Override
    public String buildFilePath(String dir, String prefix, String ext) {
        return new PathProvider().buildFilePath(dir, prefix, ext);
    }

    @Override
    public String buildFileName(String dir, String fileName) {
        return new PathProvider().buildFileName(dir, fileName);
    }

    @Override
    public String buildCompressedImagePath(String sourcePath, int width, int height) {
        return new PathProvider().buildCompressedImagePath(sourcePath, width, height);
    }

    @Override
    protected void setTitleText(CharSequence titleText) {
        super.setTitleText(titleText);
        this.titleText = titleText;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When no helper has been created yet, results go to the superclass even if they carry
        // this code.
        if (requestCode == REQUEST_CODE_PERMISSIONS && permissionHelper2 != null) {
            permissionHelper2.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void requestPermissionsWithCallback(String[] permissions, PermissionHelper.ResultCallback callback) {
        // Each request replaces the previous helper, so only the callback from the latest request
        // receives results.
        permissionHelper2 = new PermissionHelper(new PermissionHelper.PermissionDelegate() {

            @Override
            public boolean isPermissionGranted(String permission) {
                return ActivityCompat.checkSelfPermission(BaseActivity.this, permission) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public void requestPermissions(int requestCode, String[] permissions) {
                ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestCode);
            }
        }, callback);
        // Always uses REQUEST_CODE_PERMISSIONS so onRequestPermissionsResult can route the answer
        // back to this helper.
        permissionHelper2.requestPermissions(REQUEST_CODE_PERMISSIONS, permissions);
    }

    @Override
    public void handleError(Exception e) {
        e.printStackTrace();
        // Code -106 is the session-expiry case (its message resource is str_msg_jwt_expired); it
        // is handled here and never reaches ErrorHandler.
        if (e instanceof HttpException && ((HttpException) e).code() == -106) {
            if (jwtExpiredDialog == null) {
                jwtExpiredDialog = (ChangeTrackingDialog) new ChangeTrackingDialog(this).build2();
            }

            // When isChanged reports true, the dialog is neither reconfigured nor shown again.
            if (jwtExpiredDialog.isChanged()) {
                return;
            }
            jwtExpiredDialog
                    .setMessage(getString(R.string.str_msg_jwt_expired))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Order matters: the login info is cleared before every tracked
                            // activity is closed and LoginActivity opens, so the new screen starts
                            // with no session.
                            UserSession.getInstance().clearLoginInfo();
                            finish();
                            ActivityTracker.clearActivities();
                            Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    })
                    .show();
        } else {
            new ErrorHandler(this).handleError(e);
        }
    }

    public MediaPickerHelper getPhotoHelper() {
        if(photoHelper == null) {
            MediaPickerHelper.MediaPickerConfig config = new MediaPickerHelper.MediaPickerConfig(this, new FileDownloadHandler(), new AudioRecorderIntentFactory(), new VideoRecorderIntentFactory());
            photoHelper = new MediaPickerHelper(this, config);
        }
        return photoHelper;
    }

    /**
     * 不带参数的跳转到主界面
     */
    public void gotoMainActivity() {
        String appVersionName = AndroidUtils.getAppVersionName(this);
        String channel = AndroidUtils.getMetaDataString(this, "UMENG_CHANNEL");
        // Where the app goes next depends only on the splash ad response handled in
        // loadAdAndEnter.
        loadAdAndEnter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.d.a.b_2.a().a(this);
    }

    //获取广告
    private void loadAdAndEnter() {
        // There are three outcomes: an ad with a picture opens HomeFlashScreenActivity; a missing
        // ad, an empty picUrl, or the other callback opens MainActivity with a fade.
        JlbApi.getInstance().getSplash(this, new JsonCallback<ResponseBean<ResourceAd>>(this) {
            @Override
            public void a(com.d.a.j.f<ResponseBean<ResourceAd>> response) {
                ResourceAd resourceAd = response.e().result;
                // Each branch clears the tracked activities before starting its destination, so
                // that screen is left alone in the app's history.
                if (resourceAd == null) {
                    ActivityTracker.clearActivities();
                    startActivityAndClearTop(MainActivity.class);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    if (!TextUtils.isEmpty(resourceAd.getPicUrl())) {
                        ActivityTracker.clearActivities();
                        Bundle bundle = new Bundle();
                        // HomeFlashScreenActivity reads the ad from the "RESOURCE_AD" key; no
                        // clear-top flags or fade are used on this path.
                        bundle.putParcelable("RESOURCE_AD", resourceAd);
                        startActivityWithBundle(HomeFlashScreenActivity.class, bundle);
                    } else {
                        ActivityTracker.clearActivities();
                        startActivityAndClearTop(MainActivity.class);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean<ResourceAd>> response) {
                super.b(response);
                // After super.b handles the response, navigation falls back to MainActivity, the
                // same as when no ad comes back.
                ActivityTracker.clearActivities();
                startActivityAndClearTop(MainActivity.class);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    @Override
    public boolean consume(PendingNotification notification) {
        // Excluded activity classes return false and leave the notification for another listener.
        if(!new ExcludedActivityChecker().isExcluded(this.getClass())) {
            return new PushDialogHandler(this).consume(notification);
        }
        return false;
    }
}
