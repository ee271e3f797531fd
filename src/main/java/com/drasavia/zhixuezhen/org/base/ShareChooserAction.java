/*
 * Handles a share by opening ShellActivity with ShareClassFragment under the choose-share title,
 * passing the content's title, text, image URL and link as fragment arguments.
 */
package com.drasavia.zhixuezhen.org.base;

import android.app.Activity;
import android.os.Bundle;

import com.drasavia.zhixuezhen.app.share.ShareContent;
import com.drasavia.zhixuezhen.app.share.ShareHandler;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.fragment.share.ShareClassFragment;

public class ShareChooserAction implements ShareHandler {
    private final Activity activity;

    public ShareChooserAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void share(ShareContent shareContent) {
        Bundle args = ShareClassFragment.newArguments(shareContent.getTitle(), shareContent.getContent(), shareContent.getImageUrl(), shareContent.getUrl());
        // The held activity serves both as the source of the title string and as the launch
        // context.
        ShellActivity.startShell(activity.getString(R.string.share_title_choose_share), ShareClassFragment.class, activity, args);
    }
}
