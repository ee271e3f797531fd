package com.drasavia.zhixuezhen.org.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drasavia.zhixuezhen.app.jump.JumpInfo;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

public class InAppScannerActivity extends CaptureActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // Without an access token the user is sent to login, and the return skips the rest of
        // start-up.
        if (TextUtils.isEmpty(AppPrefs.getAccessToken())) {
            startActivityAndClearTop(LoginActivity.class);
            finish();
            return;
        }
    }

    @Override
    protected void returnResult(JumpInfo jumpInfo) {
        throw new RuntimeException("not implemented");
    }
}
