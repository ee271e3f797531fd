// Stand-in server endpoints for sharing: the short links that shared addresses are turned into
// (served as redirects back to the address), the classes (teams) a user belongs to, and the links
// shared to classes. Classes are made on the school side of the service; tests add theirs.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class Share {

    private static final String SHORT_PATH = "/s/";
    private static final Map<BackendServer, Share> SHARES = new ConcurrentHashMap<>();

    private final BackendServer server;
    /** Short link codes, each to the address it stands for. */
    public final Map<String, String> shortLinks = new ConcurrentHashMap<>();
    /** Classes: tid, tname, type, ownerName and members (user id to role, 1 for the owner). */
    public final List<Map<String, Object>> teams = new CopyOnWriteArrayList<>();
    /** Links shared to classes: tid, fromUid, shareTitle, shareContent, thumbnail, forwardURL, extraMsg. */
    public final List<Map<String, Object>> teamShares = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(5001);

    private Share(BackendServer server) {
        this.server = server;
    }

    public static Share of(BackendServer server) {
        return SHARES.computeIfAbsent(server, Share::new);
    }

    /** School side: a class the account owns; returns its id. */
    public long addTeam(BackendServer.Account owner, String name) {
        long tid = nextId.getAndIncrement();
        Map<String, Object> team = new LinkedHashMap<>();
        team.put("tid", tid);
        team.put("tname", name);
        team.put("type", 1);
        team.put("ownerName", owner.nickName);
        Map<Long, Integer> members = new ConcurrentHashMap<>();
        members.put(owner.uid, 1);
        team.put("members", members);
        teams.add(team);
        return tid;
    }

    static void register(final BackendServer server) {
        final Share share = of(server);
        server.on("jlbapp/analyticString/getShortUrlByLongurl.shtml", call -> share.signedIn(call, account -> share.shorten(call.get("longUrl"))));
        server.on("team/list", call -> share.signedIn(call, share::teamList));
        server.on("notify/team/share", call -> share.signedIn(call, account -> share.shareToTeams(account, call)));
        server.onRaw(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(SHORT_PATH)) {
                return false;
            }
            String target = share.shortLinks.get(path.substring(SHORT_PATH.length()));
            if (target != null) {
                exchange.getResponseHeaders().set("Location", target);
            }
            exchange.sendResponseHeaders(target != null ? 302 : 404, -1);
            exchange.close();
            return true;
        });
    }

    private BackendServer.Answer signedIn(BackendServer.Call call, BackendServer.Work work) {
        return server.signedIn(call, this, work);
    }

    /** One short link per address: asking again for the same address gives the same link. */
    private BackendServer.Answer shorten(String longUrl) {
        if (longUrl == null || !(longUrl.startsWith("http://") || longUrl.startsWith("https://"))) {
            return BackendServer.shortKeys(BackendServer.fail(400, "longUrl must be a web address"));
        }
        String code = null;
        for (Map.Entry<String, String> link : shortLinks.entrySet()) {
            if (link.getValue().equals(longUrl)) {
                code = link.getKey();
            }
        }
        if (code == null) {
            code = Long.toString(nextId.getAndIncrement(), 36);
            shortLinks.put(code, longUrl);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("shortUrl", server.url() + SHORT_PATH + code);
        return BackendServer.shortKeys(BackendServer.ok(result));
    }

    /** The classes the account is in, with its role in each. */
    @SuppressWarnings("unchecked")
    private BackendServer.Answer teamList(BackendServer.Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> team : teams) {
            Integer role = ((Map<Long, Integer>) team.get("members")).get(account.uid);
            if (role != null) {
                Map<String, Object> row = new LinkedHashMap<>(team);
                row.remove("members");
                row.put("role", role);
                row.put("onTop", 0);
                row.put("isNotification", 1);
                list.add(row);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        return BackendServer.ok(result);
    }

    /** Shares a link to classes; every class must be one of the sender's. */
    @SuppressWarnings("unchecked")
    private BackendServer.Answer shareToTeams(BackendServer.Account account, BackendServer.Call call) {
        long[] tids = call.get("teamIds") == null ? new long[0] : new Gson().fromJson(call.get("teamIds"), long[].class);
        if (tids.length == 0) {
            return BackendServer.fail(400, "choose at least one class");
        }
        List<Map<String, Object>> shared = new ArrayList<>();
        for (long tid : tids) {
            Map<String, Object> team = null;
            for (Map<String, Object> t : teams) {
                if (((Number) t.get("tid")).longValue() == tid) {
                    team = t;
                }
            }
            if (team == null || !((Map<Long, Integer>) team.get("members")).containsKey(account.uid)) {
                return BackendServer.fail(403, "not a member of class " + tid);
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("tid", tid);
            record.put("fromUid", account.uid);
            for (String key : new String[]{"shareTitle", "shareContent", "thumbnail", "forwardURL", "extraMsg"}) {
                record.put(key, call.get(key));
            }
            shared.add(record);
        }
        teamShares.addAll(shared);
        return BackendServer.ok(null);
    }
}
