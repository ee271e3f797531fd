/*
 * Holds the application context passed to init and hands out API objects: a new OrgApi2 on each
 * createApiFactory call and a new ServiceClient on each getServiceClient call.
 */
package com.drasavia.zhixuezhen.org;

import android.content.Context;

import com.drasavia.zhixuezhen.org.api.OrgApi2;
import com.drasavia.zhixuezhen.org.base.OssFederationTokenProvider;
import com.drasavia.zhixuezhen.org.service.ServiceClient;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

public class ServiceLocator {

    private static Context appContext;

    public static synchronized void init(Context context) {
        appContext = context;
    }

    public static OrgApi2 createApiFactory() {
        return new OrgApi2();
    }

    /**
     * This uses the context stored by init, so init must run first; the access token is read from
     * AppPrefs on every call, so each client gets the token current at that moment.
     */
    public static synchronized ServiceClient getServiceClient() {
        return ServiceClient.create(
                new OssFederationTokenProvider(appContext, AppPrefs.getAccessToken()));
    }
}
