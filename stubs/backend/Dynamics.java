/*
 * Plain stand-in for the app's own backend (part 6: friend-circle posts, their likes and comments, the articles
 * tab, topics, leave messages and notices: dynamic/*, chart/*, message/*).
 */
import java.util.*;
import java.util.regex.*;

public class Dynamics extends Backend {

    static final String[] TYPES = {"骑行", "改装", "游记", "装备"};

    /** Author of a friend-circle post ("" when gone). */
    static String authorOf(String pid) {
        Map<String, Object> p = byId("peng", pid);
        return p == null ? "" : s(p.get("uid"));
    }

    /** The pictures ("0") and texts ("1") of a post's content JSON [{"0":"img","1":"text"}, ...]. */
    static List<String> parts(Object content, String key) {
        List<String> res = new ArrayList<>();
        Matcher mt = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(s(content));
        while (mt.find()) {
            String v = mt.group(1);
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < v.length(); i++) {
                char c = v.charAt(i);
                if (c != '\\' || i + 1 >= v.length()) { b.append(c); continue; }
                char e = v.charAt(++i);
                if (e == 'u' && i + 4 < v.length()) { b.append((char) Integer.parseInt(v.substring(i + 1, i + 5), 16)); i += 4; }
                else b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
            }
            if (!b.toString().isEmpty()) res.add(b.toString());
        }
        return res;
    }

    static String texts(Map<String, Object> p) {
        List<String> tx = parts(p.get("content"), "1");
        return !s(p.get("name")).isEmpty() ? s(p.get("name")) : tx.isEmpty() ? "" : tx.get(0);
    }

    /** A friend-circle post as every feed reads it. */
    static Map<String, Object> row(Map<String, Object> p, String viewer) {
        Map<String, Object> r = pick(p, "id", "uid", "name", "content", "img", "imgtwo", "count", "dynamictype", "topicid", "circleid", "istopic", "createtime");
        Map<String, Object> u = Users.brief(s(p.get("uid")));
        String zan = String.valueOf(find("pzan", "pid", p.get("id")).size()), ping = String.valueOf(find("pcom", "pid", p.get("id")).size());
        r.put("uname", u.get("name"));
        r.put("avatar", u.get("avatar"));
        r.put("texts", texts(p));
        r.put("zan", zan);
        r.put("num", zan);
        r.put("pingcount", ping);
        r.put("comnum", ping);
        r.put("ifzan", one("pzan", "pid", p.get("id"), "uid", viewer) == null ? "0" : "1");
        return r;
    }

    static Map<String, Object> topic(Map<String, Object> tp) {
        Map<String, Object> r = pick(tp, "id", "circleid", "uid", "title", "img", "describe", "tags", "tagsname", "createtime");
        r.put("imgbg", tp.get("img"));
        Set<Object> people = new HashSet<>();
        for (Map<String, Object> p : posts(tp)) people.add(p.get("uid"));
        r.put("total", String.valueOf(people.size()));
        return r;
    }

    /** Posts of a topic: by dynamic type for the topics of a type, by topic id for the topics of a circle. */
    static List<Map<String, Object>> posts(Map<String, Object> tp) {
        return newest(s(tp.get("circleid")).equals("0") ? find("peng", "dynamictype", tp.get("tags")) : find("peng", "topicid", tp.get("id")));
    }

    static List<Object> comments(String table, String pid) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : find(table, "pid", pid)) {
            Map<String, Object> r = pick(c, "id", "uid", "content", "type", "names", "uids", "createtime");
            Map<String, Object> u = Users.brief(s(c.get("uid")));
            r.put("name", u.get("name"));
            r.put("avatar", u.get("avatar"));
            l.add(r);
        }
        return l;
    }

    /** Stores a comment (a reply when `uids` names a user) and tells the author. */
    static void comment(String table, Req r, String author, String types) {
        Map<String, Object> to = Users.user(r.p("uids"));
        add(table, "pid", r.p("id"), "uid", r.p("uid"), "content", r.p("content"), "uids", to == null ? "" : r.p("uids"),
                "type", to == null ? "2" : "1", "names", to == null ? "" : to.get("name"));
        String name = s(Users.user(r.p("uid")).get("name"));
        if (!author.equals(r.p("uid"))) notice(author, r.p("uid"), name + "评论了你：" + r.p("content"), "4", types, "0", r.p("id"), "0", "3");
        if (to != null && !to.get("id").equals(author) && !to.get("id").equals(r.p("uid")))
            notice(s(to.get("id")), r.p("uid"), name + "回复了你：" + r.p("content"), "4", types, "0", r.p("id"), "0", "3");
    }

    static boolean visible(Map<String, Object> c, String viewer) {
        return !s(c.get("hid")).contains("," + viewer + ",");
    }

    static List<Map<String, Object>> talk(String a, String b) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : t("tell"))
            if (visible(c, a) && (a.equals(c.get("uid")) && b.equals(c.get("oid")) || b.equals(c.get("uid")) && a.equals(c.get("oid")))) l.add(c);
        return l;
    }

    static List<Object> types() {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> ty : t("dytype")) l.add(pick(ty, "id", "name", "sorts", "isdel"));
        return l;
    }

    static void init() {
        for (int i = 0; i < TYPES.length; i++) {
            Map<String, Object> ty = add("dytype", "name", TYPES[i], "sorts", String.valueOf(i + 1), "isdel", "0");
            add("topic", "circleid", "0", "uid", "0", "title", "#" + TYPES[i] + "#", "img", "default/topic" + (i + 1) + ".png",
                    "describe", "分享你的" + TYPES[i], "tags", ty.get("id"), "tagsname", TYPES[i]);
        }
        R("dynamic/getdytype", r -> ok(types()));
        R("dynamic/getdypengtype", r -> ok(types()));
        R("dynamic/getDybanner", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : newest(t("peng")))
                if (l.size() < 5 && !s(p.get("img")).isEmpty())
                    l.add(m("id", p.get("id"), "img", p.get("img"), "did", p.get("id"), "h5url", SITE + "gong/index/dynamicinfo/id/" + p.get("id"), "shareurl", SITE + "gong/index/dynamicinfo/id/" + p.get("id")));
            return ok(l);
        });
        R("dynamic/dynamiclist", r -> {
            String type = r.p("dynamictype");
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : newest(t("peng"))) {
                if (!type.isEmpty() && !type.equals("0") && !type.equals(p.get("dynamictype"))) continue;
                Map<String, Object> row = row(p, r.p("uid"));
                row.put("name", texts(p));
                row.put("num", String.valueOf(n(p.get("views"))));
                row.put("type", p.get("dynamictype"));
                row.put("shape", s(p.get("imgtwo")).isEmpty() ? "1" : "2");
                row.put("readingurl", "");
                row.put("shareurl", SITE + "gong/index/dynamicinfo/id/" + p.get("id"));
                l.add(row);
            }
            Map<String, Object> res = paged(l, r);
            List<Object> topics = new ArrayList<>();
            for (Map<String, Object> tp : find("topic", "circleid", "0")) topics.add(topic(tp));
            res.put("topic", topics);
            return res;
        });
        R("dynamic/dynamiccomment", r -> {
            if (byId("peng", r.p("id")) == null || Users.user(r.p("uid")) == null || r.p("content").isEmpty()) return st(1);
            comment("pcom", r, authorOf(r.p("id")), "7");
            return ok(m());
        });
        R("dynamic/getdynamiccomment", r -> ok(comments("pcom", r.p("id"))));
        R("dynamic/getdynamicdetails", r -> {
            Map<String, Object> p = byId("peng", r.p("id"));
            return p == null ? st(1) : ok(row(p, r.p("uid")));
        });
        R("dynamic/topiclist", r -> {
            Map<String, Object> tp = byId("topic", r.p("topicid"));
            if (tp == null) return m("status", 1, "topic", m(), "data", List.of());
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : posts(tp)) l.add(row(p, r.p("uid")));
            return m("status", 0, "topic", topic(tp), "data", l);
        });
        R("dynamic/dynamicadd", r -> {
            List<String> imgs = parts(r.p("content"), "0");
            if (Users.user(r.p("uid")) == null || imgs.isEmpty() && parts(r.p("content"), "1").isEmpty() && r.p("name").isEmpty()) return st(1);
            String circleid = r.p("circleid").isEmpty() ? "0" : r.p("circleid"), topicid = r.p("topicid").isEmpty() ? "0" : r.p("topicid");
            String type = r.p("dynamictype");
            if (type.isEmpty() && !topicid.equals("0") && byId("topic", topicid) != null) type = s(byId("topic", topicid).get("tags"));
            Map<String, Object> p = add("peng", "uid", r.p("uid"), "name", r.p("name"), "content", r.p("content"), "img", imgs.isEmpty() ? "" : imgs.get(0),
                    "imgtwo", imgs.size() > 1 ? imgs.get(1) : "", "count", String.valueOf(imgs.size()), "dynamictype", type.isEmpty() ? "0" : type,
                    "topicid", topicid, "circleid", circleid, "istopic", r.p("istopic"), "views", "0");
            return ok(m("id", p.get("id")));
        });
        R("dynamic/getpengdynamic", r -> {
            String uid = r.p("uid"), type = r.p("type");
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : newest(t("peng"))) {
                String au = s(p.get("uid"));
                if (type.equals("3") ? !au.equals(uid) : one("shield", "uid", uid, "oid", au) != null) continue;
                if (type.equals("2") && !au.equals(uid) && !Users.friends(uid, au)) continue;
                l.add(row(p, uid));
            }
            return paged(l, r);
        });
        R("dynamic/pengdyiszan", r -> ok(m("ifzan", one("pzan", "pid", r.p("id"), "uid", r.p("uid")) == null ? 0 : 1)));
        R("dynamic/dynamiczan", r -> {
            Map<String, Object> p = byId("peng", r.p("id")), u = Users.user(r.p("uid"));
            if (p == null || u == null) return st(1);
            if (one("pzan", "pid", r.p("id"), "uid", r.p("uid")) == null) {
                add("pzan", "pid", r.p("id"), "uid", r.p("uid"));
                if (!r.p("uid").equals(p.get("uid"))) notice(s(p.get("uid")), r.p("uid"), u.get("name") + "赞了你的动态", "4", "7", "0", r.p("id"), "0", "3");
            }
            return ok(m("zan", String.valueOf(find("pzan", "pid", r.p("id")).size())));
        });
        R("dynamic/getpengdynamiczan", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> z : newest(find("pzan", "pid", r.p("id")))) {
                Map<String, Object> u = Users.brief(s(z.get("uid")));
                u.put("uid", z.get("uid"));
                l.add(u);
            }
            return ok(l);
        });
        R("dynamic/dynamiccontent", r -> {
            if (byId("peng", r.p("id")) == null || Users.user(r.p("uid")) == null || r.p("content").isEmpty()) return st(1);
            comment("pcom", r, authorOf(r.p("id")), "7");
            return ok(m());
        });
        R("dynamic/getpengdynamiccom", r -> ok(comments("pcom", r.p("id"))));
        R("dynamic/degpengdynamic", r -> {
            if (one("peng", "id", r.p("id"), "uid", r.p("uid")) == null) return st(1);
            del("peng", "id", r.p("id"));
            del("pzan", "pid", r.p("id"));
            del("pcom", "pid", r.p("id"));
            return ok(m());
        });
        R("dynamic/pengdynamicreport", r -> {
            add("report", "kind", "dynamic", "uid", r.p("uid"), "pid", r.p("id"), "content", r.p("content"));
            return ok(m());
        });

        R("chart/getTellList", r -> {
            String me = r.p("uid");
            Map<String, Map<String, Object>> last = new LinkedHashMap<>();
            for (Map<String, Object> c : t("tell")) {
                if (!visible(c, me)) continue;
                if (me.equals(c.get("uid"))) last.put(s(c.get("oid")), c);
                else if (me.equals(c.get("oid"))) last.put(s(c.get("uid")), c);
            }
            List<Map<String, Object>> convs = new ArrayList<>(last.values());
            convs.sort((x, y) -> n(y.get("id")) - n(x.get("id")));
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : convs) {
                String partner = me.equals(c.get("uid")) ? s(c.get("oid")) : s(c.get("uid"));
                Map<String, Object> row = Users.brief(partner);
                int unread = 0;
                for (Map<String, Object> x : talk(me, partner)) if (me.equals(x.get("oid")) && x.get("ifread").equals("0")) unread++;
                row.putAll(m("id", c.get("id"), "uid", partner, "oid", me, "content", c.get("content"), "hint", null, "ifread", c.get("ifread"),
                        "createtime", c.get("createtime"), "num", String.valueOf(unread),
                        "ifshield", one("shield", "uid", me, "oid", partner) == null ? "0" : "1"));
                l.add(row);
            }
            return ok(l);
        });
        R("chart/gettellinfo", r -> {
            String me = r.p("uid");
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : talk(me, r.p("oid"))) {
                Map<String, Object> row = pick(c, "id", "uid", "oid", "content", "ifread", "createtime");
                Map<String, Object> u = Users.brief(s(c.get("uid")));
                row.put("hint", null);
                row.put("name", u.get("name"));
                row.put("avatar", u.get("avatar"));
                l.add(row);
                if (me.equals(c.get("oid"))) c.put("ifread", "1");
            }
            return ok(l);
        });
        R("chart/ajaxTell", r -> {
            if (Users.user(r.p("uid")) == null || Users.user(r.p("oid")) == null || r.p("content").isEmpty()) return st(1);
            boolean shielded = one("shield", "uid", r.p("oid"), "oid", r.p("uid")) != null;
            add("tell", "uid", r.p("uid"), "oid", r.p("oid"), "content", r.p("content"), "ifread", "0", "hid", shielded ? "," + r.p("oid") + "," : "");
            return ok(m());
        });
        R("chart/delTellAll", r -> {
            for (Map<String, Object> c : talk(r.p("uid"), r.p("oid"))) c.put("hid", s(c.get("hid")) + "," + r.p("uid") + ",");
            return ok(m());
        });
        R("chart/delOneTell", r -> {
            del("tell", "id", r.p("id"));
            return ok(m());
        });

        R("message/getMessageList", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> nt : newest(find("notice", "to", r.p("uid")))) {
                Map<String, Object> row = pick(nt, "id", "uid", "content", "type", "types", "cid", "aid", "ifhandle", "ifcheck", "createtime");
                Map<String, Object> u = Users.brief(s(nt.get("uid")));
                row.put("name", u.get("name"));
                row.put("avatar", u.get("avatar"));
                row.put("time", s(nt.get("createtime")).substring(0, 16));
                l.add(row);
                nt.put("read", "1");
            }
            return paged(l, r);
        });
        R("message/getMdetails", r -> {
            Map<String, Object> nt = one("notice", "id", r.p("id"), "to", r.p("uid"));
            if (nt == null) return m("status", 1, "data", List.of());
            Map<String, Object> d = pick(nt, "id", "content", "ifhandle", "aid", "type", "types", "cid");
            Map<String, Object> a = s(nt.get("type")).equals("2") ? byId("act", s(nt.get("aid"))) : null;
            if (a != null) d.put("view", pick(a, "upload", "name", "location", "begintime"));
            return ok(List.of(d));
        });
        R("message/handleMessage", r -> {
            Map<String, Object> nt = one("notice", "id", r.p("id"), "to", r.p("uid"));
            if (nt == null) return st(1);
            nt.put("ifhandle", "0");
            return ok(m());
        });
        R("message/delmessage", r -> {
            if (r.p("id").equals("0")) del("notice", "to", r.p("uid"));
            else del("notice", "id", r.p("id"), "to", r.p("uid"));
            return ok(m());
        });
    }
}
