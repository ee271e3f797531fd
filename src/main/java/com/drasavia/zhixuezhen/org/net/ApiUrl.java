/*
 * Names each server endpoint the app calls as a path relative to a base URL, paired with the HTTP
 * method used to send it. HttpHelper builds the full address by formatting base and path with
 * "%s%s", so any slash between them has to come from the base URL. Its request methods then branch
 * on the method field to decide how the request is sent.
 */
package com.drasavia.zhixuezhen.org.net;

public enum ApiUrl {
    URL_GETFLASHSCREENADS_POST("jlbapp/discover/getFlashScreenAds.shtml"),

    URL_LOGIN_POST("login"),
    URL_REGISTER_POST("register"),
    URL_GET_USER_INFO("userProfile/get/brief", HttpMethod.GET),
    URL_GET_USER_DETAIL("userProfile/get/detail", HttpMethod.GET),
    URL_GET_CAPTCHA("captcha/get", HttpMethod.GET),
    URL_VALIDATE_MOBILE("mobile/check", HttpMethod.GET),
    URL_REFRESH_ACCESSTOKEN("jwt/refresh"),
    URL_REGISTER("register"),
    URL_RESET_PASSWORD("resetPassword"),
    URL_POST_UPDATE_USER_INFO("userProfile/save/detail", HttpMethod.POST),

    URL_GET_HOME_PAGE("insapp/index/homePage", HttpMethod.GET),
    URL_UPDATE_PASSWORD("modifyPassword"),

    URL_GET_CATEGORY_LIST("insapp/institution/getCategory", HttpMethod.GET),
    URL_GET_PRINCIPAL_LIST("insapp/index/principalList", HttpMethod.GET),
    URL_GET_ORG_PRINCIPAL_LIST("insapp/index/orgprincipalList", HttpMethod.GET),
    URL_GET_MESSAGE_LIST("insapp/message/messageView", HttpMethod.GET),
    URL_POST_INSAPPLY("insapp/institution/insApply", HttpMethod.POST),
    URL_GET_DATA_MIGRATION_LIST("insapp/migration/dataMigration", HttpMethod.GET),
    URL_GET_CAPTCHA_MODIFY_PASS("captcha/get/modifyPass", HttpMethod.GET),
    URL_GET_ORG_VIEW("insapp/institution/orgView", HttpMethod.GET),
    URL_POST_ORG_UPDATE("insapp/institution/orgUpdate", HttpMethod.POST),
    URL_SWICH_PRINCIPAL("insapp/index/principalSwich"),
    URL_OAUTH("oauth"),
    URL_OAUTH_BIND("oauth/bind"),
    URL_GET_MIGRATION_SHOW("insapp/migration/migrationShow", HttpMethod.GET),
    URL_POST_MIGRATION_DATA("jlb-org-web/org/marketing/migrationData", HttpMethod.POST),
    URL_SAVE_FEED_BACK("insapp/feedback/save"),
    URL_resource_splash("insapp/resource/splash", HttpMethod.GET),
    URL_BANNER_COUNT("insapp/resource/banner/count"),
    URL_CHECK_RECRUIT("insapp/recruit/check"),
    URL_FIND_USER_ORG_INFO("org/findUserOrgInfo"),
    URL_ORG_LIST("insapp/index/orgList"),
    URL_SWICH_ORG("insapp/index/orgSwich"),
    URL_GET_DEPT_LIST("org/dept/selectDeptList"),
    URL_SAVE_DEPT("org/dept/saveDept"),
    URL_TRANSFER_ACTIVITY("org/marketing/transferActivity"),
    URL_END("end");

    /**
     * Relative path appended to a base URL; none of the entries starts with a slash.
     */
    public String url;
    /**
     * Read by HttpHelper to choose between its GET and POST branches; FILE is declared but no
     * entry here uses it.
     */
    public HttpMethod method;

    /**
     * Used by entries that state their method explicitly, such as URL_GET_USER_INFO with GET.
     */
    ApiUrl(String s, HttpMethod method) {
        url = s;
        this.method = method;
    }

    /**
     * Entries given only a path default to POST, e.g. URL_LOGIN_POST and URL_REFRESH_ACCESSTOKEN.
     */
    ApiUrl(String s) {
        url = s;
        this.method = HttpMethod.POST;
    }

    /**
     * POST and GET select the request branches in HttpHelper; FILE takes the same path as GET in
     * observeRequestFull and executeRequest, and no path at all in doRequest.
     */
    public enum HttpMethod {
        POST, GET, FILE
    }
}
