// Stand-in for the app's REST backend (it can't be had): the teacher crew — classes and roll call (also the
// legacy Analysis/* attendance), clock-ins, homework with submissions and reminders, leave requests and
// approvals (teachers' and students'), timetable.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.AccountRoutes.newestFirst;
import static backend.BackendServer.CREATED;
import static backend.BackendServer.NO_CONTENT;
import static backend.BackendServer.Req;
import static backend.BackendServer.bad;
import static backend.BackendServer.data;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.arr;
import static backend.Store.has;
import static backend.Store.i;
import static backend.Store.s;

/**
 * Registers the teacher handlers on the server when constructed. Most handlers first resolve the
 * caller's teacher crew and check that the class, homework or leave record belongs to it; a failed
 * check throws bad(...) or returns fail(...) with a message. Roll call writes one attendance
 * record per student, class and day through mark, which takes off one class hour only when a
 * student first becomes present (1) or make-up (3). A leave log can leave pending (0) only while
 * still pending: approval sets it to 1 or 2, and revocation sets it to 3. The leave lists then
 * show either pending or decided logs and leave out revoked ones. Records are changed in place in
 * the Store.
 */
final class TeacherRoutes {
    private final Store st;
    private final CrewRoutes crews;

    TeacherRoutes(BackendServer srv) {
        this.st = srv.store;
        this.crews = srv.crew;
        srv.route("POST", "Subscribe/tea_info", r -> {
            JsonObject c = st.get("crews", r.n("sid", -1));
            if (c == null || !"teacher".equals(s(c, "role")) || i(c, "user_id") != i(r.me(), "id")) return fail("不是该校老师");
            JsonObject sc = st.get("schools", i(c, "school_id"));
            return ok(obj("uid", "" + i(c, "user_id"), "sid", "" + i(sc, "id"), "school_type", "" + Math.max(1, i(sc, "type")),
                    "crew_id", i(c, "id"), "name", s(c, "name"), "school_name", s(sc, "name")));
        });
        srv.route("GET", "teachers/{crew_id}/classes", r -> data(crews.classesOf(teacher(r)), c -> obj("id", i(c, "id"), "name", s(c, "name"))));
        srv.route("GET", "teachers/{crew_id}/students", r -> {
            List<JsonObject> classes = crews.classesOf(teacher(r));
            int only = r.n("school_class_id", -1);
            List<Object> out = new ArrayList<>();
            for (JsonObject cl : classes) {
                if (only > 0 && only != i(cl, "id")) continue;
                for (JsonObject stu : crews.studentsOf(i(cl, "id"))) {
                    JsonObject log = log(i(stu, "id"), i(cl, "id"), Store.today());
                    out.add(obj("id", i(stu, "id"), "name", s(stu, "name"), "school_class_id", i(cl, "id"), "hours", crews.hours(stu, i(cl, "id")),
                            "is_leave", crews.onLeave(stu, i(cl, "id"), Store.today()) ? 1 : 0, "status", i(log, "status")));
                }
            }
            return obj("data", out);
        });
        srv.route("POST", "teachers/{crew_id}/classes/{class_id}/names", r -> {
            JsonObject cl = myClass(teacher(r), r.id("class_id"));
            List<String> arrived = r.list("arrived_stu");
            if (arrived.isEmpty()) throw bad("您还没选择");
            int status = "3".equals(r.p("status", "1")) ? 3 : 1;
            for (JsonObject stu : crews.studentsOf(i(cl, "id"))) {
                boolean here = arrived.contains("" + i(stu, "id"));
                if (here) mark(stu, i(cl, "id"), status);
                else if (status == 1 && log(i(stu, "id"), i(cl, "id"), Store.today()) == null)
                    mark(stu, i(cl, "id"), crews.onLeave(stu, i(cl, "id"), Store.today()) ? 4 : 2);
            }
            return CREATED;
        });
        // legacy roll call ("public" attendance): classes + students of one class, status 0 = on leave; ids sent as "1,4"
        srv.route("GET", "Analysis/attendance_jr_gl", r -> {
            List<JsonObject> classes = legacyClasses(r);
            return ok(rollCall(classes, classes.isEmpty() ? -1 : i(classes.get(0), "id")));
        });
        srv.route("POST", "Analysis/attendance_jr_gl", r -> ok(rollCall(legacyClasses(r), r.n("bid", -1))));
        srv.route("POST", "Analysis/add_attendance_gl", r -> {
            JsonObject cl = null;
            for (JsonObject c : legacyClasses(r)) if (i(c, "id") == r.n("class_id", -1)) cl = c;
            List<JsonObject> arrived = new ArrayList<>();
            for (String id : r.p("studentid", "").split(",")) arrived.add(id.trim().matches("\\d+") ? st.get("students", Integer.parseInt(id.trim())) : null);
            for (JsonObject stu : arrived) if (cl == null || stu == null || !has(arr(stu, "class_ids"), i(cl, "id"))) return fail("学生不在该班级");
            for (JsonObject stu : arrived) mark(stu, i(cl, "id"), 1);
            return ok("签到成功", null);
        });
        // legacy user info: banji is the grade and class (e.g. 三年级2班) of the caller's first teacher crew
        srv.route("POST", "Set/user", r -> {
            JsonObject t = st.find("crews", c -> i(c, "user_id") == i(r.me(), "id") && "teacher".equals(s(c, "role")));
            return ok(obj("banji", s(t, "banji"), "name", s(r.me(), "nickname")));
        });
        srv.route("GET", "Analysis/lsls_attendance", r -> {
            Map<Integer, JsonObject> students = new LinkedHashMap<>();
            for (JsonObject c : legacyClasses(r)) for (JsonObject stu : crews.studentsOf(i(c, "id"))) students.put(i(stu, "id"), stu);
            return ok(map(students.values(), stu -> obj("rfid", "" + i(stu, "id"), "name", s(stu, "name"))));
        });
        srv.route("POST", "Analysis/lsls_attendance", r -> {
            r.me();
            JsonObject stu = st.get("students", r.n("rfid", -1));
            String from = Store.dateIn(r.p("start_time")), to = Store.dateIn(r.p("end_time"));
            if (stu == null) return fail("没有查询到数据");
            List<JsonObject> logs = st.where("attendance", a -> i(a, "student_id") == i(stu, "id")
                    && (from == null || s(a, "date").compareTo(from) >= 0) && (to == null || s(a, "date").compareTo(to) <= 0));
            return ok(map(newestFirst(logs), a -> attendance(a, stu)));
        });

        // clock-in with location
        srv.route("POST", "teachers/{crew_id}/attendance_logs", r -> {
            JsonObject t = teacher(r);
            st.insert("signs", obj("crew_id", i(t, "id"), "addr", r.need("addr", "定位失败，请稍后再试"), "detail_addr", r.p("detail_addr", "")));
            return CREATED;
        });
        srv.route("GET", "teachers/{crew_id}/attendance_logs", r -> {
            int id = i(teacher(r), "id");
            Map<String, List<JsonObject>> days = new LinkedHashMap<>();
            for (JsonObject x : newestFirst(st.where("signs", x -> i(x, "crew_id") == id)))
                days.computeIfAbsent(s(x, "created_at").substring(0, 10), k -> new ArrayList<>()).add(x);
            return page(r, new ArrayList<>(days.keySet()), d -> obj("created_at", d, "info",
                    map(days.get(d), x -> obj("addr", s(x, "addr"), "detail_addr", s(x, "detail_addr"), "created_at", s(x, "created_at")))));
        });

        // homework
        srv.route("GET", "teachers/{crew_id}/homeworks", r -> {
            int id = i(teacher(r), "id");
            return page(r, newestFirst(st.where("homeworks", h -> i(h, "crew_id") == id)), this::homework);
        });
        srv.route("POST", "teachers/{crew_id}/homeworks", r -> {
            JsonObject t = teacher(r);
            String cid = r.need("school_class_id", "请选择布置班级");
            JsonObject cl = myClass(t, cid.matches("\\d+") ? Integer.parseInt(cid) : -1);
            String finish = Store.norm(r.need("finish_time", "请选择交作业时间"));
            if (Store.dateIn(finish) != null && Store.dateIn(finish).compareTo(Store.today()) < 0) throw bad("不能选择过去的时间");
            st.insert("homeworks", obj("crew_id", i(t, "id"), "class_id", i(cl, "id"), "content", r.need("content", "请填写作业内容"),
                    "finish_time", finish, "pictures", r.list("pictures")));
            return CREATED;
        });
        srv.route("GET", "teachers/{crew_id}/homeworks/{homework_id}/students", r -> {
            int tid = i(teacher(r), "id");
            JsonObject h = st.get("homeworks", r.id("homework_id"));
            if (h == null || i(h, "crew_id") != tid) throw bad("作业不存在");
            return data(crews.studentsOf(i(h, "class_id")), stu -> {
                JsonObject sub = submission(h, stu);
                List<JsonObject> reminds = newestFirst(st.where("reminds", x -> i(x, "student_id") == i(stu, "id")
                        && s(x, "created_at").compareTo(s(h, "created_at")) >= 0));
                return obj("id", i(stu, "id"), "name", s(stu, "name"), "is_submit", s(sub, "created_at"),
                        "is_refer", reminds.isEmpty() ? "" : s(reminds.get(0), "created_at"), "submit", submitted(sub));
            });
        });
        srv.route("GET", "teachers/{crew_id}/students/{student_id}/remind", r -> {
            JsonObject t = teacher(r), stu = crews.student(r);
            st.insert("reminds", obj("crew_id", i(t, "id"), "student_id", i(stu, "id")));
            return NO_CONTENT;
        });

        // leave: my own requests, and the requests I decide
        srv.route("GET", "teachers/{crew_id}/teachers", r -> {
            JsonObject t = teacher(r);
            return data(st.where("crews", c -> "teacher".equals(s(c, "role")) && i(c, "school_id") == i(t, "school_id") && i(c, "id") != i(t, "id")),
                    c -> obj("id", i(c, "id"), "name", s(c, "name")));
        });
        srv.route("POST", "teachers/{crew_id}/leave_logs", r -> {
            JsonObject t = teacher(r), to = st.get("crews", r.n("approve_teacher_id", -1));
            if (to == null || !"teacher".equals(s(to, "role")) || i(to, "school_id") != i(t, "school_id") || to == t) throw bad("请添加请示人");
            st.insert("leave_logs", leave(r, obj("kind", "teacher", "crew_id", i(t, "id"), "approve_teacher_id", i(to, "id"))));
            return CREATED;
        });
        srv.route("GET", "teachers/{crew_id}/leave_logs", r -> {
            int id = i(teacher(r), "id");
            return page(r, leaves(r, l -> "teacher".equals(s(l, "kind")) && i(l, "crew_id") == id), this::leaveJson);
        });
        srv.route("PATCH", "teachers/leave_logs/{log_id}/revocation", r -> revoke(r, "teacher"));
        srv.route("PATCH", "students/leave_logs/{log_id}/revocation", r -> revoke(r, "student"));
        srv.route("GET", "teachers/{crew_id}/student_leave_logs", r -> {
            List<JsonObject> mine = crews.classesOf(teacher(r));
            return page(r, leaves(r, l -> "student".equals(s(l, "kind")) && mine.stream().anyMatch(c -> has(arr(l, "class_ids"), i(c, "id")))), this::leaveJson);
        });
        srv.route("GET", "teachers/{crew_id}/approve_leave_logs", r -> {
            int id = i(teacher(r), "id");
            return page(r, leaves(r, l -> "teacher".equals(s(l, "kind")) && i(l, "approve_teacher_id") == id), this::leaveJson);
        });
        srv.route("PATCH", "teachers/{crew_id}/student_leave_logs/{log_id}/approve", r -> {
            JsonObject t = teacher(r), l = st.get("leave_logs", r.id("log_id"));
            boolean mine = l != null && ("teacher".equals(s(l, "kind")) ? i(l, "approve_teacher_id") == i(t, "id")
                    : crews.classesOf(t).stream().anyMatch(c -> has(arr(l, "class_ids"), i(c, "id"))));
            if (!mine) throw bad("请假记录不存在");
            if (i(l, "approve_status") != 0) throw bad("该请假已处理");
            int status = r.n("approve_status", 0);
            if (status != 1 && status != 2) throw bad("审批结果不正确");
            l.addProperty("approve_status", status);
            l.addProperty("approve_reply", r.p("approve_reply", ""));
            l.addProperty("approver_crew_id", i(t, "id"));
            l.addProperty("approved_at", Store.now());
            return NO_CONTENT;
        });
        srv.route("POST", "Leave/pdetails", r -> {
            r.me();
            JsonObject l = st.get("leave_logs", r.n("id", -1));
            if (l == null) return fail("请假记录不存在");
            JsonObject o = leaveJson(l);
            o.addProperty("start_time", Store.millis(s(l, "start_time")));
            o.addProperty("end_time", Store.millis(s(l, "end_time")));
            return ok(o);
        });
        srv.route("GET", "teachers/{crew_id}/schedules", r -> crews.week(crews.classesOf(teacher(r))));
    }

    private JsonObject teacher(Req r) {
        return crews.crew(r, "teacher");
    }

    private JsonObject myClass(JsonObject teacher, int classId) {
        for (JsonObject c : crews.classesOf(teacher)) if (i(c, "id") == classId) return c;
        throw bad("请选择布置班级");
    }

    /** The caller's teacher classes (in school sid when given) for the legacy Analysis/* calls. */
    private List<JsonObject> legacyClasses(Req r) {
        int me = i(r.me(), "id"), sid = r.n("sid", -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : st.where("crews", c -> i(c, "user_id") == me && "teacher".equals(s(c, "role")) && (sid < 0 || i(c, "school_id") == sid)))
            out.addAll(crews.classesOf(t));
        return out;
    }

    private JsonObject rollCall(List<JsonObject> classes, int classId) {
        return obj("list", map(classes, c -> obj("class_id", "" + i(c, "id"), "ban_name", s(c, "name"))),
                "students", map(crews.studentsOf(classId), stu -> obj("studentid", "" + i(stu, "id"), "name", s(stu, "name"),
                        "status", crews.onLeave(stu, classId, Store.today()) ? 0 : 1)));
    }

    private JsonObject log(int student, int classId, String date) {
        return st.find("attendance", a -> i(a, "student_id") == student && i(a, "class_id") == classId && date.equals(s(a, "date")));
    }

    /** Writes today's attendance; arriving (1 present, 3 make-up) uses up one class hour. */
    private void mark(JsonObject stu, int classId, int status) {
        JsonObject a = log(i(stu, "id"), classId, Store.today());
        boolean wasHere = a != null && (i(a, "status") == 1 || i(a, "status") == 3);
        if (a == null) a = st.insert("attendance", obj("student_id", i(stu, "id"), "class_id", classId, "date", Store.today()));
        a.addProperty("status", status);
        a.addProperty("updated_at", Store.now());
        if (!wasHere && (status == 1 || status == 3)) crews.addHours(stu, classId, -1);
    }

    static final String[] STATUS = {"", "出勤", "缺勤", "补签", "请假"};

    JsonObject attendance(JsonObject a, JsonObject stu) {
        int status = i(a, "status");
        return obj("id", i(a, "id"), "name", s(stu, "name"), "student", s(stu, "name"), "class_name", crews.className(i(a, "class_id")),
                "k_name", crews.className(i(a, "class_id")), "date", s(a, "date"), "status", status,
                "status_text", status > 0 && status < 5 ? STATUS[status] : "", "time", s(a, "updated_at"), "created_at", s(a, "created_at"), "updated_at", s(a, "updated_at"));
    }

    JsonObject submission(JsonObject h, JsonObject stu) {
        return st.find("submissions", x -> i(x, "homework_id") == i(h, "id") && i(x, "student_id") == i(stu, "id"));
    }

    static Object submitted(JsonObject sub) {
        return sub == null ? null : obj("content", s(sub, "content"), "created_at", s(sub, "created_at"), "pictures", arr(sub, "pictures"));
    }

    JsonObject homework(JsonObject h) {
        JsonObject cl = st.get("classes", i(h, "class_id"));
        int hid = i(h, "id");
        return obj("id", hid, "content", s(h, "content"), "created_at", s(h, "created_at"), "finish_time", s(h, "finish_time"),
                "school_class", s(cl, "name"), "school_class_id", i(cl, "id"), "pictures", arr(h, "pictures"),
                "supply_teacher", s(st.get("crews", i(h, "crew_id")), "name"),
                "submitted", st.count("submissions", x -> i(x, "homework_id") == hid), "total", crews.studentsOf(i(cl, "id")).size());
    }

    // ---- leave logs (kind "student" or "teacher"; approve_status 0 pending, 1 approved, 2 refused, 3 revoked) ----
    static JsonObject leave(Req r, JsonObject o) {
        if (r.p("type") == null) throw bad("请选择请假类型");
        String start = Store.norm(r.need("start_time", "请选择开始时间")), end = Store.norm(r.need("end_time", "请选择结束时间"));
        if (end.compareTo(start) <= 0) throw bad("结束时间必须大于开始时间");
        o.addProperty("type", r.n("type", 0));
        o.addProperty("reason", r.need("reason", "请输入请假事由"));
        o.addProperty("start_time", start);
        o.addProperty("end_time", end);
        o.addProperty("days", r.need("days", "请输入请假天数"));
        o.addProperty("approve_status", 0);
        o.addProperty("approve_reply", "");
        return o;
    }

    /** approve_status=0 asks for pending ones, anything else for decided ones; revoked ones are left out. */
    List<JsonObject> leaves(Req r, java.util.function.Predicate<JsonObject> p) {
        boolean pending = r.n("approve_status", 0) == 0;
        return newestFirst(st.where("leave_logs", l -> p.test(l) && i(l, "approve_status") != 3 && (i(l, "approve_status") == 0) == pending));
    }

    JsonObject leaveJson(JsonObject l) {
        JsonObject stu = st.get("students", i(l, "student_id")), applicant = st.get("crews", i(l, "crew_id"));
        JsonObject approver = st.get("crews", i(l, "approve_teacher_id"));
        List<String> classes = new ArrayList<>();
        for (int c : Store.ints(l, "class_ids")) classes.add(crews.className(c));
        return obj("id", i(l, "id"), "kind", s(l, "kind"), "stu_name", s(stu, "name"), "student_id", i(stu, "id"),
                "teacher", s(applicant, "name"), "approve_teacher", s(approver, "name"), "school_class", String.join("、", classes),
                "type", i(l, "type"), "reason", s(l, "reason"), "content", s(l, "reason"), "start_time", s(l, "start_time"),
                "end_time", s(l, "end_time"), "days", s(l, "days"), "approve_status", i(l, "approve_status"),
                "approve_reply", s(l, "approve_reply"), "reply", s(l, "approve_reply"), "created_at", s(l, "created_at"));
    }

    private Object revoke(Req r, String kind) {
        JsonObject l = st.get("leave_logs", r.id("log_id"));
        int me = i(r.me(), "id");
        boolean mine = l != null && kind.equals(s(l, "kind")) && ("teacher".equals(kind)
                ? i(st.get("crews", i(l, "crew_id")), "user_id") == me
                : crews.parentsOf(st.get("students", i(l, "student_id"))).stream().anyMatch(c -> i(c, "user_id") == me));
        if (!mine) throw bad("请假记录不存在");
        if (i(l, "approve_status") != 0) throw bad("已审批的请假不能撤销");
        l.addProperty("approve_status", 3);
        return NO_CONTENT;
    }
}
