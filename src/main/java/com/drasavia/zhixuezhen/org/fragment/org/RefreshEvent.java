/*
 * Immutable event pairing a refresh type with an optional text, so subscribers can check type to
 * decide whether their page should reload.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

/**
 * Posted on RxEventBus when a page should reload its data, for example the wallet after a
 * withdrawal or a real-name submission.
 */
public class RefreshEvent {

    public final RefreshType type;

    public final String message;

    public RefreshEvent(RefreshType type, String message) {
        this.type = type;
        this.message = message;
    }

    /**
     * REFRESH_WALLET_DATA is the only value, so type is either it or null.
     */
    public enum RefreshType {
        REFRESH_WALLET_DATA
    }
}
