/*
 * Backend stand-in (test sources, not part of the app): one call of an operation, that is the decoded
 * request_content JSON, the state and the stand-in's base URL, with the helpers every area uses to read
 * the request, find the caller and build the reply envelope.
 */
package com.pribenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Call {
    final String operation;
    final JsonObject request;
    final State state;
    private final String baseUrl;

    Call(String operation, JsonObject request, State state, String baseUrl) {
        this.operation = operation;
        this.request = request;
        this.state = state;
        this.baseUrl = baseUrl;
    }

    /** A refusal: the dispatcher answers it with code "1" and msg in the operation's envelope. */
    static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    static Refused refuse(String msg) {
        return new Refused(msg);
    }

    // ---- request ------------------------------------------------------------------------------------

    String str(String key) {
        return Json.s(request, key).trim();
    }

    int num(String key, int def) {
        return Json.i(request, key, def);
    }

    JsonArray list(String key) {
        return Json.a(request, key);
    }

    /** The first non-empty of the given keys. */
    String any(String... keys) {
        for (String k : keys) if (!str(k).isEmpty()) return str(k);
        return "";
    }

    /** The request's id, refused when empty. */
    String required(String key, String what) {
        String v = str(key);
        if (v.isEmpty()) throw refuse("缺少" + what);
        return v;
    }

    // ---- caller -------------------------------------------------------------------------------------

    static boolean placeholder(String v) {
        return v.isEmpty() || v.startsWith("YOUR_") || v.contains("PLACEHOLDER");
    }

    /**
     * The calling user. A token, when the request carries a real one, must be a live session (also
     * accepted in user_id, since some screens swap the two); a request without a token names its user by
     * user_id; placeholder ids fall back to the user of the most recent
     * login or call with a real token.
     */
    JsonObject user() {
        String userId = str("user_id");
        String token = str("token");
        JsonObject byToken = state.sessionUser(token);
        if (byToken == null && !placeholder(userId)) {
            JsonObject swapped = state.sessionUser(userId);
            if (swapped != null && (placeholder(token) || token.equals(Json.s(swapped, "id")))) return state.touch(swapped);
        }
        if (byToken != null) {
            if (!placeholder(userId) && !userId.equals(Json.s(byToken, "id")) && state.user(userId) != null) {
                throw refuse("登录已失效，请重新登录");
            }
            return state.touch(byToken);
        }
        if (!placeholder(token)) throw refuse("登录已失效，请重新登录");
        JsonObject u = state.user(userId);
        if (u != null) return u;
        if (placeholder(userId)) {
            JsonObject last = state.lastUser();
            if (last != null) return last;
            throw refuse("请先登录");
        }
        throw refuse("用户不存在");
    }

    /** The calling user, or null where the call is also open to nobody in particular. */
    JsonObject userOrNull() {
        try {
            return user();
        } catch (Refused e) {
            return null;
        }
    }

    static boolean teacher(JsonObject user) {
        return user != null && "0".equals(Json.s(user, "user_type"));
    }

    // ---- reply --------------------------------------------------------------------------------------

    /** {"code":"0","msg":"","data":data}. */
    static JsonObject ok(JsonElement data) {
        return ok(data, "");
    }

    static JsonObject ok(JsonElement data, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    /** A write's reply: code "0", the message, and data "" (read as a string by the empty envelopes). */
    static JsonObject done(String msg) {
        return ok(new com.google.gson.JsonPrimitive(""), msg);
    }

    /** An absolute URL for a path on the stand-in ("/files/1.png"); other values as they are. */
    String url(String value) {
        return value.startsWith("/") ? baseUrl + value.substring(1) : value;
    }

    String url(JsonObject row, String key) {
        return url(Json.s(row, key));
    }

    /** The stand-in's URL of a page of seed.json's "pages". */
    String page(String name) {
        return baseUrl + "pages/" + name + ".html";
    }

    /**
     * One page (request keys page and limit, 1-based) of the items, each given its rownumber in the
     * whole list.
     */
    JsonArray page(List<JsonObject> items, int defaultLimit) {
        int limit = Math.max(1, num("limit", defaultLimit));
        int page = Math.max(1, num("page", 1));
        JsonArray out = new JsonArray();
        for (int k = (page - 1) * limit; k < items.size() && k < page * limit; k++) {
            JsonObject item = items.get(k);
            item.addProperty("rownumber", String.valueOf(k + 1));
            out.add(item);
        }
        return out;
    }
}
