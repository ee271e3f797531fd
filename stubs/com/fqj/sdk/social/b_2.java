package com.fqj.sdk.social;

/**
 * Stand-in for the social share/sign-in SDK's configuration holder: keeps the app id and secret
 * the app registers at start-up.
 */
public class b_2 {
    private static String appId;
    private static String appSecret;

    public static void b(String id) {
        appId = id;
    }

    public static void a(String secret) {
        appSecret = secret;
    }
}
