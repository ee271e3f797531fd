/*
 * Downloads a URL to a local path on the secondary pool of ExecutorHolder, carrying both in a
 * WebPageInfo whose title holds the URL and whose url holds the save path. Each run publishes that
 * object on RxEventBus as its state moves to running and then to success or failed. Success and
 * error callbacks are posted to the main thread through a Handler. The singleton keeps one result
 * listener and one progress listener in fields, so a call that passes one replaces it for every
 * task still running.
 */
package com.drasavia.zhixuezhen.app.download;

import android.os.Handler;
import android.os.Looper;

import com.fqj.sdk.social.log.Logger;
import com.drasavia.zhixuezhen.base.RxEventBus;
import com.drasavia.zhixuezhen.module.h5.WebPageInfo;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 * 文件下载的工具类
 */
@Deprecated
public class FileDownloader {
    /**
     * 下载开始
     */
    public static final int STATE_START=0;
    /**
     * 下载中
     */
    public static final int STATE_RUNNING=1;
    /**
     * 下载完成
     */
    public static final int STATE_SUCCESS=2;
    /**
     * 下载失败
     */
    public static final int STATE_FAILED=3;
    //单例
    private static FileDownloader instance;
    /**
     * Bound to the main looper, so result callbacks run on the UI thread whichever thread first
     * created the singleton.
     */
    private Handler mainHandler;

    /**
     * Read by every DownloadTask while copying; only the progress overload changes it, so it stays
     * set for later plain downloads.
     */
    private boolean progressEnabled = false;
    private ProgressListener progressListener;
    /**
     * 结果回调接口
     */
    public interface DownloadListener2{
        /**
         * 下载开始
         */
        void onStart(WebPageInfo task);

        /**
         * 下载错误
         */
        void onError(WebPageInfo task,int type,String msg);

        /**
         * 下载完成
         */
        void onSuccess(WebPageInfo task);

    }
    public interface ProgressListener {
        public void onProgress(long totalSize, long current);
    }
    /**
     * Set only by the listener overload and never cleared, so later downloads without a listener
     * still report to it.
     */
    public DownloadListener2 listener;

    private FileDownloader(){
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 单例
     */
    public static FileDownloader getInstance(){
        if (instance==null) {
            synchronized (FileDownloader.class) {
                if (instance==null) {
                    instance=new FileDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * 下载
     */
    public void download(final String downloadUrl,final String savePath){
        WebPageInfo task=new WebPageInfo();
        task.setType(STATE_START);
        // The URL goes in title and the save path in url; DownloadTask reads them back the same
        // way.
        task.setTitle(downloadUrl);

        task.setUrl(savePath);
        ExecutorHolder.getSecondaryPool().submit(new DownloadTask(task));
    }

    /**
     * 下载
     */
    public void download(final String downloadUrl,final String savePath,DownloadListener2 listener){
        this.listener = listener;
        WebPageInfo task=new WebPageInfo();
        task.setType(STATE_START);
        task.setTitle(downloadUrl);

        task.setUrl(savePath);
        // onStart runs on the caller's thread before the task is queued, unlike onSuccess and
        // onError, which arrive through the main handler.
        listener.onStart(task);
        ExecutorHolder.getSecondaryPool().submit(new DownloadTask(task));
    }

    /**
     * 下载
     */
    public void download(final String downloadUrl,final String savePath,boolean isneedProgress,ProgressListener progressListener){
        this.progressListener = progressListener;
        this.progressEnabled = isneedProgress;
        WebPageInfo task=new WebPageInfo();
        task.setType(STATE_START);
        task.setTitle(downloadUrl);

        task.setUrl(savePath);
        ExecutorHolder.getSecondaryPool().submit(new DownloadTask(task));
    }

    /**
     * 下载任务
     */
    class DownloadTask implements Runnable{
        private WebPageInfo request;

        public DownloadTask(WebPageInfo task) {
            this.request = task;
        }

        @Override
        public void run() {
            HttpURLConnection conn=null;
            InputStream is=null;
            FileOutputStream os=null;
            //状态置为下载中
            request.setType(STATE_RUNNING);
            RxEventBus.getInstance().publish(request);
            try {
                URL url=new URL(request.title);
                conn= (HttpURLConnection) url.openConnection();
                // A connect timeout and a read timeout of 30 000 ms each are set.
                conn.setConnectTimeout(30*1000);
                conn.setReadTimeout(30*1000);
                conn.setRequestMethod("GET");
                is=conn.getInputStream();
                //把下载下来的文件写在本地路径
                os=new FileOutputStream(request.getUrl());
                // This is -1 when the server sends no length, so onProgress may receive a total of
                // -1; current counts bytes written so far.
                int totalSize = conn.getContentLength();
                byte[] buffer=new byte[1024*8];
                int current = 0;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    // Called once for each buffer read, up to 8 KB each, on the worker thread;
                    // progressListener must be non-null whenever this flag is true.
                    if (progressEnabled) {
                        current += len;
                        progressListener.onProgress(totalSize, current);
                    }
                }
                //状态置为下载完成
                request.setType(STATE_SUCCESS);
                RxEventBus.getInstance().publish(request);
                //结果回调 要运行在主线程
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // listener is read when the posted runnable runs, so a listener set after
                        // this download started receives its result.
                        if (listener!=null) {
                            listener.onSuccess(request);
                        }
                    }
                });
            } catch (Exception e) {
                // A bad URL, a connection error or a write error all end here; any bytes already
                // written stay in the file at the save path.
                e.printStackTrace();

                request.setType(STATE_FAILED);
                RxEventBus.getInstance().publish(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener!=null) {
                            // Every failure reports type 1 with the same message; the exception
                            // itself is only printed.
                            listener.onError(request,1,"下载失败");
                        }
                    }
                });
            }finally{
                //记得关流
                closeQuietly(is);
                closeQuietly(os);
            }
        }
    }


    /**
     * Close errors are logged and swallowed; the result is true in every case, including a null
     * argument.
     */
    public boolean closeQuietly(Closeable closable) {
        if (closable != null) {
            try {
                closable.close();
            } catch (IOException e) {
                Logger.log(e.getMessage());
            }
        }
        return true;
    }

}
