// Stand-in for the app's REST backend (it can't be had): the community — posts ("issues": 0 images,
// 1 video, 2 question, 3 activity, 4 article) with comments, replies, likes, collects, shares, views,
// follows between users, public accounts, activity sign-up and votes.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static backend.AccountRoutes.newestFirst;
import static backend.BackendServer.CREATED;
import static backend.BackendServer.NO_CONTENT;
import static backend.BackendServer.Req;
import static backend.BackendServer.bad;
import static backend.BackendServer.data;
import static backend.BackendServer.map;
import static backend.BackendServer.obj;
import static backend.BackendServer.page;
import static backend.Store.arr;
import static backend.Store.i;
import static backend.Store.s;

final class CommunityRoutes {
    private final BackendServer srv;
    private final Store st;

    CommunityRoutes(BackendServer srv) {
        this.srv = srv;
        this.st = srv.store;
        srv.route("GET", "issues", r -> {
            String action = r.p("action", ""), city = r.p("city_code", null), school = r.p("school_id", null);
            int me = r.uid();
            JsonObject sc = school == null ? null : st.get("schools", r.n("school_id", -1));
            return page(r, newestFirst(st.where("issues", x ->
                    (!action.contains("follow") || srv.account.follows(me, i(x, "user_id")))
                            && (city == null || city.equals(s(x, "city_code")))
                            && (school == null || school.equals(s(x, "school_id")) || (sc != null && i(sc, "user_id") == i(x, "user_id"))))),
                    x -> issue(x, me));
        });
        srv.route("GET", "issues/{id}", r -> issue(issue(r), r.uid()));
        srv.route("GET", "ws_users/{user_id}/issues", r -> {
            int uid = r.id("user_id");
            String type = r.p("type", null);
            return page(r, newestFirst(st.where("issues", x -> i(x, "user_id") == uid && (type == null || type.equals(s(x, "type"))))),
                    x -> issue(x, r.uid()));
        });
        srv.route("GET", "issue_collects", r -> {
            int me = i(r.me(), "id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : newestFirst(st.where("collects", c -> i(c, "user_id") == me))) {
                JsonObject x = st.get("issues", i(c, "issue_id"));
                if (x != null) list.add(x);
            }
            return page(r, list, x -> issue(x, me));
        });
        srv.route("POST", "issues", r -> {
            JsonObject u = r.me();
            int type = r.n("type", 0);
            String content = r.p("content", "");
            List<String> pics = r.list("pictures");
            if (type < 0 || type > 2) throw bad("不支持的动态类型");
            if (content.isEmpty() && (type == 2 || pics.isEmpty())) throw bad(type == 2 ? "提问不能为空" : "请输入文字");
            JsonObject video = null;
            if (type == 1 && (video = st.get("videos", r.n("video_id", -1))) == null) throw bad("请先上传视频");
            JsonObject sc = st.find("schools", x -> i(x, "user_id") == i(u, "id"));
            st.insert("issues", obj("user_id", i(u, "id"), "type", type, "content", content, "pictures", pics,
                    "video_id", video == null ? null : i(video, "id"), "city", r.p("city", ""), "city_code", r.p("city_code", ""),
                    "school_id", sc == null ? null : i(sc, "id"), "is_original", 1, "shared", 0));
            return CREATED;
        });
        srv.route("DELETE", "issues/{id}", r -> {
            JsonObject x = issue(r);
            if (i(x, "user_id") != i(r.me(), "id")) throw bad("只能删除自己的动态");
            int id = i(x, "id");
            st.delete("issues", y -> y == x);
            st.delete("collects", c -> i(c, "issue_id") == id);
            st.delete("likes", l -> "issue".equals(s(l, "kind")) && i(l, "target_id") == id);
            return NO_CONTENT;
        });
        srv.route("POST", "issues/{id}/share", r -> {
            JsonObject x = issue(r);
            x.addProperty("shared", i(x, "shared") + 1);
            return CREATED;
        });
        srv.route("POST", "article_browse/{id}", r -> {
            JsonObject x = issue(r);
            String alias = r.p("alias", r.alias);
            if (st.find("browses", b -> i(b, "issue_id") == i(x, "id") && (alias.equals(s(b, "alias")) || (r.uid() > 0 && i(b, "user_id") == r.uid()))) == null)
                st.insert("browses", obj("issue_id", i(x, "id"), "user_id", r.uid(), "alias", alias));
            return CREATED;
        });
        srv.route("POST", "issues/{id}/collect", r -> {
            int me = i(r.me(), "id"), id = i(issue(r), "id");
            if (collected(me, id)) throw bad("已经收藏过了");
            st.insert("collects", obj("user_id", me, "issue_id", id));
            return CREATED;
        });
        srv.route("DELETE", "issues/{id}/uncollect", r -> {
            int me = i(r.me(), "id"), id = i(issue(r), "id");
            if (!st.delete("collects", c -> i(c, "user_id") == me && i(c, "issue_id") == id)) throw bad("还没有收藏");
            return NO_CONTENT;
        });
        srv.route("GET", "issues/{id}/liked/users", r -> {
            int id = i(issue(r), "id");
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject l : newestFirst(st.where("likes", l -> "issue".equals(s(l, "kind")) && i(l, "target_id") == id)))
                users.add(st.get("users", i(l, "user_id")));
            return page(r, users, u -> obj("id", i(u, "id"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "autograph", s(u, "autograph")));
        });

        // likes on posts, comments and replies: POST .../like 201, DELETE .../unlike 204
        likeRoutes("issues", "issue", "issues");
        likeRoutes("comments", "comment", "comments");
        likeRoutes("replies", "reply", "replies");

        srv.route("GET", "issues/{id}/comments", r -> {
            int id = i(issue(r), "id"), me = r.uid();
            return page(r, newestFirst(st.where("comments", c -> i(c, "issue_id") == id)), c -> comment(c, me));
        });
        srv.route("POST", "issues/{id}/comments", r -> {
            JsonObject me = r.me(), x = issue(r);
            String content = r.p("content", "");
            List<String> pics = r.list("pictures");
            JsonObject video = st.get("videos", r.n("video_id", -1));
            if (content.isEmpty() && pics.isEmpty() && video == null) throw bad("评论内容不能为空");
            JsonObject c = st.insert("comments", obj("issue_id", i(x, "id"), "user_id", i(me, "id"), "content", content,
                    "pictures", pics, "video_id", video == null ? null : i(video, "id")));
            srv.account.notify(i(x, "user_id"), i(me, "id"), "comment_or_reply", obj("action", "comment", "issue_id", i(x, "id"), "comment_id", i(c, "id")));
            return CREATED;
        });
        srv.route("GET", "comments/{id}/replies", r -> {
            int id = i(one("comments", r, "评论不存在"), "id"), me = r.uid();
            return page(r, st.where("replies", x -> i(x, "comment_id") == id), x -> {
                JsonObject u = st.get("users", i(x, "user_id"));
                return obj("id", i(x, "id"), "comment_id", id, "parent_id", x.get("parent_id"), "user_id", i(u, "id"), "nickname", s(u, "nickname"),
                        "avatar", s(u, "avatar"), "content", s(x, "content"), "created_at", s(x, "created_at"),
                        "liked", likes("reply", i(x, "id")), "is_liked", liked(me, "reply", i(x, "id")) ? 1 : 0);
            });
        });
        srv.route("POST", "comments/{id}/replies", r -> {
            JsonObject me = r.me(), c = one("comments", r, "评论不存在");
            String content = r.need("content", "回复内容不能为空");
            JsonObject parent = st.get("replies", r.n("parent_id", -1));
            JsonObject rp = st.insert("replies", obj("comment_id", i(c, "id"), "parent_id", parent == null ? null : i(parent, "id"),
                    "user_id", i(me, "id"), "content", content));
            JsonObject x = st.get("issues", i(c, "issue_id"));
            for (int to : new int[]{i(c, "user_id"), i(x, "user_id") == i(c, "user_id") ? -1 : i(x, "user_id")})
                srv.account.notify(to, i(me, "id"), "comment_or_reply", obj("action", "reply", "issue_id", i(x, "id"),
                        "comment_id", i(c, "id"), "reply_id", i(rp, "id")));
            return CREATED;
        });

        // following users (people, celebrities, school accounts)
        srv.route("POST", "users/{id}/follow", r -> {
            int me = i(r.me(), "id"), id = i(one("users", r, "用户不存在"), "id");
            if (me == id) throw bad("不能关注自己");
            if (srv.account.follows(me, id)) throw bad("已经关注过了");
            st.insert("follows", obj("user_id", me, "follow_id", id, "refer_at", Store.now(), "is_remind", 1));
            return CREATED;
        });
        srv.route("DELETE", "users/{id}/unfollow", r -> {
            int me = i(r.me(), "id"), id = r.id("id");
            if (!st.delete("follows", f -> i(f, "user_id") == me && i(f, "follow_id") == id)) throw bad("还没有关注");
            return NO_CONTENT;
        });
        srv.route("GET", "ws_users", r -> {
            String type = r.p("type", null), name = r.p("nickname", "");
            return page(r, st.where("users", u -> (type == null ? i(u, "type") > 0 : type.equals(s(u, "type")))
                    && s(u, "nickname").contains(name)), u -> srv.account.account(u, r.uid()));
        });
        srv.route("GET", "more_ws_users", r -> {
            List<JsonObject> schools = st.where("users", u -> i(u, "type") == 2), stars = st.where("users", u -> i(u, "type") == 1);
            schools.sort((a, b) -> srv.account.fans(i(b, "id")) - srv.account.fans(i(a, "id")));
            stars.sort((a, b) -> srv.account.fans(i(b, "id")) - srv.account.fans(i(a, "id")));
            return obj("school", map(schools.subList(0, Math.min(6, schools.size())), u -> srv.account.account(u, r.uid())),
                    "celebrity", map(stars.subList(0, Math.min(6, stars.size())), u -> srv.account.account(u, r.uid())));
        });
        srv.route("GET", "user/follows", r -> {
            int me = i(r.me(), "id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : st.where("follows", f -> i(f, "user_id") == me)) {
                JsonObject u = st.get("users", i(f, "follow_id"));
                if (u == null) continue;
                List<JsonObject> posts = newestFirst(st.where("issues", x -> i(x, "user_id") == i(u, "id")));
                JsonObject last = posts.isEmpty() ? null : posts.get(0);
                rows.add(obj("id", i(u, "id"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"),
                        "has_unread", last != null && s(last, "created_at").compareTo(s(f, "refer_at")) > 0 ? 1 : 0,
                        "new_issue", last == null ? null : obj("id", i(last, "id"), "content", s(last, "content"), "created_at", s(last, "created_at"))));
            }
            rows.sort((a, b) -> i(b, "has_unread") != i(a, "has_unread") ? i(b, "has_unread") - i(a, "has_unread")
                    : s(b.getAsJsonObject("new_issue"), "created_at").compareTo(s(a.getAsJsonObject("new_issue"), "created_at")));
            return page(r, rows, x -> x);
        });
        srv.route("PATCH", "user/follows/{id}/refer", r -> {
            int me = i(r.me(), "id"), id = r.id("id");
            JsonObject f = st.find("follows", x -> i(x, "user_id") == me && i(x, "follow_id") == id);
            if (f == null) throw bad("还没有关注");
            f.addProperty("refer_at", Store.now());
            return NO_CONTENT;
        });

        // activities: sign-up and votes for contestants
        srv.route("POST", "activities/{id}/register", r -> {
            int me = i(r.me(), "id");
            JsonObject a = activity(r.id("id"));
            if (i(a, "allow_apply") != 1) throw bad("该活动不需要报名");
            if (st.find("registrations", x -> i(x, "activity_id") == i(a, "id") && i(x, "user_id") == me) != null) throw bad("您已经报过名了");
            st.insert("registrations", obj("activity_id", i(a, "id"), "user_id", me));
            return CREATED;
        });
        srv.route("GET", "activities/{id}/votes", r -> {
            JsonObject a = activity(r.id("id"));
            String key = r.p("keyword", "");
            return data(st.where("contestants", c -> i(c, "activity_id") == i(a, "id")
                    && (s(c, "contestant_name").contains(key) || s(c, "number").contains(key))), c -> contestant(c, r.uid()));
        });
        srv.route("GET", "activities/votes/{id}", r -> contestant(one("contestants", r, "选手不存在"), r.uid()));
        srv.route("POST", "activities/votes/{id}/vote", r -> {
            int me = i(r.me(), "id");
            JsonObject c = one("contestants", r, "选手不存在"), a = activity(i(c, "activity_id"));
            if (expired(a)) throw bad("投票已结束");
            if (st.find("ballots", b -> i(b, "activity_id") == i(a, "id") && i(b, "user_id") == me && Store.today().equals(s(b, "date"))) != null)
                throw bad("今天已经投过票了，明天再来吧");
            st.insert("ballots", obj("activity_id", i(a, "id"), "contestant_id", i(c, "id"), "user_id", me, "date", Store.today()));
            return CREATED;
        });
    }

    private void likeRoutes(String path, String kind, String table) {
        srv.route("POST", path + "/{id}/like", r -> {
            int me = i(r.me(), "id");
            JsonObject x = one(table, r, "内容不存在");
            if (liked(me, kind, i(x, "id"))) throw bad("已经点过赞了");
            st.insert("likes", obj("user_id", me, "kind", kind, "target_id", i(x, "id")));
            if (kind.equals("issue")) srv.account.notify(i(x, "user_id"), me, "issue_like", obj("action", "like", "issue_id", i(x, "id")));
            return CREATED;
        });
        srv.route("DELETE", path + "/{id}/unlike", r -> {
            int me = i(r.me(), "id"), id = r.id("id");
            if (!st.delete("likes", l -> i(l, "user_id") == me && kind.equals(s(l, "kind")) && i(l, "target_id") == id)) throw bad("还没有点赞");
            return NO_CONTENT;
        });
    }

    private JsonObject one(String table, Req r, String missing) {
        JsonObject x = st.get(table, r.id("id"));
        if (x == null) throw bad(missing);
        return x;
    }

    private JsonObject issue(Req r) {
        return one("issues", r, "动态不存在或已删除");
    }

    int likes(String kind, int id) {
        return st.count("likes", l -> kind.equals(s(l, "kind")) && i(l, "target_id") == id);
    }

    boolean liked(int user, String kind, int id) {
        return user > 0 && st.find("likes", l -> i(l, "user_id") == user && kind.equals(s(l, "kind")) && i(l, "target_id") == id) != null;
    }

    private boolean collected(int user, int id) {
        return st.find("collects", c -> i(c, "user_id") == user && i(c, "issue_id") == id) != null;
    }

    private JsonElement video(JsonObject owner) {
        JsonObject v = st.get("videos", i(owner, "video_id"));
        return v == null ? null : obj("id", i(v, "id"), "play_url", s(v, "play_url"), "cover_url", s(v, "cover_url"),
                "width", i(v, "width"), "height", i(v, "height"), "size", i(v, "size"));
    }

    private static JsonElement part(JsonObject x, String k) {
        return x.get(k) != null && x.get(k).isJsonObject() ? x.get(k) : null;
    }

    /** A post as the feed and the detail screens read it (CommunityChildBean), for this viewer. */
    JsonObject issue(JsonObject x, int viewer) {
        int id = i(x, "id");
        JsonObject u = st.get("users", i(x, "user_id"));
        JsonObject author = srv.account.account(u, viewer);
        author.remove("is_follow");
        Predicate<JsonObject> seen = b -> i(b, "issue_id") == id && viewer > 0 && i(b, "user_id") == viewer;
        return obj("id", id, "type", i(x, "type"), "content", s(x, "content"), "created_at", s(x, "created_at"),
                "pictures", arr(x, "pictures"), "video", video(x), "user", author, "city", s(x, "city"), "city_code", s(x, "city_code"),
                "school_id", x.get("school_id"), "is_liked", liked(viewer, "issue", id) ? 1 : 0, "is_collected", collected(viewer, id) ? 1 : 0,
                "is_follow", srv.account.follows(viewer, i(u, "id")) ? 1 : 0, "is_browse", st.find("browses", seen) != null ? 1 : 0,
                "is_original", i(x, "is_original"), "allow_comment", 1, "liked", likes("issue", id),
                "commented", st.count("comments", c -> i(c, "issue_id") == id), "collected", st.count("collects", c -> i(c, "issue_id") == id),
                "shared", i(x, "shared"), "browsed", st.count("browses", b -> i(b, "issue_id") == id),
                "activity", part(x, "activity"), "article", part(x, "article"));
    }

    private JsonObject comment(JsonObject c, int viewer) {
        JsonObject u = st.get("users", i(c, "user_id"));
        int id = i(c, "id");
        return obj("id", id, "issue_id", i(c, "issue_id"), "user_id", i(u, "id"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"),
                "content", s(c, "content"), "created_at", s(c, "created_at"), "liked", likes("comment", id),
                "is_liked", liked(viewer, "comment", id) ? 1 : 0, "is_owner", viewer == i(u, "id") ? 1 : 0,
                "replies_count", st.count("replies", x -> i(x, "comment_id") == id), "pictures", arr(c, "pictures"), "video", video(c));
    }

    private JsonObject activity(int id) {
        for (JsonObject x : st.all("issues")) {
            JsonElement a = part(x, "activity");
            if (a != null && i(a.getAsJsonObject(), "id") == id) return a.getAsJsonObject();
        }
        throw bad("活动不存在");
    }

    private static boolean expired(JsonObject a) {
        return i(a, "time_limit") == 1 && !s(a, "end_time").isEmpty() && s(a, "end_time").compareTo(Store.today()) < 0;
    }

    private JsonObject contestant(JsonObject c, int viewer) {
        int aid = i(c, "activity_id"), id = i(c, "id");
        int votes = st.count("ballots", b -> i(b, "contestant_id") == id);
        int rank = 1 + st.count("contestants", o -> i(o, "activity_id") == aid && st.count("ballots", b -> i(b, "contestant_id") == i(o, "id")) > votes);
        return obj("id", id, "activity_id", aid, "contestant_name", s(c, "contestant_name"), "avatar", s(c, "avatar"), "brief", s(c, "brief"),
                "number", s(c, "number"), "vote", votes, "rank", rank, "is_expire", expired(activity(aid)) ? 1 : 0,
                "is_vote", st.find("ballots", b -> i(b, "activity_id") == aid && i(b, "user_id") == viewer && Store.today().equals(s(b, "date"))) != null ? 1 : 0,
                "works_name", s(c, "works_name"), "works_type", i(c, "works_type"), "pictures", arr(c, "pictures"), "video", video(c));
    }
}
