// Stand-in server endpoints for app updates: the versions published, the check that tells an app
// whether a newer one exists, and the update files, served as they are.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Updates {

    /** No newer version. */
    static final int CODE_UP_TO_DATE = 201;
    /** A newer version that the user may skip. */
    static final int CODE_OPTIONAL = 415;
    /** A newer version that the user must install. */
    static final int CODE_FORCED = 416;

    private Updates() {
    }

    public static void register(final BackendServer server) {
        // The newest published version when it is newer than the caller's; the update is forced
        // when any version between the two was published as forced.
        server.on("package/up2date", call -> {
            String current = call.get("version");
            if (current == null || current.isEmpty()) {
                return BackendServer.fail(400, "version is required");
            }
            Map<String, Object> newest = null;
            boolean force = false;
            for (Map<String, Object> published : server.appVersions) {
                String version = String.valueOf(published.get("version"));
                if (compare(version, current) > 0) {
                    force |= Boolean.TRUE.equals(published.get("force"));
                    if (newest == null || compare(version, String.valueOf(newest.get("version"))) > 0) {
                        newest = published;
                    }
                }
            }
            if (newest == null) {
                return new BackendServer.Answer(CODE_UP_TO_DATE, "already the newest version", null);
            }
            Map<String, Object> result = new LinkedHashMap<>(newest);
            result.remove("force");
            return new BackendServer.Answer(force ? CODE_FORCED : CODE_OPTIONAL, "a newer version is available", result);
        });
    }

    /**
     * Publishes a version with its update file, which the server then serves at
     * download/VERSION.apk.
     */
    public static Map<String, Object> publish(BackendServer server, String version, String description, boolean force, byte[] file) {
        String path = "download/" + version + ".apk";
        server.files.put(path, file);
        Map<String, Object> published = new LinkedHashMap<>();
        published.put("version", version);
        published.put("description", description);
        published.put("downloadURL", server.url() + "/" + path);
        published.put("fileSize", String.valueOf(file.length));
        published.put("createTime", System.currentTimeMillis() / 1000);
        published.put("force", force);
        server.appVersions.add(published);
        return published;
    }

    /** Compares dotted version numbers part by part: 1.10 is newer than 1.9. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
