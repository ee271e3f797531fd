/*
 * Opens SelectDepartmentActivity to transfer an activity, using the deptId and activityId from the
 * H5 message. The message is first URL-decoded as UTF-8 and parsed as JSON.
 */
package com.drasavia.zhixuezhen.org.fragment.web.handler;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.app.web.jsbridge.JsHandler;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.activity.SelectDepartmentActivity;
import com.drasavia.zhixuezhen.org.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开部门选择页以转移活动
 */
public class SelectDeptHandler extends JsHandler {

    public SelectDeptHandler(BaseWebFragment host) {
        super(host);
    }

    @Override
    public void handle(Object data, BridgeWebViewClient.JsMessage message, BaseWebFragment fragment) {
        String bindReportStr;
        try {
            bindReportStr = URLDecoder.decode(data.toString(), "UTF-8");
            JSONObject object = new JSONObject(bindReportStr);
            // Missing keys give "" and 0, and the picker still opens with those values.
            String deptId = object.optString("deptId");
            int activityId = object.optInt("activityId");

            // The prompt and title strings, deptId, the "TRANSFER_ACTIVITY" string and activityId
            // are passed to the activity; the host activity must be a BaseActivity for the cast.
            SelectDepartmentActivity.start((BaseActivity) getActivity(), 0xd2, getActivity().getString(R.string.str_promp_transfer_activity),
                    getActivity().getString(R.string.str_transfer_activity_title), deptId,
                    "TRANSFER_ACTIVITY", activityId);
        } catch (UnsupportedEncodingException e) {
            // A decoding or JSON error is printed, and the picker is not opened.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
