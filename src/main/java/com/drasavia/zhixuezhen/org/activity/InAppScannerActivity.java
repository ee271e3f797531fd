package com.drasavia.zhixuezhen.org.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drasavia.zhixuezhen.app.jump.ContextJumpTarget;
import com.drasavia.zhixuezhen.app.jump.JumpInfo;
import com.drasavia.zhixuezhen.app.jump.JumpInfoLoader;
import com.drasavia.zhixuezhen.app.jump.QrScanner;
import com.drasavia.zhixuezhen.org.route.OrgRoutes;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

public class InAppScannerActivity extends CaptureActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an access token the user is sent to login, and the return skips the rest of
        // start-up.
        if (TextUtils.isEmpty(AppPrefs.getAccessToken())) {
            startActivityAndClearTop(LoginActivity.class);
            finish();
            return;
        }
    }

    @Override
    public JumpInfoLoader createLoader(QrScanner scanner) {
        return new OrgLinkLoader();
    }

    @Override
    protected void returnResult(JumpInfo jumpInfo) {
        // In-app scans are acted on here instead of being returned to a caller.
        new OrgLinkTarget(this).jump(jumpInfo);
        finish();
    }

    /**
     * Knows the app's own links, jlborg://zxzorg/PATH where a route serves PATH. Any other text
     * throws, and the scanner reports the code as void.
     */
    public static class OrgLinkLoader implements JumpInfoLoader {
        @Override
        public JumpInfo load(String code) throws Exception {
            Uri uri = Uri.parse(code);
            if (!OrgRoutes.matchesOrgUri(uri) || OrgRoutes.findRoute(uri.getPath()) == null) {
                throw new IllegalArgumentException("not a link of this app: " + code);
            }
            JumpInfo info = new JumpInfo();
            info.setType(JumpInfo.ZXZ_INNER_JUMP);
            info.setSchemeUrl(code);
            return info;
        }
    }

    /**
     * Hands the link to the main screen, which routes app links; screens above it are closed.
     */
    public static class OrgLinkTarget extends ContextJumpTarget {
        public OrgLinkTarget(Context context) {
            super(JumpInfo.ZXZ_INNER_JUMP, context);
        }

        @Override
        public void jump(JumpInfo info) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getSchemeUrl()), getContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);
        }
    }
}
