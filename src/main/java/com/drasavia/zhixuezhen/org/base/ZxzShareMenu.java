/*
 * Extends the share target menu with the app's own entry: key shareZXZ maps to flag bit 16, that
 * bit adds a target of type 5 to the list, and type 5 is handled by ShareChooserAction; all other
 * keys and types go to the superclass.
 */
package com.drasavia.zhixuezhen.org.base;

import android.app.Activity;

import com.drasavia.zhixuezhen.app.share.ShareCallbackHandler;
import com.drasavia.zhixuezhen.app.share.ShareHandler;
import com.drasavia.zhixuezhen.app.share.ShareTarget;
import com.drasavia.zhixuezhen.app.share.ShareTargetFactory;
import com.drasavia.zhixuezhen.org.R;

import java.util.List;

public class ZxzShareMenu extends ShareTargetFactory {
    public static final String ZXZ_SHARE_KEY = "shareZXZ";
    public static final int ZXZ_SHARE_TYPE = 5;
    /**
     * A single bit, so it combines with other target flags by OR; 16 must not collide with bits
     * the superclass uses.
     */
    public static final int ZXZ_FLAG = 16;

    public ZxzShareMenu(Activity activity, ShareCallbackHandler callback) {
        super(activity, callback);
    }

    @Override
    public ShareHandler createHandler(int shareType) {
        if (shareType == ZXZ_SHARE_TYPE) {
            return new ShareChooserAction(getActivity());
        }

        return super.createHandler(shareType);
    }

    @Override
    public int toTargetFlag(String shareKey) {
        if (ZXZ_SHARE_KEY.equals(shareKey)) {
            return ZXZ_FLAG;
        }

        return super.toTargetFlag(shareKey);
    }


    public ShareTarget createZxzItem() {
        return new ShareTarget(ZXZ_SHARE_TYPE, getString(R.string.zxz), getDrawable2(R.drawable.icon_zhixuezhen));
    }

    @Override
    public List<ShareTarget> getTargets(int typeFlags) {
        List<ShareTarget> shareTargets = super.getTargets(typeFlags);
        // E.g. typeFlags 17 gives 17 & 16 = 16, so the item is appended, while 15 gives 0 and it
        // is not; the list from the superclass must accept additions.
        if ((typeFlags & ZXZ_FLAG) != 0) {
            shareTargets.add(createZxzItem());
        }

        return shareTargets;
    }
}
