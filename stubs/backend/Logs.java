// Stand-in for the log service (Aliyun log) that the app's LogService posts its usage events to:
// each log group posted to a store is kept, in order, so that a test can read what was sent.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logs {

    /** One posted log group: the project and store it went to, and its logs (key to value). */
    public static final class Group {
        public final String project;
        public final String logStore;
        public final List<Map<String, String>> logs;

        Group(String project, String logStore, List<Map<String, String>> logs) {
            this.project = project;
            this.logStore = logStore;
            this.logs = logs;
        }
    }

    private static final Map<BackendServer, Logs> LOGS = new ConcurrentHashMap<>();

    /** The groups posted so far, the oldest first. */
    public final List<Group> groups = new CopyOnWriteArrayList<>();

    public static Logs of(BackendServer server) {
        return LOGS.computeIfAbsent(server, s -> new Logs());
    }

    /** Every log of every group posted so far, in the order they were sent. */
    public List<Map<String, String>> all() {
        List<Map<String, String>> all = new ArrayList<>();
        for (Group group : groups) {
            all.addAll(group.logs);
        }
        return all;
    }

    static void register(final BackendServer server) {
        final Logs logs = of(server);
        server.on("sls/logs", logs::post);
    }

    /** A group names its store and holds a list of logs, each a flat object of texts. */
    private BackendServer.Answer post(BackendServer.Call call) {
        String store = call.get("logstore");
        if (store == null || store.isEmpty()) {
            return BackendServer.fail(400, "logstore is required");
        }
        if (call.get("logs") == null) {
            return BackendServer.fail(400, "logs are required");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement item : JsonParser.parseString(call.get("logs")).getAsJsonArray()) {
            Map<String, String> log = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> field : item.getAsJsonObject().entrySet()) {
                log.put(field.getKey(), field.getValue().getAsString());
            }
            list.add(log);
        }
        groups.add(new Group(call.get("project"), store, list));
        return BackendServer.ok(null);
    }
}
