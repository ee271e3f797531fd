/*
 * Fragment base that must be hosted by a BaseActivity: title bar, error handling and photo helper
 * all come from the host cast in getBaseActivity2. Handles activity results for media picking and
 * for nested ShellActivity screens. Also shows an avatar chooser sheet that sends a picked or
 * photographed image to onImagePicked, and starts activities with clear-top flags.
 */
package com.drasavia.zhixuezhen.org.base;

import android.content.Intent;
import android.os.Bundle;

import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.base.MediaPickerHelper;
import com.drasavia.zhixuezhen.org.R;
import org.cybelix.android.dialog.ActionSheet;
import org.cybelix.android.dialog.ImageInfo;

import java.util.List;

public abstract class BaseFragment extends com.drasavia.zhixuezhen.base.BaseFragment {
    private MediaPickerHelper photoHelper;

    @Override
    public AbsBaseActivity getBaseActivity() {
        return getBaseActivity2();
    }

    public IOSLikeTitleBar getTitleBar() {
        return getBaseActivity2().getTitleBar();
    }

    public BaseActivity getBaseActivity2() {
        // The cast throws ClassCastException when the fragment is attached to any activity that is
        // not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    @Override
    public void handleError(Exception e) {
        getBaseActivity2().handleError(e);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment's own photo helper gets the first chance; only unconsumed results are
        // checked for a shell return.
        if (photoHelper != null && photoHelper.handleActivityResult(requestCode, resultCode, data)) {

        } else if (requestCode == ShellActivity.REQUEST_CODE_SHELL && resultCode == ShellActivity.RESULT_OK_CODE) {
            // A nested ShellActivity that returned RESULT_OK_CODE makes this fragment finish with
            // the same code, so a success passes back up a chain of shells.
            finishWithResult(ShellActivity.RESULT_OK_CODE);
        }
    }

    public MediaPickerHelper getPhotoHelper() {
        // The helper is tied to the host activity, so it must not be created before the fragment
        // is attached.
        if (photoHelper == null) {
            MediaPickerHelper.MediaPickerConfig config = new MediaPickerHelper.MediaPickerConfig(getBaseActivity2(), new FileDownloadHandler(), new AudioRecorderIntentFactory(), new VideoRecorderIntentFactory());
            photoHelper = new MediaPickerHelper(getBaseActivity2(), config);
        }
        return photoHelper;
    }
    /**
     * Ids for the avatar chooser's actions; onAction compares them to decide which branch runs.
     */
    private static final int ACTION_CAMERA = 1;
    private static final int ACTION_ALBUM = 2;
    private static final int ACTION_RESET_AVATAR = 3;

    /**
     * Items appear in the order camera, reset avatar (only when callback is non-null), album;
     * width and height set both the crop or photo size and the ImageInfo passed on.
     */
    protected void showAvatarChooser(final int width, final int height, final AvatarCallback callback) {
        ActionSheet actionSheet = new ActionSheet(getActivity(), R.style.pop_dialog_anim);
        actionSheet.setCancelTitle(getString(R.string.cancel));
        actionSheet.addAction(ACTION_CAMERA, getString(R.string.camera));
        if (callback != null)
            actionSheet.addAction(ACTION_RESET_AVATAR, getString(R.string.reset_avatar));
        actionSheet.addAction(ACTION_ALBUM, getString(R.string.album));
        actionSheet.setListener(new ActionSheet.ActionSheetListenerAdapter() {
            @Override
            public void onAction(ActionSheet sheet, int actionId) {
                MediaPickerHelper.PickListener pickListener = new MediaPickerHelper.PickListener() {
                    @Override
                    public void onPicked(String path, boolean compressed) {
                    }

                    @Override
                    public void onRecorded(String path) {
                    }

                    @Override
                    public void onPickedList(List<String> result) {
                        ImageInfo imageInfo = new ImageInfo();
                        // Only the first path in the list is used, and it is passed to
                        // onImagePicked with the requested width and height.
                        imageInfo.setPath(result.get(0));
                        imageInfo.setWidth(width);
                        imageInfo.setHeight(height);
                        onImagePicked(imageInfo);
                    }
                };
                // Album picking crops the image to width by height; the camera branch asks for a
                // photo of the same size.
                if (actionId == ACTION_ALBUM) {
                    getPhotoHelper().pickImageCropped(width, height, pickListener);
                } else if (actionId == ACTION_CAMERA) {
                    getPhotoHelper().takePhoto(width, height, pickListener);
                } else {
                    // The only other action added is reset avatar, which exists only when callback
                    // is non-null.
                    callback.onComplete();
                }
            }
        });
        actionSheet.show();
    }
    @Override
    public void onImagePicked(ImageInfo imageInfo) {}
    public interface AvatarCallback {
        void onComplete();
    }

    @Override
    public boolean shouldInterceptBack() {
        // Returning false lets ShellActivity run normal back handling; return true to stop the
        // shell from going back.
        return false;
    }

    /**
     * Uses the same clear-top, single-top and new-task flags as
     * BaseActivity.startActivityAndClearTop.
     */
    protected void startActivityInFragment(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void startActivityInFragment(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

}
