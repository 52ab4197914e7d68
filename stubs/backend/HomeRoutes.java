// Stand-in for the app's REST backend (it can't be had): the Find tab and schools — banners, categories,
// age groups, nearby / top-rated / per-category / searched / park schools, cities, versions, the IP city,
// the user's schools with their crews, courses, public reviews, course enquiries and account reservations.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
import static backend.Store.d;
import static backend.Store.i;
import static backend.Store.s;

final class HomeRoutes {
    private final BackendServer srv;
    private final Store st;

    HomeRoutes(BackendServer srv) {
        this.srv = srv;
        this.st = srv.store;
        srv.route("GET", "banners", r -> data(st.all("banners"), b -> obj("id", i(b, "id"), "name", s(b, "name"), "path", s(b, "path"), "link", s(b, "link"))));
        srv.route("GET", "SubscribeIndex/firing_ad", r -> {
            JsonObject ad = st.find("ads", a -> true);
            return ad == null ? fail("暂无广告") : ok(obj("path", s(ad, "path"), "url", s(ad, "url")));
        });
        srv.route("GET", "classifies", r -> {
            List<JsonObject> list = st.where("classifies", c -> !"1".equals(r.p("is_recommend")) || i(c, "is_recommend") == 1);
            int count = r.n("count", list.size());
            return ok(map(list.subList(0, Math.min(count, list.size())), c -> obj("id", i(c, "id"), "name", s(c, "name"), "icon", s(c, "icon"))));
        });
        srv.route("GET", "Subscribe/class_display", r -> ok(map(st.all("classifies"), c -> obj("id", i(c, "id"), "name", s(c, "name")))));
        srv.route("GET", "age_groups", r -> data(st.all("age_groups"), a -> obj("id", i(a, "id"), "name", s(a, "name"))));
        srv.route("GET", "hot_cities", r -> data(st.where("cities", c -> i(c, "hot") == 1), c -> obj("city", s(c, "city"), "city_code", s(c, "city_code"))));
        srv.route("GET", "location", r -> {
            JsonObject c = st.find("cities", x -> i(x, "ip_city") == 1);
            return obj("city", s(c, "city"), "city_code", s(c, "city_code"), "lat", d(c, "lat"), "lng", d(c, "lng"));
        });
        srv.route("GET", "versions", r -> {
            String type = r.p("type", "1");
            List<JsonObject> v = st.where("versions", x -> type.equals(s(x, "type")));
            if (v.isEmpty()) throw bad("没有版本信息");
            JsonObject last = v.get(v.size() - 1);
            return obj("type", type, "version", s(last, "version"), "down", s(last, "down"), "describe", s(last, "describe"));
        });

        srv.route("GET", "nearby_schools", r -> schools(r, x -> i(x, "park_id") == 0, byDistance(r)));
        srv.route("GET", "reputation_schools", r -> schools(r, x -> i(x, "type") != 2 && i(x, "park_id") == 0, (a, b) -> Double.compare(rating(b), rating(a))));
        srv.route("GET", "classifies/{id}/schools", r -> {
            int cid = r.id("id"), age = r.n("age_group_id", -1);
            String sort = r.p("sortord", "synthesize");
            Comparator<JsonObject> order = sort.equals("distance") ? byDistance(r) : sort.equals("score")
                    ? (a, b) -> Double.compare(rating(b), rating(a))
                    : (a, b) -> Double.compare(rating(b) * 2 + srv.account.fans(i(b, "user_id")), rating(a) * 2 + srv.account.fans(i(a, "user_id")));
            return schools(r, x -> i(x, "classify_id") == cid && i(x, "park_id") == 0 && (age < 0 || Store.has(arr(x, "age_group_ids"), age)), order);
        });
        srv.route("GET", "search_schools", r -> {
            String name = r.p("name", "");
            int cid = r.n("classify_id", -1);
            return schools(r, x -> s(x, "name").contains(name) && (cid < 0 || i(x, "classify_id") == cid), byDistance(r));
        });
        srv.route("GET", "park_schools/{id}", r -> {
            int park = r.id("id");
            return page(r, st.where("schools", x -> i(x, "park_id") == park), x -> school(x, r));
        });

        // schools where the user has a role, with the crews (crew id = the app's screw_id)
        srv.route("GET", "crew_schools", r -> {
            int me = i(r.me(), "id");
            List<JsonObject> mine = st.where("crews", c -> i(c, "user_id") == me);
            List<JsonObject> schools = st.where("schools", x -> mine.stream().anyMatch(c -> i(c, "school_id") == i(x, "id")));
            return data(schools, x -> obj("id", i(x, "id"), "name", s(x, "name"), "logo", s(x, "logo"), "path", s(x, "logo"),
                    "school_photo", s(x, "school_photo"),
                    "notices_count", "" + st.count("notifications", n -> i(n, "user_id") == me && "school_notice".equals(s(n, "type"))
                            && i(n, "school_id") == i(x, "id") && s(n, "read_at").isEmpty()),
                    "crews", data(st.where("crews", c -> i(c, "user_id") == me && i(c, "school_id") == i(x, "id")),
                            c -> obj("id", i(c, "id"), "role", s(c, "role"), "name", s(c, "name")))));
        });
        srv.route("GET", "schools/{id}/promotions", r -> {
            int sid = i(school(r), "id");
            return page(r, st.where("classes", c -> i(c, "school_id") == sid && i(c, "is_promotion") == 1), this::course);
        });
        srv.route("GET", "schools/{id}/classes", r -> {
            int sid = i(school(r), "id");
            return page(r, st.where("classes", c -> i(c, "school_id") == sid), this::course);
        });
        srv.route("GET", "schools/{id}/reviews", r -> {
            int sid = i(school(r), "id");
            return page(r, AccountRoutes.newestFirst(st.where("class_reviews", x -> i(x, "school_id") == sid && i(x, "reviewed") == 1)),
                    x -> srv.account.review(x, r.uid()));
        });
        srv.route("POST", "SubscribeIndex/news_swin", r -> {
            List<Object> news = new ArrayList<>();
            for (JsonObject x : AccountRoutes.newestFirst(st.where("notifications", n -> "school_notice".equals(s(n, "type"))))) {
                JsonObject item = obj("describe", s(x.getAsJsonObject("data"), "subject"), "created_at", s(x, "created_at"));
                if (!news.contains(item)) news.add(item);
            }
            return ok(obj("list", news));
        });
        srv.route("POST", "SubscribeIndex/zan_comment_school", r -> {
            JsonObject x = st.get("class_reviews", r.n("cid", -1));
            if (r.user == null) return fail("请先登录");
            if (x == null) return fail("评价不存在");
            if (srv.community.liked(r.uid(), "review", i(x, "id"))) return fail("已经赞过了");
            st.insert("likes", obj("user_id", r.uid(), "kind", "review", "target_id", i(x, "id")));
            return ok("点赞成功", null);
        });
        srv.route("POST", "SubscribeIndex/course_details", r -> {
            JsonObject c = st.get("classes", r.n("id", -1));
            if (c == null) return fail("课程不存在");
            JsonObject co = course(c);
            List<Object> teachers = new ArrayList<>();
            for (JsonElement t : co.getAsJsonArray("teachers"))
                teachers.add(obj("tea_name", s(t.getAsJsonObject(), "name"), "details", s(t.getAsJsonObject(), "detail")));
            return ok(obj("list", obj("ban_name", s(c, "name"), "img_url", s(c, "cover"), "class_id", s(c, "id"), "sid", s(c, "school_id"),
                    "open_time", s(c, "open_time"), "study", s(co, "headcount"), "new_study", s(co, "reading_headcount"),
                    "market", s(c, "market_price"), "discount", s(c, "price"), "consult", "" + st.count("consults", x -> i(x, "class_id") == i(c, "id")),
                    "content", s(c, "describe"), "tea_ids", teachers)));
        });
        srv.route("POST", "classes/{id}/consults", r -> {
            JsonObject c = st.get("classes", r.id("id"));
            if (c == null) throw bad("课程不存在");
            String type = r.p("consult_type", "phone");
            st.insert("consults", obj("school_id", i(c, "school_id"), "class_id", i(c, "id"), "crew_id", null, "user_id", r.uid(),
                    "consult_type", type, "patriarch_name", r.need("patriarch_name", "姓名不能为空"), "phone", r.need("phone", "电话不能为空"),
                    "student_name", "", "appointment_time", "", "follow_up_status", 0));
            return CREATED;
        });
        srv.route("POST", "schools/{id}/reserves", r -> {
            JsonObject sc = school(r);
            String principal = r.need("principal", "姓名不能为空"), phone = r.need("phone_num", "电话不能为空");
            if (!phone.equals(srv.checkSms(r.p("key"), r.p("verification_code"), "reserve"))) throw bad("手机号与验证码不匹配");
            st.insert("reserves", obj("school_id", i(sc, "id"), "principal", principal, "phone_num", phone, "user_id", r.uid()));
            return CREATED;
        });
    }

    private JsonObject school(Req r) {
        JsonObject x = st.get("schools", r.id("id"));
        if (x == null) throw bad("学校不存在");
        return x;
    }

    private JsonObject schools(Req r, java.util.function.Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        String city = r.p("city_code", null);
        List<JsonObject> list = st.where("schools", x -> keep.test(x) && (city == null || city.equals(s(x, "city_code"))));
        list.sort(order);
        return page(r, list, x -> school(x, r));
    }

    /** Rating: the mean of the school's written reviews, else its seed figure. */
    double rating(JsonObject school) {
        int n = 0;
        double sum = 0;
        for (JsonObject x : st.where("class_reviews", x -> i(x, "school_id") == i(school, "id") && i(x, "reviewed") == 1)) {
            n++;
            sum += i(x, "rating");
        }
        return n == 0 ? d(school, "rating") : Math.round(sum / n * 10) / 10.0;
    }

    private static double distance(Req r, JsonObject x) {
        double lat = r.dbl("lat"), lng = r.dbl("lng");
        if (lat == 0 && lng == 0) return 0;
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(d(x, "lat")), dl = Math.toRadians(d(x, "lng") - lng);
        double c = Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl);
        return Math.round(6371 * Math.acos(Math.max(-1, Math.min(1, c))) * 10) / 10.0;
    }

    private static Comparator<JsonObject> byDistance(Req r) {
        return Comparator.comparingDouble(x -> distance(r, x));
    }

    /** A school card (HomeNearbyListBean), also handed whole to the detail screens. */
    JsonObject school(JsonObject x, Req r) {
        int uid = x.has("user_id") ? i(x, "user_id") : -1;
        JsonObject o = obj("id", i(x, "id"), "user_id", uid, "distance", distance(r, x), "rating", rating(x), "services", arr(x, "services"),
                "follows_count", uid > 0 ? srv.account.fans(uid) : 0, "is_follow", uid > 0 && srv.account.follows(r.uid(), uid) ? 1 : 0,
                "lat", d(x, "lat"), "lng", d(x, "lng"), "type", i(x, "type"), "allow_apply", i(x, "allow_apply"),
                "classify_id", i(x, "classify_id"), "park_id", i(x, "park_id"));
        for (String k : new String[]{"name", "logo", "extension_img", "school_photo", "address", "district", "tel", "describe", "city", "city_code"})
            o.addProperty(k, s(x, k));
        return o;
    }

    /** A course (school class) with its teachers. */
    JsonObject course(JsonObject c) {
        int id = i(c, "id");
        List<Object> teachers = new ArrayList<>();
        JsonObject crew = st.get("crews", i(c, "teacher_id"));
        if (crew != null) teachers.add(obj("name", s(crew, "name"), "avatar", s(st.get("users", i(crew, "user_id")), "avatar"), "detail", s(crew, "detail")));
        for (JsonElement t : arr(c, "teachers")) teachers.add(t);
        int reading = st.count("students", x -> Store.has(arr(x, "class_ids"), id));
        return obj("id", id, "school_id", i(c, "school_id"), "name", s(c, "name"), "cover", s(c, "cover"), "price", s(c, "price"),
                "market_price", s(c, "market_price"), "describe", s(c, "describe"), "open_time", s(c, "open_time"),
                "headcount", i(c, "headcount") + reading, "reading_headcount", reading,
                "supply_teacher", srv.crew.teacherName(c), "teachers", teachers);
    }
}
