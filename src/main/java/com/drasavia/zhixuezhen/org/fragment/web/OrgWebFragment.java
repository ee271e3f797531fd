/*
 * Shows a web page inside an organisation screen and gives its scripts native features such as
 * picking, uploading and previewing pictures, QR scanning and encoding, sharing and department
 * selection. All web work is delegated to an OrgWebHost, to which the fragment forwards lifecycle
 * calls, title bar setup, back presses and activity results. Once the view is inflated, handlers
 * are registered on the host under the names the page calls, and the picture handlers all share
 * one UploadState. The host adds the access token to the URL, query arguments and headers only for
 * portal hosts. Its web client handles in-app route links and tel links natively.
 */
package com.drasavia.zhixuezhen.org.fragment.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.drasavia.zhixuezhen.app.deeplink.PushRoute;
import com.drasavia.zhixuezhen.app.jump.JumpInfo;
import com.drasavia.zhixuezhen.org.activity.InAppScannerActivity;
import com.drasavia.zhixuezhen.app.upload.OssUploader;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.UploadState;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.app.web.jsbridge.CommentAction;
import com.drasavia.zhixuezhen.app.web.jsbridge.LastMediaDeleteHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.MediaPickHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.MediaPreviewHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.MediaRemoveHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.QrEncodeHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.QrScanHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.SaveImageLocalAction;
import com.drasavia.zhixuezhen.app.web.jsbridge.SeePicesItemAction;
import com.drasavia.zhixuezhen.app.web.jsbridge.ShareAction;
import com.drasavia.zhixuezhen.app.web.jsbridge.ShareToAction;
import com.drasavia.zhixuezhen.app.web.jsbridge.ShowPicesSwiperAction;
import com.drasavia.zhixuezhen.app.web.jsbridge.ThumbnailHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.TokenRefreshHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.UploadPicsHandler;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.module.auth.AuthToken;
import com.drasavia.zhixuezhen.module.h5.MediaBean;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.OssFederationTokenProvider;
import com.drasavia.zhixuezhen.org.base.PathProvider;
import com.drasavia.zhixuezhen.org.base.ShareMenuConfig;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.preview.MediaPreviewFragment;
import com.drasavia.zhixuezhen.org.fragment.web.handler.AreaPickerHandler;
import com.drasavia.zhixuezhen.org.fragment.web.handler.CheckOrgHandler;
import com.drasavia.zhixuezhen.org.fragment.web.handler.LogEventHandler;
import com.drasavia.zhixuezhen.org.fragment.web.handler.SelectDeptHandler;
import com.drasavia.zhixuezhen.org.fragment.web.handler.ShowMessageHandler;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.model.JLBDepartmentBean;
import com.drasavia.zhixuezhen.org.model.org.BriefRightBean;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.route.ActivityNavigator;
import com.drasavia.zhixuezhen.org.route.OrgRoutes;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 原生调用js处理事件，web页面使用到原生功能点的方法:web多张上传图片、二维码扫描功能、图片压缩
 */
@SuppressLint("SetJavaScriptEnabled")
public class OrgWebFragment extends BaseFragment {

    /**
     * Key for the page address in bundles built by the buildArgs overloads that take isInChat; the
     * shorter overloads leave the layout to BaseWebFragment.buildArguments.
     */
    public static final String KEY_URL = "url";
    public static final String EXTRA_CALLBACK_INTENT = "extra_callback_intent";
    private static final String KEY_IS_IN_CHAT = "is_in_chat";
    private static final String KEY_HAS_TITLE = "has_title";
    private static final String KEY_GROUP_IMAGE_URL = "group_image_url ";
    public static final int MODE_DEFAULT = 1;

    /**
     * Delegate that owns the WebView and the JS bridge; it is built with this fragment, so its
     * calls to getActivity reach this fragment's activity.
     */
    private final OrgWebHost host = new OrgWebHost(this);
    /**
     * One upload state shared by the pick, upload, thumbnail, replace, remove and swiper handlers,
     * so every handler sees the same picture list; releaseBridge empties it.
     */
    private final UploadState jsBridge = new UploadState();
    /**
     * Kept so a back press can go to the comment action first; it stays null until
     * registerHandlers has run.
     */
    private CommentAction commentAction;
    private static final int REQUEST_DEPARTMENT = 1005;


    /**
     * 通过{@link BaseWebFragment}设置web 链接
     */
    public static Bundle argsForUrl(String url) {
        // Passes null query arguments and headers, so the page gets only what OrgWebHost adds for
        // portal hosts; openWebPage uses this to open links.
        return BaseWebFragment.buildArguments(url, null, null);
    }

    /**
     * 通过{@link BaseWebFragment}设置web 链接以及参数
     */
    public static Bundle buildArgs(String url, Bundle uriArgs) {
        return BaseWebFragment.buildArguments(url, uriArgs, null);
    }

    /**
     * 通过{@link BaseWebFragment}设置web 链接以及参数和http头文件
     */
    public static Bundle buildArgs(String url, Bundle uriArgs, Bundle httpHeaders) {
        return BaseWebFragment.buildArguments(url, uriArgs, httpHeaders);
    }

    /**
     * 通过 OrgWebFragment 设置web 链接以及参数和http头文件 and isInChat
     */
    public static Bundle buildArgs(String url, Bundle uriArgs, Bundle httpHeaders, boolean isInChat) {
        // Same as the full overload with hasTitle set to false.
        return buildArgs(url, uriArgs, httpHeaders, isInChat, false);
    }

    /**
     * 通过 OrgWebFragment 设置web 链接以及参数和http头文件 and isInChat and hasTitle
     */
    public static Bundle buildArgs(String url, Bundle uriArgs, Bundle httpHeaders, boolean isInChat, boolean hasTitle) {
        // Builds the bundle directly, and the uri_args and http_headers entries exist only when
        // their bundles are non-null; for example, a URL with only headers yields url, is_in_chat,
        // has_title and http_headers.
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_IS_IN_CHAT, isInChat);
        args.putBoolean(KEY_HAS_TITLE, hasTitle);
        if (uriArgs != null) {
            args.putBundle("uri_args", uriArgs);
        }
        if (httpHeaders != null) {
            args.putBundle("http_headers", httpHeaders);
        }
        return args;
    }

    /**
     * 通过 OrgWebFragment 设置web 链接以及参数和http头文件 and isInChat and hasTitle, 群组图片和回调Intent
     */
    public static Bundle buildArgs(String url, Bundle uriArgs, Bundle httpHeaders, boolean isInChat, boolean hasTitle, String groupImage, Intent callbackIntent) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_IS_IN_CHAT, isInChat);
        args.putBoolean(KEY_HAS_TITLE, hasTitle);
        // The group image is stored even when null, while the callback intent is added only when
        // non-null, so readers must expect both an absent key and a null value.
        args.putString(KEY_GROUP_IMAGE_URL, groupImage);
        if (uriArgs != null) {
            args.putBundle("uri_args", uriArgs);
        }
        if (httpHeaders != null) {
            args.putBundle("http_headers", httpHeaders);
        }
        if (callbackIntent != null) {
            args.putParcelable(EXTRA_CALLBACK_INTENT, callbackIntent);
        }
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        host.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        host.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        host.stopAll();
    }

    @Override
    public int getLayoutId() {
        return host.getLayoutId();
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        // The host sets up its views before any handler is registered on it; each inflation
        // registers a new set, and commentAction then points at the newest one.
        host.setupViews(view);
        registerHandlers();
    }

    @Override
    public void onTitleBarLeft(AbsBaseActivity activity, ViewGroup container) {
        super.onTitleBarLeft(activity, container);
        host.clearTitleBar(activity, container);
    }

    @Override
    public void onTitleBarRight(AbsBaseActivity activity, ViewGroup container) {
        super.onTitleBarRight(activity, container);
        host.showRightButton(activity, container);
    }

    @Override
    public void onTitleBarCenter(AbsBaseActivity activity, ViewGroup container) {
        super.onTitleBarCenter(activity, container);
        // The center slot is emptied first so the host's left button is its only content; the left
        // slot is handed to clearTitleBar instead.
        container.removeAllViews();
        host.showLeftButton(activity, container);
    }

    @Override
    public boolean shouldInterceptBack() {
        // The comment action gets the first chance at back; when it consumes the press, the shared
        // upload state is kept.
        if (commentAction != null && commentAction.onBackPressed()) {
            return true;
        }
        // Otherwise the shared picture state is emptied before the host is asked, even when the
        // host then consumes the press and the page stays open.
        releaseBridge();
        if (host.onBackPressed()) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are tried in a fixed order: the photo helper first, then the host, and only then
        // the department request below.
        if (getPhotoHelper().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (host.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        switch (requestCode) {
        // A department pick is turned into a BriefRightBean carrying only the department id and
        // name, serialised with Gson and sent to the page as a string; a null department sends
        // nothing.
        case 210:
            if (resultCode == Activity.RESULT_OK) {
                JLBDepartmentBean departmentBean = (JLBDepartmentBean) data.getExtras().getParcelable("result_department_checked");
                if (departmentBean != null) {
                    BriefRightBean briefRightBean = new BriefRightBean();
                    briefRightBean.setDeptId(departmentBean.getDeptId());
                    briefRightBean.setDeptName(departmentBean.getDeptName());
                    Gson gson = new Gson();
                    String json = gson.toJson(briefRightBean);
                    host.sendStringToJs(json);
                }
            }
            break;
        }
    }

    protected void releaseBridge() {
        jsBridge.clear();
    }


    protected void registerHandlers() {
        // Each handler is bound to the name the page's script uses to call it; the picture
        // handlers also get the shared jsBridge state.
        host.registerHandler("getPicesList", new MediaPickHandler(host, jsBridge, getPhotoHelper(), new PathProvider(), new ScreenSizeProvider()));

        // Scanning gets this fragment to start its own flow, plus a callback that reads and acts
        // on the decoded text the way the in-app scanner does.
        host.registerHandler("extractQRCode", new QrScanHandler(host, new PathProvider(), this, new QrCodeCallback(getBaseActivity2())));

        // The uploader's token provider is built with the access token read at registration time,
        // not at upload time.
        host.registerHandler("submitFinish", new UploadPicsHandler(host, jsBridge, new OssUploader(
                new OssFederationTokenProvider(getContext(), AppPrefs.getAccessToken()))));

        host.registerHandler("getImgInfo", new ThumbnailHandler(host, jsBridge));

        host.registerHandler("replacePicesItem", new LastMediaDeleteHandler(host, jsBridge));

        host.registerHandler("removePicesItem", new MediaRemoveHandler(host, jsBridge));

        // The three preview entry points each get their own ImagePreviewLauncher, so every one of
        // them opens MediaPreviewFragment in a shell.
        host.registerHandler("picesSwiper", new MediaPreviewHandler(host, new ImagePreviewLauncher()));
        host.registerHandler("showPicesSwiper", new ShowPicesSwiperAction(host, jsBridge, new ImagePreviewLauncher()));
        host.registerHandler("seePicesItem", new SeePicesItemAction(host, jsBridge, new ImagePreviewLauncher()));

        // shareTo uses a share menu with SMS turned off, while share below keeps the default menu
        // and adds a result listener.
        host.registerHandler("shareTo", new ShareToAction(host, new ShareMenuConfig(getBaseActivity2()).setSmsEnabled(false)));

        host.registerHandler("share", new ShareAction(host, new ShareMenuConfig(getBaseActivity2()), new ShareResultListener()));

        // getUserInfo reads and refreshes tokens through UserAccountProvider, built with the
        // application context rather than the activity.
        host.registerHandler("getUserInfo", new TokenRefreshHandler(host, new UserAccountProvider(getContext().getApplicationContext())));

        host.registerHandler("createQRCodeImage", new QrEncodeHandler(host));

        // The assignment inside the call stores the same instance that the host uses, so
        // shouldInterceptBack reaches the live comment action.
        host.registerHandler("setComment", commentAction = new CommentAction(host));

        host.registerHandler("saveImageLocal", new SaveImageLocalAction(host, new PathProvider()));
        host.registerHandler("getCityPicker", new AreaPickerHandler(host));
        host.registerHandler("inpourModal", new ShowMessageHandler(host));
        host.registerHandler("putLog", new LogEventHandler(host, new DeviceLogInfo(getContext())));
        host.registerHandler("orgCheckExampleRepertory", new CheckOrgHandler(host));
        host.registerHandler("orgSelectExampleRepertory", new SelectDeptHandler(host));
    }

    /**
     * True when any bit of mask is set in flags, not all of them; for example, flags 6 with mask 2
     * gives true, and flags 6 with mask 9 gives false.
     */
    public static boolean isFlagSet(int flags, int mask) {
        return (flags & mask) != 0;
    }

    /**
     * Web host that supplies this screen's WebView client, Chrome client, cache path and token
     * rules, and opens links in a new OrgWebFragment.
     */
    private static class OrgWebHost extends BaseWebFragment {

        public OrgWebHost(BaseFragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        protected BridgeWebViewClient createWebViewClient(WebView webView) {
            // The cast requires the hosting activity to be a BaseActivity; any other activity
            // makes this throw a ClassCastException.
            return new JsWebViewClient(webView, (BaseActivity) getActivity());
        }

        @NonNull
        @Override
        protected WebChromeClient createChromeClient() {
            return new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                    b.setTitle("Alert");
                    b.setMessage(message);
                    b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener()

                    {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    b.setCancelable(false);
                    b.create().

                            show();

                    return true;
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    Intent intent = getActivity().getIntent();
                    // The page title becomes the left text only when the activity was started by
                    // an ACTION_VIEW intent with the zhixuezhen scheme; otherwise the title bar is
                    // left as it is.
                    if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW) && TextUtils.equals(intent.getScheme(), "zhixuezhen")) {
                        OrgWebHost.this.setLeftText(title);
                        OrgWebHost.this.notifyPageChanged();
                    }
                    super.onReceivedTitle(view, title);
                }
            };
        }

        @Override
        public void openWebPage(String title, String url) {
            // Opens the link in a new shell screen hosting OrgWebFragment, so the new page gets
            // the same handlers and token rules, with no extra arguments or headers.
            ShellActivity.startShell(title, OrgWebFragment.class, getActivity(), OrgWebFragment.argsForUrl(url));
        }

        @Override
        protected String getUrl() {
            // Every later read of the URL goes through this, so getHttpHeaders and getUriArgs test
            // the host on the URL after the token marker has been replaced.
            return new UrlTokenAppender().appendToken(super.getUrl());
        }

        @Override
        protected Bundle getHttpHeaders() {
            Bundle headers = super.getHttpHeaders();
            // Non-portal pages get their headers unchanged, or an empty bundle in place of null;
            // portal pages get a Bearer Authorization header unless one is already set.
            if (!isPortalUrl(getUrl())) {
                return headers != null ? headers : new Bundle();
            }
            return new BearerHeaderBuilder().addAuthorization(headers);
        }

        @Override
        protected Bundle getUriArgs() {
            Bundle uriArgs = super.getUriArgs();
            String url = getUrl();
            if (!isPortalUrl(url)) {
                return uriArgs != null ? uriArgs : new Bundle();
            }
            // For portal pages, an access_token argument is added only when the URL text and the
            // existing arguments both lack one.
            return new AccessTokenArgs(url).addAccessToken(uriArgs);
        }

        private static boolean isPortalUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.US);
            return host.equals(UrlTokenAppender.MAIN_DOMAIN) || host.endsWith("." + UrlTokenAppender.MAIN_DOMAIN)
                    || host.equals(UrlTokenAppender.APP_DOMAIN) || host.endsWith("." + UrlTokenAppender.APP_DOMAIN)
                    || host.equals(UrlTokenAppender.INTERNAL_HOST);
        }


        @NonNull
        @Override
        protected String getCachePath() {
            // The cache sits in a fixed folder under external storage and is created on first use;
            // the result of mkdirs is not checked, so the returned path may not exist.
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            absolutePath += "/ZhiXueZhenOrg/webviewCache/";
            File file = new File(absolutePath);
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.mkdirs();
            }
            return file.getAbsolutePath();
        }

    }

    /**
     * Opens MediaPreviewFragment in a shell with the full media list and the index of the item to
     * show first.
     */
    private static class ImagePreviewLauncher implements MediaPreviewHandler.MediaViewer {

        @Override
        public void show(Activity activity, List<MediaBean> medias, int current) {
            ShellActivity.startShell(MediaPreviewFragment.class, activity, MediaPreviewFragment.buildArguments(medias, current));
        }

    }

    /**
     * Builds the token snapshot that TokenRefreshHandler reads from AppPrefs, and refreshes it
     * through JlbApi.
     */
    private static class UserAccountProvider implements TokenRefreshHandler.TokenRefresher {

        private final Context context;

        private UserAccountProvider(Context context) {
            this.context = context;
        }

        @Override
        public AuthToken getAccount() {
            String accessToken = AppPrefs.getAccessToken();
            String refreshToken = AppPrefs.getRefreshToken();
            // Expiry and creation time are stored as strings and read as 0 when missing; a stored
            // value that is not a number makes getAccount throw NumberFormatException.
            int expire = Integer.parseInt(AppPrefs.getStringValue("key_token_expires_in_seconds", "0"));
            long createdTime = Long.parseLong(AppPrefs.getStringValue("key_token_created_time_in_ms", "0"));
            return new AuthToken(refreshToken, accessToken, expire, createdTime);
        }

        @Override
        public void refresh() throws Exception {
            // Sends the stored refresh token to JlbApi; any exception is passed up to the caller.
            JlbApi.getInstance().refreshToken(AppPrefs.getRefreshToken());
        }

    }

    /**
     * Web client that handles in-app route links and tel links natively, passes every other URL to
     * the bridge client, and allows network images once a page has finished loading.
     */
    private static class JsWebViewClient extends BridgeWebViewClient {

        private ActivityNavigator navigator;
        private BaseActivity activity;

        public JsWebViewClient(WebView webView, BaseActivity activity) {
            super(webView, new ClientCallback() {
                @Override
                public void dispatch(Object message, JsMessage jsMsg) {
                }
            });
            this.activity = activity;
            this.navigator = new ActivityNavigator(activity);
            this.setup();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // An in-app route URI is always consumed, even when no route matches its path, so the
            // WebView never loads it.
            if (OrgRoutes.matchesOrgUri(uri)) {
                PushRoute route = OrgRoutes.findRoute(uri.getPath());
                if (route != null) {
                    route.dispatch(uri, navigator);
                }
                return true;
            } else if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Network images are allowed once the page has finished, whatever blocking was set
            // before.
            view.getSettings().setBlockNetworkImage(false);
        }

    }

    private static class ShareResultListener implements ShareAction.ShareListener {

        @Override
        public void onShareResult(Activity activity, PicJsResponse response) {
            throw new RuntimeException("function not implemented");
        }

    }

    private static class QrCodeCallback implements QrScanHandler.QrResultParser {

        private final BaseActivity activity;

        private QrCodeCallback(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public JumpInfo parseScanResult(String scanResult) throws Exception {
            // A code read from a page's picture means what the in-app scanner takes it to mean.
            return new InAppScannerActivity.OrgLinkLoader().load(scanResult);
        }

        @Override
        public void applyResult(JumpInfo jumpInfo) {
            // Acts on the parsed result through the activity given when the callback was built.
            new InAppScannerActivity.OrgLinkTarget(activity).jump(jumpInfo);
        }

    }
}
