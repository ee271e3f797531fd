/*
 * Carries one PayStatus from the payment code to the screen that waits for the result.
 */
package com.drasavia.zhixuezhen.app.pay;

/**
 * @描述 支付结果事件：PayManager（支付宝）和 JLBWXPayEntryActivity（微信）经 RxEventBus 发布，
 * OrderConfirmFragment 接收。
 */
public class PayResultEvent {

    public enum PayStatus {
        PAY_SUCCESS,
        PAY_ERROR,
        PAY_CANCELED
    }

    /**
     * Final, so the status cannot change once the event is published.
     */
    private final PayStatus status;

    public PayResultEvent(PayStatus status) {
        this.status = status;
    }

    public PayStatus getStatus() {
        return status;
    }
}
