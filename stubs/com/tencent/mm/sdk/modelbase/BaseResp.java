package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's response base class: a command type and an error code.
 */
public abstract class BaseResp {
    public int errCode;

    public abstract int getType();

    public interface ErrCode {
        /**
         * Only three codes are defined here, whereas the real ErrCode also has ERR_SENT_FAILED,
         * ERR_AUTH_DENIED and ERR_UNSUPPORT.
         */
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }
}
