/*
 * Plain stand-in for the app's own backend (part 5: circles, their members, check-ins, topics, banners and
 * the mixed club/circle feed: Circle/*).
 */
import java.util.*;

public class Circles extends Backend {

    static boolean joined(Object circleid, Object uid) {
        return one("cmember", "circleid", circleid, "uid", uid) != null;
    }

    static List<Map<String, Object>> things(Object circleid) {
        List<Map<String, Object>> l = new ArrayList<>(find("peng", "circleid", circleid));
        l.addAll(find("act", "circleid", circleid));
        l.addAll(find("topic", "circleid", circleid));
        return l;
    }

    static Map<String, Object> row(Map<String, Object> c, String viewer) {
        Map<String, Object> r = pick(c, "id", "uid", "name", "logo", "bgimg", "content", "lat", "lng", "createtime");
        Object id = c.get("id");
        r.put("num", String.valueOf(things(id).size()));
        r.put("cont", String.valueOf(find("cmember", "circleid", id).size()));
        Map<String, Object> mb = one("cmember", "circleid", id, "uid", viewer);
        int res = 0;
        if (mb != null) for (Map<String, Object> x : things(id)) if (n(x.get("seq")) > n(mb.get("seen")) && !viewer.equals(x.get("uid"))) res++;
        r.put("res", String.valueOf(res));
        r.put("isjoin", mb == null ? "0" : "1");
        r.put("sign", one("csign", "circleid", id, "uid", viewer, "day", today()) == null ? "0" : "1");
        return r;
    }

    static List<Map<String, Object>> ranked() {
        List<Map<String, Object>> l = new ArrayList<>(t("circle"));
        l.sort((x, y) -> find("cmember", "circleid", y.get("id")).size() - find("cmember", "circleid", x.get("id")).size());
        return l;
    }

    static List<Object> rows(List<Map<String, Object>> l, String viewer) {
        List<Object> res = new ArrayList<>();
        for (Map<String, Object> c : l) res.add(row(c, viewer));
        return res;
    }

    static void init() {
        R("Circle/circleBanner", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : ranked())
                if (l.size() < 3 && !s(c.get("bgimg")).isEmpty()) l.add(m("img", c.get("bgimg"), "clubid", "0", "circleid", c.get("id")));
            for (Map<String, Object> c : Clubs.ranked())
                if (l.size() < 6 && !s(c.get("bg1")).isEmpty()) l.add(m("img", c.get("bg1"), "clubid", c.get("id"), "circleid", "0"));
            return ok(l);
        });
        R("Circle/circleclub", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : Clubs.ranked()) if (l.size() < 8) l.add(pick(c, "id", "name", "avatar"));
            return ok(l);
        });
        R("Circle/circleintro", r -> {
            List<Map<String, Object>> l = ranked();
            return ok(rows(l.subList(0, Math.min(6, l.size())), r.p("uid")));
        });
        R("Circle/circledynamic", r -> {
            List<Map<String, Object>> all = new ArrayList<>(t("post"));
            for (Map<String, Object> p : t("peng")) if (n(p.get("circleid")) > 0) all.add(p);
            all.sort((x, y) -> n(y.get("seq")) - n(x.get("seq")));
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : all) {
                Map<String, Object> u = Users.brief(s(p.get("uid")));
                boolean post = p.containsKey("typeid");
                Map<String, Object> row = m("id", p.get("id"), "uid", p.get("uid"), "img", p.get("img"), "avatar", u.get("avatar"), "name", u.get("name"),
                        "createtime", p.get("createtime"), "did", post ? "0" : p.get("id"), "cid", post ? p.get("id") : "0");
                row.put("texts", post ? p.get("name") : Dynamics.texts(p));
                row.put("num", post ? "0" : String.valueOf(find("pzan", "pid", p.get("id")).size()));
                row.put("pingcount", String.valueOf(find(post ? "ccom" : "pcom", "pid", p.get("id")).size()));
                l.add(row);
            }
            return paged(l, r);
        });
        R("Circle/mycircle", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> mb : newest(find("cmember", "uid", r.p("uid")))) {
                Map<String, Object> c = byId("circle", s(mb.get("circleid")));
                if (c != null) l.add(c);
            }
            return ok(rows(l, r.p("uid")));
        });
        R("Circle/circleintroall", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : ranked()) if (s(c.get("name")).contains(r.p("name"))) l.add(c);
            return ok(rows(l, r.p("uid")));
        });
        R("Circle/addCircle", r -> {
            Map<String, Object> u = Users.user(r.p("uid"));
            if (u == null || r.p("name").isEmpty()) return st(1);
            if (n(u.get("score")) < Integer.getInteger("backend.circlescore", 0)) return st(3);
            Map<String, Object> c = add("circle", "uid", r.p("uid"), "name", r.p("name"), "logo", r.p("logo"), "bgimg", r.p("bgimg"),
                    "content", r.p("content"), "lat", r.p("lat"), "lng", r.p("lng"));
            add("cmember", "circleid", c.get("id"), "uid", r.p("uid"), "seen", "0");
            return ok(m("id", c.get("id")));
        });
        R("Circle/circledetail", r -> {
            Map<String, Object> c = byId("circle", r.p("id"));
            return c == null ? m("status", 1, "data", List.of()) : ok(List.of(row(c, r.p("uid"))));
        });
        R("circle/ifread", r -> {
            Map<String, Object> mb = one("cmember", "circleid", r.p("circleid"), "uid", r.p("uid"));
            if (mb != null) mb.put("seen", String.valueOf(nextId("seq")));
            return ok(m());
        });
        R("Circle/circleUser", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> mb : find("cmember", "circleid", r.p("circleid"))) {
                Map<String, Object> u = Users.brief(s(mb.get("uid")));
                l.add(m("uid", mb.get("uid"), "avatar", u.get("avatar"), "name", u.get("name")));
            }
            return ok(l);
        });
        R("Circle/circletopic", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> tp : newest(find("topic", "circleid", r.p("circleid")))) l.add(Dynamics.topic(tp));
            return ok(l);
        });
        R("Circle/circlecontent", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : newest(find("peng", "circleid", r.p("circleid")))) l.add(Dynamics.row(p, r.p("uid")));
            return ok(l);
        });
        R("Circle/circleIn", r -> {
            if (byId("circle", r.p("circleid")) == null || Users.user(r.p("uid")) == null) return st(1);
            if (!joined(r.p("circleid"), r.p("uid"))) add("cmember", "circleid", r.p("circleid"), "uid", r.p("uid"), "seen", String.valueOf(nextId("seq")));
            return ok(m());
        });
        R("Circle/circlememberdel", r -> {
            Map<String, Object> c = byId("circle", r.p("id"));
            if (c == null || r.p("uid").equals(c.get("uid"))) return st(1);
            del("cmember", "circleid", r.p("id"), "uid", r.p("uid"));
            return ok(m());
        });
        R("Circle/circleSign", r -> {
            if (!joined(r.p("circleid"), r.p("uid"))) return st(2);
            if (one("csign", "circleid", r.p("circleid"), "uid", r.p("uid"), "day", today()) == null) {
                add("csign", "circleid", r.p("circleid"), "uid", r.p("uid"), "day", today());
                Users.score(r.p("uid"), 2);
            }
            return ok(m("sign", "1"));
        });
        R("Circle/circledel", r -> {
            if (byId("circle", r.p("id")) == null) return st(1);
            del("circle", "id", r.p("id"));
            del("cmember", "circleid", r.p("id"));
            del("csign", "circleid", r.p("id"));
            del("topic", "circleid", r.p("id"));
            return ok(m());
        });
        R("Circle/circleaddtopic", r -> {
            if (byId("circle", r.p("circleid")) == null || Users.user(r.p("uid")) == null || r.p("title").isEmpty()) return st(1);
            Map<String, Object> tp = add("topic", "circleid", r.p("circleid"), "uid", r.p("uid"), "title", r.p("title"), "img", r.p("img"),
                    "describe", r.p("describe"), "tags", "", "tagsname", "圈子");
            return ok(m("id", tp.get("id")));
        });
        R("Circle/circlereport", r -> {
            add("report", "kind", "circle", "uid", r.p("uid"), "circleid", r.p("circleid"), "content", r.p("content"));
            return ok(m());
        });
    }
}
