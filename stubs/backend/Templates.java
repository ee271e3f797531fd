// Stand-in server endpoints for the activity templates of the "create" tab: the template groups
// (the tabs), each group's templates page by page (group 0 is every template), the latest
// templates, the tab's banners and the recruitment check; and the web pages these screens open:
// a template's case page, an institution's own activities and settings, and the cases pool. Templates are the
// home content's (Home.templates); groups, banners, activities and cases are the back office's
// content, and tests add theirs.
package backend;

import com.sun.net.httpserver.HttpExchange;

import static backend.BackendServer.escape;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Templates {

    static final String ORG = Wallet.ORG;
    public static final int PAGE_SIZE = 10;
    /** An institution's own pages and the cases pool, as queryOrgRedirect hands them out. */
    static final String MY_ACTIVITIES_PAGE = "/h5/org/{orgId}/activities.html";
    static final String ORG_SETTINGS_PAGE = "/h5/org/{orgId}/settings.html";
    static final String CASES_PAGE = "/h5/cases.html";

    private static final Pattern CASE_PAGE = Pattern.compile("/h5/template/(\\d+)/case\\.html");
    private static final Pattern ORG_PAGE = Pattern.compile("/h5/org/([^/]+)/(activities|settings)\\.html");
    private static final Map<BackendServer, Templates> TEMPLATES = new ConcurrentHashMap<>();

    private final BackendServer server;
    /** Template groups: tid, title, and the ids of the templates in the group. */
    public final List<Map<String, Object>> groups = new CopyOnWriteArrayList<>();
    /** Banners of the create tab: picUrl, linkUrl. */
    public final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
    /** Activities the institutions made from templates: orgId, templateId, title. */
    public final List<Map<String, Object>> activities = new CopyOnWriteArrayList<>();
    /** Finished activities shown to every VIP as examples: title, orgName. */
    public final List<Map<String, Object>> cases = new CopyOnWriteArrayList<>();
    private final AtomicLong nextGroup = new AtomicLong(101);

    private Templates(BackendServer server) {
        this.server = server;
        addGroup("Open days", "Spring open day", "Art class trial lesson");
        addGroup("Camps and clubs", "Summer camp sign-up", "Chess club group buy");
        addGroup("Parents", "Parents' evening invitation");
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("picUrl", server.url() + "/static/template/banner-new.png");
        banner.put("linkUrl", server.url() + "/h5/banner/new-templates.html");
        banners.add(banner);
        Home.of(server).picture((String) banner.get("picUrl"), 0xF5A623);
        Map<String, Object> sample = new LinkedHashMap<>();
        sample.put("title", "Chess club group buy: 120 families joined");
        sample.put("orgName", "Knight Chess School");
        cases.add(sample);
    }

    public static Templates of(BackendServer server) {
        return TEMPLATES.computeIfAbsent(server, Templates::new);
    }

    /** Back office: a group of the templates with these titles; returns its id (tid). */
    public long addGroup(String title, String... templateTitles) {
        List<Object> ids = new ArrayList<>();
        for (String templateTitle : templateTitles) {
            for (Map<String, Object> template : Home.of(server).templates) {
                if (templateTitle.equals(template.get("title"))) {
                    ids.add(template.get("templateId"));
                }
            }
        }
        Map<String, Object> group = new LinkedHashMap<>();
        long tid = nextGroup.getAndIncrement();
        group.put("tid", tid);
        group.put("title", title);
        group.put("templateIds", ids);
        groups.add(group);
        return tid;
    }

    /** Back office: the institution made an activity from a template. */
    public void addActivity(String orgId, long templateId, String title) {
        Map<String, Object> activity = new LinkedHashMap<>();
        activity.put("orgId", orgId);
        activity.put("templateId", templateId);
        activity.put("title", title);
        activities.add(activity);
    }

    static void register(final BackendServer server) {
        final Templates templates = of(server);
        server.on(ORG + "front/group", call -> templates.signedIn(call, account -> templates.groupList()));
        server.on(ORG + "front/templateByGroup", call -> templates.signedIn(call, account -> templates.byGroup(call)));
        server.on(ORG + "front/newTemplate", call -> templates.signedIn(call, account -> templates.latest()));
        server.on(ORG + "front/banner", call -> templates.signedIn(call, account -> BackendServer.ok(templates.banners)));
        // Recruiting is open to those who work in an institution.
        server.on("insapp/recruit/check", call -> templates.signedIn(call,
                account -> BackendServer.ok(Home.of(server).currentPlace(account.uid) != null)));
        Wallet.of(server).redirects.put("myactivity", server.url() + MY_ACTIVITIES_PAGE);
        Wallet.of(server).redirects.put("casepool", server.url() + CASES_PAGE);
        Wallet.of(server).redirects.put("orgset", server.url() + ORG_SETTINGS_PAGE);
        server.onRaw(templates::page);
    }

    /** The institution web API answers with the short keys "msg" and "rs". */
    private BackendServer.Answer signedIn(BackendServer.Call call, BackendServer.Work work) {
        return BackendServer.shortKeys(server.signedIn(call, this, work));
    }

    private BackendServer.Answer groupList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> group : groups) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tid", group.get("tid"));
            item.put("title", group.get("title"));
            list.add(item);
        }
        return BackendServer.ok(list);
    }

    /** One page of a group's templates; group 0 stands for every template. */
    private BackendServer.Answer byGroup(BackendServer.Call call) {
        long groupId = Long.parseLong(call.get("groupId") == null ? "0" : call.get("groupId"));
        int page = Math.max(1, Integer.parseInt(call.get("page") == null ? "1" : call.get("page")));
        List<Map<String, Object>> found = new ArrayList<>();
        if (groupId == 0) {
            found.addAll(Home.of(server).templates);
        } else {
            Map<String, Object> group = group(groupId);
            if (group == null) {
                return BackendServer.fail(404, "no such template group: " + groupId);
            }
            for (Map<String, Object> template : Home.of(server).templates) {
                if (((List<?>) group.get("templateIds")).contains(template.get("templateId"))) {
                    found.add(template);
                }
            }
        }
        return BackendServer.ok(Home.page(found, page, PAGE_SIZE));
    }

    private Map<String, Object> group(long tid) {
        for (Map<String, Object> group : groups) {
            if ((Long) group.get("tid") == tid) {
                return group;
            }
        }
        return null;
    }

    /** The templates marked new. */
    private BackendServer.Answer latest() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> template : Home.of(server).templates) {
            if (Integer.valueOf(1).equals(template.get("isNew"))) {
                list.add(template);
            }
        }
        return BackendServer.ok(list);
    }

    // ---- web pages

    private boolean page(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            return false;
        }
        String path = exchange.getRequestURI().getPath();
        Matcher template = CASE_PAGE.matcher(path);
        Matcher org = ORG_PAGE.matcher(path);
        StringBuilder body = new StringBuilder();
        if (template.matches()) {
            Map<String, Object> found = null;
            for (Map<String, Object> t : Home.of(server).templates) {
                if (template.group(1).equals(String.valueOf(t.get("templateId")))) {
                    found = t;
                }
            }
            if (found == null) {
                return false;
            }
            body.append("<h1>").append(escape(found.get("title"))).append("</h1>")
                    .append("<p>Viewed ").append(found.get("viewNum")).append(" times</p>");
        } else if (org.matches() && server.orgs.containsKey(org.group(1)) && org.group(2).equals("settings")) {
            Map<String, Object> profile = server.orgs.get(org.group(1));
            body.append("<h1>").append(escape(profile.get("orgName"))).append(": settings</h1><dl>");
            for (String field : new String[]{"phone", "locationDetail", "description"}) {
                body.append("<dt>").append(field).append("</dt><dd>").append(escape(profile.getOrDefault(field, ""))).append("</dd>");
            }
            body.append("</dl>");
        } else if (org.matches() && server.orgs.containsKey(org.group(1))) {
            body.append("<h1>").append(escape(server.orgs.get(org.group(1)).get("orgName"))).append(": my activities</h1><ul>");
            for (Map<String, Object> activity : activities) {
                if (org.group(1).equals(activity.get("orgId"))) {
                    body.append("<li>").append(escape(activity.get("title"))).append("</li>");
                }
            }
            body.append("</ul>");
        } else if (path.equals(CASES_PAGE)) {
            body.append("<h1>Cases pool</h1><ul>");
            for (Map<String, Object> sample : cases) {
                body.append("<li>").append(escape(sample.get("title"))).append(" (").append(escape(sample.get("orgName"))).append(")</li>");
            }
            body.append("</ul>");
        } else {
            return false;
        }
        BackendServer.sendPage(exchange, body.toString());
        return true;
    }
}
