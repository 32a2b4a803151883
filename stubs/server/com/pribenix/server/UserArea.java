/*
 * Backend stand-in (test sources, not part of the app): users and login. The SMS code, login by phone and
 * code (a first login makes a student with no name, avatar or organisation), the push id, account
 * deregistration, the agreement pages, the user's own data and its update, the invite code.
 */
package com.pribenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.pribenix.server.BackendServer.Shape.LIST;
import static com.pribenix.server.BackendServer.Shape.OBJECT;
import static com.pribenix.server.BackendServer.Shape.STRING;
import static com.pribenix.server.Json.obj;
import static com.pribenix.server.Json.s;

final class UserArea {
    private UserArea() {
    }

    static void register(BackendServer server) {
        server.register("SmsCode", STRING, UserArea::smsCode);
        server.register("Login", OBJECT, UserArea::login);
        server.register("PushIdUpdate", STRING, c -> {
            JsonObject user = c.user();
            user.addProperty("registration_id", c.str("registration_id"));
            return Call.done("");
        });
        server.register("LogOut", STRING, c -> {
            JsonObject user = c.state.user(c.str("user_id"));
            if (user == null) throw Call.refuse("用户不存在");
            user.addProperty("deleted", "1");
            c.state.closeSessions(s(user, "id"));
            return Call.done("注销成功");
        });
        server.register("WebHtmlUrls", OBJECT, c -> {
            String who = "0".equals(c.str("user_type")) ? "teacher" : "student";
            return Call.ok(obj("html_url", c.page("agreement_" + who), "privacy_policy_url", c.page("privacy_" + who)));
        });
        server.register("UserInfo", OBJECT, c -> {
            if (c.str("user_id").isEmpty()) throw Call.refuse("请先登录");
            return Call.ok(info(c, c.user(), true));
        });
        server.register("UserUpdate", STRING, UserArea::update);
        server.register("UserListByPhone", LIST, c -> {
            c.user();
            String phone = c.str("user_phone");
            JsonArray out = new JsonArray();
            if (phone.isEmpty()) return Call.ok(out);
            for (JsonObject u : c.state.where("users", u -> s(u, "user_phone").contains(phone))) {
                if (c.state.user(s(u, "id")) != null) out.add(info(c, u, false));
            }
            return Call.ok(out);
        });
        server.register("AppShare", OBJECT, c -> {
            JsonObject user = c.user();
            return Call.ok(obj("qr_code_url", c.page("share") + "?share_code=" + s(user, "share_code"),
                    "share_code", s(user, "share_code")));
        });
    }

    /** UserInfoBean as the app reads it; the token only to its own user. */
    static JsonObject info(Call c, JsonObject user, boolean withToken) {
        JsonObject office = c.state.find("offices", s(user, "office_id"));
        return obj("id", s(user, "id"), "user_avatar", c.url(user, "user_avatar"), "user_name", s(user, "user_name"),
                "user_phone", s(user, "user_phone"), "user_type", s(user, "user_type"),
                "share_code", s(user, "share_code"), "user_status", s(user, "user_status"),
                "registration_id", s(user, "registration_id"), "token", withToken ? s(user, "token") : "",
                "expiry_time", withToken ? s(user, "expiry_time") : "", "office_code", s(office, "code"),
                "office_name", s(office, "name"), "office_id", office == null ? "" : s(office, "id"));
    }

    static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static JsonObject smsCode(Call c) {
        String phone = c.any("user_mobile", "phone", "user_phone");
        if (!validPhone(phone)) throw Call.refuse("请输入正确的手机号码");
        String code = c.state.newSmsCode(phone);
        // In this stub the code is only printed to standard output and no text message goes out;
        // the app's real backend sends it to the phone by SMS.
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return Call.done("验证码已发送");
    }

    private static JsonObject login(Call c) {
        String phone = c.str("user_phone");
        String type = c.str("user_type").isEmpty() ? "1" : c.str("user_type");
        if (!validPhone(phone)) throw Call.refuse("请输入正确的手机号码");
        if (!c.state.useSmsCode(phone, c.str("sms_code"))) throw Call.refuse("验证码错误或已失效");
        JsonObject user = c.state.first("users", u -> s(u, "user_phone").equals(phone)
                && s(u, "user_type").equals(type) && !"1".equals(s(u, "deleted")));
        if (user == null) {
            if (!"1".equals(type)) throw Call.refuse("该手机号未开通教师账号");
            user = c.state.insert("users", obj("user_type", "1", "user_phone", phone, "user_name", "",
                    "user_avatar", "", "office_id", "", "user_status", "1", "registration_id", "",
                    "reg_time", State.dateTime(c.state.now()), "identify_img", ""));
            user.addProperty("share_code", "S" + s(user, "id"));
            String from = c.str("from_user_code");
            JsonObject inviter = from.isEmpty() ? null : c.state.first("users", u -> s(u, "share_code").equals(from));
            user.addProperty("invited_by", inviter == null ? "" : s(inviter, "id"));
        }
        c.state.openSession(user);
        return Call.ok(info(c, user, true), "登录成功");
    }

    /** Every field is sent on each call (the screens resend the cached values with the changed one). */
    private static JsonObject update(Call c) {
        JsonObject user = c.user();
        String phone = c.str("user_phone");
        if (!phone.isEmpty() && !phone.equals(s(user, "user_phone"))) {
            if (!validPhone(phone)) throw Call.refuse("请输入正确的手机号码");
            if (c.state.first("users", u -> s(u, "user_phone").equals(phone) && s(u, "user_type").equals(s(user, "user_type"))
                    && !"1".equals(s(u, "deleted"))) != null) throw Call.refuse("该手机号已被使用");
            user.addProperty("user_phone", phone);
        }
        String office = c.str("office_id");
        if (!office.isEmpty() && c.state.find("offices", office) == null) throw Call.refuse("机构不存在");
        if (!c.str("user_name").isEmpty()) user.addProperty("user_name", c.str("user_name"));
        if (!c.str("user_avatar").isEmpty()) user.addProperty("user_avatar", c.str("user_avatar"));
        if (!office.isEmpty()) user.addProperty("office_id", office);
        return Call.done("修改成功");
    }
}
