package com.zhixuezhen.zxzqrcode.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zhixuezhen.zxzqrcode.zxing.decoding.QRCodeDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The scan area of the QR screen. startCamera opens the device camera; the Y plane of each of its
 * preview frames is decoded with zxing on a background thread while spotting is on. The first
 * code read goes to the Delegate on the main thread and ends spotting, which stops the preview and
 * releases the camera, until startSpot is called again. While a frame is being decoded, further
 * frames are skipped. The view draws a dimmed mask with a clear square scan box in the middle
 * while the scan box is shown.
 */
public class QRCodeView extends View implements Camera.PreviewCallback {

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
    private Camera camera;
    private SurfaceTexture previewTexture;
    private Camera.Size previewSize;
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
     * Opens the device camera and starts its preview, whose frames come to onPreviewFrame.
     */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        if (decodeExecutor == null) {
            decodeExecutor = Executors.newSingleThreadExecutor();
        }
        try {
            camera = Camera.open();
            previewSize = camera.getParameters().getPreviewSize();
            // The preview runs only with a surface to draw on; its frames are read, not shown.
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "cannot open the camera", e);
            stopCamera();
        }
    }

    /**
     * Starts decoding the frames that arrive; also starts the camera if needed.
     */
    public void startSpot() {
        if (camera == null) {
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
     * Stops spotting and the camera, turns the flashlight off and ends the decoding thread.
     */
    public void onDestroy() {
        spotting = false;
        stopCamera();
        if (torchOn) {
            setTorch(false);
        }
        if (decodeExecutor != null) {
            decodeExecutor.shutdownNow();
            decodeExecutor = null;
        }
    }

    private void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }

    /**
     * Takes one preview frame (NV21, whose first width * height bytes are the Y plane) unless
     * spotting is off or the previous frame is still being decoded.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!spotting || data == null || decodeExecutor == null
                || !decoding.compareAndSet(false, true)) {
            return;
        }
        final int width = previewSize.width;
        final int height = previewSize.height;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
                    final String text = QRCodeDecoder.normalizeText(result.getText());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (spotting && delegate != null) {
                                spotting = false;
                                stopCamera();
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
     * Switches the torch: the open camera's flash, or else that of the first camera that has a
     * flash unit (which an open camera holds).
     */
    private void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            torchOn = on;
            return;
        }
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
