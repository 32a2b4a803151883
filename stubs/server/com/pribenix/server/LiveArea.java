/*
 * Backend stand-in (test sources, not part of the app): the live classroom's backend part. The rooms
 * themselves run on the video service; the backend hands out room numbers and per-participant ids and
 * signatures, binds TV terminals to rooms, and logs entering, leaving and video quality. Also the older
 * classroom details and check-in of the legacy detail screen.
 */
package com.pribenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import static com.pribenix.server.BackendServer.Shape.OBJECT;
import static com.pribenix.server.BackendServer.Shape.STRING;
import static com.pribenix.server.Json.obj;
import static com.pribenix.server.Json.s;

final class LiveArea {
    private LiveArea() {
    }

    static void register(BackendServer server) {
        server.register("TerminalTVInfo", OBJECT, c -> {
            c.user();
            JsonObject terminal = terminal(c);
            String player = s(terminal, "play_user_id");
            return Call.ok(obj("create_date", s(terminal, "create_date"), "del_flag", s(terminal, "del_flag"),
                    "play_user_id", player, "room_number", s(terminal, "room_number"), "rownumber", "1",
                    "terminal_code", s(terminal, "terminal_code"), "terminal_id", s(terminal, "id"),
                    "terminal_qrcode", c.url(terminal, "terminal_qrcode"), "update_date", s(terminal, "update_date"),
                    "user_id", s(terminal, "user_id"), "user_sig", s(StudyArea.participant(c, s(terminal, "user_id"), "", ""), "user_sig"),
                    "user_type", s(terminal, "user_type")));
        });
        server.register("TerminalQrCode", OBJECT, c -> {
            c.user();
            return Call.ok(obj("qrcode_img", c.url(terminal(c), "terminal_qrcode")));
        });
        server.register("TerminalScanUpdate", STRING, c -> {
            JsonObject user = c.user();
            JsonObject terminal = terminal(c);
            terminal.addProperty("play_user_id", c.str("play_user_id").isEmpty() ? s(user, "id") : c.str("play_user_id"));
            terminal.addProperty("room_number", c.str("room_number"));
            terminal.addProperty("update_date", State.dateTime(c.state.now()));
            return Call.done("绑定成功");
        });
        server.register("LogLessonAdd", STRING, c -> {
            JsonObject user = c.user();
            if (lessonOf(c, c.str("lesson_id")) == null) throw Call.refuse("课节不存在");
            c.state.log("lesson_logs", obj("user_id", s(user, "id"), "lesson_id", c.str("lesson_id"),
                    "log_type", c.str("log_type"), "in_time", c.str("in_time"), "out_time", c.str("out_time")));
            return Call.done("");
        });
        server.register("UserLogVideoAdd", STRING, c -> {
            JsonObject user = c.user();
            c.state.log("video_logs", obj("user_id", s(user, "id"), "vedio_definition", c.str("vedio_definition"),
                    "student_definition", c.str("student_definition"), "teacher_definition", c.str("teacher_definition")));
            return Call.done("");
        });
        server.register("LessonTVDetails", OBJECT, c -> Call.ok(legacyDetails(c, false)));
        server.register("LessonPartnerDetails", OBJECT, c -> Call.ok(legacyDetails(c, true)));
        server.register("CheckInClass", OBJECT, c -> {
            JsonObject lesson = lessonOf(c, c.str("lesson_id"));
            if (lesson == null || !StudyArea.member(c.state, c.user(), lesson)) throw Call.refuse("课节不存在");
            LocalDateTime now = c.state.now();
            int lead = Json.i(c.state.settings, "lead_time", 15);
            boolean open = !now.isBefore(StudyArea.start(lesson).minusMinutes(lead)) && now.isBefore(StudyArea.end(lesson));
            return Call.ok(Json.el(open));
        });
    }

    private static JsonObject terminal(Call c) {
        String code = c.str("terminal_code");
        JsonObject terminal = code.isEmpty() ? null : c.state.first("terminals", t -> s(t, "terminal_code").equals(code));
        if (terminal == null) throw Call.refuse("终端不存在");
        return terminal;
    }

    private static JsonObject lessonOf(Call c, String id) {
        return StudyArea.lesson(c, id);
    }

    /**
     * A participant of the legacy screens: id, signature, name and the QR code that binds a camera to it.
     * The legacy detail lists each person three times: the app's account and two cameras (_2, _3).
     */
    private static JsonObject legacyUser(Call c, String id, String name) {
        JsonObject p = StudyArea.participant(c, id, name, "");
        return obj("qrcode_img", c.page("qrcode") + "?user_id=" + id, "user_id", id, "user_sig", s(p, "user_sig"),
                "user_name", name);
    }

    private static JsonObject legacyDetails(Call c, boolean partner) {
        JsonObject user = c.user();
        JsonObject lesson = lessonOf(c, c.str("lesson_id"));
        if (lesson == null || !StudyArea.member(c.state, user, lesson)) throw Call.refuse("课节不存在");
        JsonObject course = c.state.find("courses", s(lesson, "product_id"));
        JsonObject teacher = c.state.user(s(lesson, "teacher_id"));
        JsonArray teacherUsers = new JsonArray();
        teacherUsers.add(legacyUser(c, s(teacher, "id"), s(teacher, "user_name")));
        teacherUsers.add(legacyUser(c, s(teacher, "id") + "_2", s(teacher, "user_name")));
        teacherUsers.add(legacyUser(c, s(teacher, "id") + "_3", s(teacher, "user_name")));
        JsonArray studentUsers = new JsonArray();
        JsonArray studentList = new JsonArray();
        JsonObject shown = null;
        for (JsonObject seat : StudyArea.seats(c.state, lesson)) {
            JsonObject student = c.state.user(s(seat, "student_id"));
            if (shown == null || s(student, "id").equals(s(user, "id"))) shown = student;
            JsonArray pair = new JsonArray();
            pair.add(legacyUser(c, s(student, "id"), s(student, "user_name")));
            pair.add(legacyUser(c, s(student, "id") + "_2", s(student, "user_name")));
            studentList.add(obj("user", pair));
        }
        if (shown != null) {
            studentUsers.add(legacyUser(c, s(shown, "id"), s(shown, "user_name")));
            studentUsers.add(legacyUser(c, s(shown, "id") + "_2", s(shown, "user_name")));
            studentUsers.add(legacyUser(c, s(shown, "id") + "_3", s(shown, "user_name")));
        }
        LocalDateTime start = StudyArea.start(lesson);
        JsonObject out = obj("lesson_date", State.date(start), "lesson_end", State.slashed(StudyArea.end(lesson)),
                "lesson_id", s(lesson, "id"), "lesson_name", s(lesson, "lesson_name"), "lesson_start", State.slashed(start),
                "lesson_time", s(lesson, "lesson_time"), "product_id", s(lesson, "product_id"),
                "product_img_url", c.url(course, "product_img_url"), "product_info", s(course, "product_info"),
                "product_name", s(course, "product_name"), "room_number", s(lesson, "room_number"),
                "student_user", studentUsers, "teacher_id", s(teacher, "id"), "teacher_img_url", c.url(teacher, "user_avatar"),
                "teacher_info", s(teacher, "user_info"), "teacher_name", s(teacher, "user_name"), "teacher_user", teacherUsers,
                "user_id", s(shown, "id"), "user_img_url", c.url(shown, "user_avatar"), "user_name", s(shown, "user_name"),
                "room_type", s(lesson, "room_type"), "lead_time", c.state.setting("lead_time"),
                "lesson_type", s(lesson, "lesson_type"));
        if (partner) {
            out.add("student_list", studentList);
            out.addProperty("course_duration", s(lesson, "lesson_time"));
        }
        return out;
    }
}
