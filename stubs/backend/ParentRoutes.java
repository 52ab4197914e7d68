// Stand-in for the app's REST backend (it can't be had): the patriarch (parent) crew — children, their
// classes and class hours, leave requests, homework and its submission, timetable (also the legacy grid),
// attendance records.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.AccountRoutes.newestFirst;
import static backend.BackendServer.CREATED;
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

final class ParentRoutes {
    private static final String[] SLOTS = {"one_name", "two_name", "three_name", "four_name", "five_name", "six_name", "seven_name", "eight_name"};
    private final Store st;
    private final CrewRoutes crews;
    private final TeacherRoutes teacher;

    ParentRoutes(BackendServer srv, TeacherRoutes teacher) {
        this.st = srv.store;
        this.crews = srv.crew;
        this.teacher = teacher;
        srv.route("GET", "patriarchs/{crew_id}/children", r -> data(crews.childrenOf(crews.crew(r, "patriarch")), stu -> {
            List<String> names = new ArrayList<>();
            for (JsonObject c : crews.classesOfStudent(stu)) names.add(s(c, "name"));
            return obj("id", i(stu, "id"), "name", s(stu, "name"), "avatar", s(stu, "avatar"), "school_class", String.join("、", names));
        }));
        srv.route("GET", "patriarchs/{crew_id}/class_hours", r -> {
            List<Object> rows = new ArrayList<>();
            for (JsonObject stu : crews.childrenOf(crews.crew(r, "patriarch")))
                for (JsonObject c : crews.classesOfStudent(stu))
                    rows.add(obj("name", s(stu, "name"), "student_id", i(stu, "id"), "school_class", s(c, "name"), "school_class_id", i(c, "id"),
                            "hours", crews.hours(stu, i(c, "id"))));
            return obj("data", rows);
        });
        srv.route("GET", "students/{student_id}/classes", r -> data(crews.classesOfStudent(crews.student(r)), c -> obj("id", i(c, "id"),
                "name", s(c, "name"), "supply_teacher", crews.teacherName(c), "teacher_id", i(c, "teacher_id"))));
        srv.route("POST", "students/{student_id}/leave_logs", r -> {
            JsonObject stu = crews.student(r);
            List<Integer> classes = new ArrayList<>();
            for (String c : r.list("school_class_id"))
                if (c.matches("\\d+") && has(arr(stu, "class_ids"), Integer.parseInt(c))) classes.add(Integer.parseInt(c));
            if (classes.isEmpty()) throw bad("请添加请示人");
            JsonObject l = TeacherRoutes.leave(r, obj("kind", "student", "student_id", i(stu, "id"), "crew_id", null));
            l.add("class_ids", BackendServer.js(classes));
            st.insert("leave_logs", l);
            return CREATED;
        });
        srv.route("GET", "students/{student_id}/leave_logs", r -> {
            int id = i(crews.student(r), "id");
            return page(r, teacher.leaves(r, l -> "student".equals(s(l, "kind")) && i(l, "student_id") == id), teacher::leaveJson);
        });
        srv.route("GET", "students/{student_id}/homeworks", r -> {
            JsonObject stu = crews.student(r);
            boolean done = r.n("status", 0) == 1;
            return page(r, newestFirst(st.where("homeworks", h -> has(arr(stu, "class_ids"), i(h, "class_id"))
                    && (teacher.submission(h, stu) != null) == done)), h -> {
                JsonObject o = teacher.homework(h), sub = teacher.submission(h, stu);
                o.add("submit", BackendServer.js(TeacherRoutes.submitted(sub)));
                o.addProperty("is_submit", sub == null ? 0 : 1);
                return o;
            });
        });
        srv.route("POST", "students/{student_id}/homeworks/{homework_id}/submit", r -> {
            JsonObject stu = crews.student(r), h = st.get("homeworks", r.id("homework_id"));
            if (h == null || !has(arr(stu, "class_ids"), i(h, "class_id"))) throw bad("作业不存在");
            String content = r.need("content", "请填写完成情况");
            JsonObject sub = teacher.submission(h, stu);
            if (sub == null) sub = st.insert("submissions", obj("homework_id", i(h, "id"), "student_id", i(stu, "id")));
            else sub.addProperty("created_at", Store.now());
            sub.addProperty("content", content);
            sub.add("pictures", BackendServer.js(r.list("pictures")));
            return CREATED;
        });
        srv.route("GET", "students/{student_id}/schedules", r -> crews.week(crews.classesOfStudent(crews.student(r))));
        srv.route("GET", "students/{student_id}/attendance_logs", r -> {
            JsonObject stu = crews.student(r);
            String date = Store.dateIn(r.p("date"));
            return page(r, newestFirst(st.where("attendance", a -> i(a, "student_id") == i(stu, "id") && (date == null || date.equals(s(a, "date"))))),
                    a -> obj("date", s(a, "date"), "info", BackendServer.js(java.util.Collections.singletonList(teacher.attendance(a, stu)))));
        });
        // today's attendance of my children (the app sends only the date)
        srv.route("POST", "Analysis/jzjr_attendance", r -> {
            String date = Store.dateIn(r.p("time"));
            String day = date == null ? Store.today() : date;
            List<Object> rows = new ArrayList<>();
            for (JsonObject stu : myChildren(r))
                for (JsonObject a : st.where("attendance", a -> i(a, "student_id") == i(stu, "id") && day.equals(s(a, "date")))) {
                    JsonObject o = teacher.attendance(a, stu);
                    o.addProperty("status", "" + i(a, "status"));
                    o.addProperty("created_at", s(a, "updated_at"));
                    rows.add(o);
                }
            return ok(obj("list", rows));
        });
        // one of my children's attendance between two dates (rfid: the child's id)
        srv.route("POST", "Analysis/jzls_attendance", r -> {
            JsonObject stu = st.get("students", r.n("rfid", -1));
            String from = Store.dateIn(r.p("start_time")), to = Store.dateIn(r.p("end_time"));
            if (stu == null || !myChildren(r).contains(stu)) return fail("没有查询到数据");
            return ok(map(newestFirst(st.where("attendance", a -> i(a, "student_id") == i(stu, "id")
                    && (from == null || s(a, "date").compareTo(from) >= 0) && (to == null || s(a, "date").compareTo(to) <= 0))), a -> teacher.attendance(a, stu)));
        });
        // legacy timetable grid: one row per weekday, daytime lessons in slots one..eight, evening ones in wan_name*
        srv.route("POST", "Parent/schedule", r -> {
            JsonObject crew = st.get("crews", r.n("crew_id", -1));
            if (crew != null) { // a teacher's own timetable: one entry per lesson, numbered within its day
                if (i(crew, "user_id") != i(r.me(), "id")) return fail("没有该学校的老师身份");
                List<JsonObject> mine = crews.classesOf(crew);
                List<Object> lessons = new ArrayList<>();
                for (int d = 1; d <= 7; d++) {
                    int day = d, num = 0;
                    List<JsonObject> xs = st.where("schedules", x -> i(x, "weekday") == day && mine.stream().anyMatch(c -> i(c, "id") == i(x, "class_id")));
                    xs.sort((a, b) -> s(a, "start_time").compareTo(s(b, "start_time")));
                    for (JsonObject x : xs)
                        lessons.add(obj("week", day, "ke_num", ++num, "ke_name", crews.className(i(x, "class_id")), "xuej_name", "", "class_name", ""));
                }
                return ok(lessons);
            }
            List<JsonObject> classes = new ArrayList<>();
            for (JsonObject stu : myChildren(r)) classes.addAll(crews.classesOfStudent(stu));
            List<Object> rows = new ArrayList<>();
            for (int d = 1; d <= 7; d++) {
                int day = d;
                List<JsonObject> lessons = st.where("schedules", x -> i(x, "weekday") == day && classes.stream().anyMatch(c -> i(c, "id") == i(x, "class_id")));
                lessons.sort((a, b) -> s(a, "start_time").compareTo(s(b, "start_time")));
                JsonObject row = obj("id", "" + d, "week", CrewRoutes.WEEK[d - 1]);
                int slot = 0, evening = 0;
                for (JsonObject x : lessons) {
                    String name = crews.className(i(x, "class_id"));
                    if (s(x, "start_time").compareTo("18:00") >= 0 && evening < 3) row.addProperty(evening++ == 0 ? "wan_name" : "wan_name" + evening, name);
                    else if (slot < SLOTS.length) row.addProperty(SLOTS[slot++], name);
                }
                for (String k : SLOTS) if (!row.has(k)) row.addProperty(k, "");
                for (String k : new String[]{"wan_name", "wan_name2", "wan_name3"}) if (!row.has(k)) row.addProperty(k, "");
                rows.add(row);
            }
            return ok(rows);
        });
    }

    private List<JsonObject> myChildren(Req r) {
        int me = i(r.me(), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.where("crews", c -> i(c, "user_id") == me && "patriarch".equals(s(c, "role"))))
            for (JsonObject stu : crews.childrenOf(p)) if (!out.contains(stu)) out.add(stu);
        return out;
    }
}
