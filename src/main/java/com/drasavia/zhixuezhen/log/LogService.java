/*
 * Batches LogPoint records and uploads them to Aliyun Log Service in groups. The static putLog and
 * flushLogs wrap a request in an intent and start this IntentService. onHandleIntent handles the
 * intents one at a time on its worker thread, adding points to a static cache and posting the
 * whole cache once it holds ten points or a flush is requested. The SLS client is created on the
 * first upload and reused.
 */
package com.drasavia.zhixuezhen.log;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * logService类
 */
public class LogService extends IntentService {
    public static final String actionPutLog ="com.drasavia.action.put_log";
    public static final String actionFlashLogs ="com.drasavia.action.flash_logs";
    public static final String extraLog ="extra_log";

    private static final int MAX_CACHE_SIZE = 10;
    /**
     * Static, so it outlives each short-lived service instance but not the process. Points still
     * cached when the process ends are never sent.
     */
    private static final List<LogPoint> pointCache = new ArrayList<>(MAX_CACHE_SIZE);

    public static void putLog(Context from, LogPoint point){
        // Any exception from building or starting the intent is swallowed, and the point is then
        // dropped.
        try{
            Intent intent = new Intent(from,LogService.class);
            intent.setAction(actionPutLog);
            intent.putExtra(extraLog, point);
            from.startService(intent);
        }catch (Exception e){
            //ignored
        }
    }

    public static void flushLogs(Context from){
        try{
            Intent intent = new Intent(from,LogService.class);
            intent.setAction(actionFlashLogs);
            from.startService(intent);
        }catch (Exception e){
            //ignored
        }
    }

    public static void setDebugEnabled(boolean enabled){
        if(enabled){
            SLSLog.enableLog();
        }else{
            SLSLog.disableLog();
        }
    }

    public LogService() {
        super("LogService");
        SLSLog.logDebug("Create Service");
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null){
            return;
        }

        final String action = intent.getAction();
        if(actionPutLog.equals(action)){
            if(intent.hasExtra(extraLog)){
                LogPoint logPoint = intent.getParcelableExtra(extraLog);
                if(logPoint != null){
                    cachePoint(logPoint);
                }
            }
        }else if(actionFlashLogs.equalsIgnoreCase(action)){
            flushCache();
        }
    }

    /**
     * Posts even when the cache is empty, and clears the cache afterwards whether or not the
     * upload succeeded.
     */
    private void flushCache() {
        LogGroup group = new LogGroup();
        for(LogPoint point:pointCache){
            group.PutLog(point.toLog());
        }

        postGroup(group);
        pointCache.clear();
    }

    private void cachePoint(LogPoint point) {
        pointCache.add(point);
        SLSLog.logDebug("Cache logPoint with size "+pointCache.size());
        // For example, the tenth cached point makes the size 10, which uploads all ten and empties
        // the list.
        if(pointCache.size()>=MAX_CACHE_SIZE){
            flushCache();
        }
    }

    private void sendPoint(LogPoint point){
        final LogGroup group = new LogGroup();
        group.PutLog(point.toLog());
        postGroup(group);
    }

    private static LOGClient client = null;

    private void postGroup(LogGroup group) {
        // Built once, with 15 s connect and socket timeouts, five concurrent requests and two
        // retries, then shared through the static field.
        if(client == null){
            ClientConfiguration config = new ClientConfiguration();
            config.setConnectionTimeout(15*1000);
            config.setSocketTimeout(15*1000);
            config.setMaxConcurrentRequest(5);
            config.setMaxErrorRetry(2);
            config.setCachable(true);
            // choose network for host
            config.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
            PlainTextAKSKCredentialProvider akskCredentialProvider = new PlainTextAKSKCredentialProvider(LogConfig2.accessKeyId, LogConfig2.accessKeySecret);

            client = new LOGClient(getApplicationContext(), LogConfig2.endpoint, akskCredentialProvider,config);
        }
        PostLogRequest request = new PostLogRequest(LogConfig2.project, LogConfig2.logStore, group);
        try {
            // getResult blocks the worker thread until the post finishes, so batches go out one
            // after another. A LogException is only printed.
            client.asyncPostLog(request, null).getResult();
        } catch (LogException e) {
            e.printStackTrace();
        }
    }
}
