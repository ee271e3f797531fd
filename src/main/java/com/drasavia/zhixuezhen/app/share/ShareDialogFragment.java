/*
 * Hosts the share sheet as a DialogFragment whose share data travels in its arguments bundle.
 * newInstance stores the dialog title, the share fields, optional image bytes and a target
 * bitmask; the caller must then call setProvider before the dialog is created. onCreateDialog
 * builds the ShareDialog once with the provider's factory and chain steps, and onStart fills the
 * targets, content and title into the views that createDialog made. Activity results are forwarded
 * to the social SDK, and a decoded bitmap is recycled on destroy.
 */
package com.drasavia.zhixuezhen.app.share;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.drasavia.zhixuezhen.app.g.steps.ChainStep;

import java.util.List;

public class ShareDialogFragment extends DialogFragment {

    private final static String EXTRA_SHARE_TARGETS = "extra_share_targets";

    private final static String EXTRA_SHARE_TITLE = "extra_share_title";

    private final static String EXTRA_SHARE_CONTENT = "extra_share_content";

    private final static String EXTRA_SHARE_IMAGE = "extra_share_image";

    private final static String EXTRA_SHARE_IMAGE_URL = "extra_share_image_url";

    private final static String EXTRA_SHARE_URL = "extra_share_Url";

    private static final String EXTRA_DIALOG_TITLE = "extra_dialog_title";

    private ShareDialog dialog;

    private Bitmap shareBitmap;

    /**
     * Supplies the target factory and chain steps. It is not stored in the arguments, so it must
     * be set on each instance before onCreateDialog runs.
     */
    private ShareProvider provider;

    public static ShareDialogFragment newInstance(String dialogTitle, String shareTitle, String shareContent, String shareUrl, String shareImageUrl, int type) {
        return newInstance(dialogTitle, shareTitle, shareContent, shareUrl, shareImageUrl, null, type);
    }

    public static ShareDialogFragment newInstance(String dialogTitle, String shareTitle, String shareContent, String shareUrl, String shareImageUrl, byte[] shareImage, int type) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_DIALOG_TITLE, dialogTitle);
        arguments.putString(EXTRA_SHARE_TITLE, shareTitle);
        arguments.putString(EXTRA_SHARE_URL, shareUrl);
        arguments.putString(EXTRA_SHARE_CONTENT, shareContent);
        arguments.putString(EXTRA_SHARE_IMAGE_URL, shareImageUrl);
        arguments.putByteArray(EXTRA_SHARE_IMAGE, shareImage);
        // type is a bitmask that ShareTargetFactory.getTargets reads; 0 selects its default set.
        arguments.putInt(EXTRA_SHARE_TARGETS, type);

        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The ShareDialog and its handlers are built only once per fragment instance, so handlers
        // are not added twice if the dialog is recreated; createDialog still builds fresh views
        // every time.
        if (dialog == null) {
            dialog = new ShareDialog(this, provider.getFactory());

            for(ChainStep handle : provider.getHandlers()) {
                dialog.addHandler(handle);
            }
        }

        return dialog.createDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        List<ShareTarget> targets = getTargets();
        // onStart runs after onCreateDialog, so the views that setTargets needs already exist. The
        // targets come from the provider's factory rather than from the ShareDialog defaults.
        dialog.setTargets(targets.toArray(new ShareTarget[targets.size()]));

        String sTitle = getArguments().getString(EXTRA_SHARE_TITLE);
        String sContent = getArguments().getString(EXTRA_SHARE_CONTENT);
        String sUrl = getArguments().getString(EXTRA_SHARE_URL);
        String sImageUrl = getArguments().getString(EXTRA_SHARE_IMAGE_URL);
        byte[] sImage = getArguments().getByteArray(EXTRA_SHARE_IMAGE);
        ShareContent sc = new ShareContent();
        sc.setTitle(sTitle);
        sc.setContent(sContent);
        sc.setUrl(sUrl);
        // A null or empty byte array leaves the image unset. Otherwise the bytes are decoded, and
        // decodeByteArray returns null for data it cannot decode.
        int imageLength = sImage == null ? 0 : sImage.length;
        if (imageLength > 0) {
            shareBitmap = BitmapFactory.decodeByteArray(sImage, 0, imageLength);
            sc.setImage(shareBitmap);
        }

        sc.setImageUrl(sImageUrl);
        dialog.setShareContent(sc);

        String dialogTitle = getArguments().getString(EXTRA_DIALOG_TITLE);
        // An empty or missing title keeps whatever title the layout provides.
        if (!TextUtils.isEmpty(dialogTitle)) {
            dialog.setTitle(dialogTitle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (dialog != null) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the bitmap decoded in onStart is recycled; the isRecycled check avoids recycling it
        // twice.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    @Deprecated
    public void setDialog(ShareDialog dialog) {
        this.dialog = dialog;
    }

    public void setProvider(ShareProvider provider) {
        this.provider = provider;
    }

    private List<ShareTarget> getTargets() {
        int targets = getArguments().getInt(EXTRA_SHARE_TARGETS);
        return provider.getFactory().getTargets(targets);
    }
}
