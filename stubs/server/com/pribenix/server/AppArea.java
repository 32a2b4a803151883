/*
 * Backend stand-in (test sources, not part of the app): the app itself, home and content. Settings,
 * the Mine summary, updates, the home pages (banners, organisation, recommendations), CMS articles, FAQ,
 * push messages, user logs and the upload signature.
 */
package com.pribenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.pribenix.server.BackendServer.Shape.LIST;
import static com.pribenix.server.BackendServer.Shape.OBJECT;
import static com.pribenix.server.BackendServer.Shape.STRING;
import static com.pribenix.server.Json.obj;
import static com.pribenix.server.Json.s;

final class AppArea {
    private AppArea() {
    }

    static void register(BackendServer server) {
        // Each release's package is served where its app_url points, for the app's update download.
        for (JsonObject release : server.state().table("releases")) {
            String url = s(release, "app_url");
            if (url.startsWith("/files/")) {
                server.state().putFile(url.substring("/files/".length()), apk(release), "application/vnd.android.package-archive");
            }
        }
        server.register("APPSetting", OBJECT, c -> Call.ok(obj("app_phone", c.state.setting("app_phone"),
                "app_version", s(latestRelease(c, "1"), "app_version"))));
        server.register("APPMe", OBJECT, c -> {
            JsonObject user = c.user();
            return Call.ok(obj("aboutus_html_url", c.page("aboutus"), "msg_count", String.valueOf(unread(c, user)),
                    "user_avatar", c.url(user, "user_avatar"), "user_identify_img", c.url(user, "identify_img"),
                    "user_name", s(user, "user_name"), "user_phone", s(user, "user_phone")));
        });
        server.register("AppUpdate", OBJECT, c -> {
            String phoneType = c.str("phone_type").isEmpty() ? "1" : c.str("phone_type");
            JsonObject release = latestRelease(c, phoneType);
            if (release == null) throw Call.refuse("暂无版本信息");
            JsonObject out = Json.pick(release, "app_name", "app_rank", "app_version", "id", "must_be_update",
                    "phone_type", "rownumber", "update_content");
            out.addProperty("app_url", c.url(release, "app_url"));
            out.addProperty("rownumber", "1");
            return Call.ok(out);
        });
        server.register("StudentIndexNew", OBJECT, AppArea::studentIndex);
        server.register("StudentIndexGet", OBJECT, AppArea::studentIndexGet);
        server.register("CMSList", LIST, c -> {
            JsonObject office = office(c, c.user());
            List<JsonObject> items = new ArrayList<>();
            List<JsonObject> rows = c.state.where("cms", a -> s(a, "office_id").isEmpty() || s(a, "office_id").equals(s(office, "id")));
            rows.sort(Comparator.comparing((JsonObject a) -> s(a, "create_time")).reversed());
            for (JsonObject a : rows) items.add(cms(c, a));
            return Call.ok(c.page(items, 50));
        });
        server.register("CMSDetails", OBJECT, c -> {
            JsonObject article = c.state.find("cms", c.str("cms_id"));
            if (article == null) throw Call.refuse("文章不存在");
            article.addProperty("hits", String.valueOf(Json.i(article, "hits", 0) + 1));
            JsonObject out = cms(c, article);
            out.addProperty("rownumber", "1");
            return Call.ok(out);
        });
        server.register("CategoryList", LIST, c -> {
            List<JsonObject> rows = c.state.where("faq_categories", x -> true);
            rows.sort(Comparator.comparingInt(x -> Json.i(x, "sort_id", 0)));
            JsonArray out = new JsonArray();
            int n = 1;
            for (JsonObject x : rows) {
                JsonObject item = Json.pick(x, "id", "cat_type", "parent_id", "cat_name", "sort_id", "remarks");
                item.addProperty("cat_img", c.url(x, "cat_img"));
                item.addProperty("rownumber", String.valueOf(n++));
                out.add(item);
            }
            return Call.ok(out);
        });
        server.register("FAQList", LIST, AppArea::faqList);
        server.register("PushLogList", LIST, c -> {
            JsonObject user = c.user();
            List<JsonObject> rows = c.state.where("pushes", p -> s(p, "user_id").equals(s(user, "id")));
            rows.sort(Comparator.comparing((JsonObject p) -> s(p, "push_time")).reversed());
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : rows) {
                items.add(Json.pick(p, "id", "is_read", "push_content", "push_time", "push_type_name", "rownumber",
                        "user_id", "push_type", "business_param", "business_id"));
            }
            return Call.ok(c.page(items, 10));
        });
        server.register("PushUpdate", STRING, c -> {
            JsonObject user = c.user();
            JsonObject push = c.state.find("pushes", c.str("id"));
            if (push == null || !s(push, "user_id").equals(s(user, "id"))) throw Call.refuse("消息不存在");
            push.addProperty("is_read", "1");
            return Call.done("");
        });
        server.register("PushCount", OBJECT, c -> Call.ok(obj("unread_count", String.valueOf(unread(c, c.user())))));
        server.register("UserLogAdd", STRING, c -> {
            JsonObject user = c.user();
            JsonObject entry = c.request.deepCopy();
            entry.remove("token");
            entry.addProperty("user_id", s(user, "id"));
            c.state.log("user_logs", entry);
            return Call.done("");
        });
        server.register("GetUploadSignature", STRING, c -> {
            JsonObject user = c.user();
            long expires = c.state.now().atZone(java.time.ZoneId.systemDefault()).toEpochSecond() + 3600;
            String signed = s(user, "id") + "|" + expires;
            return Call.ok(Json.el(signed + "|" + sha256(signed + "|" + c.state.setting("upload_secret"))));
        });
    }

    /** A release's package: a zip naming the app and its version. */
    private static byte[] apk(JsonObject release) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The only entry is release.txt, so the update download opens as a zip but cannot be
            // installed: an Android package also needs at least an AndroidManifest.xml and
            // compiled classes.
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write((s(release, "app_name") + " " + s(release, "app_version") + " (" + s(release, "app_rank") + ")")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : hash) out.append(String.format(Locale.ROOT, "%02x", b));
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static int unread(Call c, JsonObject user) {
        return c.state.where("pushes", p -> s(p, "user_id").equals(s(user, "id")) && !"1".equals(s(p, "is_read"))).size();
    }

    /** The newest release for the phone type (the highest app_rank). */
    private static JsonObject latestRelease(Call c, String phoneType) {
        JsonObject best = null;
        for (JsonObject r : c.state.where("releases", r -> s(r, "phone_type").equals(phoneType))) {
            if (best == null || Json.i(r, "app_rank", 0) > Json.i(best, "app_rank", 0)) best = r;
        }
        return best;
    }

    /** The user's organisation, else the first one (the home page's fallback organisation). */
    static JsonObject office(Call c, JsonObject user) {
        JsonObject office = user == null ? null : c.state.find("offices", s(user, "office_id"));
        return office != null ? office : c.state.table("offices").isEmpty() ? null : c.state.table("offices").get(0);
    }

    /** The banners of one type for an organisation (and those for every organisation), in order. */
    static JsonArray banners(Call c, JsonObject office, String type) {
        List<JsonObject> rows = c.state.where("banners", b -> s(b, "banner_type").equals(type)
                && (s(b, "office_id").isEmpty() || s(b, "office_id").equals(s(office, "id"))));
        rows.sort(Comparator.comparingInt(b -> Json.i(b, "sort_id", 0)));
        JsonArray out = new JsonArray();
        int n = 1;
        for (JsonObject b : rows) {
            out.add(obj("pic_url", c.url(b, "pic_url"), "rownumber", String.valueOf(n++), "web_url", c.url(b, "web_url")));
        }
        return out;
    }

    private static JsonObject studentIndex(Call c) {
        JsonObject office = office(c, c.user());
        return Call.ok(obj("help_html_url", c.page("help"), "ad_list", banners(c, office, "1"),
                "company_info", obj("office_id", s(office, "id"), "office_name", s(office, "name"),
                        "office_img_url", c.url(office, "img_url"), "office_info", s(office, "office_info"))));
    }

    /** The older home data: banners of banner_type, top categories, course recommendations, organisations. */
    private static JsonObject studentIndexGet(Call c) {
        JsonObject office = office(c, c.userOrNull());
        String bannerType = c.str("banner_type").isEmpty() ? "1" : c.str("banner_type");
        String lessonType = c.str("lesson_type");
        JsonArray categories = new JsonArray();
        int n = 1;
        for (JsonObject cat : c.state.where("categories", x -> "0".equals(s(x, "parent_id")) || s(x, "parent_id").isEmpty())) {
            categories.add(obj("category_img", c.url(cat, "category_img"), "category_name", s(cat, "category_name"),
                    "id", s(cat, "id"), "is_more", CourseArea.children(c, s(cat, "id")).isEmpty() ? "0" : "1",
                    "rownumber", String.valueOf(n++)));
        }
        List<JsonObject> recommend = new ArrayList<>();
        List<JsonObject> byTeacher = new ArrayList<>();
        for (JsonObject course : CourseArea.onShelf(c)) {
            if (!lessonType.isEmpty() && !s(course, "lesson_type").equals(lessonType)) continue;
            JsonObject item = obj("product_count", s(course, "product_count"), "product_id", s(course, "id"),
                    "product_img_url", c.url(course, "product_img_url"), "product_name", s(course, "product_name"),
                    "product_price", s(course, "product_price"), "product_teacher", CourseArea.teacherName(c, course));
            byTeacher.add(item.deepCopy());
            item.addProperty("office_name", s(c.state.find("offices", s(course, "office_id")), "name"));
            item.addProperty("product_type", s(course, "product_type"));
            recommend.add(item);
        }
        JsonArray companies = new JsonArray();
        for (JsonObject o : c.state.table("offices")) {
            companies.add(obj("office_id", s(o, "id"), "office_img_url", c.url(o, "img_url"),
                    "office_info", s(o, "office_info"), "office_name", s(o, "name")));
        }
        return Call.ok(obj("ad_list", banners(c, office, bannerType), "category_list", categories,
                "course_recommend_list", c.page(recommend, 10), "course_teacher_list", c.page(byTeacher, 10),
                "company_recommend_list", companies));
    }

    private static JsonObject cms(Call c, JsonObject a) {
        JsonObject out = Json.pick(a, "rownumber", "id", "cms_type", "cms_title", "cms_content", "hits", "create_time",
                "appid", "share_title", "share_content");
        out.addProperty("cms_url", c.url(a, "cms_url"));
        out.addProperty("cms_img_url", c.url(a, "cms_img_url"));
        out.addProperty("share_url", c.page("share") + "?cms_id=" + s(a, "id"));
        out.addProperty("share_img_url", c.url(a, "cms_img_url"));
        if (s(out, "share_title").isEmpty()) out.addProperty("share_title", s(a, "cms_title"));
        return out;
    }

    /** FAQ of a category, by keyword (question or answer) and the common flag, in sort order. */
    private static JsonObject faqList(Call c) {
        c.user();
        String category = c.str("category_id");
        String keywords = c.str("keywords");
        boolean common = "1".equals(c.str("is_common"));
        List<JsonObject> rows = c.state.where("faqs", f -> (category.isEmpty() || s(f, "category_id").equals(category))
                && (keywords.isEmpty() || s(f, "ask_content").contains(keywords) || s(f, "answer_content").contains(keywords))
                && (!common || "1".equals(s(f, "is_common"))));
        rows.sort(Comparator.comparingInt(f -> Json.i(f, "sort_id", 0)));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject f : rows) {
            JsonObject item = Json.pick(f, "rownumber", "ask_content", "answer_content", "sort_id", "visit_count");
            item.addProperty("faq_id", s(f, "id"));
            items.add(item);
        }
        return Call.ok(c.page(items, 10));
    }
}
