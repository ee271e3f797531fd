/*
 * Starts one backend lazily and publishes its URL before the app reads the setting.
 */
package com.drasavia.zhixuezhen.org;

import backend.BackendServer;

import java.io.IOException;

/**
 * One backend stand-in for the test run. The app reads the "app.server" setting once, when App
 * and HttpHelper are first loaded, so every test shares the same server.
 */
public final class TestServer {

    private static BackendServer server;

    private TestServer() {
    }

    public static synchronized BackendServer get() throws IOException {
        // Synchronized, so concurrent first calls still start only one server; the property is set
        // before any screen loads the app classes.
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("app.server", server.url());
            AppEnvironment.setEnvironment("release");
        }
        return server;
    }
}
