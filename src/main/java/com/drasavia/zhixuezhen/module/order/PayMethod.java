/*
 * The two payment channels an order can be paid with.
 */
package com.drasavia.zhixuezhen.module.order;

public enum PayMethod {
    Alipay,
    Weixin;
}
