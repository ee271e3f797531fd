/*
 * Reads a QR code from an image URL sent by the page. The image is fetched to a local file in the
 * background, and its path goes to scanImage, which decodes it on an IO thread. A non-empty text
 * causes a short vibration and goes to the QrResultParser, which turns it into a JumpInfo off the
 * UI thread and then applies it on the UI thread. Failures become toasts, an error handler call,
 * or the fetch error sent to the page.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;
import com.drasavia.res.R;
import com.drasavia.zhixuezhen.app.cache.FileCache;
import com.drasavia.zhixuezhen.app.jump.JumpInfo;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.base.AudioPathProvider;
import com.zhixuezhen.zxzqrcode.zxing.decoding.QRCodeDecoder;

import org.cybelix.error.ErrorHandler;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QrScanHandler extends JsHandler {
    /**
     * Gives the save directory that the fetched image is written to.
     */
    private final AudioPathProvider pageContext;
    /**
     * May be null, in which case parse failures only show a toast.
     */
    private final ErrorHandler errorCallback;
    private final QrResultParser scanner;

    /**
     * Kept so that onReady can cancel a decode that is still running.
     */
    private Subscription scanSubscription;

    public QrScanHandler(BaseWebFragment webFragment, AudioPathProvider pageContext,
                         ErrorHandler errorCallback, QrResultParser scanner) {
        super(webFragment);
        this.pageContext = pageContext;
        this.errorCallback = errorCallback;
        this.scanner = scanner;
    }

    @Override
    public void handle(Object data, BridgeWebViewClient.JsMessage callback, final BaseWebFragment fragment) {
        if (data == null) return;
        PicJsResponse respData = parseResponse(data.toString());
        final String imageUrl = respData.getImageURL();
        // A loading indicator covers the fetch; the continuation dismisses it first, whatever the
        // outcome.
        fragment.showLoading();
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return new FileCache().fetchFile(imageUrl, pageContext.getSavePath());
            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                fragment.dismiss();
                if (task.isFaulted()) {
                    // A failed fetch sends the error object itself to the page through the
                    // fragment's JS callback.
                    fragment.sendObjectToJs(task.getError());
                } else {
                    String localImagePath = task.getResult();
                    // An empty local path means there is no file to decode, so the user gets a
                    // failure toast.
                    if (!TextUtils.isEmpty(localImagePath)) {
                        scanImage(localImagePath);
                    } else {
                        fragment.showToast(R.string.analytic_qr_code_failed);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, fragment.getHost().newCancellableTask());
    }

    private void scanImage(String path) {
        // Decoding runs on the IO scheduler and the result comes back on the main thread; the
        // subscription has no error action.
        scanSubscription = Observable.just(path).map(new Func1<String, String>() {
            @Override
            public String call(String path) {
                com.google.zxing.Result rawResult = QRCodeDecoder.decodeImage(path);
                // An unreadable image gives "", which the subscriber shows as a failure toast.
                if (rawResult == null) {
                    return "";
                }
                return QRCodeDecoder.normalizeText(rawResult.toString());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!TextUtils.isEmpty(s)) {
                    vibrate4();
                    submitResult(s);
                } else {
                    getWebView().showToast(R.string.analytic_qr_code_failed);
                }
            }
        });
    }

    private void vibrate4() {
        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
    }

    private void submitResult(final String content) {
        // Parsing may throw; a thrown exception makes the task faulted, and applyResult is
        // skipped.
        Task.callInBackground(new Callable<JumpInfo>() {
            @Override
            public JumpInfo call() throws Exception {
                return scanner.parseScanResult(content);
            }
        }).continueWithTask(new Continuation<JumpInfo, Task<Void>>() {
            @Override
            public Task<Void> then(Task<JumpInfo> task) throws Exception {
                if (task.isFaulted()) {
                    if (errorCallback != null) {
                        errorCallback.handleError(task.getError());
                    } else {
                        getWebView().showToast(R.string.analytic_qr_code_failed);
                    }
                } else {
                    scanner.applyResult(task.getResult());
                }
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, getWebView().getHost().newCancellableTask());
    }


    /**
     * Unsubscribing stops a pending decode from delivering its result after teardown.
     */
    @Override
    public void onReady() {
        super.onReady();
        if (scanSubscription != null) {
            scanSubscription.unsubscribe();
        }
    }

    /**
     * Supplied by the caller: parseScanResult maps decoded text to a JumpInfo off the UI thread,
     * and applyResult acts on it on the UI thread.
     */
    public interface QrResultParser {

        JumpInfo parseScanResult(String content) throws Exception;

        void applyResult(JumpInfo result);
    }
}
