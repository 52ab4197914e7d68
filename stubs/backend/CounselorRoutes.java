// Stand-in for the app's REST backend (it can't be had): the counselor crew — the school's courses, consults
// (course enquiries and prospects) with follow-up logs, reminders, and statistics computed from the consults.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import static backend.AccountRoutes.newestFirst;
import static backend.BackendServer.CREATED;
import static backend.BackendServer.NO_CONTENT;
import static backend.BackendServer.Req;
import static backend.BackendServer.bad;
import static backend.BackendServer.data;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.i;
import static backend.Store.s;

final class CounselorRoutes {
    private static final String[] FIELDS = {"consult_type", "patriarch_name", "phone", "appointment_time", "student_name"};
    private final Store st;
    private final CrewRoutes crews;

    CounselorRoutes(BackendServer srv) {
        this.st = srv.store;
        this.crews = srv.crew;
        srv.route("GET", "counselor/{crew_id}/classes", r -> {
            int sid = i(counselor(r), "school_id");
            return data(st.where("classes", c -> i(c, "school_id") == sid), c -> obj("id", i(c, "id"), "name", s(c, "name")));
        });
        srv.route("POST", "counselor/{crew_id}/consults", r -> {
            JsonObject c = counselor(r), o = obj("school_id", i(c, "school_id"), "crew_id", i(c, "id"), "follow_up_status", 0);
            fill(r, c, o, true);
            st.insert("consults", o);
            return CREATED;
        });
        srv.route("PATCH", "counselor/{crew_id}/consults/{id}", r -> {
            JsonObject c = counselor(r);
            fill(r, c, consult(r, c, "id"), false);
            return NO_CONTENT;
        });
        srv.route("GET", "counselor/{crew_id}/consults", r -> {
            JsonObject c = counselor(r);
            String type = r.p("consult_type", null), status = r.p("follow_up_status", null), phone = r.p("phone", ""), name = r.p("stu_name", "");
            String from = Store.dateIn(r.p("start_time")), to = Store.dateIn(r.p("end_time"));
            return page(r, newestFirst(st.where("consults", x -> mine(c, x) && (type == null || type.equals(s(x, "consult_type")))
                    && (status == null || status.equals(s(x, "follow_up_status"))) && s(x, "phone").contains(phone)
                    && (s(x, "student_name").contains(name) || s(x, "patriarch_name").contains(name))
                    && (from == null || s(x, "created_at").compareTo(from) >= 0) && (to == null || s(x, "created_at").substring(0, 10).compareTo(to) <= 0))),
                    x -> consultJson(x, "follows".equals(r.p("include"))));
        });
        srv.route("POST", "counselor/{crew_id}/consults/{consult_id}/follow_up_logs", r -> {
            JsonObject c = counselor(r), x = consult(r, c, "consult_id");
            int status = r.n("status", i(x, "follow_up_status"));
            st.insert("follow_up_logs", obj("consult_id", i(x, "id"), "crew_id", i(c, "id"), "status", status,
                    "remark", r.need("remark", "内容不能为空"), "payment_amount", r.p("payment_amount", ""), "hours", r.p("hours", ""),
                    "payment_method", r.p("payment_method", "")));
            x.addProperty("follow_up_status", status);
            x.addProperty("crew_id", i(c, "id"));
            return CREATED;
        });
        srv.route("GET", "counselor/{crew_id}/schedules", r -> {
            int id = i(counselor(r), "id");
            List<JsonObject> list = st.where("counselor_schedules", x -> i(x, "crew_id") == id);
            list.sort((a, b) -> s(a, "start_time").compareTo(s(b, "start_time")));
            return page(r, list, x -> obj("id", i(x, "id"), "title", s(x, "title"), "start_time", s(x, "start_time"), "created_at", s(x, "created_at")));
        });
        srv.route("POST", "counselor/{crew_id}/schedules", r -> {
            JsonObject c = counselor(r);
            st.insert("counselor_schedules", obj("crew_id", i(c, "id"), "title", r.need("title", "请添加标题"),
                    "start_time", Store.norm(r.need("start_time", "请选择时间"))));
            return CREATED;
        });
        // statistics: the years that have consults, and per month of one year the consults made, signed (4) and lost (2)
        srv.route("POST", "Consult/date", r -> {
            int me = i(r.me(), "id");
            TreeSet<String> years = new TreeSet<>(java.util.Collections.reverseOrder());
            years.add("" + Calendar.getInstance().get(Calendar.YEAR));
            for (JsonObject c : st.where("crews", c -> i(c, "user_id") == me && "counselor".equals(s(c, "role"))))
                for (JsonObject x : st.where("consults", x -> mine(c, x))) years.add(s(x, "created_at").substring(0, 4));
            return ok(obj("year", new ArrayList<>(years)));
        });
        srv.route("GET", "counselor/{crew_id}/statistics", r -> {
            JsonObject c = counselor(r);
            String year = r.p("year", "" + Calendar.getInstance().get(Calendar.YEAR));
            List<Integer> months = new ArrayList<>();
            for (int m = 1; m <= 12; m++) months.add(m);
            return data(months, m -> {
                String ym = String.format("%s-%02d", year, m);
                List<JsonObject> made = st.where("consults", x -> mine(c, x) && s(x, "created_at").startsWith(ym));
                return obj("month", m, "total", made.size(), "signed", made.stream().filter(x -> i(x, "follow_up_status") == 4).count(),
                        "losted", made.stream().filter(x -> i(x, "follow_up_status") == 2).count());
            });
        });
    }

    private JsonObject counselor(Req r) {
        return crews.crew(r, "counselor");
    }

    /** The school's consults: those of this counselor and those nobody has taken yet (enquiries from the app). */
    private static boolean mine(JsonObject counselor, JsonObject x) {
        return i(x, "school_id") == i(counselor, "school_id") && (i(x, "crew_id") == 0 || i(x, "crew_id") == i(counselor, "id"));
    }

    private JsonObject consult(Req r, JsonObject c, String var) {
        JsonObject x = st.get("consults", r.id(var));
        if (x == null || !mine(c, x)) throw bad("咨询记录不存在");
        return x;
    }

    /** Sets the sent fields (all required on create). */
    private void fill(Req r, JsonObject c, JsonObject o, boolean create) {
        String[] msg = {"请选择咨询方式", "家长姓名不能为空", "预约电话不能为空", "请选择时间", "学生姓名不能为空"};
        for (int k = 0; k < FIELDS.length; k++) {
            String v = r.p(FIELDS[k], null);
            if (v == null && create) throw bad(msg[k]);
            if (v != null) o.addProperty(FIELDS[k], k == 3 ? Store.norm(v) : v);
        }
        String cls = r.p("school_class_id", null);
        if (cls != null) {
            JsonObject cl = st.get("classes", cls.matches("\\d+") ? Integer.parseInt(cls) : -1);
            if (cl == null || i(cl, "school_id") != i(c, "school_id")) throw bad("请选择预约课程");
            o.addProperty("class_id", i(cl, "id"));
        }
    }

    private JsonObject consultJson(JsonObject x, boolean follows) {
        JsonObject o = obj("id", i(x, "id"), "patriarch_name", s(x, "patriarch_name"), "phone", s(x, "phone"), "student_name", s(x, "student_name"),
                "school_class", crews.className(i(x, "class_id")), "school_class_id", i(x, "class_id"), "consult_type", s(x, "consult_type"),
                "appointment_time", s(x, "appointment_time"), "follow_up_status", i(x, "follow_up_status"), "created_at", s(x, "created_at"));
        if (follows) o.add("follows", data(newestFirst(st.where("follow_up_logs", f -> i(f, "consult_id") == i(x, "id"))),
                f -> obj("id", i(f, "id"), "status", i(f, "status"), "remark", s(f, "remark"), "payment_amount", s(f, "payment_amount"),
                        "hours", s(f, "hours"), "payment_method", s(f, "payment_method"), "created_at", s(f, "created_at"))));
        return o;
    }
}
