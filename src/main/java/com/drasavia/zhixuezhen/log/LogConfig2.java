/*
 * Holds the log destination in public, mutable static fields shared by the whole process; any code
 * can change them, and readers see whatever was last written.
 */
package com.drasavia.zhixuezhen.log;

/**
 * Where LogService posts its log groups: the Aliyun log service endpoint, project and store, and
 * the access key pair. The endpoint is set with the app's environment (AppEnvironment) and the
 * store at start-up by App (release or test store).
 */
public class LogConfig2 {

    public static String endpoint = "";

    public static String project = "";

    public static String logStore = "";

    public static String accessKeyId = "";

    public static String accessKeySecret = "";
}
