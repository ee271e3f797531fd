// Stand-in server endpoints for the home page and what hangs off it: the home page's banners,
// categories and hot messages with the banner click count, switching the institution (and the
// older "principal" form of it), the template search with each user's keyword history and the
// guess-you-like list, and the institution's departments with binding the user's place to one.
// Banners, categories, templates and departments are the back office's content; tests add theirs.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public final class Home {

    /** The institution web API (see Wallet.ORG). */
    static final String ORG = Wallet.ORG;
    static final int PAGE_SIZE = 10;
    static final int GUESS_SIZE = 4;
    static final int HOT_MESSAGES = 3;
    static final int HISTORY_SIZE = 10;
    /** What the server tells a user whose institution has departments but who is bound to none. */
    public static final String BIND_DEPT_MSG = "Bind your department before starting activities; what you make then belongs to it.";

    private static final Map<BackendServer, Home> HOMES = new ConcurrentHashMap<>();

    private final BackendServer server;
    /** Home page content: code, title, picUrl, linkUrl. */
    public final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> marketing = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> institution = new CopyOnWriteArrayList<>();
    /** Banner and icon clicks reported, by code. */
    public final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    /** Activity templates: templateId, title, caseUrl, makeLinkUrl, viewNum, logoUrl, isNew. */
    public final List<Map<String, Object>> templates = new CopyOnWriteArrayList<>();
    /** Each user's searched keywords, the latest first. */
    private final Map<Long, List<String>> history = new ConcurrentHashMap<>();
    /** Departments by orgId: deptId, deptName, nodeName. */
    private final Map<String, List<Map<String, Object>>> departments = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    private Home(BackendServer server) {
        this.server = server;
        String base = server.url() + "/static/home/";
        banners.add(icon("BN_SPRING", "Spring enrolment", base + "banner-spring.png", server.url() + "/h5/banner/spring.html"));
        banners.add(icon("BN_GUIDE", "How to recruit online", base + "banner-guide.png", server.url() + "/h5/banner/guide.html"));
        marketing.add(icon("YX_ZSB", "Recruitment", base + "recruit.png", ""));
        institution.add(icon("JG_HTLZ", "Contracts", base + "contracts.png", server.url() + "/h5/org/contracts.html"));
        institution.add(icon("JG_JWGL", "Teaching affairs", base + "teaching.png", server.url() + "/h5/org/teaching.html"));
        institution.add(icon("JG_TZZX", "Notices", base + "notices.png", server.url() + "/h5/org/notices.html"));
        int[] colors = {0xF5A623, 0x4A90E2, 0x7ED321, 0xD0021B, 0x9013FE, 0x50E3C2};
        int i = 0;
        for (List<Map<String, Object>> list : java.util.Arrays.asList(banners, marketing, institution)) {
            for (Map<String, Object> icon : list) {
                picture((String) icon.get("picUrl"), colors[i++ % colors.length]);
            }
        }
        addTemplate("Spring open day", 820, true);
        addTemplate("Summer camp sign-up", 15230, false);
        addTemplate("Art class trial lesson", 340, false);
        addTemplate("Chess club group buy", 2750, true);
        addTemplate("Parents' evening invitation", 96, false);
    }

    /** The home content of one server. */
    public static Home of(BackendServer server) {
        return HOMES.computeIfAbsent(server, Home::new);
    }

    /** Serves a solid picture at the address (one of this server's), as the server's file store would. */
    void picture(String url, int rgb) {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.files.put(url.substring(server.url().length() + 1), out.toByteArray());
    }

    public static Map<String, Object> icon(String code, String title, String picUrl, String linkUrl) {
        Map<String, Object> icon = new LinkedHashMap<>();
        icon.put("code", code);
        icon.put("title", title);
        icon.put("picUrl", picUrl);
        icon.put("linkUrl", linkUrl);
        return icon;
    }

    /** Back office: a new template; returns its id. */
    public long addTemplate(String title, int viewNum, boolean isNew) {
        long id = nextId.getAndIncrement();
        Map<String, Object> template = new LinkedHashMap<>();
        template.put("templateId", id);
        template.put("title", title);
        template.put("caseUrl", server.url() + "/h5/template/" + id + "/case.html");
        template.put("makeLinkUrl", server.url() + "/h5/template/" + id + "/make.html");
        template.put("viewNum", viewNum);
        template.put("logoUrl", server.url() + "/static/template/" + id + ".png");
        template.put("isNew", isNew ? 1 : 0);
        templates.add(template);
        picture((String) template.get("logoUrl"), 0x4A90E2 + (int) id * 0x202020);
        return id;
    }

    /** Back office: a new department of the institution; returns its id. */
    public String addDepartment(String orgId, String deptName, String nodeName) {
        Map<String, Object> dept = new LinkedHashMap<>();
        dept.put("deptId", "D" + nextId.getAndIncrement());
        dept.put("deptName", deptName);
        dept.put("nodeName", nodeName);
        departments.computeIfAbsent(orgId, k -> new CopyOnWriteArrayList<>()).add(dept);
        return (String) dept.get("deptId");
    }

    /** The institution's departments, none for an unknown one. */
    public List<Map<String, Object>> departments(String orgId) {
        List<Map<String, Object>> list = orgId == null ? null : departments.get(orgId);
        return list == null ? new ArrayList<>() : list;
    }

    /** The user's keyword history, the latest first. */
    public List<String> history(long uid) {
        return history.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    /** The staff place the user works in now (the checked one), or null. */
    public Map<String, Object> currentPlace(long uid) {
        for (Map<String, Object> place : server.employees) {
            if (uid == (Long) place.get("userId") && Boolean.TRUE.equals(place.get("checked"))) {
                return place;
            }
        }
        return null;
    }

    static void register(final BackendServer server) {
        final Home home = of(server);
        server.on("insapp/index/homePage", call -> home.signedIn(call, home::homePage));
        server.on("insapp/resource/banner/count", call -> home.signedIn(call, account -> home.click(call.get("code"))));
        server.on("insapp/index/orgSwich", call -> home.signedIn(call, account -> home.switchTo(account, call.get("employeeId"))));
        // The older form of the same: the principal (staff place) list and switch.
        server.on("insapp/index/principalList", call -> home.signedIn(call, home::places));
        server.on("insapp/index/principalSwich", call -> home.signedIn(call, account -> home.switchTo(account, call.get("employeeId"))));
        server.on(ORG + "keyword/queryList", call -> home.signedIn(call, home::keywords));
        server.on(ORG + "keyword/delete", call -> home.signedIn(call, account -> {
            home.history(account.uid).clear();
            return BackendServer.shortKeys(BackendServer.ok(null));
        }));
        server.on(ORG + "front/queryTemplateListByKeyword", call -> home.signedIn(call, account -> home.search(account, call)));
        server.on(ORG + "front/guessYouLike", call -> home.signedIn(call, account -> home.guess()));
        server.on(ORG + "dept/selectDeptList", call -> home.signedIn(call, account -> home.deptList(account, call.get("orgId"))));
        server.on(ORG + "dept/saveDept", call -> home.signedIn(call, account -> home.saveDept(account, call.get("deptId"))));
    }

    private BackendServer.Answer signedIn(BackendServer.Call call, BackendServer.Work work) {
        return server.signedIn(call, this, work);
    }

    private BackendServer.Answer homePage(BackendServer.Account account) {
        // The user's latest messages lead the page; the dot shows while any of them is unread.
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> message : server.messages) {
            if (String.valueOf(account.uid).equals(String.valueOf(message.get("userId")))) {
                mine.add(message);
            }
        }
        mine.sort(Comparator.comparingLong((Map<String, Object> m) -> Long.parseLong(String.valueOf(m.get("sendTime")))).reversed());
        // On the home page a message shows in one line (its name) with the time it was sent.
        List<Map<String, Object>> hot = new ArrayList<>();
        boolean unread = false;
        for (Map<String, Object> message : mine.subList(0, Math.min(HOT_MESSAGES, mine.size()))) {
            unread |= !Boolean.TRUE.equals(message.get("read"));
            Map<String, Object> item = new LinkedHashMap<>(message);
            item.put("hotMsg", message.get("messageName"));
            item.put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
                    .format(new Date(Long.parseLong(String.valueOf(message.get("sendTime"))) * 1000)));
            hot.add(item);
        }
        Map<String, Object> hotmsg = new LinkedHashMap<>();
        hotmsg.put("redPoint", unread);
        hotmsg.put("message", hot);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("hotmsg", hotmsg);
        page.put("marketing", marketing);
        page.put("institution", institution);
        page.put("banner", banners);
        return BackendServer.ok(page);
    }

    private BackendServer.Answer click(String code) {
        boolean known = false;
        for (List<Map<String, Object>> list : java.util.Arrays.asList(banners, marketing, institution)) {
            for (Map<String, Object> icon : list) {
                known |= icon.get("code").equals(code);
            }
        }
        if (!known) {
            return BackendServer.fail(400, "unknown code " + code);
        }
        clicks.merge(code, 1, Integer::sum);
        return BackendServer.ok(null);
    }

    /** A staff place as the place lists show it: orgId, orgName, orgPhoto, type, employeeId, checked. */
    Map<String, Object> placeItem(Map<String, Object> place) {
        Map<String, Object> org = server.orgs.get(place.get("orgId"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("orgId", place.get("orgId"));
        item.put("orgName", org == null ? "" : org.get("orgName"));
        item.put("orgPhoto", org == null ? "" : org.get("logoUrl"));
        item.put("type", place.get("type"));
        item.put("employeeId", place.get("employeeId"));
        item.put("checked", place.get("checked"));
        return item;
    }

    private BackendServer.Answer places(BackendServer.Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> place : server.employees) {
            if (account.uid == (Long) place.get("userId")) {
                list.add(placeItem(place));
            }
        }
        return BackendServer.ok(list);
    }

    /** The user now works in the place given; only one of the user's places is checked. */
    private BackendServer.Answer switchTo(BackendServer.Account account, String employeeId) {
        Map<String, Object> target = null;
        for (Map<String, Object> place : server.employees) {
            if (account.uid == (Long) place.get("userId") && String.valueOf(place.get("employeeId")).equals(employeeId)) {
                target = place;
            }
        }
        if (target == null) {
            return BackendServer.fail(403, "not one of your institutions");
        }
        for (Map<String, Object> place : server.employees) {
            if (account.uid == (Long) place.get("userId")) {
                place.put("checked", place == target);
            }
        }
        return BackendServer.ok(null);
    }

    private BackendServer.Answer keywords(BackendServer.Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String keyword : history(account.uid)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userId", account.uid);
            item.put("keyword", keyword);
            list.add(item);
        }
        return BackendServer.shortKeys(BackendServer.ok(list));
    }

    /** One page of the templates whose title holds the keyword; the keyword goes into the history. */
    private BackendServer.Answer search(BackendServer.Account account, BackendServer.Call call) {
        String keyword = call.get("keyword") == null ? "" : call.get("keyword").trim();
        if (keyword.isEmpty()) {
            return BackendServer.shortKeys(BackendServer.fail(400, "keyword is required"));
        }
        List<String> keywords = history(account.uid);
        keywords.remove(keyword);
        keywords.add(0, keyword);
        while (keywords.size() > HISTORY_SIZE) {
            keywords.remove(keywords.size() - 1);
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> template : templates) {
            if (String.valueOf(template.get("title")).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                found.add(template);
            }
        }
        int page = Math.max(1, Integer.parseInt(call.get("page") == null ? "1" : call.get("page")));
        return BackendServer.shortKeys(BackendServer.ok(page(found, page, PAGE_SIZE)));
    }

    /** The most viewed templates. */
    private BackendServer.Answer guess() {
        List<Map<String, Object>> sorted = new ArrayList<>(templates);
        sorted.sort(Comparator.comparingInt((Map<String, Object> t) -> (Integer) t.get("viewNum")).reversed());
        List<Map<String, Object>> top = new ArrayList<>(sorted.subList(0, Math.min(GUESS_SIZE, sorted.size())));
        return BackendServer.shortKeys(BackendServer.ok(page(top, 1, GUESS_SIZE)));
    }

    /** One page of a list in the template lists' shape: page, pageSize, count and pageList. */
    static Map<String, Object> page(List<Map<String, Object>> all, int page, int size) {
        int from = Math.min((page - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("page", page);
        result.put("pageSize", size);
        result.put("count", all.size());
        result.put("pageList", new ArrayList<>(all.subList(from, to)));
        return result;
    }

    /** The departments of the given institution, or of the one the user works in now. */
    private BackendServer.Answer deptList(BackendServer.Account account, String orgId) {
        Map<String, Object> place = currentPlace(account.uid);
        if (orgId != null && !orgId.isEmpty()) {
            place = null;
            for (Map<String, Object> p : server.employees) {
                if (account.uid == (Long) p.get("userId") && String.valueOf(p.get("orgId")).equals(orgId)) {
                    place = p;
                }
            }
        }
        if (place == null) {
            return BackendServer.fail(403, "not a member of this institution");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> dept : departments(String.valueOf(place.get("orgId")))) {
            Map<String, Object> item = new LinkedHashMap<>(dept);
            item.put("checked", dept.get("deptId").equals(place.get("deptId")));
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        return BackendServer.ok(result);
    }

    /** Binds the user's current place to a department of its institution. */
    private BackendServer.Answer saveDept(BackendServer.Account account, String deptId) {
        Map<String, Object> place = currentPlace(account.uid);
        if (place == null) {
            return BackendServer.fail(403, "you work in no institution");
        }
        for (Map<String, Object> dept : departments(String.valueOf(place.get("orgId")))) {
            if (dept.get("deptId").equals(deptId)) {
                place.put("deptId", deptId);
                place.put("deptName", dept.get("deptName"));
                return BackendServer.ok(dept);
            }
        }
        return BackendServer.fail(400, "no such department in your institution");
    }
}
