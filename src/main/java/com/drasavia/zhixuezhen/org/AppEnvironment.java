package com.drasavia.zhixuezhen.org;

import com.drasavia.zhixuezhen.log.LogConfig2;

public class AppEnvironment {

    public static final String BASE_DIR = "";

    public static final String PHOTO_DIR = BASE_DIR + "Photos/";

    public static final String AUDIO_DIR = BASE_DIR + "Audio/";

    public static final String VIDEO_DIR = BASE_DIR + "Video/";

    public static final String OTHER_DIR = BASE_DIR + "Other/";

    public static final String VIDEO_COMPRESSOR_DIR = VIDEO_DIR + "Compressor";

    public static final String TEMP_DIR = BASE_DIR + "";
    
    public static final String CACHE_DIR = BASE_DIR + "";

    public static String wsBaseUrl;

    public static int socketPort;

    public static String webApiBaseUrl;

    public static String authBaseUrl;

    public static String frontBaseUrl;

    public static String orgWebBaseUrl;

    public static String h5BaseUrl;

    public static String imageBaseUrl;

    /**
     * The OSS endpoint that uploads go to, e.g. "https://oss-cn-hangzhou.aliyuncs.com"; the bucket
     * is h5BaseUrl.
     */
    public static String ossEndpoint;

    public static void setEnvironment(String environment) {
        if (environment.equalsIgnoreCase("release")) {
            setEnvironment("bigCloud");
        } else if (environment.equalsIgnoreCase("noCreateGroup")){
            setEnvironment("release");
        } else if (environment.equalsIgnoreCase("cloud")) {
            authBaseUrl = "https://test-authen.school-app.example/";
            webApiBaseUrl = "https://test-web-api.school-app.example/";
            wsBaseUrl = "";
            socketPort = 5150;
            frontBaseUrl = "";
            orgWebBaseUrl = frontBaseUrl + "/app-org-web/";
            h5BaseUrl = "";
            imageBaseUrl = "";
        } else if (environment.equalsIgnoreCase("bigCloud")) {
            // The release server comes from the "app.server" setting (a system property), e.g.
            // "http://127.0.0.1:8080" for the backend stand-in on this machine; the base URLs end
            // in "/".
            String server = System.getProperty("app.server", "");
            authBaseUrl = server.isEmpty() ? "" : server + "/";
            webApiBaseUrl = authBaseUrl;
            wsBaseUrl = "";
            socketPort = 5150;
            frontBaseUrl = authBaseUrl;
            orgWebBaseUrl = server + "/app-org-web/";
            // Uploads go to the same server; the bucket is named as the keys' prefix.
            h5BaseUrl = "v2jlboss";
            imageBaseUrl = authBaseUrl;
            // The OSS SDK sends to an IP endpoint only with a Host header configured, which the
            // uploader does not set, so this server goes by name.
            ossEndpoint = server.replace("://127.0.0.1:", "://localhost:");
            // Usage logs are posted to the same server's log store.
            LogConfig2.endpoint = server.isEmpty() ? "" : server + "/sls/logs";
        } else if (environment.equalsIgnoreCase("beta")) {
            authBaseUrl = "http://10.10.10.21:8100/";
            webApiBaseUrl = "http://10.10.10.21:8101/";
            wsBaseUrl = "";
            socketPort = 5150;
            frontBaseUrl = "http://10.10.10.22:8001/app-web-front-app/";
            orgWebBaseUrl = "http://10.10.10.22:8507/app-org-web/";
            h5BaseUrl = "";
            imageBaseUrl = "";
        } else if (environment.equalsIgnoreCase("preview")) {
            authBaseUrl = "https://test2-authen.school-app.example/";
            webApiBaseUrl = "https://test2-web-api.school-app.example/";
            wsBaseUrl = "";
            socketPort = 5150;
            frontBaseUrl = "";
            orgWebBaseUrl = frontBaseUrl + "/app-org-web/";
            h5BaseUrl = "";
            imageBaseUrl = "";
        } else {
            setEnvironment("beta");
        }
    }

}
