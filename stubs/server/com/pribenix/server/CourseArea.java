/*
 * Backend stand-in (test sources, not part of the app): courses (products), their category tree, tags,
 * options and prices, the teachers' public pages, and the organisations (offices).
 */
package com.pribenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.pribenix.server.BackendServer.Shape.LIST;
import static com.pribenix.server.BackendServer.Shape.OBJECT;
import static com.pribenix.server.BackendServer.Shape.STRING;
import static com.pribenix.server.Json.obj;
import static com.pribenix.server.Json.s;

final class CourseArea {
    private CourseArea() {
    }

    static void register(BackendServer server) {
        server.register("ProductCategoryList", LIST, c -> Call.ok(tree(c)));
        server.register("CategoryTree", LIST, c -> Call.ok(tree(c)));
        server.register("ProductList", LIST, CourseArea::productList);
        server.register("CourseList", LIST, CourseArea::courseList);
        server.register("ProductDetails", OBJECT, CourseArea::productDetails);
        server.register("ProductPrice", STRING, c -> {
            JsonObject course = c.state.find("courses", c.str("product_id"));
            if (course == null) throw Call.refuse("课程不存在");
            return Call.ok(Json.el(price(course, c.str("one_id"), c.str("level_id"), c.str("time_id"))));
        });
        server.register("TeacherDetails", OBJECT, CourseArea::teacherDetails);
        server.register("OfficeList", LIST, CourseArea::officeList);
        server.register("OfficeInfo", OBJECT, c -> {
            String qr = c.str("qr_code_url");
            JsonObject office = qr.isEmpty() ? null : c.state.first("offices", o -> !s(o, "code").isEmpty()
                    && (qr.equals(s(o, "code")) || qr.contains("code=" + s(o, "code")) || qr.endsWith("/" + s(o, "code"))));
            if (office == null) throw Call.refuse("无法识别的机构二维码");
            return Call.ok(obj("office_id", s(office, "id"), "office_name", s(office, "name"),
                    "office_img_url", c.url(office, "img_url")));
        });
        server.register("OfficeDetails", OBJECT, CourseArea::officeDetails);
        server.register("OfficeTeacherList", LIST, c -> {
            String officeId = c.str("office_id");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject t : teachers(c, officeId)) {
                items.add(obj("rownumber", "", "id", s(t, "id"), "user_avatar", c.url(t, "user_avatar"),
                        "user_name", s(t, "user_name"), "user_info", s(t, "user_info"), "user_tags", tagList(c, t)));
            }
            return Call.ok(c.page(items, 10));
        });
        server.register("OfficeDelete", STRING, c -> {
            JsonObject user = c.user();
            if (!s(user, "office_id").equals(c.str("office_id")) || c.str("office_id").isEmpty()) {
                throw Call.refuse("未加入该机构");
            }
            user.addProperty("office_id", "");
            return Call.done("已退出机构");
        });
    }

    // ---- categories ---------------------------------------------------------------------------------

    static List<JsonObject> children(Call c, String parentId) {
        return c.state.where("categories", x -> s(x, "parent_id").equals(parentId));
    }

    /** The category and every category under it. */
    static Set<String> subtree(Call c, String id) {
        Set<String> ids = new HashSet<>();
        List<String> todo = new ArrayList<>(Collections.singletonList(id));
        while (!todo.isEmpty()) {
            String next = todo.remove(0);
            if (ids.add(next)) for (JsonObject child : children(c, next)) todo.add(s(child, "id"));
        }
        return ids;
    }

    /** The path from the root category down to this one. */
    static List<JsonObject> path(Call c, String id) {
        List<JsonObject> path = new ArrayList<>();
        JsonObject cat = c.state.find("categories", id);
        while (cat != null && path.size() < 10) {
            path.add(0, cat);
            cat = c.state.find("categories", s(cat, "parent_id"));
        }
        return path;
    }

    private static JsonObject category(Call c, JsonObject cat, int level) {
        return obj("id", s(cat, "id"), "category_name", s(cat, "category_name"), "category_level", String.valueOf(level),
                "category_img", c.url(cat, "category_img"), "parent_id", s(cat, "parent_id"));
    }

    /** The three-level category tree (root: cats, second level: son_cats). */
    private static JsonArray tree(Call c) {
        JsonArray roots = new JsonArray();
        for (JsonObject root : children(c, "0")) {
            JsonObject r = category(c, root, 1);
            r.addProperty("category_big_img", c.url(root, "category_big_img"));
            JsonArray cats = new JsonArray();
            for (JsonObject second : children(c, s(root, "id"))) {
                JsonObject m = category(c, second, 2);
                JsonArray sons = new JsonArray();
                for (JsonObject third : children(c, s(second, "id"))) sons.add(category(c, third, 3));
                m.add("son_cats", sons);
                cats.add(m);
            }
            r.add("cats", cats);
            roots.add(r);
        }
        return roots;
    }

    // ---- courses ------------------------------------------------------------------------------------

    static boolean onShelf(JsonObject course) {
        return "1".equals(s(course, "product_status")) && "2".equals(s(course, "check_status"));
    }

    static List<JsonObject> onShelf(Call c) {
        return c.state.where("courses", CourseArea::onShelf);
    }

    static String teacherName(Call c, JsonObject course) {
        return s(c.state.user(s(course, "teacher_id")), "user_name");
    }

    /** The tags (id, tag_name) of a course or a teacher. */
    static JsonArray tagList(Call c, JsonObject owner) {
        JsonArray out = new JsonArray();
        for (String id : Json.strings(Json.a(owner, "tags"))) {
            JsonObject tag = c.state.find("tags", id);
            if (tag != null) out.add(obj("id", id, "tag_name", s(tag, "tag_name")));
        }
        return out;
    }

    /** The price of an option combination, else the course's price. */
    static String price(JsonObject course, String one, String level, String time) {
        for (JsonObject p : Json.objects(Json.a(course, "prices"))) {
            if ((one.isEmpty() || s(p, "one_id").equals(one)) && (level.isEmpty() || s(p, "level_id").equals(level))
                    && (time.isEmpty() || s(p, "time_id").equals(time))) return s(p, "price");
        }
        return s(course, "product_price");
    }

    /** The courses matching the request's category, level, lesson type, keywords, teacher and organisation. */
    private static List<JsonObject> filter(Call c, List<JsonObject> courses) {
        String category = c.str("category_id");
        Set<String> categories = category.isEmpty() ? null : subtree(c, category);
        String level = c.str("course_level");
        String lessonType = c.str("lesson_type");
        String keywords = c.str("keywords");
        String teacher = c.str("teacher_id");
        String office = c.str("office_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject course : courses) {
            if (categories != null && !categories.contains(s(course, "category_id"))) continue;
            if (!level.isEmpty() && !"1".equals(level) && !s(course, "course_level").equals(level)) continue;
            if (!lessonType.isEmpty() && !s(course, "lesson_type").equals(lessonType)) continue;
            if (!teacher.isEmpty() && !s(course, "teacher_id").equals(teacher)) continue;
            if (!office.isEmpty() && !s(course, "office_id").equals(office)) continue;
            if (!keywords.isEmpty() && !s(course, "product_name").contains(keywords)
                    && !teacherName(c, course).contains(keywords)) continue;
            out.add(course);
        }
        return out;
    }

    /** A teacher sees all of their own courses; everyone else the courses on sale. */
    private static List<JsonObject> visible(Call c, JsonObject user) {
        String teacher = c.str("teacher_id");
        boolean own = Call.teacher(user) && (teacher.isEmpty() || teacher.equals(s(user, "id")));
        if (!own) return onShelf(c);
        String status = c.str("product_status");
        return c.state.where("courses", x -> s(x, "teacher_id").equals(s(user, "id"))
                && (status.isEmpty() || s(x, "product_status").equals(status)));
    }

    private static JsonObject productList(Call c) {
        JsonObject user = c.user();
        String student = c.str("student_id");
        List<JsonObject> courses = visible(c, user);
        if (!student.isEmpty()) {
            Set<String> bought = new HashSet<>();
            for (JsonObject order : c.state.where("orders", o -> s(o, "user_id").equals(student) && !"3".equals(s(o, "order_status")))) {
                bought.add(s(order, "product_id"));
            }
            courses.removeIf(x -> !bought.contains(s(x, "id")));
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject course : filter(c, courses)) {
            JsonArray cats = new JsonArray();
            for (JsonObject cat : path(c, s(course, "category_id"))) {
                Set<String> under = subtree(c, s(cat, "id"));
                int count = (int) onShelf(c).stream().filter(x -> under.contains(s(x, "category_id"))).count();
                cats.add(obj("cat_id", s(cat, "id"), "cat_name", s(cat, "category_name"), "product_count", String.valueOf(count)));
            }
            JsonObject item = Json.pick(course, "check_status", "id", "lesson_type", "product_count", "product_name",
                    "product_price", "product_status", "rownumber", "visit_count");
            item.add("cat_list", cats);
            item.addProperty("category_name", s(c.state.find("categories", s(course, "category_id")), "category_name"));
            item.addProperty("office_name", s(c.state.find("offices", s(course, "office_id")), "name"));
            item.addProperty("product_img_url", c.url(course, "product_img_url"));
            item.add("product_tags", tagList(c, course));
            item.addProperty("teacher_name", teacherName(c, course));
            items.add(item);
        }
        return Call.ok(c.page(items, 50));
    }

    /** A course as the app's Course class reads it (course lists, organisation recommendations). */
    static JsonObject courseItem(Call c, JsonObject course) {
        JsonObject item = Json.pick(course, "id", "product_name", "product_price", "product_count", "product_status",
                "visit_count", "check_status", "lesson_type", "product_type", "rownumber");
        item.addProperty("teacher_name", teacherName(c, course));
        item.addProperty("product_img_url", c.url(course, "product_img_url"));
        item.addProperty("office_name", s(c.state.find("offices", s(course, "office_id")), "name"));
        item.addProperty("product_id", s(course, "id"));
        item.addProperty("product_teacher", teacherName(c, course));
        item.addProperty("category_name", s(c.state.find("categories", s(course, "category_id")), "category_name"));
        JsonArray tags = new JsonArray();
        for (JsonObject tag : Json.objects(tagList(c, course))) tags.add(obj("tag_name", s(tag, "tag_name"), "id", s(tag, "id")));
        item.add("product_tags", tags);
        return item;
    }

    private static JsonObject courseList(Call c) {
        JsonObject user = c.user();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject course : filter(c, visible(c, user))) items.add(courseItem(c, course));
        return Call.ok(c.page(items, 10));
    }

    private static JsonObject productDetails(Call c) {
        JsonObject course = c.state.find("courses", c.any("product_id", "course_id"));
        if (course == null) throw Call.refuse("课程不存在");
        course.addProperty("visit_count", String.valueOf(Json.i(course, "visit_count", 0) + 1));
        JsonObject teacher = c.state.user(s(course, "teacher_id"));
        JsonObject office = c.state.find("offices", s(course, "office_id"));
        JsonObject category = c.state.find("categories", s(course, "category_id"));
        JsonObject out = Json.pick(course, "product_status", "product_name", "product_price", "product_count",
                "product_type", "category_id", "product_info", "product_desc", "product_time", "lesson_count",
                "product_type_name");
        out.addProperty("product_id", s(course, "id"));
        out.addProperty("product_video_url", c.url(course, "product_video_url"));
        out.addProperty("product_img_url", c.url(course, "product_img_url"));
        Set<String> students = new HashSet<>();
        for (JsonObject o : c.state.where("orders", o -> s(o, "product_id").equals(s(course, "id")) && "2".equals(s(o, "order_status")))) {
            students.add(s(o, "user_id"));
        }
        out.addProperty("student_count", String.valueOf(students.size()));
        out.addProperty("cat_parent_id", s(category, "parent_id"));
        JsonArray tags = new JsonArray();
        for (JsonObject tag : Json.objects(tagList(c, course))) {
            tags.add(obj("tag_id", s(tag, "id"), "tag_name", s(tag, "tag_name"), "is_choose", "1"));
        }
        out.add("product_tags", tags);
        out.addProperty("teacher_name", s(teacher, "user_name"));
        out.addProperty("teacher_id", s(course, "teacher_id"));
        out.addProperty("teacher_info", s(teacher, "user_info"));
        out.addProperty("teacher_img_url", c.url(teacher, "user_avatar"));
        JsonArray lessons = new JsonArray();
        int n = 1;
        for (JsonObject l : Json.objects(Json.a(course, "lessons"))) {
            lessons.add(obj("id", s(course, "id") + "-" + n++, "lesson_name", s(l, "lesson_name"), "lesson_time", s(l, "lesson_time")));
        }
        out.add("product_lessons", lessons);
        out.addProperty("comment_count", String.valueOf(c.state.where("comments", x -> s(x, "product_id").equals(s(course, "id"))).size()));
        JsonArray images = new JsonArray();
        for (String img : Json.strings(Json.a(course, "imgs"))) images.add(obj("img_url", c.url(img)));
        out.add("product_imgs", images);
        out.addProperty("office_id", s(course, "office_id"));
        out.addProperty("office_name", s(office, "name"));
        out.addProperty("appid", c.state.setting("wx_appid"));
        out.add("ones", options(course, "ones", "one_id", "one_name"));
        JsonArray levels = new JsonArray();
        for (String id : Json.strings(Json.a(course, "levels"))) {
            JsonObject level = c.state.first("levels", l -> s(l, "level_id").equals(id));
            levels.add(obj("level_id", id, "level_name", s(level, "level_name")));
        }
        out.add("levels", levels);
        out.add("times", options(course, "times", "time_id", "time_name"));
        out.addProperty("share_title", s(course, "product_name"));
        out.addProperty("share_content", s(course, "product_desc"));
        out.addProperty("share_url", c.page("share") + "?product_id=" + s(course, "id"));
        out.addProperty("share_img_url", c.url(course, "product_img_url"));
        JsonArray coupons = new JsonArray();
        for (JsonObject coupon : Json.objects(Json.a(course, "coupons"))) {
            coupons.add(Json.pick(coupon, "coupon_id", "type_id", "type_name", "coupon_content"));
        }
        out.add("coupon_list", coupons);
        return Call.ok(out);
    }

    private static JsonArray options(JsonObject course, String key, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonObject o : Json.objects(Json.a(course, key))) out.add(Json.pick(o, fields));
        return out;
    }

    // ---- teachers -----------------------------------------------------------------------------------

    /** The teachers (users of type "0") of an organisation, or all when officeId is empty. */
    static List<JsonObject> teachers(Call c, String officeId) {
        return c.state.where("users", u -> "0".equals(s(u, "user_type")) && !"1".equals(s(u, "deleted"))
                && (officeId.isEmpty() || s(u, "office_id").equals(officeId)));
    }

    private static JsonObject teacherDetails(Call c) {
        JsonObject teacher = c.state.user(c.str("teacher_id"));
        if (!Call.teacher(teacher)) throw Call.refuse("老师不存在");
        teacher.addProperty("visit_count", String.valueOf(Json.i(teacher, "visit_count", 0) + 1));
        JsonObject office = c.state.find("offices", s(teacher, "office_id"));
        JsonArray products = new JsonArray();
        for (JsonObject course : c.state.where("courses", x -> onShelf(x) && s(x, "teacher_id").equals(s(teacher, "id")))) {
            products.add(obj("id", s(course, "id"), "product_name", s(course, "product_name"),
                    "teacher_name", s(teacher, "user_name"), "product_price", s(course, "product_price"),
                    "product_img_url", c.url(course, "product_img_url")));
        }
        JsonArray images = new JsonArray();
        for (String img : Json.strings(Json.a(teacher, "imgs"))) images.add(obj("img_url", c.url(img)));
        return Call.ok(obj("teacher_id", s(teacher, "id"), "teacher_name", s(teacher, "user_name"),
                "teacher_info", s(teacher, "user_info"), "teacher_head_img", c.url(teacher, "user_avatar"),
                "teacher_top_img", c.url(teacher, "top_img"), "teacher_top_video", c.url(teacher, "top_video"),
                "visit_count", s(teacher, "visit_count"), "office_id", s(office, "id"), "office_name", s(office, "name"),
                "office_info", s(office, "office_info"), "office_img", c.url(office, "img_url"),
                "teacher_tags", tagList(c, teacher), "products", products, "teacher_imgs", images,
                "appid", c.state.setting("wx_appid"), "share_url", c.page("share") + "?teacher_id=" + s(teacher, "id"),
                "share_title", s(teacher, "user_name"), "share_content", s(teacher, "user_info"),
                "share_img_url", c.url(teacher, "user_avatar")));
    }

    // ---- organisations ------------------------------------------------------------------------------

    private static Set<String> students(Call c, String officeId) {
        Set<String> ids = new HashSet<>();
        for (JsonObject u : c.state.where("users", u -> "1".equals(s(u, "user_type")) && s(u, "office_id").equals(officeId))) {
            ids.add(s(u, "id"));
        }
        return ids;
    }

    private static int lessonCount(Call c, String officeId, String lessonType) {
        return c.state.where("lessons", l -> {
            JsonObject course = c.state.find("courses", s(l, "product_id"));
            return s(course, "office_id").equals(officeId) && (lessonType.isEmpty() || s(l, "lesson_type").equals(lessonType));
        }).size();
    }

    private static JsonObject officeList(Call c) {
        c.user();
        String category = c.str("category_id");
        String keywords = c.str("keywords");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : c.state.table("offices")) {
            if (!keywords.isEmpty() && !s(o, "name").contains(keywords) && !s(o, "office_info").contains(keywords)) continue;
            if (!category.isEmpty()) {
                Set<String> under = subtree(c, category);
                if (c.state.first("courses", x -> s(x, "office_id").equals(s(o, "id")) && under.contains(s(x, "category_id"))) == null) continue;
            }
            items.add(obj("rownumber", "", "id", s(o, "id"), "parent_id", s(o, "parent_id"), "name", s(o, "name"),
                    "img_url", c.url(o, "img_url"), "office_info", s(o, "office_info"),
                    "evaluate_point", s(o, "evaluate_point"), "lesson_count", String.valueOf(lessonCount(c, s(o, "id"), "")),
                    "teacher_count", String.valueOf(teachers(c, s(o, "id")).size()),
                    "student_count", String.valueOf(students(c, s(o, "id")).size()), "code", s(o, "code")));
        }
        return Call.ok(c.page(items, 100));
    }

    private static JsonObject officeDetails(Call c) {
        JsonObject office = c.state.find("offices", c.str("office_id"));
        if (office == null) throw Call.refuse("机构不存在");
        String id = s(office, "id");
        List<JsonObject> courses = c.state.where("courses", x -> onShelf(x) && s(x, "office_id").equals(id));
        JsonArray cats = new JsonArray();
        for (JsonObject cat : children(c, "0")) {
            Set<String> under = subtree(c, s(cat, "id"));
            long count = courses.stream().filter(x -> under.contains(s(x, "category_id"))).count();
            if (count > 0) cats.add(obj("cat_id", s(cat, "id"), "cat_name", s(cat, "category_name"), "product_count", String.valueOf(count)));
        }
        JsonArray teacherList = new JsonArray();
        int n = 1;
        for (JsonObject t : teachers(c, id)) {
            teacherList.add(obj("id", s(t, "id"), "rownumber", String.valueOf(n++), "user_avatar", c.url(t, "user_avatar"),
                    "user_info", s(t, "user_info"), "user_name", s(t, "user_name")));
        }
        JsonArray one = new JsonArray();
        JsonArray two = new JsonArray();
        for (JsonObject course : courses) ("2".equals(s(course, "lesson_type")) ? two : one).add(courseItem(c, course));
        return Call.ok(obj("office_id", id, "office_name", s(office, "name"), "img_url", c.url(office, "img_url"),
                "office_info", s(office, "office_info"), "office_code", s(office, "code"),
                "evaluate_point", s(office, "evaluate_point"), "lesson_count", String.valueOf(lessonCount(c, id, "1")),
                "training_count", String.valueOf(lessonCount(c, id, "2")),
                "teacher_count", String.valueOf(teachers(c, id).size()), "student_count", String.valueOf(students(c, id).size()),
                "appid", c.state.setting("wx_appid"), "share_url", c.page("share") + "?office_id=" + id,
                "share_title", s(office, "name"), "share_content", s(office, "office_info"),
                "share_img_url", c.url(office, "img_url"), "office_info_more", s(office, "office_info_more"),
                "left_img", c.url(office, "left_img"), "right_top_img", c.url(office, "right_top_img"),
                "right_bottom_img", c.url(office, "right_bottom_img"), "product_count", String.valueOf(courses.size()),
                "cat_list", cats, "teacher_list", teacherList, "product_one_list", one, "product_two_list", two));
    }
}
