/*
 * Plays one video in a PlayerView, taking the video URL, a thumbnail URL and a downloadable flag
 * from the fragment arguments. Web URLs other than .m3u8 playlists are routed through a local
 * HttpProxyCacheServer that is built on first use. If playback through that proxy fails, the error
 * listener restarts with the original URL. The download button, shown only for downloadable web
 * URLs, saves the file in the background and tells the media scanner about it. stopAll releases
 * the player and shuts down the proxy, while the other lifecycle methods pause, resume or stop the
 * player.
 */
package com.drasavia.zhixuezhen.app.preview;

import bolts.Continuation;
import bolts.Task;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.f.a.v;
import com.drasavia.R;
import com.drasavia.zhixuezhen.app.cache.FileCache;
import com.drasavia.zhixuezhen.base.AudioPathProvider;
import com.drasavia.zhixuezhen.base.BaseFragment;
import com.drasavia.zhixuezhen.base.BaseFragmentPresenter;
import com.drasavia.zhixuezhen.base.audio.FileUtil;
import com.drasavia.zxzijkplayer.listener.OnBackListener;
import com.drasavia.zxzijkplayer.listener.OnDownloadListener;
import com.drasavia.zxzijkplayer.listener.OnThumbnailListener;
import com.drasavia.zxzijkplayer.media.MediaSource;
import com.drasavia.zxzijkplayer.widget.PlayerView;

import java.io.File;
import java.util.concurrent.Callable;

public class VideoPreviewFragment extends BaseFragmentPresenter {

    public static final String EXTRA_VIDEO_URL = "video_url";

    public static final String EXTRA_THUMBNAIL_URL = "thumbnail_url";

    public static final String EXTRA_DOWNLOADABLE = "downloadable";

    public static final String TAG = "VideoPreviewFragment";

    public String videoUrl;

    public String thumbnailUrl;

    public boolean downloadable;

    public PlayerView player;

    public HttpProxyCacheServer proxyServer;

    private final AudioPathProvider session;

    public VideoPreviewFragment(BaseFragment fragment, AudioPathProvider audioPathProvider) {
        super(fragment);
        this.session = audioPathProvider;
    }

    /**
     * The downloadable flag comes from isDownloadable, so an https .mp4 URL gives true and a .m3u8
     * URL or a local path gives false.
     */
    public static Bundle createArguments(String videoUrl, String coverUrl) {
        Bundle args = new Bundle();
        args.putString(EXTRA_VIDEO_URL, videoUrl);
        args.putString(EXTRA_THUMBNAIL_URL, coverUrl);
        args.putBoolean(EXTRA_DOWNLOADABLE, isDownloadable(videoUrl));
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_previwer;
    }

    @Override
    public void setupViews(View contentView) {

        Bundle args = getFragment().getArguments();

        videoUrl = args.getString(EXTRA_VIDEO_URL);
        thumbnailUrl = args.getString(EXTRA_THUMBNAIL_URL);
        // A missing key defaults to true; initPlayer still checks the URL itself before it shows
        // the download button.
        downloadable = args.getBoolean(EXTRA_DOWNLOADABLE, true);

        Log.i(TAG, "mExtraVideoUrl = " + videoUrl);
        Log.i(TAG, "mExtraThumbnailUrl = " + thumbnailUrl);
        Log.i(TAG, "mExtraDownloadable = " + downloadable);

        // Keeps the screen on while this view is set up.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initPlayer(contentView);
    }

    @Override
    public void onStop() {
        // Pauses playback when the fragment stops; the null check covers a stop before setupViews
        // has built the player.
        super.onStop();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls resume on the player as the view is torn down.
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stops the player whenever the fragment starts again.
        if (player != null) {
            player.stop();
        }
    }

    /**
     * The proxy exists only if resolveVideoUrl needed it, hence its separate null check.
     */
    @Override
    public void stopAll() {
        super.stopAll();
        if (player != null) {
            player.release();
        }

        if (proxyServer != null) {
            proxyServer.shutdown();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    /**
     * true stops the orientation from following the sensor; false lets it follow the sensor again.
     */
    public void setLandscape(boolean landscape) {
        getActivity().setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_NOSENSOR : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * The fetch runs off the UI thread into the session's temp path. On the UI thread the loading
     * state is cleared, a failure goes to handleError, and otherwise the media scanner is told
     * about the file.
     */
    public void saveVideo(String url) {
        showLoading();
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return new FileCache().fetchFile(url, session.getTempPath());
            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                dismiss();
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    FileUtil.notifyMediaScanner(getActivity(), task.getResult());
                    showToast(R.string.save_success);
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newTaskHandle());
    }

    public void initPlayer(View view) {
        // The download button is hidden unless the argument flag and isDownloadable both allow it.
        // The play source is the resolved URL, which may be a proxy URL, while the fallback and
        // the download both use the original videoUrl.
        player = new PlayerView(getActivity(), view).setPlayerType(2).forbidTouch(false).hideMenu(true).hideDownload(downloadable && isDownloadable(videoUrl) ? false : true).setThumbnailListener(new OnThumbnailListener() {
            @Override
            public void onShowThumbnail(ImageView img) {
                // The thumbnail is loaded only when a thumbnail URL was given.
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    v.a(getActivity()).a(thumbnailUrl).a(img);
                }
            }
        }).setPlaySource(resolveVideoUrl(videoUrl)).setBackListener(new OnBackListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }
        }).setErrorListener(new PlayerView.OnErrorListener() {
            @Override
            public boolean onError(PlayerView mediaPlayer, MediaSource source) {
                Log.i(TAG, "onErrorPlayVideo for " + source.getUrl());
                // the local cache proxy failed: play the original URL directly
                if (source.getUrl().startsWith("http://127.0.0.1")) {
                    mediaPlayer.setPlaySource(videoUrl);
                    mediaPlayer.startPlay();
                    // Returning true marks the error as handled. The retry uses the original URL,
                    // which does not start with the proxy prefix, so a second failure returns
                    // false and is left to the player.
                    return true;
                }
                return false;
            }
        }).setDownloadListener(new OnDownloadListener() {
            @Override
            public void onDownload() {
                saveVideo(videoUrl);
            }
        }).startPlay();
    }

    /**
     * Empty gives ""; a URL ending in .m3u8 is returned as it is; an http or https URL is replaced
     * by the proxy's URL for it; anything else, or an exception from the proxy, returns the input
     * unchanged.
     */
    public String resolveVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.endsWith(".m3u8")) {
            return url;
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {
            try {
                String targetUrl = getProxyServer().getProxyUrl(url);
                Log.i(TAG, "resolveVideoUrl for " + url + " to " + targetUrl);
                return targetUrl;
            } catch (Exception e) {
                // fall back to the original URL
            }
        }

        return url;
    }

    /**
     * Built on first use and reused after that; it keeps at most 512 cached files in a folder on
     * external storage.
     */
    public HttpProxyCacheServer getProxyServer() {
        if (proxyServer == null) {
            proxyServer = new HttpProxyCacheServer.Builder(getActivity())
                    .maxCacheFilesCount(512)
                    .cacheDirectory(new File(Environment.getExternalStorageDirectory() + "/ExampleApp/Video/Cache/"))
                    .build();
        }
        return proxyServer;
    }

    /**
     * Only web URLs count, and any URL ending in m3u8 is excluded; null or empty gives false.
     */
    public static boolean isDownloadable(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.endsWith("m3u8")) {
            return false;
        }

        return (url.startsWith("http://") || url.startsWith("https://"));
    }
}
