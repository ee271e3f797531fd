// Stand-in server endpoints for data migration: the activities a user made on their own (before
// joining an institution) can be moved into an institution they head and one of its departments;
// an institution's activity can later be transferred to another of its departments. The user's own
// activities are made outside this app; a test adds them with addActivity.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class Migration {

    private static final Map<BackendServer, Migration> MIGRATIONS = new ConcurrentHashMap<>();

    private final BackendServer server;
    /**
     * Activities: tid, userId, title, theme, icon, updateTime (seconds), nums (cases), state
     * (0 not begun, 1 in progress, 2 finished), and orgId and deptId once moved into an institution.
     */
    public final List<Map<String, Object>> activities = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1);

    private Migration(BackendServer server) {
        this.server = server;
    }

    public static Migration of(BackendServer server) {
        return MIGRATIONS.computeIfAbsent(server, Migration::new);
    }

    /** An activity the user made on their own; returns its id. */
    public String addActivity(long uid, String title, int cases) {
        Map<String, Object> activity = new LinkedHashMap<>();
        activity.put("tid", String.valueOf(nextId.getAndIncrement()));
        activity.put("userId", uid);
        activity.put("title", title);
        activity.put("theme", "Made by the user");
        activity.put("icon", "");
        activity.put("updateTime", System.currentTimeMillis() / 1000);
        activity.put("nums", cases);
        activity.put("state", 1);
        activities.add(activity);
        return (String) activity.get("tid");
    }

    public Map<String, Object> activity(String tid) {
        for (Map<String, Object> activity : activities) {
            if (activity.get("tid").equals(tid)) {
                return activity;
            }
        }
        return null;
    }

    static void register(final BackendServer server) {
        final Migration migration = of(server);
        server.on("insapp/migration/migrationShow", call -> migration.signedIn(call, migration::show));
        server.on("insapp/migration/dataMigration", call -> migration.signedIn(call, account -> migration.page(account, call)));
        server.on("insapp/index/orgprincipalList", call -> migration.signedIn(call, migration::headed));
        server.on("jlb-org-web/org/marketing/migrationData", call -> migration.signedIn(call, account -> migration.migrate(account, call)));
        server.on(Wallet.ORG + "marketing/transferActivity", call -> migration.signedIn(call, account -> migration.transfer(account, call)));
    }

    private BackendServer.Answer signedIn(BackendServer.Call call, BackendServer.Work work) {
        return server.signedIn(call, this, work);
    }

    private static BackendServer.Answer ok(Object result) {
        return BackendServer.shortKeys(BackendServer.ok(result));
    }

    private static BackendServer.Answer fail(int code, String message) {
        return BackendServer.shortKeys(BackendServer.fail(code, message));
    }

    /** The user's own activities not yet moved into an institution. */
    private List<Map<String, Object>> own(long uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> activity : activities) {
            if (uid == (Long) activity.get("userId") && activity.get("orgId") == null) {
                list.add(activity);
            }
        }
        return list;
    }

    /** The user's places in institutions they head (any place but a plain employee's). */
    private List<Map<String, Object>> headedPlaces(long uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> place : server.employees) {
            if (uid == (Long) place.get("userId") && !"employee".equals(place.get("type"))) {
                list.add(place);
            }
        }
        return list;
    }

    /** Migration is offered to the head of an institution who has activities of their own. */
    private BackendServer.Answer show(BackendServer.Account account) {
        if (headedPlaces(account.uid).isEmpty()) {
            return fail(403, "only the head of an institution can migrate data");
        }
        return own(account.uid).isEmpty() ? fail(404, "nothing to migrate") : ok(null);
    }

    /** One page of the user's own activities changed by flagTime, the latest first. */
    private BackendServer.Answer page(BackendServer.Account account, BackendServer.Call call) {
        int pageNum = Math.max(1, Integer.parseInt(call.get("pageNum") == null ? "1" : call.get("pageNum")));
        int pageSize = Math.max(1, Integer.parseInt(call.get("pageSize") == null ? "15" : call.get("pageSize")));
        long flagTime = Long.parseLong(call.get("flagTime") == null || "0".equals(call.get("flagTime"))
                ? String.valueOf(Long.MAX_VALUE) : call.get("flagTime"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> activity : own(account.uid)) {
            if ((Long) activity.get("updateTime") <= flagTime) {
                list.add(activity);
            }
        }
        list.sort(Comparator.comparingLong((Map<String, Object> a) -> (Long) a.get("updateTime")).reversed());
        int from = Math.min((pageNum - 1) * pageSize, list.size());
        int to = Math.min(from + pageSize, list.size());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("nextPage", to < list.size() ? pageNum + 1 : 0);
        result.put("flagTime", call.get("flagTime") == null ? 0 : Long.parseLong(call.get("flagTime")));
        result.put("list", new ArrayList<>(list.subList(from, to)));
        return ok(result);
    }

    /** The institutions the user heads, to migrate into. */
    private BackendServer.Answer headed(BackendServer.Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> place : headedPlaces(account.uid)) {
            list.add(Home.of(server).placeItem(place));
        }
        return ok(list);
    }

    /** Moves the listed activities of the user's own into an institution they head, all or none. */
    private BackendServer.Answer migrate(BackendServer.Account account, BackendServer.Call call) {
        String orgId = call.get("newOrgId");
        boolean heads = false;
        for (Map<String, Object> place : headedPlaces(account.uid)) {
            heads |= String.valueOf(place.get("orgId")).equals(orgId);
        }
        if (!heads) {
            return fail(403, "you do not head this institution");
        }
        if (!hasDepartment(orgId, call.get("deptId"))) {
            return fail(400, "no such department in the institution");
        }
        List<Map<String, Object>> chosen = new ArrayList<>();
        List<Map<String, Object>> own = own(account.uid);
        for (String tid : String.valueOf(call.get("activityIds")).split(",")) {
            Map<String, Object> activity = activity(tid.trim());
            if (activity == null || !own.contains(activity)) {
                return fail(400, "activity " + tid + " cannot be migrated");
            }
            chosen.add(activity);
        }
        for (Map<String, Object> activity : chosen) {
            activity.put("orgId", orgId);
            activity.put("deptId", call.get("deptId"));
        }
        return ok(null);
    }

    /** Moves an activity of the institution the user works in now to another of its departments. */
    private BackendServer.Answer transfer(BackendServer.Account account, BackendServer.Call call) {
        Map<String, Object> place = Home.of(server).currentPlace(account.uid);
        Map<String, Object> activity = activity(call.get("activityId"));
        if (place == null || activity == null || !String.valueOf(place.get("orgId")).equals(activity.get("orgId"))) {
            return BackendServer.fail(403, "not an activity of your institution");
        }
        for (Map<String, Object> dept : Home.of(server).departments(String.valueOf(place.get("orgId")))) {
            if (dept.get("deptId").equals(call.get("deptId"))) {
                activity.put("deptId", dept.get("deptId"));
                return BackendServer.ok(dept);
            }
        }
        return BackendServer.fail(400, "no such department in your institution");
    }

    private boolean hasDepartment(String orgId, String deptId) {
        for (Map<String, Object> dept : Home.of(server).departments(orgId)) {
            if (dept.get("deptId").equals(deptId)) {
                return true;
            }
        }
        return false;
    }
}
