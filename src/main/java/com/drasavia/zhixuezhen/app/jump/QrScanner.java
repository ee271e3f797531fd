/*
 * Drives a QR scan screen as an activity delegate. The camera view reports live decodes, and the
 * gallery button picks an image that is decoded in the background. Both paths end in loadJumpInfo,
 * which asks the ScanHost for a loader, runs it off the UI thread and returns the resulting
 * JumpInfo to the host on the UI thread. Camera start, scan-frame visibility and teardown follow
 * the lifecycle callbacks. The background tasks are tied to newCancellableTask tokens.
 */
package com.drasavia.zhixuezhen.app.jump;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.google.zxing.Result;
import com.drasavia.R;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.base.BaseActivityDelegate;
import com.drasavia.zhixuezhen.base.MediaPickerHelper;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.zhixuezhen.zxzqrcode.zxing.decoding.QRCodeDecoder;
import com.zhixuezhen.zxzqrcode.zxing.view.QRCodeView;
import org.cybelix.android.util.PermissionHelper;

import java.util.List;
import java.util.concurrent.Callable;

public class QrScanner extends BaseActivityDelegate implements MediaPickerHelper.PickListener, QRCodeView.Delegate {
    private ImageButton backButton;
    private ImageButton flashButton;
    private ImageButton galleryButton;
    private QRCodeView qrCodeView;
    /**
     * Torch state, toggled by the flash button; it starts off and is flipped after each click.
     */
    private boolean flashOn = false;
    /**
     * Created lazily on the first gallery click and reused after that.
     */
    private MediaPickerHelper imagePicker;
    private final ScanHost host;

    public QrScanner(Activity activity,ScanHost host){
        super(activity);
        this.host=host;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_camera;
    }

    @Override
    public void onViewReady(View view) {
        backButton=(ImageButton)view.findViewById(R.id.btn_back);
        qrCodeView=(QRCodeView)view.findViewById(R.id.zxingview);
        flashButton=(ImageButton)view.findViewById(R.id.btn_flash);
        galleryButton=(ImageButton)view.findViewById(R.id.btn_gallery);

        // Without camera permission the view gets no delegate, so no live scan results arrive, and
        // a dialog offers only to close the screen.
        if(PermissionHelper.canOpenCamera()) {
            qrCodeView.setDelegate(this);
        }else{
            showCameraUnavailable();
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and torch are switched first and the flag flipped last, so flashOn
                // describes the torch after this click.
                if(flashOn){
                    flashButton.setImageResource(com.zhixuezhen.zxzqrcode.R.drawable.btn_shoudian_sel);
                    qrCodeView.closeFlashlight();
                }else{
                    flashButton.setImageResource(com.zhixuezhen.zxzqrcode.R.drawable.btn_shoudian_nol);
                    qrCodeView.openFlashlight();
                }
                flashOn=!flashOn;
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
    }

    @Override
    public void onStart() {
        qrCodeView.startCamera();
        qrCodeView.startSpot();//开始识别
    }

    @Override
    public void onResume() {
        qrCodeView.showScanRect();//显示扫描框
    }

    @Override
    public void onPause() {
        qrCodeView.hideScanRect();//隐藏扫描框
    }

    @Override
    public void cancelAllTasks() {
        super.cancelAllTasks();
        // Runs after super.cancelAllTasks, so the base delegate's cancellation happens before the
        // camera view is torn down.
        qrCodeView.onDestroy();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the first gallery click no picker exists, so results are reported as unhandled
        // for other handlers.
        if(imagePicker!=null){
            return imagePicker.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public void onPicked(String path, boolean isVideo) {

    }

    @Override
    public void onPickedList(List<String> pathList) {
        // Only the first path is decoded; a null or empty list is ignored without a toast.
        if(pathList==null||pathList.size()==0){
            return;
        }
        decodeImage(pathList.get(0));
    }

    @Override
    public void onRecorded(String filePath) {

    }

    //解码图片中的二维码
    public void decodeImage(final String imagePath) {
        qrCodeView.startSpot();//开始识别
        // The Callable decodes the file and returns null when nothing is found. In the
        // continuation, task.isFaulted() toasts the text of task.getError(). An empty result shows the failure
        // message instead of loading.
        if (!TextUtils.isEmpty(imagePath)) {
            Task.callInBackground(new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            Result zxingResult = QRCodeDecoder.decodeImage(imagePath);
                            if(zxingResult!=null) {
                                // The decoder's Result is turned into text through toString and
                                // normalized before it is treated as a code.
                                return QRCodeDecoder.normalizeText(zxingResult.toString());
                            }
                            return null;
                        }
                    }
                    ).continueWith(new Continuation<String,Void>() {
                @Override
                public Void then(Task<String> task) throws Exception {
                    if(task.isFaulted()){
                        showToast(task.getError().toString());
                    }else{
                        String result=task.getResult();
                        if(!TextUtils.isEmpty(result)){
                            vibrate3();
                            loadJumpInfo(result);
                        }else{
                            showToastRes(R.string.analytic_qr_code_failed);
                        }
                    }
                    return null;
                }
            },Task.UI_THREAD_EXECUTOR,newCancellableTask());
        }else{
            // A null or empty path shows the same failure message without starting a background
            // task.
            showToastRes(R.string.analytic_qr_code_failed);
        }
    }

    @Override
    public void onScanResult(final String result) {
        // Vibration and the scan frame happen on every callback, even for an empty result, which
        // only skips loading.
        vibrate3();
        qrCodeView.showScanRect();//显示扫描框
        if(!TextUtils.isEmpty(result)){
            loadJumpInfo(result);
        }
    }

    @Override
    public void onScanFailed() {
        // Only shows a toast; the live scanning state is not touched here.
        showToastRes(R.string.analytic_qr_code_failed);
    }


    private void vibrate3() {
        Vibrator vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // A fixed 200 ms buzz as feedback for a decoded code, used by both the live path and the
        // image path.
        vibrator.vibrate(200);
    }


    private void openGallery(){
        if(imagePicker==null){
            // The all-null config is passed as is. The host activity is cast to AbsBaseActivity,
            // and a ClassCastException is thrown if it is not one.
            final MediaPickerHelper.MediaPickerConfig config=new MediaPickerHelper.MediaPickerConfig(null,null,null,null);
            imagePicker=new MediaPickerHelper((AbsBaseActivity)getActivity(),config);
        }
        // Results come back through handleActivityResult into this listener's callbacks.
        imagePicker.pickImage(false,this);
    }


    private void loadJumpInfo(final String code){
        // A fresh loader is requested from host for every code. When task.isFaulted() is true, the
        // void-code toast is shown. Otherwise host receives the JumpInfo, which is null if the
        // loader returned null.
        Task.callInBackground(new Callable<JumpInfo>() {
            @Override
            public JumpInfo call() throws Exception {
                // Runs on a background thread, so both createLoader and load are called off the UI
                // thread.
                return host.createLoader(QrScanner.this).load(code);
            }
        }).continueWithTask(new Continuation<JumpInfo, Task<Void>>() {
            @Override
            public Task<Void> then(Task<JumpInfo> task) throws Exception {
                if(task.isFaulted()){
                    showToastRes(R.string.analytic_qr_code_void);
                }else{
                    JumpInfo jumpInfo=task.getResult();
                    host.onJumpInfoLoaded(jumpInfo,QrScanner.this);
                }
                return Task.forResult(null);
            }
        },Task.UI_THREAD_EXECUTOR,newCancellableTask());
    }

    private void showCameraUnavailable(){
        new MessageAlertDialog(getActivity()).build2().setMessage(getString(R.string.camera_not_available))
                .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm button closes the screen because scanning cannot go on
                        // without the camera.
                        finishActivity();
                    }
                }).show();
    }

    /**
     * Both methods receive the calling scanner. createLoader is invoked off the UI thread, and
     * onJumpInfoLoaded is invoked on it.
     */
    public static interface ScanHost{
        JumpInfoLoader createLoader(QrScanner scanner);
        void onJumpInfoLoaded(JumpInfo info,QrScanner scanner);
    }
}
