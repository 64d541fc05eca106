/*
 * Plain stand-in for the app's own backend (part 3: rides/activities, sign-ups, pairing, invitations, likes,
 * live positions: activity/* and user/getUserActivityList).
 */
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Registers the ride and activity routes through R, working on the in-memory tables act, apply and
 * actzan. row() reshapes an activity for lists and the detail view: ifend compares the current
 * clock with begintime and endtime, which are parsed as "yyyy-MM-dd-HH:mm" or "yyyy-MM-dd HH:mm",
 * with 0 when neither parses; it also adds sign-up and like counts and the viewer's own flags.
 * addActivity adds up Users.dist between consecutive "lat|lng" points for mileage and writes the
 * duration as hours and minutes (90 minutes gives 1小时30分钟). It then fills every KEYS field it has
 * not set from the request. invibackseat pairs two sign-ups with different lableid by pointing
 * each one's oid at the other user, and cancelApply clears that link on the partner before it
 * deletes the sign-up.
 */
public class Rides extends Backend {

    static final String[] KEYS = {"id", "uid", "name", "begintime", "endtime", "assembly", "location", "local", "cid", "typeid", "circleid",
            "beginplace", "endplace", "restpoint", "way", "mobile", "total", "upload", "content", "categoryid", "ifclub", "mileage", "taking",
            "extension", "istop", "read", "recommend", "createtime"};

    static long time(Object t) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd-HH:mm").parse(s(t)).getTime();
        } catch (Exception e) {
            try { return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s(t)).getTime(); } catch (Exception e2) { return 0; }
        }
    }

    /** 1 sign-up open (before the start), 2 going on, 3 over. */
    static String ifend(Map<String, Object> a) {
        long now = System.currentTimeMillis(), b = time(a.get("begintime")), e = time(a.get("endtime"));
        return now < b ? "1" : now < Math.max(b, e) ? "2" : "3";
    }

    /** Full row of an activity as the lists and the detail read it. */
    static Map<String, Object> row(Map<String, Object> a, String viewer) {
        Map<String, Object> r = pick(a, KEYS);
        String id = s(a.get("id")), b = s(a.get("begintime"));
        r.put("ifend", ifend(a));
        r.put("apply", String.valueOf(find("apply", "aid", id).size()));
        r.put("bfavor", String.valueOf(find("actzan", "aid", id).size()));
        r.put("year", b.length() >= 4 ? b.substring(0, 4) : "");
        r.put("mounth", b.length() >= 7 ? b.substring(5, 7) : "");
        r.put("day", b.length() >= 10 ? b.substring(8, 10) : "");
        r.put("ifapply", one("apply", "aid", id, "uid", viewer) == null ? 0 : 1);
        r.put("ifzan", one("actzan", "aid", id, "uid", viewer) == null ? 0 : 1);
        return r;
    }

    static List<Object> rows(List<Map<String, Object>> l, String viewer) {
        List<Object> res = new ArrayList<>();
        for (Map<String, Object> a : newest(l)) res.add(row(a, viewer));
        return res;
    }

    /** Route length in km through assembly, start, rest points, way points and end ("lat|lng" points). */
    static String mileage(Req r) {
        List<double[]> pts = new ArrayList<>();
        List<String> parts = new ArrayList<>(List.of(r.p("assembly"), r.p("beginplace")));
        parts.addAll(Arrays.asList(r.p("restpoint").split(",")));
        parts.addAll(Arrays.asList(r.p("way").split(",")));
        parts.add(r.p("endplace"));
        for (String p : parts) {
            String[] ll = p.split("\\|");
            if (ll.length == 2 && !Double.isNaN(Users.d(ll[0])) && !Double.isNaN(Users.d(ll[1])))
                pts.add(new double[]{Users.d(ll[0]), Users.d(ll[1])});
        }
        double km = 0;
        for (int i = 1; i < pts.size(); i++) km += Users.dist(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1]);
        return String.format(Locale.US, "%.1f", km);
    }

    static String taking(Req r) {
        long min = (time(r.p("endtime")) - time(r.p("begintime"))) / 60000;
        if (min <= 0) return "";
        return (min >= 60 ? min / 60 + "小时" : "") + (min % 60 > 0 ? min % 60 + "分钟" : "");
    }

    static Map<String, Object> applicant(Map<String, Object> ap) {
        Map<String, Object> row = Users.brief(s(ap.get("uid")));
        row.putAll(pick(ap, "id", "uid", "oid", "lableid", "applytime", "createtime"));
        row.put("activityid", ap.get("aid"));
        return row;
    }

    static String invite(String aid, String uid, String oid) {
        Map<String, Object> a = byId("act", aid), u = Users.user(uid);
        if (a == null || u == null || Users.user(oid) == null) return null;
        notice(oid, uid, s(u.get("name")) + "邀请你参加活动「" + a.get("name") + "」", "2", "2", "0", aid, "1", "3");
        return aid;
    }

    static void init() {
        R("activity/getactivitylist", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            String loc = r.p("location").equals("全国") ? "" : r.p("location");
            for (Map<String, Object> a : t("act"))
                if ((loc.isEmpty() || s(a.get("local")).contains(loc) || s(a.get("location")).contains(loc))
                        && (r.p("name").isEmpty() || s(a.get("name")).contains(r.p("name")))) l.add(a);
            return paged(rows(l, r.p("uid")), r);
        });
        R("activity/getactivitylists", r -> ok(rows(find("act", "circleid", r.p("circleid")), r.p("uid"))));
        R("user/getUserActivityList", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> a : t("act"))
                if (r.p("uid").equals(a.get("uid")) || one("apply", "aid", a.get("id"), "uid", r.p("uid")) != null) l.add(a);
            return ok(rows(l, r.p("uid")));
        });
        R("Activity/addActivity", r -> {
            if (Users.user(r.p("uid")) == null || r.p("name").isEmpty() || r.p("assembly").split("\\|").length != 2) return st(1);
            Map<String, Object> a = add("act", "uid", r.p("uid"), "mileage", mileage(r), "taking", taking(r), "extension", "", "istop", "0",
                    "read", "0", "recommend", "0");
            for (String k : KEYS) if (!a.containsKey(k)) a.put(k, r.p(k));
            if (a.get("restpoint").equals("")) a.put("restpoint", "0,0,0");
            if (a.get("way").equals("")) a.put("way", "0,0,0");
            if (a.get("categoryid").equals("")) a.put("categoryid", "1");
            if (a.get("ifclub").equals("")) a.put("ifclub", "0");
            if (!r.p("oid").isEmpty()) invite(s(a.get("id")), r.p("uid"), r.p("oid"));
            return ok(m("id", a.get("id")));
        });
        R("Activity/getActivityDetailsById", r -> {
            Map<String, Object> a = byId("act", r.p("id"));
            if (a == null) return st(1);
            a.put("read", String.valueOf(n(a.get("read")) + 1));
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> ap : find("apply", "aid", a.get("id"))) users.add(applicant(ap));
            return ok(m("details", row(a, r.p("uid")), "user", users));
        });
        R("Activity/zambiaActivity", r -> {
            if (byId("act", r.p("aid")) == null) return st(1);
            if (one("actzan", "aid", r.p("aid"), "uid", r.p("uid")) == null) add("actzan", "aid", r.p("aid"), "uid", r.p("uid"));
            return ok(m("bfavor", String.valueOf(find("actzan", "aid", r.p("aid")).size())));
        });
        R("Activity/delActivity", r -> {
            if (one("act", "id", r.p("id"), "uid", r.p("uid")) == null) return st(1);
            del("act", "id", r.p("id"));
            del("apply", "aid", r.p("id"));
            del("actzan", "aid", r.p("id"));
            return ok(m());
        });
        R("activity/addApply", r -> {
            Map<String, Object> a = byId("act", r.p("id"));
            if (a == null || Users.user(r.p("uid")) == null || ifend(a).equals("3")) return st(1);
            if (one("apply", "aid", r.p("id"), "uid", r.p("uid")) != null) return ok(m());
            if (n(a.get("total")) > 0 && find("apply", "aid", r.p("id")).size() >= n(a.get("total"))) return st(7);
            add("apply", "aid", r.p("id"), "uid", r.p("uid"), "lableid", r.p("lableid").equals("1") ? "1" : "0", "oid", "", "applytime", now());
            return ok(m());
        });
        R("activity/cancelApply", r -> {
            Map<String, Object> ap = one("apply", "aid", r.p("id"), "uid", r.p("uid"));
            if (ap == null) return st(1);
            for (Map<String, Object> o : find("apply", "aid", r.p("id"), "oid", r.p("uid"))) o.put("oid", "");
            del("apply", "id", ap.get("id"));
            return ok(m());
        });
        R("activity/getApplyList", r -> {
            List<Object> res = new ArrayList<>();
            String me = r.p("uid");
            for (Map<String, Object> ap : find("apply", "aid", r.p("id"))) {
                Map<String, Object> row = applicant(ap);
                String oid = s(ap.get("oid"));
                if (!oid.isEmpty()) row.put("lableid", oid.equals(me) ? (ap.get("lableid").equals("0") ? "3" : "4") : "2");
                res.add(row);
            }
            return ok(res);
        });
        R("activity/invibackseat", r -> {
            String uid = r.p("uid"), oid = r.p("oid"), aid = r.p("aid");
            if (uid.equals(oid)) return st(4);
            Map<String, Object> mine = one("apply", "aid", aid, "uid", uid), his = one("apply", "aid", aid, "uid", oid);
            if (mine == null) return st(6);
            if (his == null) return st(5);
            if (!s(mine.get("oid")).isEmpty()) return st(8);
            if (!s(his.get("oid")).isEmpty()) return st(7);
            if (mine.get("lableid").equals(his.get("lableid"))) return st(9);
            mine.put("oid", oid);
            his.put("oid", uid);
            Map<String, Object> a = byId("act", aid);
            notice(oid, uid, s(Users.user(uid).get("name")) + "在活动「" + s(a == null ? "" : a.get("name")) + "」中约了你", "2", "2", "0", aid, "1", "3");
            return ok(m());
        });
        R("activity/invitation", r -> {
            if (one("apply", "aid", r.p("id"), "uid", r.p("oid")) != null) return st(6);
            return invite(r.p("id"), r.p("uid"), r.p("oid")) == null ? st(5) : ok(m());
        });
        R("activity/getApplyOnline", r -> {
            Map<String, Object> a = byId("act", r.p("id"));
            if (a == null) return ok(List.of());
            Set<String> ids = new LinkedHashSet<>();
            ids.add(s(a.get("uid")));
            for (Map<String, Object> ap : find("apply", "aid", a.get("id"))) ids.add(s(ap.get("uid")));
            List<Object> res = new ArrayList<>();
            for (String id : ids) {
                Map<String, Object> u = Users.user(id);
                if (u != null && Users.located(u))
                    res.add(m("uid", id, "name", u.get("name"), "sex", u.get("sex"), "avatar", u.get("avatar"), "lat", u.get("lat"), "lng", u.get("lng")));
            }
            return ok(res);
        });
    }
}
