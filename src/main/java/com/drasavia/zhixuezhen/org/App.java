/*
 * Application entry point that configures the app before any screen runs. A static block picks the
 * server environment and the log store when the class loads. onCreate then builds and registers
 * the HTTP client, stores the context for ServiceLocator, and sets up image loading, the social
 * SDK and crash reporting. It records the app identity last and starts push only for a signed-in
 * user, judged by the access token saved in AppPrefs.
 */
package com.drasavia.zhixuezhen.org;

import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.f.a.v;
import com.drasavia.zhixuezhen.log.LogConfig2;
import com.drasavia.zhixuezhen.log.LogService;
import com.drasavia.zhixuezhen.org.api.AppConfig;
import com.drasavia.zhixuezhen.org.net.TokenRefresherInterceptor;
import com.drasavia.zhixuezhen.org.push2.PushHelper;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.drasavia.zhixuezhen.org.image.loader.SmartDownloader;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.logging.Level;

import me.jessyan.autosize.AutoSizeConfig;

import okhttp3.OkHttpClient;

public class App extends MultiDexApplication {

    private static final String LOG_STORE_RELEASE = "logstore_maidian_org";
    private static final String LOG_STORE_TEST = "maidian_test";

    public static final String API_TOKEN = "";

    public static final String SOCIAL_APP_ID = "";
    public static final String SOCIAL_APP_SECRET = "";

    static {
        // This block runs once when the class loads, before onCreate, so AppEnvironment's base
        // URLs and the log store are set before any client is built.
        AppEnvironment.setEnvironment("release");
        if ("release".equalsIgnoreCase("release")) {
            LogConfig2.logStore = LOG_STORE_RELEASE;
        } else {
            LogConfig2.logStore = LOG_STORE_TEST;
        }
        LogService.setDebugEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initHttpClient();

        // This call must come before any ServiceLocator.getServiceClient call, because that method
        // reads the context stored here.
        ServiceLocator.init(this);

        initImageLoader();

        initSocialSdk();

        initCrashReport();

        AppConfig.setAppIdentity(API_TOKEN, getPackageName());

        // TextUtils.isEmpty is true for null as well as for "", so push starts only when an
        // earlier login saved a token.
        if (!TextUtils.isEmpty(AppPrefs.getAccessToken())) {
            PushHelper.getInstance().initialize2(this);
        }

        AutoSizeConfig.getInstance().setCustomFragment(true);

    }

    private void initHttpClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        com.d.a.i.a_2 headerInterceptor = new com.d.a.i.a_2("");
        headerInterceptor.a(com.d.a.i.a_2.a_3.BODY);
        headerInterceptor.a(Level.INFO);
        builder.addInterceptor(headerInterceptor);
        com.d.a.h.a_2.a_3 factory = com.d.a.h.a_2.a();
        builder.sslSocketFactory(factory.a, factory.b);

        // OkHttp runs application interceptors in the order they are added, so this one handles
        // each request after the interceptor added above.
        builder.addInterceptor(new TokenRefresherInterceptor());

        com.d.a.b_2.a().a(this).a(builder.build());
    }

    private void initImageLoader() {
        v picasso = new v.a_2(this).a(new SmartDownloader(this)).a();
        v.a(picasso);
    }

    private void initSocialSdk() {
        com.fqj.sdk.social.b_2.b(SOCIAL_APP_ID);
        com.fqj.sdk.social.b_2.a(SOCIAL_APP_SECRET);
    }

    private void initCrashReport() {
        if (TextUtils.equals("release", "release")) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
            strategy.setAppChannel(com.e.a.a.i.a(this));
            CrashReport.initCrashReport(this, "", false, strategy);
            String accessToken = AppPrefs.getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                // 获取登录的用户ID，设置给bugly
                CrashReport.setUserId(String.valueOf(AppPrefs.getUid()));
            }
        }
    }
}
