/*
 * Plain stand-in for the app's own backend (part 4: clubs, members, join applications, invitations, sections,
 * club posts and their comments, score rules and score logs: club/*, Activity/getTopicList|addTopic|delTopic,
 * dynamic/getclubcomment|clubcomment).
 */
import java.util.*;

public class Clubs extends Backend {

    static Map<String, Object> club(String cid) {
        return cid.isEmpty() ? null : byId("club", cid);
    }

    static Map<String, Object> member(Object cid, Object uid) {
        return one("member", "cid", cid, "uid", uid);
    }

    static String role(Object cid, Object uid) {
        Map<String, Object> mb = member(cid, uid);
        return mb == null ? "" : s(mb.get("role"));
    }

    static List<String> bg(Map<String, Object> c) {
        return List.of(s(c.get("bg1")), s(c.get("bg2")), s(c.get("bg3")));
    }

    /** Clubs by rank: members' score, then members. */
    static List<Map<String, Object>> ranked() {
        List<Map<String, Object>> l = new ArrayList<>(t("club"));
        l.sort(Comparator.comparingInt((Map<String, Object> c) -> -weight(c)).thenComparingInt(c -> n(c.get("id"))));
        return l;
    }

    static int weight(Map<String, Object> c) {
        int w = 0;
        for (Map<String, Object> mb : find("member", "cid", c.get("id"))) w += 10 + n(mb.get("score"));
        return w;
    }

    /** Club posts and club activities newer than the member's last visit, not by the member. */
    static int unread(Map<String, Object> mb) {
        int res = 0, seen = n(mb.get("seen"));
        for (String tb : new String[]{"post", "act"})
            for (Map<String, Object> x : find(tb, "cid", mb.get("cid")))
                if (n(x.get("seq")) > seen && !s(x.get("uid")).equals(mb.get("uid"))) res++;
        return res;
    }

    static Map<String, Object> clubRow(Map<String, Object> c, String viewer, int rank) {
        Map<String, Object> r = pick(c, "id", "uid", "name", "sign", "desc", "zongren", "address", "avatar", "position", "forbidden", "createtime");
        Map<String, Object> mb = member(c.get("id"), viewer);
        r.put("cid", c.get("id"));
        r.put("bgavatar", c.get("bg1"));
        r.put("fans", String.valueOf(find("member", "cid", c.get("id")).size()));
        r.put("total", r.get("fans"));
        r.put("role", mb == null ? "" : mb.get("role"));
        r.put("res", mb == null ? "0" : String.valueOf(unread(mb)));
        r.put("ifnotice", mb == null ? "0" : "1");
        r.put("sorts", String.valueOf(rank));
        return r;
    }

    static List<Map<String, Object>> members(String cid) {
        List<Map<String, Object>> l = new ArrayList<>(find("member", "cid", cid));
        l.sort((x, y) -> n(y.get("score")) != n(x.get("score")) ? n(y.get("score")) - n(x.get("score")) : n(x.get("id")) - n(y.get("id")));
        List<Map<String, Object>> res = new ArrayList<>();
        int rank = 1;
        for (Map<String, Object> mb : l) {
            Map<String, Object> u = Users.user(s(mb.get("uid")));
            if (u == null) continue;
            Map<String, Object> r = pick(mb, "id", "cid", "uid", "role", "code", "score", "createtime");
            r.put("sorts", String.valueOf(rank++));
            r.put("name", u.get("name"));
            r.put("avatar", u.get("avatar"));
            r.put("uname", u.get("name"));
            r.put("uavatar", u.get("avatar"));
            r.put("age", Users.age(u));
            r.put("sex", u.get("sex"));
            r.put("sign", u.get("sign"));
            r.put("lat", u.get("lat"));
            r.put("lng", u.get("lng"));
            res.add(r);
        }
        return res;
    }

    static Map<String, Object> postRow(Map<String, Object> p) {
        Map<String, Object> r = pick(p, "id", "cid", "typeid", "uid", "name", "img", "content", "createtime");
        String ct = s(p.get("createtime"));
        r.put("aid", p.get("id"));
        r.put("uname", s(Users.brief(s(p.get("uid"))).get("name")));
        r.put("year", ct.substring(0, 4));
        r.put("mounth", ct.substring(5, 7));
        r.put("day", ct.substring(8, 10));
        r.put("location", "");
        r.put("begintime", "");
        r.put("apply", "");
        r.put("total", "");
        return r;
    }

    static void drop(String cid) {
        for (String tb : new String[]{"member", "gong", "post", "rule", "slog", "clubapply"}) del(tb, "cid", cid);
        del("club", "id", cid);
    }

    static final String[] APPLY = {"realname", "codes", "professeion", "specialty", "urgentuser", "urgentmobile", "urguanxi", "carbrand",
            "cartype", "caryear", "color", "carnum", "img", "remarks"};

    static void init() {
        R("club/addclub", r -> {
            String uid = r.p("uid");
            if (Users.user(uid) == null || r.p("name").isEmpty()) return st(1);
            if (one("club", "name", r.p("name")) != null) return st(8);
            if (one("club", "uid", uid) != null) return st(9);
            Map<String, Object> c = add("club", "uid", uid, "name", r.p("name"), "sign", r.p("sign"), "desc", r.p("desc"), "zongren", r.p("zongren"),
                    "address", r.p("address"), "avatar", r.p("avatar"), "bg1", r.p("avatar"), "bg2", "", "bg3", "", "position", "0", "forbidden", "0");
            String cid = s(c.get("id"));
            add("member", "cid", cid, "uid", uid, "role", "1", "code", "", "score", "0", "seen", "0");
            add("gong", "cid", cid, "name", "俱乐部帖子", "img", "default/gong1.png", "type", "1", "fangwen", "0", "grole", "0", "sorts", "1", "isdel", "0");
            add("gong", "cid", cid, "name", "俱乐部活动", "img", "default/gong2.png", "type", "2", "fangwen", "0", "grole", "1,2,3,4", "sorts", "2", "isdel", "0");
            add("gong", "cid", cid, "name", "会员专区", "img", "default/gong3.png", "type", "1", "fangwen", "1", "grole", "0", "sorts", "3", "isdel", "0");
            add("rule", "cid", cid, "name", "参加活动", "desc", "参加俱乐部活动", "score", "10");
            add("rule", "cid", cid, "name", "组织活动", "desc", "组织俱乐部活动", "score", "20");
            add("rule", "cid", cid, "name", "发布帖子", "desc", "在俱乐部发布帖子", "score", "5");
            add("rule", "cid", cid, "name", "违反会规", "desc", "违反俱乐部规定", "score", "-10");
            return ok(m("id", cid));
        });
        R("club/clublist", r -> {
            String uid = r.p("uid");
            List<Object> res = new ArrayList<>();
            List<Map<String, Object>> all = ranked();
            for (int i = 0; i < all.size(); i++) {
                Map<String, Object> c = all.get(i);
                if (r.p("type").equals("1") ? member(c.get("id"), uid) == null : !s(c.get("name")).contains(r.p("name"))) continue;
                res.add(clubRow(c, uid, i + 1));
            }
            return ok(res);
        });
        R("club/clubdetail", r -> {
            Map<String, Object> c = club(r.p("cid"));
            if (c == null) return m("status", 1, "data", m(), "gong", List.of(), "help", m());
            Map<String, Object> d = clubRow(c, r.p("uid"), ranked().indexOf(c) + 1);
            d.put("bgavatar", bg(c));
            List<Object> gong = new ArrayList<>();
            for (Map<String, Object> g : find("gong", "cid", c.get("id")))
                gong.add(pick(g, "id", "cid", "name", "img", "type", "fangwen", "grole", "sorts", "isdel", "createtime"));
            return m("status", 0, "data", d, "gong", gong, "help", m("img", c.get("avatar"), "href", SITE + "gong/index/clubpage/cid/" + c.get("id"),
                    "name", c.get("name"), "createtime", s(c.get("createtime")).substring(0, 10)));
        });
        R("club/getClubUserByUid", r -> {
            Map<String, Object> c = one("club", "uid", r.p("uid"));
            return c == null ? st(1) : ok(pick(c, "id", "name", "avatar", "sign", "address"));
        });
        R("club/ifread", r -> {
            Map<String, Object> mb = member(r.p("cid"), r.p("uid"));
            if (mb != null) mb.put("seen", String.valueOf(nextId("seq")));
            return ok(m());
        });
        R("club/getMsg", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : newest(find("post", "cid", r.p("cid")))) l.add(postRow(p));
            return paged(l, r);
        });
        R("club/applyaddclub", r -> {
            String uid = r.p("uid"), cid = r.p("cid");
            Map<String, Object> c = club(cid), u = Users.user(uid);
            if (c == null || u == null) return st(1);
            if (member(cid, uid) != null || one("clubapply", "cid", cid, "uid", uid, "ifcheck", "0") != null) return st(2);
            Map<String, Object> nt = notice(s(c.get("uid")), uid, s(u.get("name")) + "申请加入俱乐部「" + c.get("name") + "」", "1", "6", cid, "0", "1", "0");
            Map<String, Object> ap = add("clubapply", "cid", cid, "uid", uid, "noticeid", nt.get("id"), "ifcheck", "0");
            for (String k : APPLY) ap.put(k, r.p(k));
            for (Map<String, Object> inv : find("notice", "to", uid, "cid", cid, "types", "8")) inv.put("ifhandle", "0");
            return ok(m());
        });
        R("club/getclubmemberapplyinfo", r -> {
            Map<String, Object> ap = one("clubapply", "noticeid", r.p("id"));
            if (ap == null) return st(1);
            Map<String, Object> d = pick(ap, APPLY);
            d.put("cid", ap.get("cid"));
            d.put("uid", ap.get("uid"));
            return ok(d);
        });
        R("club/agreeaddmember", r -> {
            Map<String, Object> ap = one("clubapply", "noticeid", r.p("id"));
            Map<String, Object> c = ap == null ? null : club(s(ap.get("cid")));
            if (c == null) return st(1);
            String cid = s(c.get("id")), uid = s(ap.get("uid"));
            Map<String, Object> nt = byId("notice", r.p("id"));
            if (r.p("type").equals("1")) {
                if (r.p("code").isEmpty() || one("member", "cid", cid, "code", r.p("code")) != null) return st(4);
                if (member(cid, uid) == null) add("member", "cid", cid, "uid", uid, "role", "0", "code", r.p("code"), "score", "0", "seen", String.valueOf(nextId("seq")));
                ap.put("ifcheck", "1");
                notice(uid, s(c.get("uid")), "欢迎加入俱乐部「" + c.get("name") + "」，您的会员号是" + r.p("code"), "1", "9", cid, "0", "0", "1");
            } else {
                ap.put("ifcheck", "2");
                notice(uid, s(c.get("uid")), "加入俱乐部「" + c.get("name") + "」的申请被拒绝：" + r.p("content"), "1", "9", cid, "0", "0", "2");
            }
            if (nt != null) {
                nt.put("ifhandle", "0");
                nt.put("ifcheck", ap.get("ifcheck"));
            }
            return ok(m());
        });
        R("club/inviteClub", r -> {
            Map<String, Object> c = club(r.p("cid")), u = Users.user(r.p("uid"));
            if (c == null || u == null || Users.user(r.p("oid")) == null) return st(1);
            if (member(r.p("cid"), r.p("oid")) != null) return st(10);
            notice(r.p("oid"), r.p("uid"), s(u.get("name")) + "邀请你加入俱乐部「" + c.get("name") + "」", "1", "8", r.p("cid"), "0", "1", "3");
            return ok(m());
        });
        R("club/NoticeClub", r -> {
            Map<String, Object> c = club(r.p("cid"));
            if (c == null || Users.user(r.p("uid")) == null) return st(1);
            notice(s(c.get("uid")), r.p("uid"), s(Users.user(r.p("uid")).get("name")) + "想加入俱乐部「" + c.get("name") + "」", "3", "3", r.p("cid"), "0", "0", "3");
            return ok(m());
        });
        R("club/getClubMemberList", r -> ok(members(r.p("cid"))));
        R("club/clubmemberlist", r -> ok(members(r.p("cid"))));
        R("club/getClubMemberSearch", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> mb : members(r.p("cid")))
                if (s(mb.get("name")).contains(r.p("con")) || s(mb.get("code")).equals(r.p("con"))) l.add(mb);
            return ok(l);
        });
        R("club/delClubMember", r -> {
            Map<String, Object> c = club(r.p("cid"));
            if (c == null) return st(1);
            if (r.p("oid").isEmpty()) {
                if (r.p("uid").equals(c.get("uid"))) return st(1);
                del("member", "cid", r.p("cid"), "uid", r.p("uid"));
            } else {
                String role = role(r.p("cid"), r.p("uid"));
                if (role.isEmpty() || role.equals("0") || r.p("oid").equals(c.get("uid"))) return st(1);
                del("member", "cid", r.p("cid"), "uid", r.p("oid"));
            }
            return ok(m());
        });
        R("club/delClubById", r -> {
            if (one("club", "id", r.p("cid"), "uid", r.p("uid")) == null) return st(1);
            drop(r.p("cid"));
            return ok(m());
        });
        R("club/updateclub", r -> {
            Map<String, Object> c = club(r.p("id"));
            if (c == null) return st(1);
            for (String k : new String[]{"name", "sign", "address", "avatar", "position", "desc", "zongren"})
                if (!r.p(k).isEmpty()) c.put(k, r.p(k));
            return ok(m());
        });
        R("club/clubbgupload", r -> {
            Map<String, Object> c = club(r.p("cid"));
            int slot = Math.max(1, Math.min(3, r.i("type")));
            String url = upload(r.p("file"));
            if (c == null || url == null) return st(7);
            c.put("bg" + slot, url);
            return ok(m("url", url));
        });
        R("club/clubbgdel", r -> {
            Map<String, Object> c = club(r.p("cid"));
            if (c == null || r.i("type") < 1 || r.i("type") > 3) return st(1);
            c.put("bg" + r.i("type"), "");
            return ok(m());
        });
        R("club/scoredys", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> g : newest(find("slog", "cid", r.p("cid"))))
                l.add(pick(g, "id", "cid", "uid", "oid", "name", "avatar", "role", "code", "score", "jia", "desc", "type", "createtime"));
            return ok(l);
        });
        R("club/clubgivescore", r -> {
            Map<String, Object> mb = r.p("code").isEmpty() ? null : one("member", "cid", r.p("cid"), "code", r.p("code"));
            if (mb == null) return st(1);
            Map<String, Object> u = Users.brief(s(mb.get("uid")));
            Map<String, Object> user = m("uid", mb.get("uid"), "name", u.get("name"), "avatar", u.get("avatar"), "role", mb.get("role"),
                    "code", mb.get("code"), "score", mb.get("score"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> rule : find("rule", "cid", r.p("cid"))) list.add(pick(rule, "id", "cid", "name", "desc", "score"));
            return ok(m("user", user, "list", list));
        });
        R("club/givescore", r -> {
            String role = role(r.p("cid"), r.p("uid"));
            Map<String, Object> rule = one("rule", "id", r.p("id"), "cid", r.p("cid")), mb = member(r.p("cid"), r.p("oid"));
            if (rule == null || mb == null || role.isEmpty() || role.equals("0")) return st(1);
            int sc = n(rule.get("score")) * Math.max(1, r.i("num"));
            mb.put("score", String.valueOf(n(mb.get("score")) + sc));
            Users.score(r.p("oid"), sc);
            Map<String, Object> u = Users.brief(r.p("oid"));
            add("slog", "cid", r.p("cid"), "uid", r.p("uid"), "oid", r.p("oid"), "name", u.get("name"), "avatar", u.get("avatar"), "role", mb.get("role"),
                    "code", mb.get("code"), "score", String.valueOf(Math.abs(sc)), "jia", sc >= 0 ? "1" : "2", "desc", rule.get("name"), "type", rule.get("id"));
            return ok(m("score", mb.get("score")));
        });
        R("club/ClubActivityInfosById", r -> ok(Rides.rows(find("act", "cid", r.p("cid")), r.p("uid"))));

        R("Activity/getTopicList", r -> {
            List<Object> l = new ArrayList<>();
            if (r.p("type").equals("2")) {
                for (Map<String, Object> a : newest(find("act", "cid", r.p("cid"), "typeid", r.p("typeid")))) {
                    Map<String, Object> row = Rides.row(a, r.p("uid"));
                    row.put("aid", a.get("id"));
                    row.put("uname", Users.brief(s(a.get("uid"))).get("name"));
                    row.put("img", a.get("upload"));
                    l.add(row);
                }
            } else {
                for (Map<String, Object> p : newest(find("post", "cid", r.p("cid"), "typeid", r.p("typeid")))) l.add(postRow(p));
            }
            return ok(l);
        });
        R("Activity/addTopic", r -> {
            String typeid = r.p("typeid").isEmpty() ? r.p("tid") : r.p("typeid");
            Map<String, Object> g = one("gong", "id", typeid, "cid", r.p("cid"));
            if (club(r.p("cid")) == null || Users.user(r.p("uid")) == null || g == null) return st(1);
            String role = role(r.p("cid"), r.p("uid"));
            List<String> grole = Arrays.asList(s(g.get("grole")).split(","));
            if (!grole.contains("999") && (role.isEmpty() || !(grole.contains("0") || grole.contains(role)))) return st(2);
            List<String> imgs = Dynamics.parts(r.p("content"), "0");
            Map<String, Object> p = add("post", "cid", r.p("cid"), "typeid", typeid, "uid", r.p("uid"), "name", r.p("name").isEmpty() ? r.p("title") : r.p("name"),
                    "img", !r.p("img").isEmpty() || imgs.isEmpty() ? r.p("img") : imgs.get(0), "content", r.p("content"));
            return ok(m("id", p.get("id")));
        });
        R("Activity/delTopic", r -> {
            Map<String, Object> p = byId("post", r.p("id"));
            if (p == null || !(r.p("uid").equals(p.get("uid")) || r.p("uid").equals(s(club(s(p.get("cid"))) == null ? "" : club(s(p.get("cid"))).get("uid"))))) return st(1);
            del("post", "id", r.p("id"));
            del("ccom", "pid", r.p("id"));
            return ok(m());
        });
        R("dynamic/getclubcomment", r -> ok(Dynamics.comments("ccom", r.p("id"))));
        R("dynamic/clubcomment", r -> {
            Map<String, Object> p = byId("post", r.p("id"));
            if (p == null || Users.user(r.p("uid")) == null || r.p("content").isEmpty()) return st(1);
            Dynamics.comment("ccom", r, s(p.get("uid")), "9");
            return ok(m());
        });
    }
}
