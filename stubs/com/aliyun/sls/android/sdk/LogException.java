package com.aliyun.sls.android.sdk;

/**
 * Stand-in for the Aliyun log SDK's failure: a post that did not reach the endpoint or was
 * refused by it.
 */
public class LogException extends Exception {
    public LogException(String message, Throwable cause) {
        super(message, cause);
    }
}
