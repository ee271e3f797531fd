package com.zhixuezhen.zxzqrcode.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.zhixuezhen.zxzqrcode.zxing.decoding.QRCodeDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The scan area of the QR screen. Camera frames handed to decodeFrame are decoded with zxing on
 * a background thread while the camera is started and spotting is on; the first code read goes
 * to the Delegate on the main thread and ends spotting until startSpot is called again. While a
 * frame is being decoded, further frames are skipped. The view draws a dimmed mask with a clear
 * square scan box in the middle while the scan box is shown.
 */
public class QRCodeView extends View {

    private static final String TAG = "QRCodeView";

    public interface Delegate {
        /**
         * The text of the code read, normalized by QRCodeDecoder.normalizeText.
         */
        void onScanResult(String result);

        /**
         * A code was seen in a frame but could not be read.
         */
        void onScanFailed();
    }

    private Delegate delegate;
    private boolean cameraStarted;
    private volatile boolean spotting;
    private boolean scanRectVisible;
    private boolean torchOn;
    private final AtomicBoolean decoding = new AtomicBoolean(false);
    private ExecutorService decodeExecutor;

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect scanRect = new Rect();

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.GREEN);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Frames are accepted from now on.
     */
    public void startCamera() {
        cameraStarted = true;
        if (decodeExecutor == null) {
            decodeExecutor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Starts decoding the frames that arrive; also starts the camera if needed.
     */
    public void startSpot() {
        if (!cameraStarted) {
            startCamera();
        }
        spotting = true;
    }

    public void showScanRect() {
        scanRectVisible = true;
        invalidate();
    }

    public void hideScanRect() {
        scanRectVisible = false;
        invalidate();
    }

    public void openFlashlight() {
        setTorch(true);
    }

    public void closeFlashlight() {
        setTorch(false);
    }

    /**
     * Stops spotting, turns the flashlight off and ends the decoding thread.
     */
    public void onDestroy() {
        spotting = false;
        cameraStarted = false;
        if (torchOn) {
            setTorch(false);
        }
        if (decodeExecutor != null) {
            decodeExecutor.shutdownNow();
            decodeExecutor = null;
        }
    }

    /**
     * Hands one camera frame to the view. Returns false when the frame was not taken, because
     * spotting is off or the previous frame is still being decoded. The bitmap is not recycled.
     */
    public boolean decodeFrame(final Bitmap frame) {
        if (!cameraStarted || !spotting || frame == null || decodeExecutor == null
                || !decoding.compareAndSet(false, true)) {
            return false;
        }
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result = QRCodeDecoder.decodeBitmap(frame);
                    final String text = QRCodeDecoder.normalizeText(result.getText());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (spotting && delegate != null) {
                                spotting = false;
                                delegate.onScanResult(text);
                            }
                        }
                    });
                } catch (NotFoundException e) {
                    // no code in this frame: wait for the next one
                } catch (ReaderException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (spotting && delegate != null) {
                                delegate.onScanFailed();
                            }
                        }
                    });
                } finally {
                    decoding.set(false);
                }
            }
        });
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = Math.min(w, h) * 2 / 3;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        scanRect.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!scanRectVisible || scanRect.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, scanRect.top, maskPaint);
        canvas.drawRect(0, scanRect.top, scanRect.left, scanRect.bottom, maskPaint);
        canvas.drawRect(scanRect.right, scanRect.top, width, scanRect.bottom, maskPaint);
        canvas.drawRect(0, scanRect.bottom, width, height, maskPaint);
        canvas.drawRect(scanRect, framePaint);
    }

    /**
     * Switches the torch of the first camera that has a flash unit.
     */
    private void setTorch(boolean on) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                Boolean hasFlash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    manager.setTorchMode(id, on);
                    torchOn = on;
                    return;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot switch the flashlight", e);
        }
    }
}
