/*
 * Carries one log record's fields between app code and LogService. It reaches the service as a
 * Parcelable intent extra and is turned there into an SLS Log entry. The fields are public and are
 * filled by LogPointBuilder.
 */
package com.drasavia.zhixuezhen.log;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.sls.android.sdk.model.Log;

public class LogPoint implements Parcelable{
    public int channelId;
    public String businessId;
    public String jlbId;
    public String userId;
    public String deviceId;
    public String mobileSystem;
    public String clientVersion;

    public int pageId;
    public int targetPageId;

    public String eventId;
    public int eventType;
    public long eventTime;

    public int contentType;
    public String contentId;

    public int contentTypeLevel2;
    public String contentIdLevel2;

    public String keyword;
    public String date;


    public LogPoint(){

    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * needs the same change in both places, or values land in the wrong fields.
     */
    public LogPoint(Parcel in) {
        channelId = in.readInt();
        businessId = in.readString();
        jlbId = in.readString();
        userId = in.readString();
        deviceId = in.readString();
        mobileSystem = in.readString();
        clientVersion = in.readString();
        pageId = in.readInt();
        targetPageId = in.readInt();
        eventId = in.readString();
        eventType = in.readInt();
        eventTime = in.readLong();
        contentType = in.readInt();
        contentId = in.readString();
        contentTypeLevel2 = in.readInt();
        contentIdLevel2 = in.readString();
        keyword = in.readString();
        date = in.readString();
    }


    /**
     * Every key is always written, so the uploaded record has a fixed set of keys. Ints that are
     * zero or negative, and null strings, become the empty string. For example, channelId 0 gives
     * channel_id "" while pageId 12 gives page_id "12".
     */
    public Log toLog(){
        Log log = new Log();
        log.PutContent("channel_id", channelId>0 ? String.valueOf(channelId) : "");
        log.PutContent("bussiness_id",businessId!=null? businessId: "");
        log.PutContent("jlb_id", jlbId != null ? jlbId : "");
        log.PutContent("user_id", userId != null ? userId : "");
        log.PutContent("device_id",deviceId!=null? deviceId: "");
        log.PutContent("mobile_system",mobileSystem!=null? mobileSystem: "");
        log.PutContent("client_version",clientVersion!=null? clientVersion: "");
        log.PutContent("page_id",pageId>0? String.valueOf(pageId): "");
        log.PutContent("target_page_id",targetPageId>0?String.valueOf(targetPageId): "");
        log.PutContent("event_id",eventId!=null? String.valueOf(eventId): "");
        log.PutContent("event_type", eventType > 0 ? String.valueOf(eventType) : "");
        // When set through setEventNow this is epoch milliseconds, sent as its decimal string.
        log.PutContent("event_time",eventTime>0 ? String.valueOf(eventTime): "");
        log.PutContent("content_type", contentType > 0 ? String.valueOf(contentType) : "");
        log.PutContent("content_id",contentId!=null? contentId: "");
        // setContentType stores -1 here, which this check turns into an empty string.
        log.PutContent("content_type_level2", contentTypeLevel2 > 0 ? String.valueOf(contentTypeLevel2) : "");
        log.PutContent("content_id_level2",contentIdLevel2!=null?String.valueOf(contentIdLevel2): "");
        log.PutContent("keyword",keyword!=null? keyword: "");
        log.PutContent("date",date!=null? date: "");
        return log;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the one the Parcel constructor reads back.
        dest.writeInt(channelId);
        dest.writeString(businessId);
        dest.writeString(jlbId);
        dest.writeString(userId);
        dest.writeString(deviceId);
        dest.writeString(mobileSystem);
        dest.writeString(clientVersion);
        dest.writeInt(pageId);
        dest.writeInt(targetPageId);
        dest.writeString(eventId);
        dest.writeInt(eventType);
        dest.writeLong(eventTime);
        dest.writeInt(contentType);
        dest.writeString(contentId);
        dest.writeInt(contentTypeLevel2);
        dest.writeString(contentIdLevel2);
        dest.writeString(keyword);
        dest.writeString(date);
    }


    /**
     * Lets getParcelableExtra in LogService rebuild the point through the Parcel constructor.
     */
    public static final Parcelable.Creator<LogPoint> CREATOR = new Parcelable.Creator<LogPoint>() {
        @Override
        public LogPoint createFromParcel(Parcel source) {
            return new LogPoint(source);
        }

        @Override
        public LogPoint[] newArray(int size) {
            return new LogPoint[size];
        }
    };
}
