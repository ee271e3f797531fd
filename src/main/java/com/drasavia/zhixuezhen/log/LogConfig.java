/*
 * Supplies the identity fields attached to each log record; every value comes from the
 * implementation, and none is computed here.
 */
package com.drasavia.zhixuezhen.log;

/**
 * The fields every log point shares: who, on which device and app build, and when.
 */
public interface LogConfig {

    int getChannelId();

    String getBusinessId();

    String getJlbId();

    String getUserId();

    String getDeviceId();

    String getMobileSystem();

    String getClientVersion();

    /**
     * The day of the event as yyyyMMdd.
     */
    String getDate();
}
