/*
 * Event log point built on PageViewTracker. Chained setters fill inherited and extra fields, and
 * buildLogPoint copies them into a LogPointBuilder. Each setter returns this, so a caller can set
 * the module, event key, source and extras in one chain. Fields are read only when the point is
 * built, so setters must run before that, and fields left unset stay at 0 or null. The string
 * constants follow a "module.n" form whose leading number matches a LogModules id, such as
 * "2002.3" and MODULE_2002.
 */
package com.drasavia.zhixuezhen.org.logging;

import com.drasavia.zhixuezhen.log.LogConfig;
import com.drasavia.zhixuezhen.log.LogPoint;
import com.drasavia.zhixuezhen.log.LogPointBuilder;
import com.drasavia.zhixuezhen.log.PageViewTracker;

public class ConfigurableLogPoint extends PageViewTracker {
    public static final String LOG_CODE_8003_1="8003.1";

    public static final String LOG_CODE_2001_2="2001.2";
    public static final String LOG_CODE_2001_3="2001.3";

    public static final String LOG_CODE_2002_2="2002.2";
    public static final String LOG_CODE_2002_3="2002.3";
    public static final String LOG_CODE_2002_4="2002.4";
    public static final String LOG_CODE_2002_5="2002.5";
    public static final String LOG_CODE_2002_6="2002.6";
    public static final String LOG_CODE_2002_7="2002.7";
    public static final String LOG_CODE_2002_8="2002.8";
    public static final String LOG_CODE_2002_9="2002.9";

    public static final String LOG_CODE_2003_2="2003.2";
    public static final String LOG_CODE_2003_3="2003.3";
    public static final String LOG_CODE_2003_4="2003.4";
    public static final String LOG_CODE_2003_5="2003.5";
    public static final String LOG_CODE_2003_6="2003.6";
    public static final String LOG_CODE_2003_7="2003.7";

    public static final String LOG_CODE_2004_2="2004.2";
    public static final String LOG_CODE_2004_3="2004.3";
    public static final String LOG_CODE_2004_4="2004.4";
    public static final String LOG_CODE_2004_5="2004.5";
    public static final String LOG_CODE_2004_6="2004.6";

    public static final String LOG_CODE_2005_2="2005.2";
    public static final String LOG_CODE_2005_3="2005.3";
    public static final String LOG_CODE_2005_4="2005.4";
    public static final String LOG_CODE_2005_5="2005.5";
    public static final String LOG_CODE_2005_6="2005.6";

    public static final String LOG_CODE_2008_2="2008.2";
    public static final String LOG_CODE_2008_3="2008.3";
    public static final String LOG_CODE_2008_4="2008.4";
    public static final String LOG_CODE_2008_5="2008.5";
    public static final String LOG_CODE_2008_6="2008.6";
    public static final String LOG_CODE_2008_7="2008.7";
    public static final String LOG_CODE_2008_8="2008.8";
    public static final String LOG_CODE_2008_9="2008.9";
    public static final String LOG_CODE_2008_10="2008.10";

    public static final int CATEGORY_3=3;

    public static final int CATEGORY_6=6;

    /**
     * Extra values with no parent field. They default to null or 0 and are read only in
     * buildLogPoint.
     */
    private String extraContent;
    private String extraText;
    private int extraId;
    private int extraCode;

    public ConfigurableLogPoint(LogConfig logConfig) {
        super(logConfig);

    }

    @Override
    public LogPoint buildLogPoint() {
        LogPointBuilder builder=new LogPointBuilder();
        // Mapping: the module id goes out as the page id and extraCode as the target page id.
        // extraContent becomes the keyword. The source type and id, followed by extraId and
        // extraText, form the content.
        return builder.setCommonInfo(commonInfo)
                .setPageId(pageId)
                .setTargetPageId(extraCode)
                .setEventNow(eventName,eventType)
                .setKeyword(extraContent)
                .setContent(contentType,contentId,extraId,extraText)
                .build();
    }

    public ConfigurableLogPoint setModuleId(int moduleId){
        // Writes the inherited pageId, which buildLogPoint sends through setPageId.
        pageId=moduleId;
        return this;
    }

    public ConfigurableLogPoint setExtraCode(int extraCode) {
        this.extraCode = extraCode;
        return this;
    }

    public ConfigurableLogPoint setEventKey(String key){
        eventName=key;
        // Every key set here gets event type 2; no other method in this class changes eventType.
        eventType=2;
        return this;
    }

    public ConfigurableLogPoint  setSourceInfo(int type,String id){
        contentId=id;
        // Stores the source in the inherited contentType and contentId, which setContent sends
        // ahead of the extra pair.
        contentType=type;
        return this;
    }

    public ConfigurableLogPoint setExtra(int id,String t){
        extraText=t;
        // The id and text travel together as the last two setContent arguments.
        extraId=id;
        return this;
    }

    public ConfigurableLogPoint setExtraContent(String content){
        extraContent=content;
        return this;
    }

}
