/*
 * Opens a themed date picker for the page, starting from three long date values in the payload,
 * and sends the chosen day back as milliseconds. DateUtil splits each value into year, month and
 * day before the parts go to the picker. The reply is sent from the picker's callback once the
 * user picks, not from handle itself. A null payload is ignored.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.util.Log;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.base.audio.DateUtil;
import com.drasavia.zhixuezhen.base.widget.ThemedDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

//选择日期
public class DateSelectHandler extends JsHandler {

    public DateSelectHandler(BaseWebFragment webView) {
        super(webView);
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        if (dataToPass == null) {
            return;
        }
        Log.i("JLBWebView", dataToPass.toString());
        PicJsResponse data = parseResponse(dataToPass.toString());
        // nowDate gives the starting selection, minDate the earliest day offered and maxDate the
        // latest.
        long nowData = data.getNowDate();
        long minData = data.getMinDate();
        long maxData = data.getMaxDate();
        //当前年
        int startYear = DateUtil.extractYear(nowData);
        //当前月
        int startMonth = DateUtil.extractMonth(nowData);
        //当前日
        int startDay = DateUtil.extractDayOfMonth(nowData);
        Log.i("JLBWebView",""+startDay);

        //起始日期
        int sminYear = DateUtil.extractYear(minData);
        int sminMonth = DateUtil.extractMonth(minData);
        int sminDay = DateUtil.extractDayOfMonth(minData);
        //截止日期
        int smaxYear = DateUtil.extractYear(maxData);
        int smaxMonth = DateUtil.extractMonth(maxData);
        int smaxDay = DateUtil.extractDayOfMonth(maxData);
        // 避免多次重复选择日期弹出两个日期，需要加上判断
        cn.qqtheme.framework.e.d picker = new ThemedDatePicker(webView.getActivity());
        // The minimum parts are passed on every call, whatever minDate holds; only the maximum has
        // the zero check below.
        picker.c(sminYear, sminMonth, sminDay);
        // A page that sends no maximum date (0) gets no upper limit, as a missing minimum gets none.
        if (maxData > 0) {
            picker.d(smaxYear, smaxMonth, smaxDay);
        }
        picker.e(startYear, startMonth, startDay);

        if (!picker.q()) {
            picker.r();
        }

        picker.a(new cn.qqtheme.framework.e.d.d_2() {
            @Override
            public void a(String year, String month, String day) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyy/MM/dd");
                Date date = null;
                try {
                    // The three strings are joined with slashes and parsed in the device's default
                    // time zone. For example, "2020", "03", "15" gives 2020/03/15 at local
                    // midnight, and its getTime() is what the page receives.
                    date = format.parse(String.format("%s/%s/%s", year, month, day));
                    //data long 当前选中时间
                    respond(date.getTime());
                } catch (ParseException e) {
                    // On a parse failure the page gets no reply.
                    e.printStackTrace();
                }
            }
        });
    }
}
