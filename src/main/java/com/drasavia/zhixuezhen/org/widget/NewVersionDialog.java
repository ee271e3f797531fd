/*
 * Shows a full-screen prompt for the new version described by NewVersionDesc. When the user
 * chooses to update, the package is downloaded into the external cache directory and installed.
 * The parent show() pulls the content from createContentView, and onDialogShown then hides the
 * ignore button and locks the dialog for a forced update. The download runs in a background task
 * tied to a token from createRequest. Progress arrives through the listener methods and reaches
 * the bar on the main thread, and both completion and failure end in cancelAll, which closes the
 * dialog.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.model.NewVersionDesc;
import org.cybelix.android.util.AndroidUtils;
import org.cybelix.http.FileDownloadRequest;
import org.cybelix.http.Response2;

import java.io.File;
import java.util.concurrent.Callable;

public class NewVersionDialog extends FullScreenDialog implements FileDownloadRequest.DownloadListener2 {

    private NewVersionDesc newVersion;
    private ApkDownloadCallback callback;
    private ProgressBar progressBar;
    private View ignoreButton;
    private TextView versionTitleView;
    private TextView versionHintView;

    //通过handler在主线程更新下载进度
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressBar.setProgress(msg.arg1);
        }
    };
    private FileDownloadRequest downloader;

    public NewVersionDialog(Activity activity, NewVersionDesc newVersion) {
        super(activity);
        this.newVersion = newVersion;
    }

    @Override
    public void show() {
        super.show();
        Log.i("dxw", "JLBNewVersionDialog#show");
    }

    /**
     * Stores the download callback and also calls the parent's show(), so this call alone displays
     * the dialog.
     */
    public void setDismissCallback(ApkDownloadCallback dismissCallback) {
        this.callback = dismissCallback;
        super.show();
    }


    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // For a forced update, updating is the only way out: the ignore button is hidden, and the
        // back key and outside touches no longer close the dialog.
        if (newVersion.getUpdatePolicy() == NewVersionDesc.UpdatePolicy.Force) {
            ignoreButton.setVisibility(View.GONE);
            setDismissable(false);
        }
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getActivity(), R.layout.layout_new_version_dialog, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Progress is a percentage, matching the 0 to 100 values computed in onProgress.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);


        ignoreButton = view.findViewById(R.id.btn_ignore);
        versionTitleView = (TextView) view.findViewById(R.id.tv_version_title);
        versionHintView = (TextView) view.findViewById(R.id.tv_version_hint);

        view.findViewById(R.id.btn_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the request tokens and closes the dialog.
                cancelAll();
            }
        });

        view.findViewById(R.id.btn_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are hidden so that the download cannot be started twice or left
                // from this screen.
                v.setVisibility(View.GONE);
                ignoreButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                startDownload();
            }
        });
        String tmpKeyStr = getActivity().getString(R.string.new_version_str);
        // The version string fills the placeholder in new_version_str.
        String title = String.format(tmpKeyStr, newVersion.getVersion());
        versionTitleView.setText(title);
        versionHintView.setText(newVersion.getDescription());
        return view;
    }

    @Override
    protected RelativeLayout.LayoutParams createCloseParams(View closeButton) {
        // Made invisible here; shouldShowCloseButton later removes it entirely.
        closeButton.setVisibility(View.INVISIBLE);
        return super.createCloseParams(closeButton);
    }

    private void startDownload() {
        // Without an external cache directory there is nowhere to save the file, so the user is
        // told and the dialog closes.
        if (getActivity().getExternalCacheDir() == null) {
            Toast.makeText(getActivity(), R.string.download_new_version_failed, Toast.LENGTH_LONG).show();
            cancelAll();
            return;
        }
        // Locks the dialog for as long as the download runs.
        setDismissable(false);
        String downloadUrl = newVersion.getDownloadUrl();
        downloader = new FileDownloadRequest(downloadUrl, getDestFilePath(), this);
        Task.callInBackground(new Callable<Response2>() {
            @Override
            public Response2 call() throws Exception {
                // Blocks on a background thread; a null response becomes a fault so the
                // continuation reports it.
                Response2 response = downloader.execute();
                if (response == null) {
                    throw new Exception("No response from server while download apk");
                }
                return response;
            }
        }).continueWithTask(new Continuation<Response2, Task<Void>>() {
                 @Override
                 public Task<Void> then(Task<Response2> downloadTask) throws Exception {
                     // Runs on the UI thread, so it may show a toast and dismiss. A successful
                     // result needs no work here because onComplete handles it. The token from
                     // createRequest lets cancelAll cancel this step.
                     if (downloadTask.isFaulted()) {
                         downloadTask.getError().printStackTrace();
                         Toast.makeText(getActivity(), R.string.download_new_version_failed, Toast.LENGTH_LONG)
                                 .show();
                         cancelAll();
                     }
                     return Task.forResult(null);
                 }
             }
                , Task.UI_THREAD_EXECUTOR, createRequest());
    }

    private String getDestFilePath() {
        File externalCacheDir = getActivity().getExternalCacheDir();
        // The file is named after the version; version 2.1.0, for example, is saved as 2.1.0.apk
        // in the external cache.
        String apkFilename = newVersion.getVersion() + ".apk";
        String destFilePath = externalCacheDir.getAbsolutePath() + File.separator + apkFilename;
        Log.i("dxw", "destFilePath = " + destFilePath);
        return destFilePath;
    }

    @Override
    public void onProgress(long total, long readCount) {
        Message msg = progressHandler.obtainMessage(0);
        // With 512 of 2048 bytes read, 0.25 times 100 gives 25; the float division keeps this from
        // truncating to 0.
        msg.arg1 = (int) ((readCount / (float) total) * 100);
        progressHandler.sendMessage(msg);
    }

    @Override
    public void onStart(FileDownloadRequest request, long totalSize) {
    }

    @Override
    public void onComplete(FileDownloadRequest request, final String filePath, final boolean success) {
        // Posted to the progress bar's thread before any view is touched. The dialog is closed
        // first, then a successful file is installed and either passed to the callback or the
        // activity is finished.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                cancelAll();
                if (success) {
                    AndroidUtils.installApk(getActivity(), filePath);
                    if (null != callback) {
                        callback.onDownloaded(filePath);
                    } else {
                        getActivity().finish();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.download_new_version_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean shouldShowCloseButton() {
        return false;
    }

    public interface ApkDownloadCallback {
        void onDownloaded(String downloadedFilePath);
    }
}
