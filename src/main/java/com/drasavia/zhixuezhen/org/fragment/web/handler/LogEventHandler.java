/*
 * Records a log point requested by the H5 page. The message data is URL-decoded as UTF-8 and read
 * as a JSON object. Its page, event, content and keyword fields go into a LogPoint built on the
 * common info from the LogConfig given at construction. The finished point is handed to
 * LogService.putLog.
 */
package com.drasavia.zhixuezhen.org.fragment.web.handler;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.app.web.jsbridge.JsHandler;
import com.drasavia.zhixuezhen.log.LogConfig;
import com.drasavia.zhixuezhen.log.LogPoint;
import com.drasavia.zhixuezhen.log.LogPointBuilder;
import com.drasavia.zhixuezhen.log.LogService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5调用log点
 */
public class LogEventHandler extends JsHandler {

    private final LogConfig mLogConfig;

    public LogEventHandler(BaseWebFragment host, LogConfig mLogConfig) {
        super(host);
        this.mLogConfig = mLogConfig;
    }

    @Override
    public void handle(Object data, BridgeWebViewClient.JsMessage message, BaseWebFragment fragment) {
        // Null data records nothing.
        if (data == null) {
            return;
        }
        String bindReportStr;
        try {
            bindReportStr = URLDecoder.decode(data.toString(), "UTF-8");
            JSONObject object = new JSONObject(bindReportStr);
            // optInt and optString give 0 and "" for missing keys, so a partial object still
            // produces a log point.
            int pageId = object.optInt("pageId");
            int targetPageId = object.optInt("targetPageId");
            String eventId = object.optString("eventId");
            int eventType = object.optInt("eventType");
            int contentType = object.optInt("contentType");
            String contentId = object.optString("contentId");
            int contentTypeLevel2 = object.optInt("contentTypeLevel2");
            String contentIdLevel2 = object.optString("contentIdLevel2");
            String keyword = object.optString("keyword");

            // setEventNow receives the event id and type; setContent takes the two content levels
            // in the order type then id.
            LogPoint logPoint = new LogPointBuilder<>().setCommonInfo(mLogConfig)
                    .setPageId(pageId).setTargetPageId(targetPageId)
                    .setEventNow(eventId, eventType)
                    .setContent(contentType, contentId, contentTypeLevel2, contentIdLevel2)
                    .setKeyword(keyword)
                    .build();

            LogService.putLog(getActivity(), logPoint);

        } catch (UnsupportedEncodingException e) {
            // A decoding or JSON error is printed, and no log point is written.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
