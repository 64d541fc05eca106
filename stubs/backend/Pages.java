/*
 * Plain stand-in for the app's own backend (part 7: the web pages under gong/index/ built from the stored data,
 * and the default pictures under Uploads/: default avatar, section and topic pictures, level badges, qq.jpg).
 */
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;

public class Pages extends Backend {

    static String page(String[] seg, Req r) {
        Map<String, String> a = new HashMap<>();
        for (int i = 1; i + 1 < seg.length; i += 2) a.put(seg[i].toLowerCase(), seg[i + 1]);
        String id = a.getOrDefault("id", "");
        switch (seg[0].toLowerCase()) {
            case "deal":
                return doc("免责声明", "<p>约骑是摩友交流与组织骑行活动的平台。活动由发起人自行组织，参加者应自行评估路线与自身状况，遵守交通法规，注意安全。平台不对活动中发生的人身及财产损失承担责任。</p>");
            case "help":
                return doc("问题帮助", "<h3>如何发起活动？</h3><p>在“活动”页点击发布，填写时间、集合地点与人数即可。</p>"
                        + "<h3>如何加入俱乐部？</h3><p>在俱乐部页面点击“加入”，填写申请资料，等待会长审核。</p>"
                        + "<h3>积分有什么用？</h3><p>分享、签到与俱乐部评分会增加积分，积分决定等级。</p>");
            case "pact":
                return doc("骑士公约", "<ol><li>安全第一，佩戴头盔与护具。</li><li>遵守交通法规，不飙车。</li><li>团队骑行听从领队安排。</li><li>尊重他人，文明交流。</li><li>爱护环境，不乱扔垃圾。</li></ol>");
            case "getdynamicinfo": case "dynamicinfo": case "getdynamicpeng": case "topicdetail": {
                Map<String, Object> p = byId("peng", id);
                if (p == null) return doc("动态", "<p>该动态不存在或已删除</p>");
                p.put("views", String.valueOf(n(p.get("views")) + 1));
                StringBuilder b = new StringBuilder(by(s(p.get("uid")), s(p.get("createtime"))));
                List<String> imgs = Dynamics.parts(p.get("content"), "0"), txt = Dynamics.parts(p.get("content"), "1");
                for (String t : txt) b.append("<p>").append(html(t)).append("</p>");
                for (String img : imgs) b.append(img(img));
                b.append("<p>赞 ").append(find("pzan", "pid", id).size()).append(" · 评论 ").append(find("pcom", "pid", id).size()).append("</p>");
                return doc(Dynamics.texts(p), b + comments(Dynamics.comments("pcom", id)));
            }
            case "gettopic": {
                Map<String, Object> p = byId("post", id);
                if (p == null) return doc("帖子", "<p>该帖子不存在或已删除</p>");
                Map<String, Object> c = byId("club", s(p.get("cid")));
                StringBuilder b = new StringBuilder("<p>" + html(c == null ? "" : s(c.get("name"))) + "</p>" + by(s(p.get("uid")), s(p.get("createtime"))));
                List<String> imgs = Dynamics.parts(p.get("content"), "0"), txt = Dynamics.parts(p.get("content"), "1");
                if (imgs.isEmpty() && txt.isEmpty()) b.append(img(s(p.get("img")))).append("<p>").append(html(s(p.get("content")))).append("</p>");
                for (int i = 0; i < Math.max(imgs.size(), txt.size()); i++)
                    b.append(i < imgs.size() ? img(imgs.get(i)) : "").append(i < txt.size() ? "<p>" + html(txt.get(i)) + "</p>" : "");
                return doc(s(p.get("name")), b + comments(Dynamics.comments("ccom", id)));
            }
            case "topiclist": {
                Map<String, Object> tp = byId("topic", a.getOrDefault("topicid", ""));
                if (tp == null) return doc("话题", "<p>该话题不存在</p>");
                Map<String, Object> t = Dynamics.topic(tp);
                StringBuilder b = new StringBuilder(img(s(tp.get("img"))) + "<p>" + html(s(tp.get("describe"))) + "</p><p>参与人数:" + t.get("total") + "</p><ul>");
                for (Map<String, Object> p : Dynamics.posts(tp))
                    b.append("<li><a href=\"").append(SITE).append("gong/index/topicdetail/id/").append(p.get("id")).append("\">")
                            .append(html(Dynamics.texts(p))).append("</a></li>");
                return doc(s(tp.get("title")), b + "</ul>");
            }
            case "activity": {
                Map<String, Object> act = byId("act", id);
                if (act == null) return doc("活动", "<p>该活动不存在或已删除</p>");
                Map<String, Object> row = Rides.row(act, "");
                return doc(s(act.get("name")), img(s(act.get("upload"))) + "<p>时间：" + html(s(act.get("begintime"))) + " 至 " + html(s(act.get("endtime")))
                        + "</p><p>集合地点：" + html(s(act.get("location"))) + "</p><p>里程：" + row.get("mileage") + "千米</p><p>报名：" + row.get("apply") + "/"
                        + html(s(act.get("total"))) + "</p><p>" + html(s(act.get("content"))) + "</p>" + by(s(act.get("uid")), s(act.get("createtime"))));
            }
            case "circleshare": {
                Map<String, Object> c = byId("circle", a.getOrDefault("circleid", ""));
                if (c == null) return doc("圈子", "<p>该圈子不存在</p>");
                Map<String, Object> row = Circles.row(c, "");
                return doc(s(c.get("name")), img(s(c.get("logo"))) + "<p>" + html(s(c.get("content"))) + "</p><p>成员 " + row.get("cont") + "人 · 活跃 " + row.get("num") + "</p>");
            }
            case "shareindex": case "clubpage": {
                Map<String, Object> c = byId("club", a.getOrDefault("cid", ""));
                if (c == null) return doc("俱乐部", "<p>该俱乐部不存在</p>");
                StringBuilder b = new StringBuilder(img(s(c.get("avatar"))) + "<p>" + html(s(c.get("address"))) + "</p><p>公告：" + html(s(c.get("sign")))
                        + "</p><p>" + html(s(c.get("desc"))) + "</p>");
                if (a.containsKey("uid")) b.append("<p>分享人：").append(html(s(Users.brief(a.get("uid")).get("name")))).append("</p>");
                b.append("<h3>会员风采</h3><ol>");
                for (Map<String, Object> mb : Clubs.members(s(c.get("id"))))
                    b.append("<li>").append(html(s(mb.get("name")))).append(" 会员号").append(html(s(mb.get("code")))).append(" 积分").append(mb.get("score")).append("</li>");
                b.append("</ol><h3>最新帖子</h3><ul>");
                for (Map<String, Object> p : newest(find("post", "cid", c.get("id"))))
                    b.append("<li><a href=\"").append(SITE).append("gong/index/gettopic/id/").append(p.get("id")).append("\">").append(html(s(p.get("name")))).append("</a></li>");
                return doc(s(c.get("name")), b + "</ul>");
            }
            case "chat": {
                StringBuilder b = new StringBuilder();
                for (Map<String, Object> c : Dynamics.talk(a.getOrDefault("uid", ""), a.getOrDefault("oid", "")))
                    b.append("<p><b>").append(html(s(Users.brief(s(c.get("uid"))).get("name")))).append("</b> ").append(html(s(c.get("createtime"))))
                            .append("<br>").append(html(s(c.get("content")))).append("</p>");
                return doc("留言", b.length() == 0 ? "<p>暂无留言</p>" : b.toString());
            }
            case "honour": case "honor": case "score": {
                List<Map<String, Object>> us = new ArrayList<>(t("user"));
                us.sort((x, y) -> n(y.get("score")) - n(x.get("score")));
                StringBuilder b = new StringBuilder("<ol>");
                for (Map<String, Object> u : us) b.append("<li>").append(html(s(u.get("name")))).append(" ").append(n(u.get("score"))).append("分</li>");
                return doc("荣誉榜", b + "</ol>");
            }
            default:
                return doc("约骑", "<p>页面不存在</p>");
        }
    }

    static String doc(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + html(title)
                + "</title></head><body><h2>" + html(title) + "</h2>" + body + "</body></html>";
    }

    static String img(String path) {
        return path.isEmpty() ? "" : "<p><img style=\"max-width:100%\" src=\"" + SITE + "Uploads/" + html(path) + "\"></p>";
    }

    static String by(String uid, String time) {
        return "<p>" + html(s(Users.brief(uid).get("name"))) + " " + html(time) + "</p>";
    }

    static String comments(List<Object> l) {
        StringBuilder b = new StringBuilder("<h3>评论</h3>");
        for (Object o : l) {
            Map<?, ?> c = (Map<?, ?>) o;
            b.append("<p><b>").append(html(s(c.get("name")))).append("</b>").append(s(c.get("type")).equals("1") ? " 回复 " + html(s(c.get("names"))) : "")
                    .append("：").append(html(s(c.get("content")))).append("</p>");
        }
        return b.toString();
    }
}

/** Default pictures drawn on demand. */
class Images {
    static byte[] make(String name) {
        try {
            BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
            g.fillRect(0, 0, 120, 120);
            g.setColor(Color.WHITE);
            g.fillOval(30, 30, 60, 60);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, name.endsWith(".jpg") ? "jpg" : "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
