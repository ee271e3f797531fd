package com.drasavia.zhixuezhen.log;

/**
 * Where LogService posts its log groups: the Aliyun log service endpoint, project and store, and
 * the access key pair. The store is chosen at start-up by App (release or test store).
 */
public class LogConfig2 {

    public static String endpoint = "https://cn-hangzhou.log.aliyuncs.com";

    public static String project = "";

    public static String logStore = "";

    public static String accessKeyId = "";

    public static String accessKeySecret = "";
}
