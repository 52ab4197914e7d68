// Stand-in for the app's REST backend (it can't be had): accounts and the user's own centre — password and
// SMS login, profile, uploads, feedback, notifications, follows/fans, course reviews, certification,
// the web login a QR code points at.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.CREATED;
import static backend.BackendServer.Http;
import static backend.BackendServer.NO_CONTENT;
import static backend.BackendServer.bad;
import static backend.BackendServer.data;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.slice;
import static backend.Store.arr;
import static backend.Store.i;
import static backend.Store.s;

final class AccountRoutes {
    private final BackendServer srv;
    private final Store st;
    private final Map<String, JsonObject> webLogins = new HashMap<>();

    AccountRoutes(BackendServer srv) {
        this.srv = srv;
        this.st = srv.store;
        srv.route("POST", "authorizations", r -> {
            String name = r.p("username", ""), pass = r.p("password", "");
            JsonObject u = st.find("users", x -> !name.isEmpty() && (name.equals(s(x, "phone")) || name.equals(s(x, "username"))));
            if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(pass)) throw new Http(401, "用户名或密码错误");
            return srv.tokenBean(i(u, "id"));
        });
        srv.route("POST", "verification_code", r -> srv.sendSms(r.p("phone", null), r.p("action")));
        srv.route("POST", "users", r -> {
            String phone = srv.checkSms(r.p("key"), r.p("verification_code"), "login");
            JsonObject u = st.find("users", x -> phone.equals(s(x, "phone")));
            if (u == null) {
                u = st.insert("users", obj("username", phone, "phone", phone, "password", "", "nickname", "用户" + phone.substring(7),
                        "avatar", "", "sex", 0, "type", 0, "auth_status", 0));
            }
            return srv.tokenBean(i(u, "id"));
        });
        srv.route("DELETE", "authorizations/current", r -> {
            r.me();
            srv.tokens.remove(r.token);
            return NO_CONTENT;
        });
        srv.route("GET", "user", r -> userJson(r.me()));
        srv.route("PATCH", "user", r -> {
            JsonObject u = r.me();
            for (String k : new String[]{"nickname", "autograph", "birthday", "address", "alias", "avatar"}) {
                String v = r.p(k);
                if (v == null) continue;
                if (k.equals("nickname") && v.trim().isEmpty()) throw bad("昵称不能为空");
                u.addProperty(k, v.trim());
            }
            if (r.p("sex") != null) u.addProperty("sex", r.n("sex", 0));
            return NO_CONTENT;
        });
        srv.route("PATCH", "reset_pwd", r -> {
            String phone = srv.checkSms(r.p("key"), r.p("verification_code"), "reset_pwd");
            String pass = r.p("password", "");
            if (pass.length() < 6 || pass.length() > 20) throw bad("密码范围为6-20位组成");
            JsonObject u = st.find("users", x -> phone.equals(s(x, "phone")));
            if (u == null) throw bad("该手机号未注册");
            u.addProperty("password", pass);
            return NO_CONTENT;
        });
        srv.route("POST", "images", r -> {
            r.me();
            if (r.files.isEmpty()) throw bad("请选择图片");
            Object[] f = r.files.get(0);
            String url = srv.saveFile((byte[]) f[2], (String) f[1]);
            st.insert("images", obj("user_id", r.uid(), "type", r.p("type", ""), "path", url));
            return obj("path", url);
        });
        srv.route("POST", "videos", r -> {
            r.me();
            if (r.files.isEmpty()) throw bad("请选择视频");
            Object[] f = r.files.get(0);
            String url = srv.saveFile((byte[]) f[2], f[1] == null ? "video.mp4" : (String) f[1]);
            JsonObject v = st.insert("videos", obj("user_id", r.uid(), "play_url", url, "cover_url", "/files/seed/video_cover.png",
                    "width", 720, "height", 1280, "size", ((byte[]) f[2]).length));
            return obj("video_id", i(v, "id"));
        });
        srv.route("POST", "feedback", r -> {
            r.me();
            st.insert("feedback", obj("user_id", r.uid(), "phone", r.p("phone", ""), "qq_number", r.p("qq_number", ""),
                    "content", r.need("content", "请填写需要提交的问题"), "status", r.p("status", "")));
            return CREATED;
        });
        srv.route("POST", "install", r -> {
            String alias = r.p("alias", r.alias);
            if (st.find("installs", x -> alias.equals(s(x, "alias"))) == null) st.insert("installs", obj("alias", alias, "user_id", r.uid()));
            return CREATED;
        });

        // notifications: comments/replies and likes on my posts, school notices; stats for the red dots
        srv.route("GET", "user/notifications", r -> {
            int me = i(r.me(), "id");
            String type = r.p("type", "").trim();
            if (type.equals("school_notice")) {
                List<JsonObject> list = st.where("notifications", n -> i(n, "user_id") == me && type.equals(s(n, "type"))
                        && (r.p("school_id", null) == null || r.p("school_id").equals(s(n, "school_id")))
                        && (!"1".equals(r.p("unread")) || s(n, "read_at").isEmpty()));
                return page(r, newestFirst(list), this::schoolNotice);
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : newestFirst(st.where("notifications", n -> i(n, "user_id") == me && type.equals(s(n, "type")))))
                if (st.get("issues", i(n.getAsJsonObject("data"), "issue_id")) != null) list.add(n);
            JsonObject res = page(r, list, this::issueNotice);
            for (JsonObject n : list) if (s(n, "read_at").isEmpty()) n.addProperty("read_at", Store.now()); // read once listed
            return res;
        });
        srv.route("GET", "user/notifications/stats", r -> {
            if (r.user == null) return obj("unread_issues", 0, "unread_like_comment", obj("count", 0, "newest", null));
            int me = r.uid();
            List<JsonObject> unread = st.where("notifications", n -> i(n, "user_id") == me && s(n, "read_at").isEmpty()
                    && !"school_notice".equals(s(n, "type")));
            JsonObject newest = null;
            if (!unread.isEmpty()) {
                JsonObject n = newestFirst(unread).get(0), d = n.getAsJsonObject("data");
                JsonObject from = st.get("users", i(d, "initiator_id")), is = st.get("issues", i(d, "issue_id"));
                newest = obj("data", obj("initiator", brief(from), "issue", obj("id", i(d, "issue_id"), "content", s(is, "content"), "user", brief(from))));
            }
            return obj("unread_issues", unreadIssues(r.user), "unread_like_comment", obj("count", unread.size(), "newest", newest));
        });
        srv.route("PATCH", "user/notifications/batch_read", r -> {
            JsonObject u = r.me();
            String type = r.p("type", "").trim();
            if (type.equals("follow_issues")) u.addProperty("issues_read_at", Store.now());
            for (JsonObject n : st.where("notifications", n -> i(n, "user_id") == i(u, "id") && s(n, "read_at").isEmpty()
                    && (type.isEmpty() || type.equals(s(n, "type"))))) n.addProperty("read_at", Store.now());
            return NO_CONTENT;
        });
        srv.route("PATCH", "user/notifications/{id}/read", r -> {
            JsonObject n = st.get("notifications", r.id("id"));
            if (n == null || i(n, "user_id") != i(r.me(), "id")) throw bad("通知不存在");
            if (s(n, "read_at").isEmpty()) n.addProperty("read_at", Store.now());
            return NO_CONTENT;
        });

        // follow graph lists
        srv.route("GET", "ws_users/{user_id}/follows", r -> page(r, followList(r.id("user_id"), true), u -> account(u, r.uid())));
        srv.route("GET", "ws_users/{user_id}/fans", r -> page(r, followList(r.id("user_id"), false), u -> account(u, r.uid())));
        srv.route("GET", "follows", r -> {
            int me = i(r.me(), "id");
            List<Object> schools = new ArrayList<>();
            for (JsonObject f : st.where("follows", f -> i(f, "user_id") == me)) {
                JsonObject sc = st.find("schools", x -> i(x, "user_id") == i(f, "follow_id"));
                if (sc != null) schools.add(obj("id", i(sc, "id"), "name", s(sc, "name"), "logo", s(sc, "logo"),
                        "is_remind", f.has("is_remind") ? i(f, "is_remind") : 1));
            }
            int from = Math.min(schools.size(), (Math.max(1, r.n("page", 1)) - 1) * 10); // the page asked for, 10 a page
            return ok(schools.subList(from, Math.min(schools.size(), from + 10)));
        });

        // course reviews (class_reviews): pending ones to write, written ones with their added part
        srv.route("GET", "class_reviews", r -> {
            int me = i(r.me(), "id"), reviewed = r.n("reviewed", 0) == 1 ? 1 : 0;
            return data(slice(st.where("class_reviews", x -> i(x, "user_id") == me && i(x, "reviewed") == reviewed),
                    Math.max(1, r.n("page", 1)), 10), x -> review(x, r.uid())); // the page asked for, 10 a page
        });
        srv.route("POST", "class_reviews/{id}", r -> {
            JsonObject x = st.get("class_reviews", r.id("id"));
            if (x == null || i(x, "user_id") != i(r.me(), "id")) throw bad("评价不存在");
            String text = r.need("review", "请输入文字");
            JsonArray pics = (JsonArray) BackendServer.js(r.list("pictures"));
            if ("1".equals(r.p("type", "0"))) {
                if (i(x, "reviewed") != 1) throw bad("请先发表评价");
                if (x.get("review_add") != null && !x.get("review_add").isJsonNull()) throw bad("已经追加过评价");
                x.add("review_add", obj("review", text, "pictures", pics, "created_at", Store.now()));
            } else {
                if (i(x, "reviewed") == 1) throw bad("已经评价过了");
                x.addProperty("review", text);
                x.addProperty("rating", Math.max(1, Math.min(5, r.n("rating", 5))));
                x.add("pictures", pics);
                x.addProperty("reviewed", 1);
                x.addProperty("reviewed_at", Store.now());
            }
            return CREATED;
        });
        srv.route("POST", "User/see_comment_school", r -> {
            JsonObject x = st.get("class_reviews", r.id("sid"));
            if (x == null) return fail("评价不存在");
            JsonObject u = st.get("users", i(x, "user_id")), add = x.has("review_add") && x.get("review_add").isJsonObject() ? x.getAsJsonObject("review_add") : null;
            return ok(obj("id", i(x, "id"), "header", s(u, "avatar"), "username", s(u, "nickname"), "comment", s(x, "review"),
                    "created_at", s(x, "reviewed_at"), "zan", zan(x) + "", "path", paths(arr(x, "pictures")),
                    "append", obj("comment", add == null ? null : s(add, "review"), "created_at", add == null ? null : s(add, "created_at"),
                            "path", add == null ? null : paths(arr(add, "pictures")))));
        });

        // certification
        srv.route("POST", "User/auth_apply", r -> {
            JsonObject u = r.me();
            int status = i(u, "auth_status");
            if (status == 1) return ok("认证审核中", null);
            if (status == 2) return ok("已认证", null);
            return publish(i(u, "id")) > 0 ? ok("达到条件", null) : ok("发布至少1条动态后可申请认证", null);
        });
        srv.route("POST", "User/auth_info", r -> {
            JsonObject u = r.me();
            if (r.p("name", null) == null || r.p("id_card", null) == null) return fail("请填写真实姓名和身份证号");
            List<String> pics = new ArrayList<>();
            for (Object[] f : r.files) pics.add(srv.saveFile((byte[]) f[2], (String) f[1]));
            st.insert("auth_applies", obj("user_id", r.uid(), "name", r.p("name"), "id_card", r.p("id_card"), "pictures", pics));
            u.addProperty("auth_status", 1);
            return ok("提交成功", null);
        });

        // web login: a page shows the QR code of /weblogin/CODE, the app posts token=... to it, the page polls
        srv.raw("GET", "weblogin", r -> {
            String code = Long.toHexString(BackendServer.RANDOM.nextLong());
            webLogins.put(code, obj("status", "waiting", "user_id", -1));
            return obj("code", code, "qr_url", srv.baseUrl() + "/weblogin/" + code);
        });
        srv.raw("GET", "weblogin/{code}", r -> {
            JsonObject w = webLogins.get(r.p("code"));
            if (w == null) throw new Http(404, "二维码已失效");
            JsonObject u = st.get("users", i(w, "user_id"));
            return obj("status", s(w, "status"), "nickname", u == null ? "" : s(u, "nickname"));
        });
        srv.raw("POST", "weblogin/{code}", r -> {
            JsonObject w = webLogins.get(r.p("code"));
            Integer uid = srv.tokens.get(r.p("token", ""));
            if (w == null) return fail("二维码已失效");
            if (uid == null) return fail("登录已失效，请重新登录");
            w.addProperty("status", "confirmed");
            w.addProperty("user_id", uid);
            return ok("登录成功", null);
        });
    }

    // ---- users ----
    int fans(int uid) {
        return st.count("follows", f -> i(f, "follow_id") == uid);
    }

    int followCount(int uid) {
        return st.count("follows", f -> i(f, "user_id") == uid);
    }

    int publish(int uid) {
        return st.count("issues", x -> i(x, "user_id") == uid);
    }

    int liked(int uid) {
        int n = 0;
        for (JsonObject l : st.where("likes", l -> "issue".equals(s(l, "kind")))) {
            JsonObject is = st.get("issues", i(l, "target_id"));
            if (is != null && i(is, "user_id") == uid) n++;
        }
        return n;
    }

    boolean follows(int who, int whom) {
        return who > 0 && st.find("follows", f -> i(f, "user_id") == who && i(f, "follow_id") == whom) != null;
    }

    private int unreadIssues(JsonObject u) {
        String since = s(u, "issues_read_at");
        int me = i(u, "id");
        return st.count("issues", x -> follows(me, i(x, "user_id")) && s(x, "created_at").compareTo(since) > 0);
    }

    JsonObject userJson(JsonObject u) {
        int id = i(u, "id");
        JsonObject o = obj("id", id, "type", i(u, "type"), "sex", i(u, "sex"), "auth_status", i(u, "auth_status"), "fans", fans(id),
                "follows", followCount(id), "liked", liked(id), "publish", publish(id), "unread_issues", unreadIssues(u));
        for (String k : new String[]{"username", "nickname", "avatar", "phone", "email", "birthday", "address", "province", "city",
                "autograph", "school_address"}) o.addProperty(k, s(u, k));
        return o;
    }

    /** A public account (ws_users lists, follow lists, more_ws_users). */
    JsonObject account(JsonObject u, int viewer) {
        int id = i(u, "id");
        return obj("id", id, "user_id", id, "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "autograph", s(u, "autograph"),
                "type", i(u, "type"), "school_address", s(u, "school_address"), "fans", fans(id), "follows", followCount(id),
                "liked", liked(id), "publish", publish(id), "is_follow", follows(viewer, id) ? 1 : 0);
    }

    JsonObject brief(JsonObject u) {
        return obj("id", i(u, "id"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"));
    }

    private List<JsonObject> followList(int uid, boolean following) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : newestFirst(st.where("follows", f -> i(f, following ? "user_id" : "follow_id") == uid))) {
            JsonObject u = st.get("users", i(f, following ? "follow_id" : "user_id"));
            if (u != null) out.add(u);
        }
        return out;
    }

    /** A like/comment/reply notification on my post, flattened as the app reads it. */
    void notify(int to, int from, String type, JsonObject data) {
        if (to <= 0 || to == from) return;
        data.addProperty("initiator_id", from);
        st.insert("notifications", obj("user_id", to, "type", type, "data", data, "read_at", ""));
    }

    private JsonObject issueNotice(JsonObject n) {
        JsonObject d = n.getAsJsonObject("data");
        JsonObject is = st.get("issues", i(d, "issue_id")), owner = st.get("users", i(is, "user_id"));
        JsonObject c = st.get("comments", i(d, "comment_id")), cu = st.get("users", i(c, "user_id"));
        JsonObject rp = st.get("replies", i(d, "reply_id")), ru = st.get("users", i(rp, "user_id"));
        int me = i(n, "user_id");
        JsonObject shown = srv.community.issue(is, me);
        return obj("id", i(n, "id"), "read_at", s(n, "read_at"), "created_at", s(n, "created_at"), "action", s(d, "action"),
                "data", obj("initiator", brief(st.get("users", i(d, "initiator_id")))),
                "comment_id", i(c, "id"), "comment_user_id", i(c, "user_id"), "comment_nickname", s(cu, "nickname"),
                "comment_avatar", s(cu, "avatar"), "comment_content", s(c, "content"), "comment_liked", srv.community.likes("comment", i(c, "id")),
                "comment_is_liked", srv.community.liked(me, "comment", i(c, "id")) ? 1 : 0,
                "comment_replies_count", st.count("replies", x -> c != null && i(x, "comment_id") == i(c, "id")),
                "comment_is_owner", c != null && i(c, "user_id") == me ? 1 : 0, "comment_created_at", s(c, "created_at"),
                "issue_id", i(is, "id"), "issue_user_id", i(is, "user_id"), "issue_nickname", s(owner, "nickname"),
                "issue_avatar", s(owner, "avatar"), "issue_type", i(is, "type"), "issue_allow_comment", 1,
                "issue_is_original", i(is, "is_original"), "issue_content", s(is, "content"), "issue_shared", shown.get("shared"),
                "issue_collected", shown.get("collected"), "issue_liked", shown.get("liked"), "issue_commented", shown.get("commented"),
                "issue_video", shown.get("video"), "issue_activity", shown.get("activity"), "issue_created_at", s(is, "created_at"),
                "issue_pictures", arr(is, "pictures"),
                "replyid", i(rp, "id"), "replyuser_id", i(rp, "user_id"), "replynickname", s(ru, "nickname"), "replyavatar", s(ru, "avatar"),
                "replycontent", s(rp, "content"), "replyliked", srv.community.likes("reply", i(rp, "id")),
                "replyis_liked", srv.community.liked(me, "reply", i(rp, "id")) ? 1 : 0,
                "replyis_owner", rp != null && i(rp, "user_id") == me ? 1 : 0, "replycreated_at", s(rp, "created_at"));
    }

    private JsonObject schoolNotice(JsonObject n) {
        JsonObject sc = st.get("schools", i(n, "school_id")), d = n.getAsJsonObject("data");
        return obj("id", i(n, "id"), "type", "school_notice", "created_at", s(n, "created_at"), "read_at", s(n, "read_at"),
                "data", obj("school_id", i(sc, "id"), "school_name", s(sc, "name"), "school_logo", s(sc, "logo"),
                        "subject", s(d, "subject"), "content", s(d, "content")));
    }

    // ---- reviews ----
    private int zan(JsonObject review) {
        return srv.community.likes("review", i(review, "id"));
    }

    JsonObject review(JsonObject x, int viewer) {
        JsonObject sc = st.get("schools", i(x, "school_id")), u = st.get("users", i(x, "user_id"));
        JsonObject add = x.has("review_add") && x.get("review_add").isJsonObject() ? x.getAsJsonObject("review_add") : null;
        int sid = i(sc, "id");
        return obj("id", i(x, "id"), "school_id", sid, "school", s(sc, "name"), "school_logo", s(sc, "logo"),
                "class_id", i(x, "class_id"), "school_class", s(st.get("classes", i(x, "class_id")), "name"),
                "review_count", st.count("class_reviews", y -> i(y, "school_id") == sid && i(y, "reviewed") == 1),
                "avatar", s(u, "avatar"), "nickname", s(u, "nickname"), "created_at", s(x, "reviewed_at"), "review", s(x, "review"),
                "rating", i(x, "rating"), "pictures", arr(x, "pictures"), "zan", zan(x),
                "is_zan", srv.community.liked(viewer, "review", i(x, "id")) ? 1 : 0,
                "review_add", add == null ? null : obj("review", s(add, "review"), "pictures", arr(add, "pictures"), "created_at", s(add, "created_at")));
    }

    private static JsonArray paths(JsonArray pics) {
        List<String> l = new ArrayList<>();
        for (int k = 0; k < pics.size(); k++) l.add(pics.get(k).getAsString());
        return map(l, p -> obj("primary", p, "thumb", p));
    }

    static List<JsonObject> newestFirst(List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>(l);
        Collections.reverse(out);
        out.sort((a, b) -> s(b, "created_at").compareTo(s(a, "created_at")));
        return out;
    }
}
