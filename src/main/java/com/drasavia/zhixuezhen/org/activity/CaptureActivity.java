/*
 * A thin activity host for QrScanner, which supplies the layout and does the scanning. The
 * activity forwards its lifecycle calls to the scanner: onStart and onResume go straight through,
 * onStop calls the scanner's onPause, and onDestroy cancels its tasks. Activity results also go to
 * the scanner first. When the scanner reports a non-null JumpInfo, it is returned to the caller
 * under QR_CODE_KEY with RESULT_OK and the activity finishes. Callers open it with start and
 * startActivityForResult.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drasavia.zhixuezhen.app.jump.JumpInfo;
import com.drasavia.zhixuezhen.app.jump.JumpInfoLoader;
import com.drasavia.zhixuezhen.app.jump.QrScanner;
import com.drasavia.zhixuezhen.org.base.BaseActivity;

public class CaptureActivity extends BaseActivity implements QrScanner.ScanHost {
    public static final String QR_CODE_KEY = "qr_code";
    private QrScanner scanner;

    public CaptureActivity() {
        // Built in the constructor, before onCreate; this activity is passed both as the context
        // and as the ScanHost that receives results.
        this.scanner = new QrScanner(this, this);
    }

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return this.scanner.getLayoutId();
    }

    @Override
    protected void onLayoutCreated(View rootView) {
        this.scanner.onViewReady(rootView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.scanner.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.scanner.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The scanner is paused at onStop, not onPause, so it keeps running while the activity is
        // visible but partly covered.
        this.scanner.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.scanner.cancelAllTasks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner gets first claim on every result; only results it does not handle reach the
        // base class.
        if (this.scanner.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onJumpInfoLoaded(JumpInfo jumpInfo, QrScanner scanner) {
        // A null JumpInfo is ignored and the activity stays open for another scan.
        if (jumpInfo != null) {
            returnResult(jumpInfo);
        }
    }

    @Override
    public JumpInfoLoader createLoader(QrScanner scanner) {
        throw new RuntimeException("not implemented");
    }

    /**
     * With a null JumpInfo no result is set before finish, so the caller receives the default
     * RESULT_CANCELED.
     */
    protected void returnResult(JumpInfo jumpInfo) {
        if (jumpInfo != null) {
            Intent result = new Intent();
            result.putExtra(QR_CODE_KEY, jumpInfo);
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }
}
