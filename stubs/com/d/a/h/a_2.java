/*
 * Builds a TLS socket factory on the first X509 trust manager of the platform default key store,
 * wrapping any failure in IllegalStateException.
 */
package com.d.a.h;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the shortened HTTP client library: SSL socket factory built on the platform's
 * default trust manager (system CAs, no trust-all).
 */
public class a_2 {

    public static class a_3 {
        public SSLSocketFactory a;
        public X509TrustManager b;
    }

    public static a_3 a() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("no default X509TrustManager");
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            a_3 result = new a_3();
            result.a = context.getSocketFactory();
            result.b = trustManager;
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
