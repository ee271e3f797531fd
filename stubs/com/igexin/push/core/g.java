package com.igexin.push.core;

/**
 * Stand-in for the Getui SDK's shared runtime state: the values the push.core.b tasks store.
 */
public class g {
    public static long q_2;
    public static String r;
    public static String w;
    public static String y;
    public static String z;
    public static String A;
    public static long G;
    public static long H;
    public static long K;
    public static long L;
    public static long M;
    public static String N;
    public static long O;
    public static long P;
    public static long R;
    public static long T;
    public static long aC;
}
