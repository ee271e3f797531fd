/*
 * Hosts a WebView inside a fragment through a presenter, loads a URL built from the host
 * fragment's argument Bundle, and gives the page a JavaScript bridge. setupViews drives startup:
 * it calls the prepare hook, then initWebView builds the view, its clients and settings and
 * registers the bridge handlers, then loadUrl appends the URI arguments and sends the headers, or
 * an error view with a retry button is shown when there is no network. Handlers get this object
 * and call back into it to set title-bar text, send values to the page, collect an activity result
 * or finish the activity. stopAll releases the handlers and destroys the WebView.
 */
package com.drasavia.zhixuezhen.app.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.drasavia.res.R;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.app.web.jsbridge.AppVersionHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.ClearTitleHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.CloseWebViewHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.CopyHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.CreateWebViewHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.DateSelectHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.DialHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.FinishPageHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.JsHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.PickerHandler;
import com.drasavia.zhixuezhen.app.web.jsbridge.TitleBarHandler;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.base.BaseFragment;
import com.drasavia.zhixuezhen.base.BaseFragmentPresenter;
import com.drasavia.zhixuezhen.base.widget.ErrorView;
import com.drasavia.zhixuezhen.base.widget.TouchedWebView;
import org.cybelix.android.util.AndroidUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseWebFragment extends BaseFragmentPresenter {
    /**
     * Log tag used for the URL-building and response-parsing messages below.
     */
    public static final String TAG = "AcmeWebView";
    /**
     * Keys of the argument Bundle: buildArguments writes them and getUrl, getUriArgs and
     * getHttpHeaders read them back.
     */
    public final static String EXTRA_URL = "url";
    public final static String EXTRA_URI_ARGS = "uri_args";
    public final static String EXTRA_HTTP_HEADERS = "http_headers";
    public final static String EXTRA_CALLBACK_INTENT = "extra_callback_intent";
    public final static int REQUEST_CODE = 0x1;
    /**
     * Parent view of the WebView; stopAll empties it before destroying the WebView.
     */
    private FrameLayout container;

    private WebView webView;
    private BridgeWebViewClient webViewClient;
    /**
     * Holds only the registered callbacks that are JsHandler instances, so that stopAll can notify
     * them and onActivityResult can offer them results.
     */
    private final List<JsHandler> jsHandlers = new ArrayList<>();

    /**
     * Reply channel to the page; sendStringToJs and sendObjectToJs do nothing while it is null.
     */
    private BridgeWebViewClient.JsMessage jsCallback;
    private String leftText;
    private String rightText;
    /**
     * Derived from leftText in setLeftText and never set directly; it decides whether back presses
     * go to the page.
     */
    private boolean leftEnabled;

    /**
     * Built up by OR in addResult; while it stays 0 (RESULT_CANCELED), finishWithResult finishes
     * the activity without setting a result.
     */
    private int resultCode;
    private Intent resultIntent;

    @Override
    public Fragment getFragment() {
        return getHost();
    }

    public abstract void openWebPage(String title, String url);

    public BaseWebFragment(BaseFragment fragment) {
        super(fragment);
    }

    public static Bundle buildArguments(String url) {
        return buildArguments(url, (Bundle) null);
    }

    public static Bundle buildArguments(String url, Bundle uriArgs) {
        return buildArguments(url, uriArgs, (Bundle) null);
    }

    public static Bundle buildArguments(String url, Bundle uriArgs, Bundle httpHeaders) {
        return buildArguments(url, uriArgs, httpHeaders, (Intent) null);
    }

    /**
     * Null parts are left out of the Bundle instead of being stored as null, so the matching
     * getter returns null for them; the URL is always stored, even when it is null.
     */
    public static Bundle buildArguments(String url, Bundle uriArgs, Bundle httpHeaders, Intent callbackIntent) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        if (uriArgs != null) {
            bundle.putBundle(EXTRA_URI_ARGS, uriArgs);
        }
        if (httpHeaders != null) {
            bundle.putBundle(EXTRA_HTTP_HEADERS, httpHeaders);
        }
        if (callbackIntent != null) {
            bundle.putParcelable(EXTRA_CALLBACK_INTENT, callbackIntent);
        }
        return bundle;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destruction the host rebuilds its title bar, so buttons added from this page's
        // texts do not stay behind.
        notifyPageChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void setupViews(View contentView) {
        // The prepare hook runs before any view exists, so an override must not touch the WebView.
        prepare();
        View root = contentView;
        initWebView(root);

        // Connectivity is checked only once, here; the retry listener calls loadUrl again whatever
        // the network state is at that moment.
        if (AndroidUtils.isNetworkConnected(getActivity())) {
            loadUrl();
        } else {
            ErrorView.show((ViewGroup) root, new ErrorView.RetryListener() {
                @Override
                public void onRetry(ErrorView errorView) {
                    loadUrl();
                }
            });
        }
    }

    @Override
    public void stopAll() {
        super.stopAll();
        // Every handler gets onReady as a teardown signal, and then the list is cleared so that
        // later activity results reach no handler.
        for (JsHandler jsHandler : jsHandlers) {
            jsHandler.onReady();
        }
        jsHandlers.clear();

        if (container != null) {
            container.removeAllViews();
        }
        // The WebView's children are removed before destroy; the field is not set to null
        // afterwards.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Asks the page to stop audio through window.closeAudio whenever the fragment stops;
        // nothing happens if no WebView was created.
        loadScript("javascript:window.closeAudio()");
    }

    public void prepare() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handlers whose consumesBackPress is true are asked. The first of them that returns
        // true claims the result, and later handlers are not asked.
        for (JsHandler jsHandler : jsHandlers) {
            if (jsHandler.consumesBackPress()) {
                if (jsHandler.onActivityResult(requestCode, resultCode, data)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean onBackPressed() {
        // Returns true, meaning the back press is consumed, only when a non-empty left text
        // enabled the page's jsLeftAction.
        return handleLeftAction();
    }

    public void clearTitleBar(AbsBaseActivity act, ViewGroup contentView) {
    }

    public void showLeftButton(AbsBaseActivity act, ViewGroup contentView) {
        // The left text is added as a plain label with no click listener; its action runs only
        // through back presses that reach handleLeftAction.
        if (!TextUtils.isEmpty(leftText)) {
            act.getTitleBar().addText(contentView, leftText);
        }
    }

    public void showRightButton(AbsBaseActivity act, ViewGroup contentView) {
        if (!TextUtils.isEmpty(rightText)) {
            // Tapping the right button calls window.jsRightAction in the page, which the page must
            // define.
            act.getTitleBar().addTextButton(contentView, rightText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadScript("javascript:window.jsRightAction()");
                }
            });
        }
    }

    /**
     * Order matters: webViewClient must exist before registerJsHandlers, because registerHandler
     * throws while it is null.
     */
    public void initWebView(View contentView) {
        container = (FrameLayout) contentView.findViewById(R.id.web_view_container);
        webView = createWebView();
        container.addView(webView);
        webViewClient = createWebViewClient(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(createChromeClient());
        // Downloads are not handled inside the WebView; the URL goes to an ACTION_VIEW intent so
        // another app can open it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getActivity().startActivity(intent);
            }
        });

        configureSettings(webView);
        registerJsHandlers();
        // A hardware layer is requested only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public void loadUrl() {
        String webPageUrl = getUrl();
        Bundle uriArgs = getUriArgs();
        Bundle originHeaders = getHttpHeaders();
        // Null header values are dropped and the rest become strings through toString; with no
        // header Bundle the map is empty.
        Map<String, String> headers = toStringMap(originHeaders);
        String requestUrl = buildRequestUrl(webPageUrl, uriArgs);
        webView.loadUrl(requestUrl, headers);
    }

    /**
     * Runs a "javascript:" URL in the page. Returns false only when initWebView has not yet
     * created the WebView.
     */
    public boolean loadScript(String script) {
        if (webView != null) {
            webView.loadUrl(script);
            return true;
        } else {
            return false;
        }
    }

    public boolean handleLeftAction() {
        if (webView != null && leftEnabled) {
            loadScript("javascript:window.jsLeftAction()");
            return true;
        } else {
            return false;
        }
    }

    public void sendStringToJs(String jsContent) {
        // Empty strings are not sent at all, so the page gets no reply in that case.
        if (!TextUtils.isEmpty(jsContent) && jsCallback != null) {
            jsCallback.send(jsContent);
        }
    }

    public void sendObjectToJs(Object jsObject) {
        if (jsObject != null && jsCallback != null) {
            jsCallback.send(jsObject);
        }
    }

    /**
     * The handler is added to jsHandlers before the client check, so it stays in the list even
     * when the IllegalStateException is thrown.
     */
    public void registerHandler(String jsFunctionName, BridgeWebViewClient.ClientCallback clientCallback) {
        if (clientCallback instanceof JsHandler) {
            jsHandlers.add((JsHandler) clientCallback);
        }
        if (webViewClient != null) {
            webViewClient.registerHandler(jsFunctionName, clientCallback);
        } else {
            throw new IllegalStateException("mWebViewClient not initialized");
        }
    }

    /**
     * OR lets several handlers add to one code, for example 0 | RESULT_OK (-1) gives -1. Extras
     * from each result Intent are merged into one shared Intent, and a later extra with the same
     * key replaces an earlier one.
     */
    public void addResult(int code, Intent result) {
        resultCode |= code;
        if (result != null) {
            if (resultIntent == null) {
                resultIntent = new Intent();
            }
            Bundle extras = result.getExtras();
            if (extras != null) {
                resultIntent.putExtras(extras);
            }
        }
    }

    public void notifyPageChanged() {
        getHost().setupTitleBar();
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        // Both null and "" turn the left action off, so back presses are no longer consumed.
        this.leftEnabled = !TextUtils.isEmpty(leftText);
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setJsCallback(BridgeWebViewClient.JsMessage jsCallback) {
        this.jsCallback = jsCallback;
    }

    /**
     * The payload is URL-decoded as UTF-8, logged, then mapped to PicJsResponse with Gson; an
     * UnsupportedEncodingException yields null.
     */
    public PicJsResponse parseResponse(String responseJs) {
        try {
            String responseJsDecode = URLDecoder.decode(responseJs, "UTF-8");
            Log.i(TAG, responseJsDecode);
            return new Gson().fromJson(responseJsDecode, PicJsResponse.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            // A percent sign that starts no escape: the payload was not encoded.
            return new Gson().fromJson(responseJs, PicJsResponse.class);
        }
    }

    public void finishWithResult() {
        // With no result added, the activity only finishes and its caller sees whatever result it
        // would get by default.
        if (resultCode != Activity.RESULT_CANCELED) {
            getActivity().setResult(resultCode, resultIntent);
        }
        getActivity().finish();
    }

    public void reloadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void goBack() {
        if (webView != null) {
            // Does nothing when the WebView has no history to go back to.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    public BaseFragment getHost() {
        return (BaseFragment) super.getFragment();
    }

    @NonNull
    protected TouchedWebView createWebView() {
        // Built on the application context instead of the activity; the transparent background
        // lets the layout behind show while the page loads.
        TouchedWebView webView = new TouchedWebView(getActivity().getApplicationContext());
        webView.setBackgroundColor(Color.TRANSPARENT);
        return webView;
    }

    @NonNull
    protected WebChromeClient createChromeClient() {
        return new WebChromeClient();
    }

    @NonNull
    protected BridgeWebViewClient createWebViewClient(WebView webView) {
        return new BridgeWebViewClient(webView);
    }

    @NonNull
    protected String getCachePath() {
        // The AppCache path set in configureSettings is the absolute path of the activity's
        // external cache directory.
        return getActivity().getExternalCacheDir().getAbsolutePath();
    }

    /**
     * Each name is the function name the page uses to reach the paired handler; a subclass can
     * override this to add more handlers.
     */
    protected void registerJsHandlers() {
        registerHandler("propsTitle", new TitleBarHandler(this));
        registerHandler("clearPropsTitle", new ClearTitleHandler(this));
        registerHandler("goBackWebView", new FinishPageHandler(this));
        registerHandler("copy", new CopyHandler(this));
        registerHandler("makePhoneCall", new DialHandler(this));
        registerHandler("getAppVersion", new AppVersionHandler(this));
        registerHandler("createWebView", new CreateWebViewHandler(this));
        registerHandler("closeWebView", new CloseWebViewHandler(this));
        registerHandler("getDatePicker", new DateSelectHandler(this));
        registerHandler("getPicker", new PickerHandler(this));
    }

    protected void configureSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and script-opened windows are enabled for the bridge pages.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A fixed suffix is added to the stock user agent so pages can tell when they run inside
        // this app.
        String useragent = webSettings.getUserAgentString() + "; acme-android-app";
        webSettings.setUserAgentString(useragent);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        // Network images are blocked by this setting.
        webSettings.setBlockNetworkImage(true);
        webSettings.setAppCachePath(getCachePath());
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed-content compatibility mode is set only on API 21 and above.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @NonNull
    protected String getUrl() {
        // Empty when the host has no arguments.
        return getArguments() != null ? getArguments().getString(EXTRA_URL) : "";
    }

    @Nullable
    protected Bundle getUriArgs() {
        return getArguments() != null ? getArguments().getBundle(EXTRA_URI_ARGS) : null;
    }

    @Nullable
    protected Bundle getHttpHeaders() {
        return getArguments() != null ? getArguments().getBundle(EXTRA_HTTP_HEADERS) : null;
    }

    @NonNull
    protected String buildRequestUrl(String url, Bundle uriArgs) {
        Log.i(TAG, "Before buildRequestUrlWithUriArgs = " + url);
        if (uriArgs != null) {
            StringBuffer buffer = new StringBuffer(url);
            Set<String> keys = uriArgs.keySet();
            // generates url with GET params
            for (String key : keys) {
                if (buffer.indexOf("?") == -1) {
                    buffer.append("?");
                } else {
                    buffer.append("&");
                }
                Object value = uriArgs.get(key);
                // The separator is added before the null check, so a null value leaves a bare "?"
                // or "&" with no pair after it.
                if (value != null) {
                    String kv = String.format("%s=%s", key, value.toString());
                    buffer.append(kv);
                }
                Log.i(TAG, "ARG:" + key + "=" + (value == null ? "null" : value.toString()));
            }
            url = buffer.toString();
            Log.i(TAG, "After buildRequestUrlWithUriArgs = " + url);
        }
        return url;
    }

    @Nullable
    protected Bundle getArguments() {
        return getHost().getArguments();
    }

    @NonNull
    private static Map<String, String> toStringMap(Bundle headers) {
        Map<String, String> map = new HashMap<>();
        // A null Bundle is replaced by an empty key set, so the loop is skipped and an empty map
        // comes back.
        Set<String> keys = headers != null ? headers.keySet() : new HashSet<String>();
        Object tmp;
        for (String k : keys) {
            tmp = headers.get(k);
            if (tmp != null) {
                map.put(k, tmp.toString());
            }
        }
        return map;
    }
}
