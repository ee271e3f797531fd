// Stand-in server endpoints for the user's profile and the institution's data: saving the user's
// detail, applying for an institution, the user's institution list, viewing and updating an
// institution, its categories and the area (province, city, district) lists.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class Profile {

    /** Areas as code, code of the area above it (0 for a province), name. */
    private static final String[][] AREAS = {
            {"110000", "0", "Beijing"}, {"110100", "110000", "Beijing"},
            {"110101", "110100", "Dongcheng"}, {"110105", "110100", "Chaoyang"}, {"110108", "110100", "Haidian"},
            {"310000", "0", "Shanghai"}, {"310100", "310000", "Shanghai"},
            {"310104", "310100", "Xuhui"}, {"310115", "310100", "Pudong"},
            {"440000", "0", "Guangdong"}, {"440100", "440000", "Guangzhou"}, {"440106", "440100", "Tianhe"},
            {"440300", "440000", "Shenzhen"}, {"440305", "440300", "Nanshan"}, {"440306", "440300", "Bao'an"},
    };

    /** Institution categories as vid, label. */
    private static final String[][] CATEGORIES = {
            {"1", "Kindergarten"}, {"2", "Art school"}, {"3", "Sports club"}, {"4", "Language school"}, {"5", "Science and technology"},
    };

    private static final String[] USER_FIELDS = {"userPhoto", "email", "userSign", "schoolName"};
    private static final String[] USER_NUMBERS = {"gender", "birthYear", "birthMonth", "birthDate"};

    private Profile() {
    }

    static void register(final BackendServer server) {
        final AtomicLong nextOrgId = new AtomicLong(20001);
        final AtomicLong nextEmployeeId = new AtomicLong(30001);

        // The user's own detail; the mobile number and the id are not the user's to change.
        server.on("userProfile/save/detail", call -> {
            BackendServer.Account account = server.accountOf(call.token);
            if (account == null) {
                return BackendServer.fail(BackendServer.CODE_TOKEN_EXPIRED, "token expired");
            }
            String nickName = call.get("nickName");
            if (nickName == null || nickName.trim().isEmpty()) {
                return BackendServer.fail(400, "nickName is required");
            }
            account.nickName = nickName;
            for (String field : USER_FIELDS) {
                if (call.params.containsKey(field)) {
                    account.detail.put(field, call.get(field));
                }
            }
            for (String field : USER_NUMBERS) {
                if (call.params.containsKey(field)) {
                    account.detail.put(field, Integer.parseInt(call.get(field)));
                }
            }
            return BackendServer.ok(Accounts.detail(account));
        });

        // A new institution applied for by the user, who becomes its (probation) staff member.
        server.on("insapp/institution/insApply", call -> {
            BackendServer.Account account = server.accountOf(call.token);
            if (account == null) {
                return BackendServer.fail(BackendServer.CODE_TOKEN_EXPIRED, "token expired");
            }
            if (isBlank(call.get("userName")) || isBlank(call.get("orgName"))) {
                return BackendServer.shortKeys(BackendServer.fail(400, "userName and orgName are required"));
            }
            Map<String, Object> org = new LinkedHashMap<>();
            String orgId = String.valueOf(nextOrgId.getAndIncrement());
            org.put("orgId", orgId);
            org.put("orgName", call.get("orgName"));
            org.put("principalName", call.get("userName"));
            String error = setArea(org, call.get("provinceCode"), call.get("cityCode"), call.get("districtCode"));
            if (error != null) {
                return BackendServer.shortKeys(BackendServer.fail(400, error));
            }
            server.orgs.put(orgId, org);
            boolean first = true;
            for (Map<String, Object> place : server.employees) {
                first &= !(account.uid == (Long) place.get("userId") && Boolean.TRUE.equals(place.get("checked")));
            }
            Map<String, Object> place = new LinkedHashMap<>();
            place.put("employeeId", String.valueOf(nextEmployeeId.getAndIncrement()));
            place.put("orgId", orgId);
            place.put("userId", account.uid);
            place.put("type", "probation");
            place.put("checked", first);
            server.employees.add(place);
            return BackendServer.shortKeys(BackendServer.ok(null));
        });

        // The institutions the user works in.
        server.on("insapp/index/orgList", call -> {
            BackendServer.Account account = server.accountOf(call.token);
            if (account == null) {
                return BackendServer.fail(BackendServer.CODE_TOKEN_EXPIRED, "token expired");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> place : server.employees) {
                if (account.uid == (Long) place.get("userId")) {
                    Map<String, Object> org = server.orgs.get(place.get("orgId"));
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("orgId", org.get("orgId"));
                    item.put("orgName", org.get("orgName"));
                    item.put("orgPhoto", org.get("logoUrl"));
                    item.put("type", place.get("type"));
                    item.put("employeeId", place.get("employeeId"));
                    item.put("checked", place.get("checked"));
                    list.add(item);
                }
            }
            return BackendServer.shortKeys(BackendServer.ok(list));
        });

        server.on("insapp/institution/orgView", call -> {
            BackendServer.Account account = server.accountOf(call.token);
            if (account == null) {
                return BackendServer.fail(BackendServer.CODE_TOKEN_EXPIRED, "token expired");
            }
            Map<String, Object> place = placeOf(server, account, call.get("orgId"));
            if (place == null) {
                return BackendServer.shortKeys(BackendServer.fail(403, "not a member of this institution"));
            }
            return BackendServer.shortKeys(BackendServer.ok(server.orgs.get(call.get("orgId"))));
        });

        // Changes the institution's data; staff with the "employee" role may only look.
        server.on("insapp/institution/orgUpdate", call -> {
            BackendServer.Account account = server.accountOf(call.token);
            if (account == null) {
                return BackendServer.fail(BackendServer.CODE_TOKEN_EXPIRED, "token expired");
            }
            Map<String, Object> place = placeOf(server, account, call.get("orgId"));
            if (place == null || "employee".equals(place.get("type"))) {
                return BackendServer.shortKeys(BackendServer.fail(403, "no permission to change this institution"));
            }
            if (call.params.containsKey("orgName") && isBlank(call.get("orgName"))) {
                return BackendServer.shortKeys(BackendServer.fail(400, "orgName is required"));
            }
            Map<String, Object> changed = new LinkedHashMap<>(server.orgs.get(call.get("orgId")));
            for (String field : new String[]{"orgName", "phone", "logoUrl", "description", "locationDetail"}) {
                if (call.params.containsKey(field)) {
                    changed.put(field, call.get(field));
                }
            }
            if (call.params.containsKey("orgPic")) {
                List<String> pics = new ArrayList<>();
                for (JsonElement pic : JsonParser.parseString(call.get("orgPic")).getAsJsonArray()) {
                    pics.add(pic.getAsString());
                }
                changed.put("orgPic", pics);
            }
            if (call.params.containsKey("provinceCode")) {
                String error = setArea(changed, call.get("provinceCode"), call.get("cityCode"), call.get("districtCode"));
                if (error != null) {
                    return BackendServer.shortKeys(BackendServer.fail(400, error));
                }
            }
            if (call.params.containsKey("orgType")) {
                String label = label(CATEGORIES, call.get("orgType"));
                if (label == null) {
                    return BackendServer.shortKeys(BackendServer.fail(400, "unknown category " + call.get("orgType")));
                }
                changed.put("orgType", call.get("orgType"));
                changed.put("typeName", label);
            }
            server.orgs.put(call.get("orgId"), changed);
            return BackendServer.shortKeys(BackendServer.ok(changed));
        });

        server.on("insapp/institution/getCategory", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] category : CATEGORIES) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("vid", category[0]);
                item.put("val", category[1]);
                list.add(item);
            }
            return BackendServer.shortKeys(BackendServer.ok(list));
        });

        // Provinces, or the cities or districts under the area whose code is given.
        for (final String level : new String[]{"province", "city", "district"}) {
            server.on("location/" + level + "/list", call -> {
                String parent = "province".equals(level) ? "0" : call.get("code");
                List<Map<String, Object>> list = new ArrayList<>();
                for (String[] area : AREAS) {
                    if (area[1].equals(parent)) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("code", Integer.parseInt(area[0]));
                        item.put("name", area[2]);
                        item.put("parentCode", Integer.parseInt(area[1]));
                        item.put("spellingHead", area[2].substring(0, 1));
                        list.add(item);
                    }
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("timestamp", 0);
                result.put("list", list);
                return BackendServer.ok(result);
            });
        }
    }

    /** The user's place in the institution, or null when the user does not work there. */
    private static Map<String, Object> placeOf(BackendServer server, BackendServer.Account account, String orgId) {
        for (Map<String, Object> place : server.employees) {
            if (account.uid == (Long) place.get("userId") && place.get("orgId").equals(orgId)) {
                return place;
            }
        }
        return null;
    }

    /** Sets the area codes and names; each area must lie in the one above it. Returns an error or null. */
    private static String setArea(Map<String, Object> org, String province, String city, String district) {
        String[] levels = {"province", "city", "district"};
        String[] codes = {province, city, district};
        String parent = "0";
        for (int i = 0; i < codes.length; i++) {
            String code = codes[i] == null || codes[i].equals("0") ? null : codes[i];
            String name = null;
            for (String[] area : AREAS) {
                if (area[0].equals(code) && area[1].equals(parent)) {
                    name = area[2];
                }
            }
            if (code != null && name == null || i == 0 && code == null) {
                return "unknown " + levels[i] + " " + codes[i];
            }
            org.put(levels[i] + "Code", code == null ? 0 : Integer.parseInt(code));
            org.put(levels[i], name);
            parent = code;
        }
        return null;
    }

    private static String label(String[][] table, String key) {
        for (String[] row : table) {
            if (row[0].equals(key)) {
                return row[1];
            }
        }
        return null;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
