// Stand-in server endpoints for the app's resources: the flash-screen ad.
package backend;

final class Resources {

    private Resources() {
    }

    static void register(final BackendServer server) {
        // The ad shown before the home page; none until one is set.
        server.on("insapp/resource/splash", call -> BackendServer.ok(server.splashAd));
    }
}
