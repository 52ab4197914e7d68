// Stand-in for the app's REST backend (it can't be had): the school area shared by the three crews
// (teacher, patriarch = parent, counselor) — crew and student look-ups with their access checks, the
// address books, chat groups and their member lists, and the legacy notices (Notice/*) with their picture upload.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.Req;
import static backend.BackendServer.bad;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.pageList;
import static backend.Store.arr;
import static backend.Store.has;
import static backend.Store.i;
import static backend.Store.ints;
import static backend.Store.s;

final class CrewRoutes {
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private final BackendServer srv;
    private final Store st;

    CrewRoutes(BackendServer srv) {
        this.srv = srv;
        this.st = srv.store;
        for (String role : new String[]{"teacher", "patriarch", "counselor"}) {
            String prefix = role.equals("teacher") ? "teachers" : role.equals("patriarch") ? "patriarchs" : "counselor";
            srv.route("GET", prefix + "/{crew_id}/contacts", r -> ok(map(contacts(crew(r, role)), c -> obj("id", i(c, "id"),
                    "name", s(c, "name"), "phone", s(st.get("users", i(c, "user_id")), "phone"), "role", s(c, "role")))));
        }

        // chat: classes with their members (chat id = user id), group members
        srv.route("POST", "chat/get_class_list_all", r -> {
            int me = i(r.me(), "id");
            List<Object> out = new ArrayList<>();
            if ("1".equals(r.p("type")) || "teacher".equals(r.p("type"))) {
                int sid = r.n("sid", -1);
                for (JsonObject t : st.where("crews", c -> i(c, "user_id") == me && "teacher".equals(s(c, "role")) && (sid < 0 || i(c, "school_id") == sid))) {
                    for (JsonObject cl : classesOf(t)) {
                        List<Object> members = new ArrayList<>();
                        for (JsonObject stu : studentsOf(i(cl, "id")))
                            for (JsonObject p : parentsOf(stu)) members.add(member(p, i(stu, "id")));
                        out.add(obj("class_title", s(cl, "name"), "class_id", i(cl, "id"), "type", 1, "which", 0, "userinfo", members));
                    }
                    List<Object> staff = new ArrayList<>();
                    for (JsonObject c : st.where("crews", c -> i(c, "school_id") == i(t, "school_id") && !"patriarch".equals(s(c, "role")) && i(c, "user_id") != me))
                        staff.add(member(c, 0));
                    out.add(obj("class_title", "老师", "class_id", 0, "type", 2, "which", 0, "userinfo", staff));
                }
            } else {
                for (JsonObject p : st.where("crews", c -> i(c, "user_id") == me && "patriarch".equals(s(c, "role"))))
                    for (JsonObject stu : childrenOf(p)) {
                        if (r.n("studentid", -1) > 0 && r.n("studentid", -1) != i(stu, "id")) continue;
                        for (JsonObject cl : classesOfStudent(stu)) {
                            List<Object> members = new ArrayList<>();
                            JsonObject t = st.get("crews", i(cl, "teacher_id"));
                            if (t != null) members.add(member(t, 0));
                            out.add(obj("class_title", s(cl, "name") + "(" + s(stu, "name") + ")", "class_id", i(cl, "id"), "type", 1, "which", 0, "userinfo", members));
                        }
                    }
            }
            return ok(out);
        });
        srv.route("POST", "chat/groupUserList", r -> {
            // the members as the chat service (in this process) has them, else a group kept here (seed, chat/addGroup)
            EMGroup chat = EMClient.getInstance().groupManager().getGroup(r.p("group_id", ""));
            JsonObject g = st.find("chat_groups", x -> s(x, "gid").equals(r.p("group_id", "")));
            if (chat == null && g == null) return fail("群组不存在");
            List<Integer> members = new ArrayList<>();
            if (chat != null) for (String m : chat.getMembers()) if (m.matches("\\d+")) members.add(Integer.parseInt(m));
            int owner = chat != null ? Integer.parseInt(chat.getOwner()) : i(g, "owner");
            return ok(map(chat != null ? members : ints(g, "members"), uid -> {
                JsonObject u = st.get("users", uid);
                return obj("member", "" + uid, "username", s(u, "nickname"), "headeimg", s(u, "avatar"), "owner", uid == owner ? "1" : null);
            }));
        });

        srv.route("POST", "chat/addGroup", r -> {
            // a group the caller made in the chat service, kept with its members (adduid "3,5,") for groupUserList
            int me = i(r.me(), "id");
            EMGroup chat = EMClient.getInstance().groupManager().getGroup(r.p("groupid", ""));
            if (chat == null || !chat.getOwner().equals("" + me)) return fail("群组不存在");
            List<Integer> members = new ArrayList<>();
            members.add(me);
            for (String u : r.p("adduid", "").split(","))
                if (u.trim().matches("\\d+") && !members.contains(Integer.parseInt(u.trim()))) members.add(Integer.parseInt(u.trim()));
            st.delete("chat_groups", g -> s(g, "gid").equals(chat.getGroupId()));
            return ok(st.insert("chat_groups", obj("gid", chat.getGroupId(), "name", chat.getGroupName(), "owner", me, "members", members,
                    "studentid", r.p("studentid", ""), "type", r.p("type", ""))));
        });

        // legacy notices between the school's people
        srv.route("POST", "Notice/getNoticePeople", r -> {
            int me = i(r.me(), "id");
            Map<Integer, JsonObject> people = new LinkedHashMap<>();
            for (JsonObject mine : st.where("crews", c -> i(c, "user_id") == me))
                for (JsonObject c : st.where("crews", c -> i(c, "school_id") == i(mine, "school_id") && i(c, "user_id") != me && !"patriarch".equals(s(c, "role"))))
                    people.putIfAbsent(i(c, "user_id"), c);
            return ok(map(people.values(), c -> obj("id", i(c, "user_id"), "class_name", s(c, "name"), "role", s(c, "role"))));
        });
        srv.route("POST", "File/uploadFilePicture/type/1", r -> {
            r.me();
            List<Object> ids = new ArrayList<>(), urls = new ArrayList<>();
            for (Object[] f : r.files) {
                String url = srv.saveFile((byte[]) f[2], (String) f[1]);
                ids.add("" + i(st.insert("images", obj("user_id", r.uid(), "type", "notice", "path", url)), "id"));
                urls.add(url);
            }
            return ok(obj("img_id", ids, "img_src", urls, "error", new ArrayList<>()));
        });
        srv.route("POST", "Notice/sendNotice", r -> {
            JsonObject me = r.me();
            List<Integer> to = new ArrayList<>();
            for (String id : r.p("user", "").split(",")) if (id.trim().matches("\\d+") && st.get("users", Integer.parseInt(id.trim())) != null) to.add(Integer.parseInt(id.trim()));
            if (to.isEmpty()) return fail("请选择收件人");
            if (r.p("title", null) == null) return fail("请填写主题");
            if (r.p("content", null) == null) return fail("请填写通知内容");
            List<Object> pics = new ArrayList<>();
            for (String id : r.p("url", "").split(",")) {
                JsonObject img = id.trim().matches("\\d+") ? st.get("images", Integer.parseInt(id.trim())) : null;
                if (img != null) pics.add(s(img, "path"));
            }
            st.insert("notices", obj("sender_id", i(me, "id"), "recipients", to, "title", r.p("title"), "content", r.p("content"),
                    "pictures", pics, "url_name", r.p("url_name", s(me, "nickname")), "read_by", new ArrayList<>()));
            return ok("发送成功", null);
        });
        srv.route("POST", "Notice/hasBeenNotified", r -> {
            int me = i(r.me(), "id");
            return ok(pageList(r, AccountRoutes.newestFirst(st.where("notices", n -> i(n, "sender_id") == me)),
                    n -> obj("id", "" + i(n, "id"), "title", s(n, "title"), "content", s(n, "content"), "send_time", s(n, "created_at"))));
        });
        srv.route("POST", "Notice/noticePage", r -> {
            int me = i(r.me(), "id"), read = r.n("isRead", 0);
            List<JsonObject> list = AccountRoutes.newestFirst(st.where("notices", n -> has(arr(n, "recipients"), me) && has(arr(n, "read_by"), me) == (read == 1)));
            JsonObject res = ok(pageList(r, list, n -> obj("id", "" + i(n, "id"), "title", s(n, "title"), "content", s(n, "content"),
                    "send_time", Store.millis(s(n, "created_at")), "url_name", s(n, "url_name"), "pictures", arr(n, "pictures"))));
            if (read == 0) for (JsonObject n : list) n.getAsJsonArray("read_by").add(me); // seen once listed
            return res;
        });
        // the notice page the app's WebView posts to (form id, uid, token, isAndroid, type), outside /api/
        srv.raw("POST", "api.php/Public/notice_details_html", r -> {
            Integer me = srv.tokens.get(r.p("token", ""));
            JsonObject n = st.get("notices", r.n("id", -1));
            if (me == null || me != r.n("uid", -1)) return new BackendServer.Html("<html><body><p>登录已失效，请重新登录</p></body></html>");
            if (n == null || !(has(arr(n, "recipients"), me) || i(n, "sender_id") == me)) return new BackendServer.Html("<html><body><p>通知不存在</p></body></html>");
            StringBuilder b = new StringBuilder("<html><body><h3>").append(esc(s(n, "title"))).append("</h3><p>").append(esc(s(n, "url_name")))
                    .append(" ").append(esc(s(n, "created_at"))).append("</p><p>").append(esc(s(n, "content"))).append("</p>");
            for (JsonElement p : arr(n, "pictures")) {
                String url = (p.getAsString().startsWith("/") ? srv.baseUrl() : "") + p.getAsString();
                b.append("<a href=\"").append(esc(url)).append("\"><img src=\"").append(esc(url)).append("\" width=\"100%\"></a>");
            }
            return new BackendServer.Html(b.append("</body></html>").toString());
        });
    }

    // ---- look-ups shared by the crew route groups ----

    /** The crew in the path ({crew_id}), which must be the caller's and have this role. */
    JsonObject crew(Req r, String role) {
        JsonObject c = st.get("crews", r.id("crew_id"));
        if (c == null || !role.equals(s(c, "role")) || i(c, "user_id") != i(r.me(), "id")) throw bad("没有该学校的" + roleName(role) + "身份");
        return c;
    }

    static String roleName(String role) {
        return role.equals("teacher") ? "老师" : role.equals("patriarch") ? "家长" : "顾问";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The student in the path ({student_id}): a child of the caller, or a student of the caller's classes. */
    JsonObject student(Req r) {
        JsonObject stu = st.get("students", r.id("student_id"));
        int me = i(r.me(), "id");
        if (stu != null) {
            for (JsonObject c : st.where("crews", c -> i(c, "user_id") == me)) {
                if ("patriarch".equals(s(c, "role")) && has(arr(stu, "parent_ids"), i(c, "id"))) return stu;
                if ("teacher".equals(s(c, "role")) && classesOf(c).stream().anyMatch(cl -> has(arr(stu, "class_ids"), i(cl, "id")))) return stu;
            }
        }
        throw bad("学生不存在");
    }

    List<JsonObject> classesOf(JsonObject teacher) {
        return st.where("classes", c -> i(c, "teacher_id") == i(teacher, "id"));
    }

    List<JsonObject> classesOfStudent(JsonObject stu) {
        return st.where("classes", c -> has(arr(stu, "class_ids"), i(c, "id")));
    }

    List<JsonObject> studentsOf(int classId) {
        return st.where("students", x -> has(arr(x, "class_ids"), classId));
    }

    List<JsonObject> childrenOf(JsonObject parent) {
        return st.where("students", x -> has(arr(x, "parent_ids"), i(parent, "id")));
    }

    List<JsonObject> parentsOf(JsonObject stu) {
        return st.where("crews", c -> has(arr(stu, "parent_ids"), i(c, "id")));
    }

    String teacherName(JsonObject cls) {
        JsonObject t = st.get("crews", i(cls, "teacher_id"));
        if (t != null) return s(t, "name");
        return arr(cls, "teachers").size() > 0 ? s(arr(cls, "teachers").get(0).getAsJsonObject(), "name") : "";
    }

    String className(int classId) {
        return s(st.get("classes", classId), "name");
    }

    int hours(JsonObject stu, int classId) {
        return stu.has("hours") ? i(stu.getAsJsonObject("hours"), "" + classId) : 0;
    }

    void addHours(JsonObject stu, int classId, int delta) {
        if (!stu.has("hours")) stu.add("hours", new JsonObject());
        stu.getAsJsonObject("hours").addProperty("" + classId, hours(stu, classId) + delta);
    }

    /** Whether an approved leave of the student covers this date (for this class, when the leave names classes). */
    boolean onLeave(JsonObject stu, int classId, String date) {
        return st.find("leave_logs", l -> "student".equals(s(l, "kind")) && i(l, "student_id") == i(stu, "id") && i(l, "approve_status") == 1
                && (arr(l, "class_ids").size() == 0 || has(arr(l, "class_ids"), classId))
                && s(l, "start_time").substring(0, Math.min(10, s(l, "start_time").length())).compareTo(date) <= 0
                && s(l, "end_time").substring(0, Math.min(10, s(l, "end_time").length())).compareTo(date) >= 0) != null;
    }

    /** ScheduleInfo3: one entry per weekday with the lessons of these classes. */
    JsonObject week(List<JsonObject> classes) {
        List<Object> days = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            int day = d;
            List<JsonObject> lessons = st.where("schedules", x -> i(x, "weekday") == day && classes.stream().anyMatch(c -> i(c, "id") == i(x, "class_id")));
            lessons.sort((a, b) -> s(a, "start_time").compareTo(s(b, "start_time")));
            days.add(obj("title", WEEK[d - 1], "weekday", d, "schedules", map(lessons, x -> obj("start_time", s(x, "start_time"),
                    "end_time", s(x, "end_time"), "school_class", className(i(x, "class_id")),
                    "supply_teacher", teacherName(st.get("classes", i(x, "class_id"))), "classroom", s(x, "classroom")))));
        }
        return obj("data", days);
    }

    private JsonObject member(JsonObject crew, int studentId) {
        JsonObject u = st.get("users", i(crew, "user_id"));
        return obj("uid", "" + i(u, "id"), "nickname", s(crew, "name"), "img_url", s(u, "avatar"), "studentid", studentId > 0 ? "" + studentId : "",
                "type", s(crew, "role").equals("teacher") ? 1 : s(crew, "role").equals("patriarch") ? 6 : 2, "is_show", 1, "include", 0);
    }

    /** Who a crew may call: the school's staff, plus parents of a teacher's students / teachers of a parent's children. */
    private List<JsonObject> contacts(JsonObject me) {
        Map<Integer, JsonObject> out = new LinkedHashMap<>();
        String role = s(me, "role");
        for (JsonObject c : st.where("crews", c -> i(c, "school_id") == i(me, "school_id") && i(c, "user_id") != i(me, "user_id"))) {
            boolean staff = !"patriarch".equals(s(c, "role"));
            if (role.equals("counselor") || (staff && role.equals("teacher")) || (staff && "counselor".equals(s(c, "role")))) out.put(i(c, "id"), c);
        }
        if (role.equals("teacher"))
            for (JsonObject cl : classesOf(me))
                for (JsonObject stu : studentsOf(i(cl, "id")))
                    for (JsonObject p : parentsOf(stu)) if (i(p, "user_id") != i(me, "user_id")) out.put(i(p, "id"), p);
        if (role.equals("patriarch"))
            for (JsonObject stu : childrenOf(me)) for (JsonObject cl : classesOfStudent(stu)) {
                JsonObject t = st.get("crews", i(cl, "teacher_id"));
                if (t != null && i(t, "user_id") != i(me, "user_id")) out.put(i(t, "id"), t);
            }
        return new ArrayList<>(out.values());
    }
}
