/*
 * Backend stand-in (test sources, not part of the app): the teacher side. The teacher's home figures,
 * weekly availability grid and class-hour plans, running lessons (close, online/offline, new time, leave,
 * make-up), evaluations and scores, students and their plans, salaries, own courses and tags, profile,
 * and sheet music files.
 */
package com.pribenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

import static com.pribenix.server.BackendServer.Shape.LIST;
import static com.pribenix.server.BackendServer.Shape.NONE;
import static com.pribenix.server.BackendServer.Shape.OBJECT;
import static com.pribenix.server.BackendServer.Shape.STRING;
import static com.pribenix.server.Json.obj;
import static com.pribenix.server.Json.s;

final class TeacherArea {
    private TeacherArea() {
    }

    private static final String[] SCORES = {"fingering_points", "rhythm_points", "music_points", "high_points", "complete_points"};

    static void register(BackendServer server) {
        server.register("TeacherIndex", OBJECT, TeacherArea::index);
        server.register("TeacherTime", OBJECT, TeacherArea::grid);
        server.register("TeacherTimeUpdate", STRING, c -> {
            JsonObject teacher = teacher(c);
            String type = c.str("type");
            String week = c.str("week");
            if (!"week".equals(type) && !"time".equals(type)) throw Call.refuse("类型错误");
            if (!week.matches("[1-7]")) throw Call.refuse("星期错误");
            Predicate<JsonObject> same = x -> s(x, "teacher_id").equals(s(teacher, "id"))
                    && s(x, "lesson_type").equals(c.str("lesson_type")) && s(x, "type").equals(type) && s(x, "week").equals(week)
                    && ("week".equals(type) || s(x, "txt").equals(c.str("txt")));
            c.state.table("time_closed").removeIf(same);
            if ("2".equals(c.str("status"))) {
                c.state.table("time_closed").add(obj("teacher_id", s(teacher, "id"), "lesson_type", c.str("lesson_type"),
                        "type", type, "week", week, "txt", "week".equals(type) ? "" : c.str("txt")));
            }
            return Call.done("设置成功");
        });
        server.register("ClassHourList", OBJECT, c -> {
            JsonObject teacher = teacher(c);
            JsonArray weekTimes = new JsonArray();
            TreeSet<String> times = new TreeSet<>();
            for (JsonObject plan : plans(c, teacher)) {
                for (String week : Json.strings(Json.a(plan, "weeks"))) {
                    for (String time : Json.strings(Json.a(plan, "times"))) weekTimes.add(obj("id", s(plan, "id"), "time", time, "week", week));
                }
                times.addAll(Json.strings(Json.a(plan, "times")));
            }
            return Call.ok(obj("weektimelist", weekTimes, "timelist", Json.arr(times)));
        });
        server.register("ClassHourTimeList", LIST, c -> {
            teacher(c);
            return Call.ok(Json.a(c.state.settings, "time_slots").deepCopy());
        });
        server.register("ClassHourAdd", STRING, c -> {
            JsonObject teacher = teacher(c);
            JsonObject plan = obj("teacher_id", s(teacher, "id"));
            savePlan(c, plan);
            c.state.insert("class_hours", plan);
            return Call.done("添加成功");
        });
        server.register("ClassHourUpdate", STRING, c -> {
            savePlan(c, plan(c, teacher(c)));
            return Call.done("修改成功");
        });
        server.register("ClassHourDelete", STRING, c -> {
            c.state.table("class_hours").remove(plan(c, teacher(c)));
            return Call.done("删除成功");
        });
        server.register("ClassHourDetails", OBJECT, c -> {
            JsonObject teacher = teacher(c);
            JsonObject plan = plan(c, teacher);
            // the app reads the weeks by position: seven flags, Monday first, "1" for a day of the plan
            JsonArray weeks = new JsonArray();
            List<String> days = Json.strings(Json.a(plan, "weeks"));
            for (int w = 1; w <= 7; w++) weeks.add(obj("week", days.contains(String.valueOf(w)) ? "1" : "0"));
            JsonArray times = new JsonArray();
            for (String t : Json.strings(Json.a(plan, "times"))) times.add(obj("time", t));
            return Call.ok(obj("user_id", s(teacher, "id"), "token", "", "user_type", "0", "lesson_type", s(plan, "lesson_type"),
                    "effective_date", s(plan, "effective_date"), "weeks", weeks, "times", times));
        });
        server.register("UpdateTypeList", LIST, c -> {
            c.user();
            JsonArray out = new JsonArray();
            for (JsonObject t : c.state.table("update_types")) out.add(Json.pick(t, "type_id", "type_name"));
            return Call.ok(out);
        });
        server.register("LessonClose", STRING, c -> {
            JsonObject lesson = ownLesson(c, teacher(c), c.str("lesson_id"));
            List<JsonObject> open = c.state.where("seats", x -> s(x, "lesson_id").equals(s(lesson, "id"))
                    && ("1".equals(s(x, "lesson_status")) || "5".equals(s(x, "lesson_status"))));
            if (open.isEmpty()) throw Call.refuse("该课节已结束");
            for (JsonObject seat : open) StudyArea.finish(c.state, seat);
            return Call.done("课节已关闭");
        });
        server.register("LessonOnOff", STRING, c -> {
            JsonObject lesson = ownLesson(c, teacher(c), c.str("lesson_id"));
            String online = c.str("lesson_online");
            if (!"1".equals(online) && !"2".equals(online)) throw Call.refuse("参数错误");
            if (!"1".equals(StudyArea.lessonStatus(c.state, lesson))) throw Call.refuse("只能修改待上课的课节");
            lesson.addProperty("lesson_online", online);
            return Call.done("1".equals(online) ? "已转线上" : "已转线下");
        });
        server.register("LessonTimeUpdate", STRING, TeacherArea::changeTime);
        server.register("LessonLeave", STRING, TeacherArea::leave);
        server.register("LessonLeaveList", LIST, c -> {
            JsonObject teacher = teacher(c);
            JsonArray out = new JsonArray();
            for (JsonObject lesson : c.state.where("lessons", l -> s(l, "teacher_id").equals(s(teacher, "id"))
                    && StudyArea.seats(c.state, l).stream().anyMatch(x -> "7".equals(s(x, "lesson_status"))))) {
                JsonObject row = StudyArea.studyData(c, lesson, null);
                row.addProperty("lesson_status", "7");
                row.addProperty("lesson_status_name", StudyArea.statusName("7"));
                row.addProperty("rownumber", String.valueOf(out.size() + 1));
                out.add(row);
            }
            return Call.ok(out);
        });
        server.register("LessonMarkup", STRING, TeacherArea::makeup);
        server.register("LessonPortfolio", OBJECT, c -> {
            JsonObject teacher = teacher(c);
            JsonObject seat = StudyArea.seat(c, teacher, c.str("lesson_id"));
            JsonObject lesson = seat == null ? null : c.state.find("lessons", s(seat, "lesson_id"));
            if (lesson == null || !s(lesson, "teacher_id").equals(s(teacher, "id"))) throw Call.refuse("课节不存在");
            JsonObject student = c.state.user(s(seat, "student_id"));
            JsonArray videos = new JsonArray();
            for (JsonObject v : Json.objects(Json.a(seat, "evaluate_videos"))) {
                videos.add(obj("video_img_url", c.url(v, "video_img_url"), "video_url", c.url(v, "video_url")));
            }
            return Call.ok(obj("evaluate_content", s(seat, "evaluate_content"), "evaluate_imgs", StudyArea.images(c, Json.a(seat, "evaluate_imgs")),
                    "evaluate_videos", videos, "evaluate_video_url", c.url(seat, "evaluate_video_url"), "lesson_id", s(seat, "id"),
                    "product_id", s(lesson, "product_id"), "product_name", s(c.state.find("courses", s(lesson, "product_id")), "product_name"),
                    "user_id", s(student, "id"), "user_name", s(student, "user_name")));
        });
        server.register("UserPlanUpdate", STRING, c -> {
            JsonObject teacher = teacher(c);
            JsonObject order = StudyArea.fileOrder(c, c.str("student_id"), c.str("order_id"), c.str("product_id"));
            if (order == null || !s(order, "teacher_id").equals(s(teacher, "id"))) throw Call.refuse("订单不存在");
            order.addProperty("student_plan", c.str("plan_content"));
            return Call.done("保存成功");
        });
        server.register("StudentList", LIST, c -> {
            JsonObject teacher = teacher(c);
            String keywords = c.str("keywords");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject student : students(c, teacher)) {
                if (!keywords.isEmpty() && !s(student, "user_name").contains(keywords) && !s(student, "user_phone").contains(keywords)) continue;
                items.add(obj("student_id", s(student, "id"), "student_img_url", c.url(student, "user_avatar"),
                        "student_name", s(student, "user_name"), "user_phone", s(student, "user_phone")));
            }
            return Call.ok(c.page(items, 10));
        });
        server.register("StudentClassList", LIST, c -> {
            JsonObject teacher = teacher(c);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : c.state.where("orders", o -> s(o, "teacher_id").equals(s(teacher, "id"))
                    && s(o, "user_id").equals(c.str("student_id")) && !"3".equals(s(o, "order_status")))) {
                // the lesson of this order that the student is away from, for its make-up ("" when none)
                JsonObject away = c.state.first("seats", x -> s(x, "order_id").equals(s(o, "id")) && "7".equals(s(x, "lesson_status")));
                JsonObject lesson = away == null ? null : c.state.find("lessons", s(away, "lesson_id"));
                items.add(obj("order_id", s(o, "id"), "order_time", s(o, "order_time"),
                        "lesson_id", lesson == null ? "" : s(lesson, "id"), "lesson_type", lesson == null ? "" : s(lesson, "lesson_type"),
                        "order_status_name", OrderArea.statusName(s(o, "order_status")),
                        "product_name", s(c.state.find("courses", s(o, "product_id")), "product_name"),
                        "total_count", s(o, "lesson_sum"), "off_count", s(o, "lesson_off"), "on_count", s(o, "lesson_on"),
                        "student_id", s(o, "user_id")));
            }
            return Call.ok(c.page(items, 10));
        });
        server.register("SalaryList", LIST, c -> {
            JsonObject teacher = teacher(c);
            List<JsonObject> rows = c.state.where("salaries", x -> s(x, "teacher_id").equals(s(teacher, "id")));
            rows.sort(Comparator.comparing((JsonObject x) -> s(x, "salary_month")).reversed());
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject x : rows) {
                items.add(Json.pick(x, "real_pay", "base_money", "subsidies_money", "lesson_money", "lesson_remarks", "bonus_money",
                        "bonus_remarks", "insurance_money", "deductions_money", "deductions_remarks", "remarks", "salary_title",
                        "salary_month"));
            }
            return Call.ok(c.page(items, 10));
        });
        server.register("CommentTeacher", STRING, c -> {
            JsonObject teacher = teacher(c);
            JsonObject seat = StudyArea.seat(c, teacher, c.str("lesson_id"));
            JsonObject lesson = seat == null ? null : c.state.find("lessons", s(seat, "lesson_id"));
            if (lesson == null || !s(lesson, "teacher_id").equals(s(teacher, "id"))) throw Call.refuse("课节不存在");
            JsonObject score = obj("comment_content", c.str("comment_content"));
            for (String key : SCORES) {
                int points = c.num(key, -1);
                if (points < 0 || points > 100) throw Call.refuse("请填写正确的分数");
                score.addProperty(key, String.valueOf(points));
            }
            seat.add("teacher_comment", score);
            return Call.done("评分成功");
        });
        server.register("CommentDetails", OBJECT, c -> {
            JsonObject user = c.user();
            JsonObject seat = StudyArea.seat(c, user, c.str("lesson_id"));
            JsonObject lesson = seat == null ? null : c.state.find("lessons", s(seat, "lesson_id"));
            if (lesson == null || !StudyArea.member(c.state, user, lesson)) throw Call.refuse("课节不存在");
            JsonObject out = Json.pick(Json.o(seat, "teacher_comment"), SCORES);
            out.addProperty("comment_content", s(Json.o(seat, "teacher_comment"), "comment_content"));
            out.addProperty("user_id", s(lesson, "teacher_id"));
            out.addProperty("product_id", s(lesson, "product_id"));
            out.addProperty("lesson_id", s(seat, "id"));
            out.addProperty("student_id", s(seat, "student_id"));
            return Call.ok(out);
        });
        server.register("ProductAdd", OBJECT, c -> saveCourse(c, null));
        server.register("ProductUpdate", OBJECT, c -> saveCourse(c, ownCourse(c, teacher(c), c.str("product_id"))));
        server.register("ProductOn", STRING, c -> courseAction(c, course -> course.addProperty("product_status", "1"), "已上架"));
        server.register("ProductOff", STRING, c -> courseAction(c, course -> course.addProperty("product_status", "0"), "已下架"));
        server.register("ProductDelete", STRING, c -> courseAction(c, course -> {
            if (c.state.first("orders", o -> s(o, "product_id").equals(s(course, "id")) && !"3".equals(s(o, "order_status"))) != null) {
                throw Call.refuse("课程已有订单，不能删除");
            }
            c.state.table("courses").remove(course);
        }, "删除成功"));
        server.register("ProductTagList", LIST, c -> {
            JsonObject teacher = teacher(c);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject tag : tags(c, teacher, c.str("tag_type").isEmpty() ? "1" : c.str("tag_type"))) {
                items.add(obj("tag_id", s(tag, "id"), "tag_name", s(tag, "tag_name"), "is_choose", "0"));
            }
            return Call.ok(c.page(items, 100));
        });
        // the reply is a bare RealCourseTag, no envelope; a refusal is an HTTP 400
        server.register("ProductTagAdd", NONE, c -> {
            JsonObject tag = addTag(c, teacher(c), c.str("tag_type").isEmpty() ? "1" : c.str("tag_type"));
            return obj("tag_id", s(tag, "id"), "tag_name", s(tag, "tag_name"), "is_choose", "0");
        });
        server.register("TagList", LIST, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject tag : tags(c, c.user(), c.str("tag_type"))) out.add(obj("tag_id", s(tag, "id"), "tag_name", s(tag, "tag_name")));
            return Call.ok(out);
        });
        server.register("TagAdd", STRING, c -> {
            addTag(c, c.user(), c.str("tag_type"));
            return Call.done("添加成功");
        });
        server.register("TagUpdate", STRING, c -> {
            JsonObject tag = ownTag(c);
            String name = c.str("tag_name");
            if (name.isEmpty()) throw Call.refuse("请填写名称");
            tag.addProperty("tag_name", name);
            return Call.done("修改成功");
        });
        server.register("TagDelete", STRING, c -> {
            JsonObject tag = ownTag(c);
            if (c.state.first("sheets", x -> s(x, "category_id").equals(s(tag, "id"))) != null) throw Call.refuse("该分类下还有乐谱，不能删除");
            c.state.table("tags").remove(tag);
            return Call.done("删除成功");
        });
        server.register("TeacherInfo", OBJECT, c -> Call.ok(info(c, teacher(c))));
        server.register("TeacherInfoUpdate", STRING, c -> {
            JsonObject teacher = teacher(c);
            if (c.str("user_real_name").isEmpty() && s(teacher, "user_real_name").isEmpty()) throw Call.refuse("请填写真实姓名");
            if (!c.str("category_id").isEmpty() && c.state.find("categories", c.str("category_id")) == null) throw Call.refuse("分类不存在");
            // the app's form leaves name, phone and bank empty: an empty field keeps what is on file
            for (String key : new String[]{"user_real_name", "user_sex", "teach_years", "user_phone", "category_id", "user_school",
                    "user_info", "user_bank", "user_bank_number"}) {
                if (!c.str(key).isEmpty()) teacher.addProperty(key.equals("user_phone") ? "phone2" : key, c.str(key));
            }
            if (!c.str("img_url").isEmpty()) teacher.addProperty("user_avatar", c.str("img_url"));
            JsonArray images = new JsonArray();
            for (JsonObject img : Json.objects(c.list("teacher_imgs"))) if (!s(img, "img_url").isEmpty()) images.add(s(img, "img_url"));
            teacher.add("imgs", images);
            teacher.addProperty("check_status", "1");
            teacher.addProperty("check_reason", "");
            return Call.done("提交成功，等待审核");
        });
        SheetFiles.register(server);
    }

    /** The caller, who must be a teacher. */
    static JsonObject teacher(Call c) {
        JsonObject user = c.user();
        if (!Call.teacher(user)) throw Call.refuse("仅限老师使用");
        return user;
    }

    private static JsonObject ownLesson(Call c, JsonObject teacher, String id) {
        JsonObject lesson = StudyArea.lesson(c, id);
        if (lesson == null || !s(lesson, "teacher_id").equals(s(teacher, "id"))) throw Call.refuse("课节不存在");
        return lesson;
    }

    /** The students with a course order of this teacher (not cancelled). */
    private static List<JsonObject> students(Call c, JsonObject teacher) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject o : c.state.where("orders", o -> s(o, "teacher_id").equals(s(teacher, "id")) && !"3".equals(s(o, "order_status")))) {
            JsonObject student = c.state.user(s(o, "user_id"));
            if (student != null) out.put(s(student, "id"), student);
        }
        return new ArrayList<>(out.values());
    }

    // ---- home ---------------------------------------------------------------------------------------

    private static JsonObject index(Call c) {
        JsonObject teacher = teacher(c);
        String id = s(teacher, "id");
        StudyArea.settle(c.state);
        List<JsonObject> courses = c.state.where("courses", x -> s(x, "teacher_id").equals(id));
        List<JsonObject> lessons = c.state.where("lessons", l -> s(l, "teacher_id").equals(id));
        List<JsonObject> orders = c.state.where("orders", o -> s(o, "teacher_id").equals(id));
        LocalDate today = c.state.now().toLocalDate();
        LocalDate weekStart = today.with(TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY));
        int visits = Json.i(teacher, "visit_count", 0);
        for (JsonObject x : courses) visits += Json.i(x, "visit_count", 0);
        double paid = 0;
        double unpaid = 0;
        for (JsonObject o : orders) {
            if ("2".equals(s(o, "order_status"))) paid += Json.d(o, "order_total");
            if ("1".equals(s(o, "order_status"))) unpaid += Json.d(o, "order_total");
        }
        JsonObject out = obj("product_count", String.valueOf(courses.size()), "student_count", String.valueOf(students(c, teacher).size()),
                "visit_count", String.valueOf(visits), "lesson_count", String.valueOf(lessons.size()),
                "lesson_on", String.valueOf(lessons.stream().filter(l -> !"2".equals(StudyArea.lessonStatus(c.state, l))).count()),
                "lesson_off", String.valueOf(lessons.stream().filter(l -> "2".equals(StudyArea.lessonStatus(c.state, l))).count()),
                "lesson_today", String.valueOf(count(c, lessons, today, today, "", false)),
                "lesson_week", String.valueOf(count(c, lessons, weekStart, weekStart.plusDays(6), "", false)),
                "lesson_month", String.valueOf(count(c, lessons, today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth()), "", false)),
                "lesson_month_finish", String.valueOf(count(c, lessons, today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth()), "", true)),
                "money_all", Json.money(paid + unpaid), "money_payed", Json.money(paid), "money_pay", Json.money(unpaid),
                "yuntuvideo", c.state.setting("yuntuvideo"), "sdkappld", c.state.setting("sdkappid"), "user_trtc_id", id,
                "user_trtc_sig", s(StudyArea.participant(c, id, "", ""), "user_sig"), "room_number", s(teacher, "room_number"));
        Map<String, LocalDate[]> periods = new LinkedHashMap<>();
        periods.put("day", new LocalDate[]{today, today});
        periods.put("week", new LocalDate[]{weekStart, weekStart.plusDays(6)});
        periods.put("month", new LocalDate[]{today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth())});
        periods.put("year", new LocalDate[]{today.withDayOfYear(1), today.withDayOfYear(today.lengthOfYear())});
        String[][] kinds = {{"main", "1"}, {"training", "2"}, {"try", "3"}};
        for (Map.Entry<String, LocalDate[]> p : periods.entrySet()) {
            for (String[] kind : kinds) {
                out.addProperty(p.getKey() + "_" + kind[0], String.valueOf(count(c, lessons, p.getValue()[0], p.getValue()[1], kind[1], false)));
                out.addProperty(p.getKey() + "_" + kind[0] + "_finish", String.valueOf(count(c, lessons, p.getValue()[0], p.getValue()[1], kind[1], true)));
            }
            out.addProperty(p.getKey() + "_update_time", State.dateTime(c.state.now()));
        }
        return Call.ok(out);
    }

    private static long count(Call c, List<JsonObject> lessons, LocalDate from, LocalDate to, String type, boolean finished) {
        return lessons.stream().filter(l -> {
            LocalDateTime start = StudyArea.start(l);
            return start != null && !start.toLocalDate().isBefore(from) && !start.toLocalDate().isAfter(to)
                    && (type.isEmpty() || s(l, "lesson_type").equals(type))
                    && (!finished || "2".equals(StudyArea.lessonStatus(c.state, l)));
        }).count();
    }

    // ---- availability -------------------------------------------------------------------------------

    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * The weekly grid: one row per time slot, seven cells each ("week" the day 1..7, "txt" the time), "1" open or
     * "2" closed; and the weekday headers ("week" the day's name, "txt" the day 1..7 the app sends back).
     */
    private static JsonObject grid(Call c) {
        JsonObject teacher = teacher(c);
        String lessonType = c.str("lesson_type");
        JsonArray rows = new JsonArray();
        for (String time : Json.strings(Json.a(c.state.settings, "time_slots"))) {
            JsonArray cells = new JsonArray();
            for (int w = 1; w <= 7; w++) {
                boolean closed = StudyArea.closed(c.state, s(teacher, "id"), lessonType, String.valueOf(w), time);
                cells.add(obj("status", closed ? "2" : "1", "txt", time, "type", "time", "week", String.valueOf(w)));
            }
            rows.add(obj("time", time, "value", cells));
        }
        JsonArray weeks = new JsonArray();
        for (int w = 1; w <= 7; w++) {
            String week = String.valueOf(w);
            boolean closed = c.state.first("time_closed", x -> s(x, "teacher_id").equals(s(teacher, "id"))
                    && s(x, "lesson_type").equals(lessonType) && "week".equals(s(x, "type")) && s(x, "week").equals(week)) != null;
            weeks.add(obj("status", closed ? "2" : "1", "txt", week, "type", "week", "week", WEEK_NAMES[w - 1]));
        }
        return Call.ok(obj("teacher_id", s(teacher, "id"), "teacher_time", rows, "teacher_week", weeks));
    }

    private static List<JsonObject> plans(Call c, JsonObject teacher) {
        String lessonType = c.str("lesson_type");
        return c.state.where("class_hours", h -> s(h, "teacher_id").equals(s(teacher, "id"))
                && (lessonType.isEmpty() || s(h, "lesson_type").equals(lessonType)));
    }

    private static JsonObject plan(Call c, JsonObject teacher) {
        JsonObject plan = c.state.find("class_hours", c.str("id"));
        if (plan == null || !s(plan, "teacher_id").equals(s(teacher, "id"))) throw Call.refuse("课时设置不存在");
        return plan;
    }

    private static void savePlan(Call c, JsonObject plan) {
        // weeks come by position: seven flags, Monday first, "1" for a day of the plan
        TreeSet<String> weeks = new TreeSet<>();
        List<JsonObject> flags = Json.objects(c.list("weeks"));
        for (int i = 0; i < flags.size() && i < 7; i++) if ("1".equals(s(flags.get(i), "week"))) weeks.add(String.valueOf(i + 1));
        TreeSet<String> times = new TreeSet<>();
        for (JsonObject t : Json.objects(c.list("times"))) if (s(t, "time").matches("\\d{1,2}:\\d{2}")) times.add(s(t, "time"));
        if (weeks.isEmpty() || times.isEmpty()) throw Call.refuse("请选择星期和时间");
        LocalDateTime effective = State.parse(c.str("effective_date"));
        plan.addProperty("lesson_type", c.str("lesson_type").isEmpty() ? "1" : c.str("lesson_type"));
        plan.addProperty("effective_date", State.date(effective == null ? c.state.now() : effective));
        plan.add("weeks", Json.arr(weeks));
        plan.add("times", Json.arr(times));
    }

    // ---- running lessons ----------------------------------------------------------------------------

    private static JsonObject changeTime(Call c) {
        JsonObject teacher = teacher(c);
        JsonObject lesson = ownLesson(c, teacher, c.str("id"));
        LocalDateTime start = State.parse(c.str("lesson_start"));
        if (start == null || !c.str("lesson_start").contains(":")) throw Call.refuse("请选择新的上课时间");
        if (!start.isAfter(c.state.now())) throw Call.refuse("新的上课时间须晚于现在");
        if (!"1".equals(StudyArea.lessonStatus(c.state, lesson))) throw Call.refuse("只能修改待上课的课节");
        String old = s(lesson, "lesson_start");
        lesson.addProperty("lesson_start", State.dateTime(start));
        c.state.log("lesson_updates", obj("lesson_id", s(lesson, "id"), "old_start", old, "new_start", State.dateTime(start),
                "update_type", c.str("update_type"), "update_remarks", c.str("update_remarks")));
        for (JsonObject seat : StudyArea.seats(c.state, lesson)) {
            c.state.insert("pushes", obj("user_id", s(seat, "student_id"), "push_type", "13", "push_type_name", "课程通知",
                    "push_content", "课程《" + s(lesson, "lesson_name") + "》的上课时间改为" + State.dateTime(start).substring(0, 16),
                    "push_time", State.dateTime(c.state.now()), "is_read", "0", "business_id", s(seat, "id"), "business_param", ""));
        }
        return Call.done("修改成功");
    }

    /** Asks leave for a seat (a student's own, or every upcoming seat of a teacher's lesson): status "7". */
    private static JsonObject leave(Call c) {
        JsonObject user = c.user();
        String id = c.str("id");
        List<JsonObject> seats = new ArrayList<>();
        JsonObject lesson = StudyArea.lesson(c, id);
        if (lesson != null && Call.teacher(user) && s(lesson, "teacher_id").equals(s(user, "id"))) {
            seats.addAll(c.state.find("seats", id) != null ? List.of(c.state.find("seats", id)) : StudyArea.seats(c.state, lesson));
        } else if (lesson != null) {
            JsonObject seat = StudyArea.seat(c, user, id);
            if (seat != null && s(seat, "student_id").equals(s(user, "id"))) seats.add(seat);
        }
        if (seats.isEmpty()) throw Call.refuse("课节不存在");
        seats.removeIf(x -> !"1".equals(s(x, "lesson_status")));
        if (seats.isEmpty()) throw Call.refuse("只能为待上课的课节请假");
        if (c.str("leave_auto").isEmpty() && c.str("leave_remarks").isEmpty()) throw Call.refuse("请选择请假原因");
        for (JsonObject seat : seats) {
            seat.addProperty("lesson_status", "7");
            seat.addProperty("leave_auto", c.str("leave_auto"));
            seat.addProperty("leave_remarks", c.str("leave_remarks"));
        }
        return Call.done("请假已提交");
    }

    /** Arranges a make-up lesson for the seats on leave ("7") of a lesson; they become "10" (made up). */
    private static JsonObject makeup(Call c) {
        JsonObject teacher = teacher(c);
        JsonObject lesson = ownLesson(c, teacher, c.str("id"));
        LocalDateTime start = State.parse(c.str("lesson_start"));
        if (start == null || !start.isAfter(c.state.now())) throw Call.refuse("请选择今后的补课时间");
        List<JsonObject> away = c.state.where("seats", x -> s(x, "lesson_id").equals(s(lesson, "id")) && "7".equals(s(x, "lesson_status")));
        if (away.isEmpty()) throw Call.refuse("没有需要补课的学员");
        JsonObject copy = lesson.deepCopy();
        copy.addProperty("lesson_start", State.dateTime(start));
        copy.addProperty("makeup_of", s(lesson, "id"));
        copy.addProperty("makeup_remarks", c.str("update_remarks"));
        JsonObject added = c.state.insert("lessons", copy);
        added.addProperty("room_number", s(added, "id"));
        for (JsonObject seat : away) {
            seat.addProperty("lesson_status", "10");
            c.state.insert("seats", obj("lesson_id", s(added, "id"), "student_id", s(seat, "student_id"),
                    "order_id", s(seat, "order_id"), "lesson_status", "1", "lesson_no", s(seat, "lesson_no")));
        }
        return Call.done("补课已安排");
    }

    // ---- courses and tags ---------------------------------------------------------------------------

    private static JsonObject ownCourse(Call c, JsonObject teacher, String id) {
        JsonObject course = c.state.find("courses", id);
        if (course == null || !s(course, "teacher_id").equals(s(teacher, "id"))) throw Call.refuse("课程不存在");
        return course;
    }

    /** Adds or updates a teacher's course; there is no reviewer behind the stand-in, so it is approved at once. */
    private static JsonObject saveCourse(Call c, JsonObject course) {
        JsonObject teacher = teacher(c);
        if (c.str("product_name").isEmpty()) throw Call.refuse("请填写课程名称");
        if (!c.str("product_price").matches("\\d+(\\.\\d{1,2})?")) throw Call.refuse("请填写正确的价格");
        if (c.state.find("categories", c.str("category_id")) == null) throw Call.refuse("请选择课程分类");
        if (course == null) {
            course = c.state.insert("courses", obj("teacher_id", s(teacher, "id"), "office_id", s(teacher, "office_id"),
                    "visit_count", "0", "lesson_type", "1", "course_level", "", "ones", new JsonArray(), "times", new JsonArray(),
                    "levels", new JsonArray(), "prices", new JsonArray(), "coupons", new JsonArray(), "product_type_name", "",
                    "create_time", State.dateTime(c.state.now())));
        }
        for (String key : new String[]{"product_name", "product_type", "category_id", "product_img_url", "product_video_url",
                "product_count", "product_price", "product_info", "product_desc", "product_time", "lesson_count"}) {
            course.addProperty(key, c.str(key));
        }
        course.addProperty("product_status", c.str("product_status").isEmpty() ? "0" : c.str("product_status"));
        course.addProperty("check_status", "2");
        JsonArray tags = new JsonArray();
        for (JsonObject t : Json.objects(c.list("product_tags"))) if (c.state.find("tags", s(t, "tag_id")) != null) tags.add(s(t, "tag_id"));
        course.add("tags", tags);
        JsonArray lessons = new JsonArray();
        for (JsonObject l : Json.objects(c.list("product_lessons"))) {
            if (!s(l, "lesson_name").isEmpty()) lessons.add(obj("lesson_name", s(l, "lesson_name"), "lesson_time", c.str("product_time")));
        }
        course.add("lessons", lessons);
        JsonArray images = new JsonArray();
        for (JsonObject img : Json.objects(c.list("product_imgs"))) if (!s(img, "img_url").isEmpty()) images.add(s(img, "img_url"));
        course.add("imgs", images);
        return Call.ok(obj("product_id", s(course, "id")), "保存成功");
    }

    private interface CourseChange {
        void apply(JsonObject course);
    }

    private static JsonObject courseAction(Call c, CourseChange change, String msg) {
        JsonObject teacher = teacher(c);
        List<JsonObject> courses = new ArrayList<>();
        for (JsonObject p : Json.objects(c.list("product_ids"))) courses.add(ownCourse(c, teacher, s(p, "product_id")));
        if (courses.isEmpty()) throw Call.refuse("请选择课程");
        for (JsonObject course : courses) change.apply(course);
        return Call.done(msg);
    }

    /** Tags of a type: everyone's (no owner) and the user's own. */
    private static List<JsonObject> tags(Call c, JsonObject user, String type) {
        return c.state.where("tags", t -> s(t, "tag_type").equals(type)
                && (s(t, "owner_id").isEmpty() || s(t, "owner_id").equals(s(user, "id"))));
    }

    private static JsonObject addTag(Call c, JsonObject user, String type) {
        String name = c.str("tag_name");
        if (name.isEmpty()) throw Call.refuse("请填写名称");
        if (type.isEmpty()) throw Call.refuse("缺少类型");
        if (tags(c, user, type).stream().anyMatch(t -> s(t, "tag_name").equals(name))) throw Call.refuse("名称已存在");
        return c.state.insert("tags", obj("tag_type", type, "tag_name", name, "owner_id", s(user, "id")));
    }

    private static JsonObject ownTag(Call c) {
        JsonObject user = c.user();
        JsonObject tag = c.state.find("tags", c.str("id"));
        if (tag == null || !s(tag, "owner_id").equals(s(user, "id"))) throw Call.refuse("标签不存在");
        return tag;
    }

    // ---- profile ------------------------------------------------------------------------------------

    private static JsonObject info(Call c, JsonObject teacher) {
        String status = s(teacher, "check_status");
        JsonArray images = new JsonArray();
        for (String img : Json.strings(Json.a(teacher, "imgs"))) images.add(obj("img_url", c.url(img)));
        return obj("user_id", s(teacher, "id"), "user_real_name", s(teacher, "user_real_name"), "img_url", c.url(teacher, "user_avatar"),
                "user_phone", s(teacher, "user_phone"), "user_sex", s(teacher, "user_sex"), "teach_years", s(teacher, "teach_years"),
                "user_birthday", s(teacher, "user_birthday"), "user_province", s(teacher, "user_province"),
                "user_city", s(teacher, "user_city"), "user_area", s(teacher, "user_area"), "user_phone2", s(teacher, "phone2"),
                "user_school", s(teacher, "user_school"), "user_bank", s(teacher, "user_bank"),
                "user_bank_number", s(teacher, "user_bank_number"), "user_info", s(teacher, "user_info"),
                "category_id", s(teacher, "category_id"),
                "category_name", s(c.state.find("categories", s(teacher, "category_id")), "category_name"),
                "check_reason", s(teacher, "check_reason"), "check_status", status,
                "check_status_name", "2".equals(status) ? "已认证" : "3".equals(status) ? "未通过" : "审核中", "teacher_imgs", images);
    }
}
