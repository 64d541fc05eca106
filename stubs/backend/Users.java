/*
 * Plain stand-in for the app's own backend (part 2: accounts, profiles, follows, shields, reports, positions,
 * nearby people, map history, versions, crash logs: register/* and user/*).
 */
import java.util.*;

public class Users extends Backend {

    static final int[] LEVELS = {0, 50, 150, 300, 600, 1000, 2000, 5000, 10000};
    static final String[] PROVINCES = {"北京", "天津", "上海", "重庆", "河北", "山西", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽",
            "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "海南", "四川", "贵州", "云南", "陕西", "甘肃", "青海", "台湾", "内蒙古",
            "广西", "西藏", "宁夏", "新疆", "香港", "澳门"};

    static Map<String, Object> user(String id) {
        return id.isEmpty() ? null : byId("user", id);
    }

    static String age(Map<String, Object> u) {
        String b = s(u.get("birthday"));
        if (b.length() < 10) return "";
        String t = today();
        int a = n(t.substring(0, 4)) - n(b.substring(0, 4));
        if (t.substring(5).compareTo(b.substring(5, 10)) < 0) a--;
        return String.valueOf(Math.max(0, a));
    }

    /** 0 a does not follow b, 1 a follows b, 2 both follow each other. */
    static String ifnotice(String a, String b) {
        if (one("follow", "uid", a, "fuid", b) == null) return "0";
        return one("follow", "uid", b, "fuid", a) == null ? "1" : "2";
    }

    static boolean friends(String a, String b) {
        return ifnotice(a, b).equals("2");
    }

    /** id, name, avatar, sex, age, sign of a user ("" fields for an unknown one). */
    static Map<String, Object> brief(String id) {
        Map<String, Object> u = user(id);
        if (u == null) return m("id", id, "name", "", "avatar", "", "sex", "", "age", "", "sign", "");
        return m("id", id, "name", u.get("name"), "avatar", u.get("avatar"), "sex", u.get("sex"), "age", age(u), "sign", u.get("sign"));
    }

    static void score(String uid, int add) {
        Map<String, Object> u = user(uid);
        if (u != null) u.put("score", String.valueOf(Math.max(0, n(u.get("score")) + add)));
    }

    static int likesOf(String uid) {
        int c = 0;
        for (Map<String, Object> z : t("pzan")) if (uid.equals(s(Dynamics.authorOf(s(z.get("pid")))))) c++;
        for (Map<String, Object> z : t("actzan")) {
            Map<String, Object> a = byId("act", s(z.get("aid")));
            if (a != null && uid.equals(s(a.get("uid")))) c++;
        }
        return c;
    }

    static Map<String, Object> profile(Map<String, Object> u, String viewer) {
        String id = s(u.get("id"));
        int score = n(u.get("score")), lv = 0;
        while (lv + 1 < LEVELS.length && score >= LEVELS[lv + 1]) lv++;
        Map<String, Object> p = pick(u, "id", "mobile", "name", "avatar", "bgavatar", "sex", "birthday", "address", "sign", "lat", "lng", "score");
        p.put("age", age(u));
        p.put("end", String.valueOf(lv + 1 < LEVELS.length ? LEVELS[lv + 1] : score));
        p.put("img1", "level/" + lv + ".png");
        p.put("img2", "level/" + Math.min(lv + 1, LEVELS.length - 1) + ".png");
        p.put("fans", String.valueOf(find("follow", "fuid", id).size()));
        p.put("notice", String.valueOf(find("follow", "uid", id).size()));
        p.put("favor", String.valueOf(likesOf(id)));
        p.put("dynamic", String.valueOf(find("peng", "uid", id).size()));
        p.put("num", String.valueOf(find("notice", "to", id, "read", "0").size()));
        int nums = 0;
        for (Map<String, Object> c : find("tell", "oid", id, "ifread", "0")) if (Dynamics.visible(c, id)) nums++;
        p.put("nums", String.valueOf(nums));
        p.put("ifnotice", ifnotice(viewer, id));
        p.put("ifshield", one("shield", "uid", viewer, "oid", id) == null ? "0" : "1");
        List<Object> clubs = new ArrayList<>();
        for (Map<String, Object> mb : find("member", "uid", id)) {
            Map<String, Object> c = byId("club", s(mb.get("cid")));
            if (c != null) clubs.add(m("id", c.get("id"), "avatar", c.get("avatar")));
        }
        p.put("avatars", clubs);
        List<Object> circles = new ArrayList<>();
        for (Map<String, Object> mb : find("cmember", "uid", id)) {
            Map<String, Object> c = byId("circle", s(mb.get("circleid")));
            if (c != null) circles.add(m("id", c.get("id"), "logo", c.get("logo")));
        }
        p.put("circle", circles);
        return p;
    }

    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 12742 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    static double d(Object o) {
        try { return Double.parseDouble(s(o)); } catch (NumberFormatException e) { return Double.NaN; }
    }

    static boolean located(Map<String, Object> u) {
        return !Double.isNaN(d(u.get("lat"))) && !Double.isNaN(d(u.get("lng")));
    }

    /** Rows of the follow table as the follow lists show them: the other user + the record id `nid`. */
    static List<Object> follows(String key, String uid, String other) {
        List<Object> res = new ArrayList<>();
        for (Map<String, Object> f : newest(find("follow", key, uid))) {
            Map<String, Object> row = brief(s(f.get(other)));
            row.put("nid", f.get("id"));
            res.add(row);
        }
        return res;
    }

    static Map<String, Object> nearRow(Map<String, Object> u, String viewer) {
        Map<String, Object> row = brief(s(u.get("id")));
        row.put("lat", u.get("lat"));
        row.put("lng", u.get("lng"));
        row.put("ifnotice", ifnotice(viewer, s(u.get("id"))));
        return row;
    }

    static void init() {
        R("register/register", r -> {
            if (r.p("mobile").isEmpty() || one("user", "mobile", r.p("mobile")) != null) return st(1);
            Map<String, Object> u = add("user", "mobile", r.p("mobile"), "password", r.p("password"), "name", "摩友" + r.p("mobile").substring(Math.max(0, r.p("mobile").length() - 4)),
                    "avatar", "default/avatar.png", "bgavatar", "", "sex", "男", "birthday", "", "address", "", "sign", "编辑签名",
                    "lat", "", "lng", "", "score", "0");
            return ok(m("id", u.get("id")));
        });
        R("register/forget", r -> {
            Map<String, Object> u = one("user", "mobile", r.p("mobile"));
            if (u == null || r.p("password").isEmpty()) return st(1);
            u.put("password", r.p("password"));
            return ok(m("id", u.get("id")));
        });
        R("register/checksign", r -> ok(m()));
        R("register/login", r -> {
            Map<String, Object> u = one("user", "mobile", r.p("mobile"));
            if (u == null || r.p("password").isEmpty() || !s(u.get("password")).equalsIgnoreCase(r.p("password"))) return st(1);
            Map<String, Object> p = profile(u, "");
            Map<String, Object> d = pick(p, "id", "mobile", "name", "avatar", "sign", "fans", "notice", "address", "birthday", "sex");
            d.put("password", u.get("password"));
            return ok(d);
        });
        R("register/getversion", r -> ok(Integer.getInteger("backend.version", 16)));
        R("register/andiorlog", r -> {
            add("crash", "uid", r.p("uid"), "log", r.p("log"), "body", new String(r.body, java.nio.charset.StandardCharsets.UTF_8));
            return ok(m());
        });
        R("register/geth5", r -> ok(m("deal", SITE + "gong/index/deal", "help", SITE + "gong/index/help", "pact", SITE + "gong/index/pact")));
        R("register/GetProvinceList", r -> {
            List<Object> l = new ArrayList<>();
            for (String p : PROVINCES) l.add(m("name", p));
            return ok(l);
        });
        R("register/getNear", r -> {
            String uid = r.p("uid");
            double lat = d(r.p("lat")), lng = d(r.p("lng"));
            List<Map<String, Object>> us = new ArrayList<>();
            for (Map<String, Object> u : t("user"))
                if (located(u) && !s(u.get("id")).equals(uid) && (r.p("sex").isEmpty() || r.p("sex").equals(u.get("sex")))) us.add(u);
            if (!Double.isNaN(lat) && !Double.isNaN(lng))
                us.sort(Comparator.comparingDouble(u -> dist(lat, lng, d(u.get("lat")), d(u.get("lng")))));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> u : us.subList(0, Math.min(50, us.size()))) data.add(nearRow(u, uid));
            List<Object> club = new ArrayList<>();
            for (Map<String, Object> mb : find("member", "uid", uid)) {
                Map<String, Object> c = byId("club", s(mb.get("cid")));
                if (c != null) club.add(m("cid", c.get("id"), "id", mb.get("id"), "uid", uid, "name", c.get("name"), "avatar", c.get("avatar"), "sign", c.get("sign")));
            }
            return m("status", 0, "data", data, "club", club);
        });
        R("register/recommendUser", r -> {
            String uid = r.p("uid");
            List<Map<String, Object>> us = new ArrayList<>();
            for (Map<String, Object> u : t("user"))
                if (!s(u.get("id")).equals(uid) && one("follow", "uid", uid, "fuid", u.get("id")) == null) us.add(u);
            us.sort((x, y) -> find("follow", "fuid", y.get("id")).size() + n(y.get("score")) - find("follow", "fuid", x.get("id")).size() - n(x.get("score")));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> u : us.subList(0, Math.min(20, us.size()))) data.add(nearRow(u, uid));
            return ok(data);
        });
        R("register/ajaxAddMapInfo", r -> {
            add("maphist", "uid", r.p("uid"), "lat", r.p("lat"), "lng", r.p("lng"), "location", r.p("location"));
            return ok(m());
        });
        R("register/getMapList", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> h : newest(find("maphist", "uid", r.p("uid"))))
                if (!Double.isNaN(d(h.get("lat"))) && !Double.isNaN(d(h.get("lng"))))
                    l.add(m("id", h.get("id"), "lat", d(h.get("lat")), "lng", d(h.get("lng")), "location", h.get("location")));
            return ok(l);
        });
        R("register/delMap", r -> {
            del("maphist", "uid", r.p("uid"));
            return ok(m());
        });

        R("user/getUserInfoById", r -> {
            String target = r.p("oid").isEmpty() ? r.p("uid") : r.p("oid");
            Map<String, Object> u = user(target);
            if (u == null) {
                Map<String, Object> e = profile(m("id", target), r.p("uid"));
                return m("status", 1, "data", List.of(e));
            }
            return ok(List.of(profile(u, r.p("uid"))));
        });
        R("user/UpdateUserInfo", r -> {
            Map<String, Object> u = user(r.p("id"));
            if (u == null) return st(1);
            for (String k : new String[]{"avatar", "name", "sex", "birthday", "address", "sign"})
                if (!r.p(k).isEmpty()) u.put(k, r.p(k));
            return ok(m());
        });
        R("user/upload", r -> {
            String url = upload(r.p("file"));
            if (url == null) return st(7);
            if (!r.p("uid").isEmpty() && user(r.p("uid")) != null) user(r.p("uid")).put("bgavatar", url);
            Map<String, Object> c = r.p("cid").isEmpty() ? null : byId("club", r.p("cid"));
            if (c != null) c.put("bg1", url);
            return ok(m("url", url));
        });
        R("user/getUserByMobile", r -> {
            Map<String, Object> u = one("user", "mobile", r.p("mobile"));
            if (u == null) return st(1);
            String id = s(u.get("id"));
            if (id.equals(r.p("uid"))) return st(2);
            if (friends(r.p("uid"), id)) return st(6);
            Map<String, Object> d = brief(id);
            d.put("ifnotice", ifnotice(r.p("uid"), id).equals("0") ? "0" : "1");
            return ok(d);
        });
        R("user/noticeInfo", r -> {
            String uid = r.p("uid"), oid = r.p("oid");
            if (user(uid) == null || user(oid) == null || uid.equals(oid)) return st(1);
            if (one("follow", "uid", uid, "fuid", oid) == null) {
                add("follow", "uid", uid, "fuid", oid);
                notice(oid, uid, s(user(uid).get("name")) + "关注了你", "3", "3", "0", "0", "0", "3");
            }
            return ok(m("ifnotice", ifnotice(uid, oid)));
        });
        R("user/cancelNotice", r -> {
            if (byId("follow", r.p("id")) != null) del("follow", "id", r.p("id"));
            else del("follow", "uid", r.p("uid"), "fuid", r.p("fuid"));
            return ok(m());
        });
        R("user/cancelFriend", r -> {
            del("follow", "uid", r.p("uid"), "fuid", r.p("fuid"));
            return ok(m());
        });
        R("user/GetMyNoticeList", r -> ok(follows("uid", r.p("uid"), "fuid")));
        R("user/GetMyFansList", r -> ok(follows("fuid", r.p("uid"), "uid")));
        R("user/GetMyFriendList", r -> {
            String uid = r.p("uid");
            List<Object> res = new ArrayList<>();
            for (Map<String, Object> f : newest(find("follow", "uid", uid))) {
                String fuid = s(f.get("fuid"));
                if (!friends(uid, fuid)) continue;
                Map<String, Object> row = brief(fuid);
                if (!r.p("name").isEmpty() && !s(row.get("name")).contains(r.p("name"))) continue;
                row.put("uid", uid);
                row.put("fuid", fuid);
                List<Object> logos = new ArrayList<>();
                for (Map<String, Object> mb : find("member", "uid", fuid)) {
                    Map<String, Object> c = byId("club", s(mb.get("cid")));
                    if (c != null) logos.add(c.get("avatar"));
                }
                row.put("avatars", logos);
                res.add(row);
            }
            return ok(res);
        });
        R("user/GetMyZanList", r -> {
            String uid = r.p("uid");
            List<Object> res = new ArrayList<>();
            for (Map<String, Object> z : newest(t("pzan"))) {
                if (!uid.equals(Dynamics.authorOf(s(z.get("pid"))))) continue;
                Map<String, Object> b = brief(s(z.get("uid")));
                res.add(m("id", z.get("id"), "aid", z.get("pid"), "auid", uid, "uid", z.get("uid"), "avatar", b.get("avatar"), "name", b.get("name"),
                        "createtime", z.get("createtime"), "time", s(z.get("createtime")).substring(0, 10)));
            }
            return ok(res);
        });
        R("user/shielduser", r -> {
            if (r.p("type").equals("1")) del("shield", "uid", r.p("uid"), "oid", r.p("oid"));
            else if (one("shield", "uid", r.p("uid"), "oid", r.p("oid")) == null) add("shield", "uid", r.p("uid"), "oid", r.p("oid"));
            return ok(m("ifshield", one("shield", "uid", r.p("uid"), "oid", r.p("oid")) == null ? "0" : "1"));
        });
        R("user/reportuser", r -> {
            add("report", "kind", "user", "uid", r.p("uid"), "oid", r.p("oid"), "content", r.p("content"));
            return ok(m());
        });
        R("user/updatelatlng", r -> {
            Map<String, Object> u = user(r.p("id"));
            if (u == null) return st(1);
            u.put("lat", r.p("lat"));
            u.put("lng", r.p("lng"));
            return ok(m());
        });
        R("user/feedBack", r -> {
            add("feedback", "uid", r.p("uid"), "content", r.p("content"));
            return ok(m());
        });
        R("user/addintegral", r -> {
            if (user(r.p("uid")) == null) return st(1);
            score(r.p("uid"), 5);
            return ok(m("score", user(r.p("uid")).get("score")));
        });
    }
}
