package com.fqj.sdk.social;

/**
 * Stand-in for the social SDK's sign-in platforms.
 */
public enum SocialPlatform {
    WEIXIN,
    QQ
}
