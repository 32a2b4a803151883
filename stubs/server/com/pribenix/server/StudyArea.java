/*
 * Backend stand-in (test sources, not part of the app): lessons and study. A lesson (table "lessons",
 * the scheduled class: lesson_id) has one seat per student (table "seats": the id of the student's record,
 * with its status, attendance, the teacher's evaluation and the student's comment). Booking from a teacher's
 * free slots, cancelling, the lesson lists and details, check-in, comments, the growth report, feedback.
 * A seat whose lesson has ended is settled: finished ("2"), one class hour of its order used.
 */
package com.pribenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pribenix.server.BackendServer.Shape.LIST;
import static com.pribenix.server.BackendServer.Shape.OBJECT;
import static com.pribenix.server.BackendServer.Shape.STRING;
import static com.pribenix.server.Json.obj;
import static com.pribenix.server.Json.s;

final class StudyArea {
    private StudyArea() {
    }

    private static final Pattern SLOT = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{2}");
    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    static void register(BackendServer server) {
        server.register("LessonList", LIST, StudyArea::lessonList);
        server.register("LessonDetails", OBJECT, StudyArea::lessonDetails);
        server.register("CheckIn", STRING, StudyArea::checkIn);
        server.register("TeacherTimeList", LIST, c -> {
            c.user();
            JsonObject teacher = c.state.user(c.str("teacher_id"));
            if (!Call.teacher(teacher)) throw Call.refuse("老师不存在");
            JsonArray out = new JsonArray();
            for (Map.Entry<LocalDateTime, String> slot : slots(c.state, s(teacher, "id"), c.str("lesson_type")).entrySet()) {
                LocalDateTime t = slot.getKey();
                out.add(obj("id", State.dateTime(t).substring(0, 16), "teacher_id", s(teacher, "id"),
                        "lesson_date", State.dateTime(t).substring(11, 16), "lesson_day", State.date(t),
                        "lesson_status", slot.getValue(), "lesson_week", WEEK_NAMES[t.getDayOfWeek().getValue() - 1]));
            }
            return Call.ok(out);
        });
        server.register("TeacherTimeApply", STRING, StudyArea::apply);
        server.register("TeacherTimeCancel", STRING, StudyArea::cancel);
        server.register("CommentList", OBJECT, c -> {
            JsonObject course = c.state.find("courses", c.str("product_id"));
            if (course == null) throw Call.refuse("课程不存在");
            return Call.ok(comments(c, c.state.where("comments", x -> s(x, "product_id").equals(s(course, "id"))),
                    s(course, "product_name"), c.url(course, "product_img_url"), s(course, "product_price")));
        });
        server.register("CommentAdd", STRING, StudyArea::commentAdd);
        server.register("CommentDelete", STRING, c -> {
            JsonObject user = c.user();
            JsonObject comment = c.state.find("comments", c.str("comment_id"));
            if (comment == null || !s(comment, "user_id").equals(s(user, "id"))) throw Call.refuse("评价不存在");
            c.state.table("comments").remove(comment);
            return Call.done("删除成功");
        });
        server.register("UserDetails", OBJECT, StudyArea::userDetails);
        server.register("LessonSearch", LIST, c -> {
            JsonObject user = c.user();
            Map<String, JsonObject> byProduct = new LinkedHashMap<>();
            for (JsonObject o : c.state.where("orders", o -> s(o, "user_id").equals(s(user, "id")) && "2".equals(s(o, "order_status")))) {
                JsonObject sum = byProduct.computeIfAbsent(s(o, "product_id"), k -> obj("product_name",
                        s(c.state.find("courses", k), "product_name"), "sum_total", "0", "sum_off", "0", "sum_on", "0",
                        "max_expiration_date", ""));
                for (String key : new String[]{"sum_total:lesson_sum", "sum_off:lesson_off", "sum_on:lesson_on"}) {
                    String[] k = key.split(":");
                    sum.addProperty(k[0], String.valueOf(Json.i(sum, k[0], 0) + Json.i(o, k[1], 0)));
                }
                if (s(o, "lesson_expiration_date").compareTo(s(sum, "max_expiration_date")) > 0) {
                    sum.addProperty("max_expiration_date", s(o, "lesson_expiration_date"));
                }
            }
            return Call.ok(Json.arr(byProduct.values()));
        });
        server.register("PublishAdd", STRING, StudyArea::publishAdd);
    }

    // ---- lessons and seats --------------------------------------------------------------------------

    static LocalDateTime start(JsonObject lesson) {
        return State.parse(s(lesson, "lesson_start"));
    }

    static LocalDateTime end(JsonObject lesson) {
        LocalDateTime start = start(lesson);
        return start == null ? null : start.plusMinutes(Json.i(lesson, "lesson_time", 45));
    }

    static List<JsonObject> seats(State state, JsonObject lesson) {
        return state.where("seats", x -> s(x, "lesson_id").equals(s(lesson, "id")));
    }

    static String statusName(String status) {
        switch (status) {
            case "1": return "待上课";
            case "2": return "已完成";
            case "3": return "已退课";
            case "5": return "上课中";
            case "7": return "请假待审核";
            case "9": return "待补课";
            case "10": return "已补课";
            default: return "";
        }
    }

    static String typeName(String lessonType) {
        return "2".equals(lessonType) ? "陪练课" : "主课";
    }

    /** A lesson's status as its teacher sees it, from its seats. */
    static String lessonStatus(State state, JsonObject lesson) {
        List<JsonObject> seats = seats(state, lesson);
        if (seats.isEmpty()) return "1";
        if (seats.stream().anyMatch(x -> "5".equals(s(x, "lesson_status")))) return "5";
        if (seats.stream().anyMatch(x -> "1".equals(s(x, "lesson_status")))) return "1";
        if (seats.stream().allMatch(x -> "7".equals(s(x, "lesson_status")))) return "7";
        return "2";
    }

    /** Finishes the seats whose lesson has ended, each using one class hour of its order. */
    static void settle(State state) {
        LocalDateTime now = state.now();
        for (JsonObject seat : state.where("seats", x -> "1".equals(s(x, "lesson_status")) || "5".equals(s(x, "lesson_status")))) {
            LocalDateTime end = end(state.find("lessons", s(seat, "lesson_id")));
            if (end != null && end.isBefore(now)) finish(state, seat);
        }
    }

    static void finish(State state, JsonObject seat) {
        seat.addProperty("lesson_status", "2");
        JsonObject order = state.find("orders", s(seat, "order_id"));
        if (order != null) {
            order.addProperty("lesson_off", String.valueOf(Json.i(order, "lesson_off", 0) + 1));
            order.addProperty("lesson_on", String.valueOf(Math.max(0, Json.i(order, "lesson_on", 0) - 1)));
        }
    }

    /**
     * The caller's seat by a seat id, or by a lesson id (the caller's seat in it; a teacher's: the seat of
     * student_id, else the first seat). The app sends either id depending on the screen.
     */
    static JsonObject seat(Call c, JsonObject user, String id) {
        JsonObject seat = c.state.find("seats", id);
        if (seat != null) return seat;
        JsonObject lesson = c.state.find("lessons", id);
        if (lesson == null) return null;
        String student = Call.teacher(user) ? c.str("student_id") : s(user, "id");
        for (JsonObject x : seats(c.state, lesson)) if (student.isEmpty() || s(x, "student_id").equals(student)) return x;
        return null;
    }

    /** The lesson of a seat id or a lesson id. */
    static JsonObject lesson(Call c, String id) {
        JsonObject seat = c.state.find("seats", id);
        return seat != null ? c.state.find("lessons", s(seat, "lesson_id")) : c.state.find("lessons", id);
    }

    /** True when the user teaches the lesson or holds a seat in it. */
    static boolean member(State state, JsonObject user, JsonObject lesson) {
        if (s(lesson, "teacher_id").equals(s(user, "id"))) return true;
        return seats(state, lesson).stream().anyMatch(x -> s(x, "student_id").equals(s(user, "id")));
    }

    /** A lesson as a row of the lesson lists (StudyData): a student's seat, or a teacher's lesson. */
    static JsonObject studyData(Call c, JsonObject lesson, JsonObject seat) {
        JsonObject course = c.state.find("courses", s(lesson, "product_id"));
        JsonObject teacher = c.state.user(s(lesson, "teacher_id"));
        List<JsonObject> seats = seats(c.state, lesson);
        String status = seat != null ? s(seat, "lesson_status") : lessonStatus(c.state, lesson);
        LocalDateTime start = start(lesson);
        LocalDateTime end = end(lesson);
        JsonArray students = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonObject x : seats) {
            JsonObject student = c.state.user(s(x, "student_id"));
            names.add(s(student, "user_name"));
            students.add(obj("student_id", s(x, "student_id"), "student_img_url", c.url(student, "user_avatar"),
                    "student_name", s(student, "user_name"), "user_phone", s(student, "user_phone")));
        }
        JsonObject shown = seat != null ? teacher : seats.isEmpty() ? null : c.state.user(s(seats.get(0), "student_id"));
        JsonObject order = seat == null ? null : c.state.find("orders", s(seat, "order_id"));
        boolean evaluated = seat != null ? !s(seat, "evaluate_content").isEmpty()
                : !seats.isEmpty() && seats.stream().allMatch(x -> !s(x, "evaluate_content").isEmpty());
        boolean commented = seat != null && c.state.first("comments", x -> s(x, "seat_id").equals(s(seat, "id"))) != null;
        return obj("id", seat != null ? s(seat, "id") : s(lesson, "id"), "is_evaluate", commented ? "1" : "0",
                "teacher_evaluate", evaluated ? "1" : "0", "lesson_end", State.slashed(end), "lesson_id", s(lesson, "id"),
                "lesson_name", s(lesson, "lesson_name"), "lesson_start", State.slashed(start), "lesson_status", status,
                "lesson_status_name", statusName(status), "lesson_type_name", typeName(s(lesson, "lesson_type")),
                "lesson_time", start == null ? "" : State.date(start) + " " + State.dateTime(start).substring(11, 16)
                        + "-" + State.dateTime(end).substring(11, 16),
                "lesson_times", seat == null ? "" : s(seat, "lesson_no") + "/" + s(order, "lesson_sum"),
                "product_id", s(lesson, "product_id"), "product_name", s(course, "product_name"), "rownumber", "",
                "teacher_id", s(lesson, "teacher_id"), "user_avatar", c.url(shown, "user_avatar"),
                "user_id", seat != null ? s(teacher, "id") : s(shown, "id"),
                "user_name", seat != null ? s(teacher, "user_name") : String.join("、", names),
                "lesson_type", s(lesson, "lesson_type"), "lesson_online", s(lesson, "lesson_online"), "student_list", students);
    }

    static boolean statusMatches(String wanted, String status) {
        if (wanted.isEmpty() || "0".equals(wanted)) return true;
        if ("1".equals(wanted)) return "1".equals(status) || "5".equals(status);
        return wanted.equals(status);
    }

    /** The caller's lessons (a student's seats, a teacher's lessons) filtered as the request asks, one page. */
    static JsonObject lessonList(Call c) {
        JsonObject user = c.user();
        settle(c.state);
        LocalDateTime from = State.parse(c.str("start_date"));
        LocalDateTime to = State.parse(c.str("end_date"));
        String status = c.str("lesson_status");
        String online = c.str("online");
        String lessonType = c.str("lesson_type");
        String keywords = c.str("keywords");
        List<JsonObject[]> rows = new ArrayList<>();
        if (Call.teacher(user)) {
            for (JsonObject l : c.state.where("lessons", l -> s(l, "teacher_id").equals(s(user, "id")))) rows.add(new JsonObject[]{l, null});
        } else {
            for (JsonObject seat : c.state.where("seats", x -> s(x, "student_id").equals(s(user, "id")))) {
                rows.add(new JsonObject[]{c.state.find("lessons", s(seat, "lesson_id")), seat});
            }
        }
        List<JsonObject> items = new ArrayList<>();
        rows.sort(Comparator.comparing((JsonObject[] r) -> String.valueOf(start(r[0]))));
        if ("0".equals(c.str("sort_type"))) java.util.Collections.reverse(rows);
        for (JsonObject[] r : rows) {
            LocalDateTime start = start(r[0]);
            if (start == null) continue;
            if (from != null && start.toLocalDate().isBefore(from.toLocalDate())) continue;
            if (to != null && start.toLocalDate().isAfter(to.toLocalDate())) continue;
            if (!online.isEmpty() && !s(r[0], "lesson_online").equals(online)) continue;
            if (!lessonType.isEmpty() && !s(r[0], "lesson_type").equals(lessonType)) continue;
            JsonObject item = studyData(c, r[0], r[1]);
            if (!statusMatches(status, s(item, "lesson_status"))) continue;
            if (!keywords.isEmpty() && !s(item, "product_name").contains(keywords) && !s(item, "user_name").contains(keywords)) continue;
            items.add(item);
        }
        return Call.ok(c.page(items, 50));
    }

    static JsonObject participant(Call c, String id, String name, String avatar) {
        return obj("user_id", id, "user_img_url", avatar, "user_name", name,
                "user_sig", AppArea.sha256(c.state.setting("sdkappid") + ":" + id + ":" + c.state.setting("upload_secret")));
    }

    /** One student's record in a lesson (LessonDetails.lesson_details[]). */
    private static JsonObject seatDetails(Call c, JsonObject lesson, JsonObject seat) {
        JsonObject student = c.state.user(s(seat, "student_id"));
        JsonObject order = c.state.find("orders", s(seat, "order_id"));
        JsonObject comment = c.state.first("comments", x -> s(x, "seat_id").equals(s(seat, "id")));
        JsonObject out = Json.pick(seat, "face_img", "clock_address", "clock_remarks", "clock_time", "clock_type",
                "clock_type_name", "evaluate_content", "evaluate_video_url", "lesson_no", "user_sub_id");
        out.addProperty("face_img", c.url(seat, "face_img"));
        out.addProperty("clock_img_url", c.url(seat, "clock_img_url"));
        out.add("clock_imgs", images(c, Json.a(seat, "clock_imgs")));
        out.add("evaluate_imgs", images(c, Json.a(seat, "evaluate_imgs")));
        JsonArray videos = new JsonArray();
        for (JsonObject v : Json.objects(Json.a(seat, "evaluate_videos"))) {
            videos.add(obj("video_img_url", c.url(v, "video_img_url"), "video_url", c.url(v, "video_url")));
        }
        out.add("evaluate_videos", videos);
        out.addProperty("lesson_length", s(lesson, "lesson_time"));
        out.addProperty("lesson_sum", s(order, "lesson_sum"));
        out.addProperty("user_id", s(student, "id"));
        out.addProperty("user_img_url", c.url(student, "user_avatar"));
        out.addProperty("user_name", s(student, "user_name"));
        out.addProperty("coment_points", comment == null ? "0" : s(comment, "coment_points"));
        out.addProperty("comment_content", s(comment, "comment_content"));
        out.addProperty("comment_time", s(comment, "comment_time"));
        out.addProperty("lesson_off", s(order, "lesson_off"));
        out.addProperty("lesson_used", String.valueOf(c.state.where("seats", x -> s(x, "order_id").equals(s(order, "id"))
                && s(x, "leave_remarks").length() + s(x, "leave_auto").length() > 0).size()));
        out.addProperty("lesson_on", s(order, "lesson_on"));
        out.addProperty("expiration_date", s(order, "lesson_expiration_date"));
        String status = s(seat, "lesson_status");
        out.addProperty("archives_show", "2".equals(status) ? "1" : "0");
        out.addProperty("clock_show", "2".equals(status) || "5".equals(status) ? "1" : "0");
        return out;
    }

    static JsonArray images(Call c, JsonArray urls) {
        JsonArray out = new JsonArray();
        for (JsonElement e : urls) {
            String url = e.isJsonObject() ? s(e.getAsJsonObject(), "img_url") : e.getAsString();
            out.add(obj("img_url", c.url(url)));
        }
        return out;
    }

    /** LessonDetailBean: the lesson, its room and its participants (two entries each: app and camera). */
    private static JsonObject lessonDetails(Call c) {
        JsonObject user = c.user();
        settle(c.state);
        String id = c.str("lesson_id");
        JsonObject lesson = lesson(c, id);
        if (lesson == null || !member(c.state, user, lesson)) throw Call.refuse("课节不存在");
        JsonObject course = c.state.find("courses", s(lesson, "product_id"));
        JsonObject teacher = c.state.user(s(lesson, "teacher_id"));
        boolean isTeacher = s(teacher, "id").equals(s(user, "id"));
        JsonObject own = isTeacher ? null : seat(c, user, id);
        JsonArray studentUsers = new JsonArray();
        JsonArray details = new JsonArray();
        for (JsonObject seat : seats(c.state, lesson)) {
            if (own != null && seat != own) continue;
            JsonObject student = c.state.user(s(seat, "student_id"));
            String name = s(student, "user_name");
            JsonArray pair = new JsonArray();
            pair.add(participant(c, s(student, "id"), name, c.url(student, "user_avatar")));
            pair.add(participant(c, s(student, "id") + "_2", name + "(摄像头)", c.url(student, "user_avatar")));
            studentUsers.add(obj("user", pair));
            details.add(seatDetails(c, lesson, seat));
        }
        JsonArray teacherUsers = new JsonArray();
        teacherUsers.add(participant(c, s(teacher, "id"), s(teacher, "user_name"), c.url(teacher, "user_avatar")));
        teacherUsers.add(participant(c, s(teacher, "id") + "_2", s(teacher, "user_name") + "(摄像头)", c.url(teacher, "user_avatar")));
        String status = own != null ? s(own, "lesson_status") : lessonStatus(c.state, lesson);
        return Call.ok(obj("id", own != null ? s(own, "id") : id, "lesson_id", s(lesson, "id"),
                "product_id", s(lesson, "product_id"), "lesson_name", s(lesson, "lesson_name"),
                "lesson_type", s(lesson, "lesson_type"), "lesson_type_name", typeName(s(lesson, "lesson_type")),
                "lesson_status", status, "lesson_status_name", statusName(status), "lesson_online", s(lesson, "lesson_online"),
                "lesson_start", State.slashed(start(lesson)), "lesson_time", s(lesson, "lesson_time"),
                "course_duration", s(lesson, "lesson_time"), "lead_time", c.state.setting("lead_time"),
                "video_time", s(lesson, "lesson_time"), "room_number", s(lesson, "room_number"),
                "room_type", s(lesson, "room_type"), "window_count", s(lesson, "window_count"),
                "sdkappld", c.state.setting("sdkappid"), "yuntuvideo", c.state.setting("yuntuvideo"),
                "product_name", s(course, "product_name"), "appid", c.state.setting("wx_appid"),
                "share_url", c.page("share") + "?lesson_id=" + s(lesson, "id"), "share_title", s(lesson, "lesson_name"),
                "share_content", s(course, "product_name"), "share_img_url", c.url(course, "product_img_url"),
                "student_tips", c.state.setting("student_tips"), "teacher_tips", c.state.setting("teacher_tips"),
                "student_user", studentUsers, "teacher_user", teacherUsers, "lesson_details", details));
    }

    /** Enters the classroom: open from lead_time minutes before the start to the end, online lessons only. */
    private static JsonObject checkIn(Call c) {
        JsonObject user = c.user();
        settle(c.state);
        String id = c.str("lesson_id");
        JsonObject lesson = lesson(c, id);
        if (lesson == null || !member(c.state, user, lesson)) throw Call.refuse("课节不存在");
        boolean isTeacher = s(lesson, "teacher_id").equals(s(user, "id"));
        JsonObject seat = isTeacher ? null : seat(c, user, id);
        String status = seat != null ? s(seat, "lesson_status") : lessonStatus(c.state, lesson);
        if ("2".equals(status)) throw Call.refuse("课程已结束");
        if (!"1".equals(status) && !"5".equals(status)) throw Call.refuse("该课节" + statusName(status) + "，不能进入课堂");
        if ("2".equals(s(lesson, "lesson_online"))) throw Call.refuse("线下课程无需进入课堂");
        int lead = Json.i(c.state.settings, "lead_time", 15);
        LocalDateTime now = c.state.now();
        if (now.isBefore(start(lesson).minusMinutes(lead))) throw Call.refuse("课程开始前" + lead + "分钟才能进入课堂");
        List<JsonObject> entering = seat != null ? List.of(seat) : seats(c.state, lesson);
        for (JsonObject x : entering) {
            if (!"1".equals(s(x, "lesson_status")) && !"5".equals(s(x, "lesson_status"))) continue;
            x.addProperty("lesson_status", "5");
            if (s(x, "clock_time").isEmpty()) {
                x.addProperty("clock_type", "2");
                x.addProperty("clock_type_name", "自动打卡");
                x.addProperty("clock_time", State.dateTime(now));
            }
        }
        return Call.ok(Json.el(s(lesson, "room_number")), "签到成功");
    }

    // ---- booking ------------------------------------------------------------------------------------

    /**
     * A teacher's slots for the next 14 days from their class-hour plans ("class_hours": weekdays 1..7
     * and times from an effective date), less those closed in the teacher's weekly grid ("time_closed");
     * each "1" free or "2" taken by a lesson.
     */
    static Map<LocalDateTime, String> slots(State state, String teacherId, String lessonType) {
        Map<LocalDateTime, String> out = new java.util.TreeMap<>();
        LocalDateTime now = state.now();
        for (JsonObject plan : state.where("class_hours", h -> s(h, "teacher_id").equals(teacherId)
                && (lessonType.isEmpty() || s(h, "lesson_type").equals(lessonType)))) {
            LocalDateTime effective = State.parse(s(plan, "effective_date"));
            for (int d = 0; d < 14; d++) {
                LocalDate day = now.toLocalDate().plusDays(d);
                if (effective != null && day.isBefore(effective.toLocalDate())) continue;
                String week = String.valueOf(day.getDayOfWeek().getValue());
                if (!Json.strings(Json.a(plan, "weeks")).contains(week)) continue;
                for (String time : Json.strings(Json.a(plan, "times"))) {
                    LocalDateTime t = State.parse(State.date(day.atStartOfDay()) + " " + time);
                    if (t == null || t.isBefore(now) || closed(state, teacherId, s(plan, "lesson_type"), week, time)) continue;
                    String taken = state.first("lessons", l -> s(l, "teacher_id").equals(teacherId)
                            && t.equals(start(l)) && !seats(state, l).isEmpty()) == null ? "1" : "2";
                    out.put(t, taken);
                }
            }
        }
        return out;
    }

    static boolean closed(State state, String teacherId, String lessonType, String week, String time) {
        return state.first("time_closed", x -> s(x, "teacher_id").equals(teacherId) && s(x, "lesson_type").equals(lessonType)
                && s(x, "week").equals(week) && ("week".equals(s(x, "type")) || s(x, "txt").equals(time))) != null;
    }

    /** Books the order's next lesson in a free slot of its teacher. */
    private static JsonObject apply(Call c) {
        JsonObject user = c.user();
        settle(c.state);
        JsonObject order = c.state.find("orders", c.str("order_id"));
        if (order == null || !s(order, "user_id").equals(s(user, "id"))) throw Call.refuse("订单不存在");
        if (!"2".equals(s(order, "order_status"))) throw Call.refuse("订单未支付");
        if (!s(order, "lesson_expiration_date").isEmpty()
                && s(order, "lesson_expiration_date").compareTo(State.date(c.state.now())) < 0) throw Call.refuse("课时已过期");
        List<JsonObject> booked = c.state.where("seats", x -> s(x, "order_id").equals(s(order, "id"))
                && ("1".equals(s(x, "lesson_status")) || "5".equals(s(x, "lesson_status"))));
        if (Json.i(order, "lesson_on", 0) - booked.size() <= 0) throw Call.refuse("剩余课时不足");
        Matcher m = SLOT.matcher(c.any("id", "lesson_id"));
        LocalDateTime at = m.find() ? State.parse(m.group()) : null;
        String lessonType = c.str("lesson_type").isEmpty() ? s(order, "lesson_type") : c.str("lesson_type");
        if (at == null || !"1".equals(slots(c.state, s(order, "teacher_id"), lessonType).get(at))) {
            throw Call.refuse("该时间不可预约");
        }
        JsonObject course = c.state.find("courses", s(order, "product_id"));
        int done = c.state.where("seats", x -> s(x, "order_id").equals(s(order, "id"))).size();
        List<JsonObject> syllabus = Json.objects(Json.a(course, "lessons"));
        String name = done < syllabus.size() ? s(syllabus.get(done), "lesson_name") : s(course, "product_name") + " 第" + (done + 1) + "课";
        JsonObject lesson = c.state.insert("lessons", obj("product_id", s(course, "id"), "teacher_id", s(order, "teacher_id"),
                "lesson_name", name, "lesson_type", lessonType, "lesson_online", "1", "lesson_start", State.dateTime(at),
                "lesson_time", s(course, "product_time").isEmpty() ? "45" : s(course, "product_time"),
                "room_type", "1", "window_count", "2"));
        lesson.addProperty("room_number", s(lesson, "id"));
        c.state.insert("seats", obj("lesson_id", s(lesson, "id"), "student_id", s(user, "id"), "order_id", s(order, "id"),
                "lesson_status", "1", "lesson_no", String.valueOf(done + 1)));
        return Call.done("预约成功");
    }

    /** Cancels a booked lesson before it starts. */
    private static JsonObject cancel(Call c) {
        JsonObject user = c.user();
        settle(c.state);
        JsonObject seat = seat(c, user, c.str("id"));
        if (seat == null) seat = seat(c, user, c.str("lesson_id"));
        if (seat == null || !s(seat, "student_id").equals(s(user, "id"))) throw Call.refuse("预约不存在");
        JsonObject lesson = c.state.find("lessons", s(seat, "lesson_id"));
        if (!"1".equals(s(seat, "lesson_status")) || !c.state.now().isBefore(start(lesson))) {
            throw Call.refuse("课程已开始，不能取消预约");
        }
        c.state.table("seats").remove(seat);
        if (seats(c.state, lesson).isEmpty()) c.state.table("lessons").remove(lesson);
        return Call.done("取消预约成功");
    }

    // ---- comments -----------------------------------------------------------------------------------

    /** CommentData: a label from the share of good (4-5 point) comments, the count, one page of comments. */
    static JsonObject comments(Call c, List<JsonObject> rows, String productName, String productImg, String price) {
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "comment_time")).reversed());
        long good = rows.stream().filter(x -> Json.i(x, "coment_points", 0) >= 4).count();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject x : rows) {
            JsonObject author = c.state.user(s(x, "user_id"));
            JsonArray imgs = new JsonArray();
            int n = 1;
            for (JsonObject img : Json.objects(images(c, Json.a(x, "imgs")))) {
                imgs.add(obj("id", s(x, "id") + "-" + n, "img_url", s(img, "img_url"), "business_id", s(x, "id"),
                        "rownumber", String.valueOf(n++)));
            }
            items.add(obj("id", s(x, "id"), "product_id", x.has("eproduct_id") ? s(x, "eproduct_id") : s(x, "product_id"), "coment_points", s(x, "coment_points"),
                    "comment_content", s(x, "comment_content"), "comment_title", s(x, "comment_title"),
                    "comment_time", s(x, "comment_time"), "user_name", s(author, "user_name"),
                    "user_avatar", c.url(author, "user_avatar"), "product_name", productName, "product_img_url", productImg,
                    "product_price", price, "comment_imgs", imgs, "rownumber", ""));
        }
        String label = rows.isEmpty() ? "暂无评价" : "好评率" + Math.round(100.0 * good / rows.size()) + "%";
        return obj("product_comment", label, "comment_count", String.valueOf(rows.size()), "list", c.page(items, 10));
    }

    /** A student's comment on a finished lesson of theirs (one per lesson), shown on the course. */
    private static JsonObject commentAdd(Call c) {
        JsonObject user = c.user();
        settle(c.state);
        JsonObject seat = seat(c, user, c.str("order_id"));
        if (seat == null) seat = seat(c, user, c.str("lesson_id"));
        if (seat == null || !s(seat, "student_id").equals(s(user, "id"))) throw Call.refuse("课节不存在");
        if (!"2".equals(s(seat, "lesson_status"))) throw Call.refuse("课程结束后才能评价");
        String seatId = s(seat, "id");
        if (c.state.first("comments", x -> s(x, "seat_id").equals(seatId)) != null) throw Call.refuse("您已评价过该课节");
        int points = c.num("coment_points", 5);
        if (points < 1 || points > 5) throw Call.refuse("评分应为1到5分");
        if (c.str("comment_content").isEmpty()) throw Call.refuse("请填写评价内容");
        JsonObject lesson = c.state.find("lessons", s(seat, "lesson_id"));
        c.state.insert("comments", obj("product_id", s(lesson, "product_id"), "user_id", s(user, "id"), "seat_id", seatId,
                "coment_points", String.valueOf(points), "comment_content", c.str("comment_content"),
                "comment_time", State.dateTime(c.state.now()), "imgs", new JsonArray()));
        return Call.done("评价成功");
    }

    // ---- growth report ------------------------------------------------------------------------------

    private static int finished(State state, String studentId) {
        return state.where("seats", x -> s(x, "student_id").equals(studentId) && "2".equals(s(x, "lesson_status"))).size();
    }

    private static JsonObject userDetails(Call c) {
        JsonObject user = c.user();
        settle(c.state);
        String studentId = c.str("student_id").isEmpty() || !Call.teacher(user) ? s(user, "id") : c.str("student_id");
        JsonObject student = c.state.user(studentId);
        if (student == null) throw Call.refuse("学员不存在");
        String orderId = c.str("order_id");
        String productId = c.str("product_id");
        String teacherId = c.str("teacher_id");
        List<JsonObject[]> rows = new ArrayList<>();
        for (JsonObject seat : c.state.where("seats", x -> s(x, "student_id").equals(studentId) && "2".equals(s(x, "lesson_status"))
                && (orderId.isEmpty() || s(x, "order_id").equals(orderId)))) {
            JsonObject lesson = c.state.find("lessons", s(seat, "lesson_id"));
            if (!productId.isEmpty() && !s(lesson, "product_id").equals(productId)) continue;
            if (!teacherId.isEmpty() && !s(lesson, "teacher_id").equals(teacherId)) continue;
            rows.add(new JsonObject[]{lesson, seat});
        }
        rows.sort(Comparator.comparing((JsonObject[] r) -> s(r[0], "lesson_start")).reversed());
        List<JsonObject> items = new ArrayList<>();
        int main = 0;
        for (JsonObject[] r : rows) {
            JsonObject teacher = c.state.user(s(r[0], "teacher_id"));
            if (!"2".equals(s(r[0], "lesson_type"))) main++;
            JsonArray videos = new JsonArray();
            for (JsonObject v : Json.objects(Json.a(r[1], "evaluate_videos"))) {
                videos.add(obj("video_img_url", c.url(v, "video_img_url"), "video_url", c.url(v, "video_url")));
            }
            items.add(obj("evaluate_imgs", images(c, Json.a(r[1], "evaluate_imgs")), "evaluate_videos", videos,
                    "lesson_evaluate", s(r[1], "evaluate_content"), "lesson_id", s(r[1], "id"),
                    "lesson_name", s(r[0], "lesson_name"), "lesson_online_name", "2".equals(s(r[0], "lesson_online")) ? "线下" : "线上",
                    "lesson_time", s(r[0], "lesson_start"), "lesson_type_name", typeName(s(r[0], "lesson_type")),
                    "teacher_img_url", c.url(teacher, "user_avatar"), "teacher_name", s(teacher, "user_name"),
                    "lesson_type", s(r[0], "lesson_type")));
        }
        List<JsonObject> students = c.state.where("users", u -> "1".equals(s(u, "user_type")) && !"1".equals(s(u, "deleted")));
        int mine = finished(c.state, studentId);
        long fewer = students.stream().filter(u -> finished(c.state, s(u, "id")) < mine).count();
        JsonObject order = fileOrder(c, studentId, orderId, productId);
        String first = rows.isEmpty() ? "" : s(rows.get(rows.size() - 1)[0], "lesson_start");
        String recent = rows.isEmpty() ? "" : s(rows.get(0)[0], "lesson_start");
        return Call.ok(obj("date_begin", first.isEmpty() ? "" : first.substring(0, 10),
                "date_recent", recent.isEmpty() ? "" : recent.substring(0, 10), "date_reg", s(student, "reg_time").isEmpty()
                        ? "" : s(student, "reg_time").substring(0, 10),
                "exceed_percent", students.isEmpty() ? "0" : String.valueOf(Math.round(100.0 * fewer / students.size())),
                "lesson_list", c.page(items, 50), "lesson_main", String.valueOf(main),
                "lesson_sparring", String.valueOf(rows.size() - main), "lesson_sum", String.valueOf(rows.size()),
                "product_name", s(c.state.find("courses", order == null ? productId : s(order, "product_id")), "product_name"),
                "student_id", studentId, "student_img_url", c.url(student, "user_avatar"),
                "student_name", s(student, "user_name"), "student_plan", s(order, "student_plan")));
    }

    /** The order whose study plan a student's file shows (UserDetails), and UserPlanUpdate rewrites. */
    static JsonObject fileOrder(Call c, String studentId, String orderId, String productId) {
        JsonObject order = c.state.find("orders", orderId);
        if (order == null && !productId.isEmpty()) {
            order = c.state.first("orders", o -> s(o, "user_id").equals(studentId) && s(o, "product_id").equals(productId));
        }
        if (order == null && productId.isEmpty()) {
            // No course named (the student's own file): the latest paid order with a study plan, else the latest paid one.
            List<JsonObject> paid = c.state.where("orders", o -> s(o, "user_id").equals(studentId) && "2".equals(s(o, "order_status")));
            paid.sort(Comparator.comparing((JsonObject o) -> s(o, "student_plan").isEmpty()).thenComparing(
                    Comparator.comparing((JsonObject o) -> s(o, "order_time")).reversed()));
            order = paid.isEmpty() ? null : paid.get(0);
        }
        return order;
    }

    // ---- feedback, evaluations, manual attendance -------------------------------------------------

    /**
     * category "1"/"2"/"3": feedback; "20": the teacher's evaluation of a student's lesson; "30": a manual
     * attendance record. Image lists skip the empty "add" entry the screens send along.
     */
    private static JsonObject publishAdd(Call c) {
        JsonObject user = c.user();
        String category = c.str("category_id");
        JsonArray imgs = new JsonArray();
        for (JsonObject img : Json.objects(c.list("publish_imgs"))) if (!s(img, "img_url").isEmpty()) imgs.add(s(img, "img_url"));
        JsonArray videos = new JsonArray();
        for (JsonObject v : Json.objects(c.list("publish_videos"))) {
            if (!s(v, "video_url").isEmpty()) videos.add(obj("video_img_url", s(v, "video_img_url"), "video_url", s(v, "video_url")));
        }
        String info = c.str("publish_info");
        if ("20".equals(category) || "30".equals(category)) {
            JsonObject seat = seat(c, user, c.str("lesson_id"));
            JsonObject lesson = seat == null ? null : c.state.find("lessons", s(seat, "lesson_id"));
            if (lesson == null || !s(lesson, "teacher_id").equals(s(user, "id"))) throw Call.refuse("课节不存在");
            if ("20".equals(category)) {
                if (info.isEmpty() && imgs.size() == 0 && videos.size() == 0) throw Call.refuse("请填写评价内容");
                seat.addProperty("evaluate_content", info);
                seat.add("evaluate_imgs", imgs);
                seat.add("evaluate_videos", videos);
                seat.addProperty("evaluate_video_url", videos.size() == 0 ? "" : s(videos.get(0).getAsJsonObject(), "video_url"));
            } else {
                if (imgs.size() == 0) throw Call.refuse("请上传打卡照片");
                seat.addProperty("clock_type", "1");
                seat.addProperty("clock_type_name", "手动打卡");
                seat.addProperty("clock_img_url", imgs.get(0).getAsString());
                seat.addProperty("face_img", imgs.get(0).getAsString());
                seat.add("clock_imgs", imgs);
                seat.addProperty("clock_remarks", info);
                seat.addProperty("clock_time", State.dateTime(c.state.now()));
            }
            return Call.done("提交成功");
        }
        if (info.isEmpty()) throw Call.refuse("请填写问题描述");
        c.state.insert("feedback", obj("user_id", s(user, "id"), "category_id", category, "publish_info", info,
                "user_phone", c.str("user_phone"), "imgs", imgs, "videos", videos, "product_id", c.str("product_id"),
                "teacher_id", c.str("teacher_id"), "student_id", c.str("student_id"), "lesson_id", c.str("lesson_id"),
                "time", State.dateTime(c.state.now())));
        return Call.done("提交成功");
    }
}
