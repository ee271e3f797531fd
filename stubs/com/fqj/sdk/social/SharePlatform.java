package com.fqj.sdk.social;

/**
 * Stand-in for the social SDK's share targets.
 */
public enum SharePlatform {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
