package com.aliyun.sls.android.sdk;

import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the Aliyun log SDK's running post: getResult waits for the post to end and returns
 * the HTTP status, or throws the failure.
 */
public class PostLogTask {
    private final CountDownLatch done = new CountDownLatch(1);
    private int statusCode;
    private LogException failure;

    void succeed(int statusCode) {
        this.statusCode = statusCode;
        done.countDown();
    }

    void fail(LogException failure) {
        this.failure = failure;
        done.countDown();
    }

    public int getResult() throws LogException {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new LogException("interrupted while waiting for the post", e);
        }
        if (failure != null) {
            throw failure;
        }
        return statusCode;
    }
}
