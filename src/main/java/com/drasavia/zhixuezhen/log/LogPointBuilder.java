/*
 * Fills one LogPoint through chained setters and hands it out from build. Each setter casts itself
 * to R and build casts the point to T, so chains can continue on a subclass's type. Both are
 * unchecked casts.
 */
package com.drasavia.zhixuezhen.log;

public class LogPointBuilder<R extends LogPointBuilder, T extends LogPoint> {
    /**
     * Each builder owns exactly one point. build returns this same instance, not a copy, so
     * setters called after build change the point already returned.
     */
    private final LogPoint point = new LogPoint();

    /**
     * Overwrites channel, ids, system, version and date. Call it before any specific setter whose
     * value should survive.
     */
    public R setCommonInfo(LogConfig info) {
        point.channelId = info.getChannelId();
        point.businessId = info.getBusinessId();
        point.jlbId = info.getJlbId();
        point.userId = info.getUserId();
        point.deviceId = info.getDeviceId();
        point.mobileSystem = info.getMobileSystem();
        point.clientVersion = info.getClientVersion();
        point.date = info.getDate();
        return (R) this;
    }

    public R setChannelId(int channelId) {
        point.channelId = channelId;
        return (R) this;
    }

    public R setBusinessId(String businessId) {
        point.businessId = businessId;
        return (R) this;
    }

    public R setJlbId(String jlbId) {
        point.jlbId = jlbId;
        return (R) this;
    }

    public R setUserId(String userId) {
        point.userId = userId;
        return (R) this;
    }

    public R setDeviceId(String deviceId) {
        point.deviceId = deviceId;
        return (R) this;
    }

    public R setMobileSystem(String mobileSystem) {
        point.mobileSystem = mobileSystem;
        return (R) this;
    }

    public R setClientVersion(String version) {
        point.clientVersion = version;
        return (R) this;
    }

    public R setPageId(int pageId) {
        point.pageId = pageId;
        return (R) this;
    }

    public R setTargetPageId(int targetPageId) {
        point.targetPageId = targetPageId;
        return (R) this;
    }

    public R setEvent(String id, int type, long eventTime) {
        point.eventId = id;
        point.eventType = type;
        point.eventTime = eventTime;
        return (R) this;

    }

    public R setEventNow(String id,int type){
        // The time is read when this method is called, not at build.
        return setEvent(id, type, System.currentTimeMillis());
    }

    public R setContent(int type, String id, int typeLevel2, String idLevel2) {
        point.contentType = type;
        point.contentId = id;
        point.contentTypeLevel2 = typeLevel2;
        point.contentIdLevel2 = idLevel2;
        return (R) this;
    }

    public R setContentType(int type, String id) {
        // Fills the second content level with -1 and "", which LogPoint.toLog sends as empty
        // strings.
        return setContent(type, id, -1, "");
    }

    public R setKeyword(String keyword) {
        point.keyword = keyword;
        return (R) this;
    }

    public R setDate(String date){
        point.date = date;
        return (R) this;
    }

    public T build() {
        return (T) point;
    }
}
